package dcxl.eeiag.krts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import battt.nig.waad.R;

import dcxl.eeiag.krts.launch.ComedyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the part of the game's Lua scripts, which are not here: starts the app, names Lua function 1 for the
 * answers, and sends each command of the system property "commands" (separated by ';').
 * Prints what the stand-ins log, and the url of each web page shown over the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaSideExample {
    @Test
    public void run() {
        ViewGroup frame = Robolectric.buildActivity(ComedyActivity.class).setup().get().getMFrameLayout();
        SubsequentlySanctimonious.prospectsExtraditeDevalue(1);
        for (String command : System.getProperty("commands", "").split(";")) {
            SubsequentlySanctimonious.abysmalFashionPerspective(command);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= Log.INFO) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        for (int i = 0; i < frame.getChildCount(); i++) {
            WebView page = frame.getChildAt(i).findViewById(R.id.downdisentangle);
            System.out.println("page over the game: " + shadowOf(page).getLastLoadedUrl());
        }
    }
}
