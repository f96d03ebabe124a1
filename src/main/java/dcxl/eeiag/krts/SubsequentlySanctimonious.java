/*
 * Bridges Lua and Java. Lua registers a callback id, and then sends commands as "code|payload"
 * strings. Code 6004 shows a rewarded video through IronSource, or reports 6005 with status 2 when
 * no video is available. Every other code is handed to the application's router. sendToLua returns
 * results to the registered Lua function as "code|||value|||status".
 */
package dcxl.eeiag.krts;

import android.os.Message;

import com.ironsource.mediationsdk.IronSource;

import dcxl.eeiag.krts.launch.SearchInitApplication;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SubsequentlySanctimonious {
    /**
     * Every sendToLua call targets this id, so Lua must register it before any reply is useful.
     */
    public static int luaFunctionId;

    public static void prospectsExtraditeDevalue(final int handler) {
        luaFunctionId = handler;
    }

    public static void abysmalFashionPerspective(String command) {
        try {
            String[] parts = command.split("\\|");
            String rest = "";
            // Rejoins everything after the first "|" so the payload keeps its own separators. For
            // example, "41|sku|x" gives code 41 and payload "sku|x".
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    if (i == 1) {
                        rest += parts[i];
                    } else {
                        rest = rest + "|" + parts[i];
                    }
                }
            }
            if (Integer.parseInt(parts[0]) == 6004) {
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo();
                } else {
                    sendToLua(6005, "", 2);
                }
            } else {
                Message message = Message.obtain();
                message.what = Integer.parseInt(parts[0]);
                message.obj = rest;
                // handleMessage is called directly rather than posted, so the work runs on the
                // caller's thread.
                SearchInitApplication.invokePrimarily.handleMessage(message);
            }
        } catch (Exception e) {
            // A non-numeric code or a null router is printed and ignored.
            e.printStackTrace();
        }
    }

    public static void sendToLua(final int code, final String value, final int status) {
        String safeValue;
        if (value == null) {
            safeValue = "";
        } else {
            safeValue = value;
        }
        // For example, sendToLua(6005, "", 2) sends "6005||||||2".
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "" + code + "|||" + safeValue + "|||" + status);
    }
}
