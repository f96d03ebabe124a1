/*
 * Starts ComedyActivity under Robolectric with Lua function 1 named for answers, then sends one
 * command at a time through SubsequentlySanctimonious and idles the main looper after each.
 * Results are read back from what the library classes log: answers under the Cocos2dxLuaJavaBridge
 * tag and events under the AppsFlyerLib tag. Web pages are read from the activity's frame layout,
 * and cached values from the Cocos2dxHelper store. SearchInitApplication.invokePrimarily is
 * cleared after each test.
 */
package dcxl.eeiag.krts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import battt.nig.waad.R;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import dcxl.eeiag.krts.launch.ComedyActivity;
import dcxl.eeiag.krts.launch.SearchInitApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Each job as the game's Lua side drives it: the app started, commands sent through abysmalFashionPerspective. */
@RunWith(RobolectricTestRunner.class)
public class LuaCommandsTest {
    /**
     * Built fresh for each test; its frame layout is where web pages appear.
     */
    private ComedyActivity activity;

    @Before
    public void startGame() {
        // setup() takes the activity through create, start and resume, and Cocos2dxActivity's
        // onCreate hands it to Cocos2dxHelper, which the key/value store reads through.
        activity = Robolectric.buildActivity(ComedyActivity.class).setup().get();
        // Expected answers therefore begin with "1 <- "; a test that names another function, as
        // one names 7, gets answers under that id.
        SubsequentlySanctimonious.prospectsExtraditeDevalue(1);
    }

    @After
    public void forgetRouter() {
        // the next test's application builds its own
        SearchInitApplication.invokePrimarily = null;
    }

    private static void send(String command) {
        SubsequentlySanctimonious.abysmalFashionPerspective(command);
        // Runs the work that commands posted to the main looper, so logs and views are checked
        // after it rather than before.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Messages are returned in the order they were logged for the current test.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> answers() {
        return logged("Cocos2dxLuaJavaBridge");
    }

    private static List<String> events() {
        List<String> events = logged("AppsFlyerLib");
        // Drops the init, start and validator messages logged under the same tag, keeping only
        // logEvent lines.
        events.removeIf(message -> !message.startsWith("event "));
        return events;
    }

    @Test
    public void startInitialisesAppsFlyerAndRoutesByTheAsset() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SearchInitApplication);
        // Application startup has already called init, start and registerValidatorListener, in
        // that order.
        assertEquals(List.of("init YOUR_APPSFLYER_DEV_KEY", "start", "validator listener registered"), logged("AppsFlyerLib"));

        Cocos2dxHelper.setStringForKey("gem_pack", "cached");
        send("6012|gem_pack");
        // 6012 leaves the key set to an empty string: it is not removed, since the default "none"
        // does not come back.
        assertEquals("", Cocos2dxHelper.getStringForKey("gem_pack", "none"));
        assertEquals(List.of(), answers());
    }

    @Test
    public void answersGoToTheLuaFunctionLastNamed() {
        SubsequentlySanctimonious.prospectsExtraditeDevalue(7);
        send("6099|x");
        // Answer format, traced: function id, " <- ", the command id, "|||", the payload after the
        // first '|', "|||" and a final 0.
        assertEquals(List.of("7 <- 6099|||x|||0"), answers());
    }

    @Test
    public void rewardedVideoIsAnsweredUnavailable() {
        send("6004|");
        // With no rewarded video available, 6004 is answered under id 6005 with an empty payload
        // and a final 2.
        assertEquals(List.of("1 <- 6005||||||2"), answers());
    }

    @Test
    public void eventIsLoggedWithItsValues() {
        send("6001|0|level_up");
        send("6001|0|purchase|{\"af_revenue\":\"1.99\"}");
        // Without JSON the event values are null; the JSON object arrives as a map printed
        // {af_revenue=1.99}.
        assertEquals(List.of("event level_up null", "event purchase {af_revenue=1.99}"), events());
    }

    @Test
    public void eventIsDroppedWhenItsFirstFieldIsNotZeroOrItsJsonIsBad() {
        send("6001|1|level_up");
        send("6001|0|purchase|{bad");
        send("6099|next");
        assertEquals(List.of(), events());
        // 6099 is still answered afterwards, so the dropped events did not stop command handling.
        assertEquals(List.of("1 <- 6099|||next|||0"), answers());
    }

    @Test
    public void webPageShowsOverTheGameUntilItsButtonIsClicked() {
        FrameLayout frame = activity.getMFrameLayout();
        for (String id : new String[] {"6002", "6003"}) {
            send(id + "|https://example.org/" + id);
            assertEquals(1, frame.getChildCount());
            View page = frame.getChildAt(0);
            WebView webView = page.findViewById(R.id.downdisentangle);
            assertEquals("https://example.org/" + id, shadowOf(webView).getLastLoadedUrl());
            // Clicking the button must remove the page and destroy its WebView, so each round
            // starts with an empty frame.
            page.findViewById(R.id.introspection).performClick();
            assertEquals(0, frame.getChildCount());
            assertTrue(shadowOf(webView).wasDestroyCalled());
        }
    }

    @Test
    public void purchaseNeedsBillingStartedAndIsAnsweredCancelled() {
        send("6011|gem_pack|order-1");
        assertEquals(List.of(), answers());
        send("6010|");
        send("6011|gem_pack|order-1");
        // Before 6010 starts billing, 6011 gets no answer; afterwards the flow ends cancelled and
        // is answered 42 with an empty payload.
        assertEquals(List.of("1 <- 42||||||0"), answers());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ownedPurchaseOfThatProductIsConsumed() throws Exception {
        // makes the billing stand-in paid: the user owns gem_pack
        String json = "{\"productId\":\"gem_pack\",\"purchaseToken\":\"token-1\",\"purchaseState\":1}";
        // owned is a private static list in BillingClient, so the purchase is added through
        // reflection.
        Field owned = BillingClient.class.getDeclaredField("owned");
        owned.setAccessible(true);
        ((List<Purchase>) owned.get(null)).add(new Purchase(json));

        send("6010|");
        send("6011|coin_pack|order-1");
        send("6011|gem_pack|order-2");
        send("6011|gem_pack|order-3");
        // coin_pack is not owned and is answered 42. gem_pack is answered 41 with product, order
        // id and purchase JSON, then consumed, so the next gem_pack order is answered 42 again.
        assertEquals(List.of("1 <- 42||||||0", "1 <- 41|||gem_pack|order-2|" + json + "|||0", "1 <- 42||||||0"), answers());
    }

    @Test
    public void cachedPurchaseIsAnsweredUntilCleared() {
        Cocos2dxHelper.setStringForKey("gem_pack", "gem_pack|order-0|{}");
        send("6010|");
        send("6011|gem_pack|order-1");
        send("6012|gem_pack");
        send("6011|gem_pack|order-2");
        // The cached value is answered as a 41 purchase carrying order-0, not the order just sent;
        // once 6012 clears it, the order is cancelled.
        assertEquals(List.of("1 <- 41|||gem_pack|order-0|{}|||0", "1 <- 42||||||0"), answers());
    }

    @Test
    public void otherIdIsAnsweredBackWithItsWholePayload() {
        send("6099|hello|world");
        // Unknown ids echo the whole payload, keeping its later '|' separators.
        assertEquals(List.of("1 <- 6099|||hello|world|||0"), answers());
    }

    @Test
    public void commandWhoseIdIsNotANumberIsIgnored() {
        send("abc|hello");
        send("6099|next");
        // "abc" gets no answer, and the 6099 after it shows handling carries on.
        assertEquals(List.of("1 <- 6099|||next|||0"), answers());
    }
}
