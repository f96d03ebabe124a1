/*
 * An Application subclass that runs at process start. It saves itself as the global context,
 * starts AppsFlyer, and builds the one message router that Lua commands are dispatched through.
 * logEvent is the router's analytics target: it turns a pipe-delimited payload into an AppsFlyer
 * in-app event.
 */
package dcxl.eeiag.krts.launch;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;

import dcxl.eeiag.krts.InvokePrimarily;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchInitApplication extends Application {
    private static Context appContext;
    public static InvokePrimarily invokePrimarily;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the router is built, because logEvent uses this context.
        appContext = this;
        initAppsFlyer();
        initRouter();
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void initRouter() {
        // The guard keeps a single router even if onCreate runs again in the same process.
        if (invokePrimarily == null) {
            invokePrimarily = new InvokePrimarily(this);
        }
    }

    private void initAppsFlyer() {
        // Every conversion and attribution callback is empty, so attribution data is received but
        // not used.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> data) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };

        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, this);
        AppsFlyerLib.getInstance().start(this);
        // The purchase-validation callbacks are also empty.
        AppsFlyerLib.getInstance().registerValidatorListener(this, new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
            }

            @Override
            public void onValidateInAppFailure(String errorMessage) {
            }
        });
    }

    /**
     * The expected payload is "0|eventName" or "0|eventName|json". Any other first field is
     * ignored. Because the split is on every "|", the JSON must not contain that character, and
     * any field after the third is dropped.
     */
    public static void logEvent(String payload) {
        String[] parts = payload.split("\\|");
        if (parts[0].equals("0")) {
            if (parts.length == 2) {
                // With exactly two fields, the event is logged without values.
                AppsFlyerLib.getInstance().logEvent(appContext.getApplicationContext(), parts[1], null);
            } else if (parts.length > 2) {
                try {
                    JSONObject jsonObject = new JSONObject(parts[2]);
                    Map<String, Object> eventValues = new HashMap<>();
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Values are stored as strings. For example, "0|level_up|{\"lvl\":3}" logs
                        // level_up with {"lvl":"3"}.
                        eventValues.put(key, jsonObject.getString(key));
                    }
                    AppsFlyerLib.getInstance().logEvent(appContext.getApplicationContext(), parts[1], eventValues);
                } catch (JSONException e) {
                    // Malformed JSON drops the event after printing the error.
                    e.printStackTrace();
                }
            }
        }
    }
}
