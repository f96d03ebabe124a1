/*
 * A Handler that routes numbered messages with string payloads to native features, using an id
 * table read from a bundled asset when it is built. Entries of the form "id*method" send the
 * payload to that public method of the billing model, which is called by reflection. Bare ids are
 * handled here by their position in the asset: the first logs an analytics event, and the second
 * and third open a web page. Ids missing from the table are echoed back to Lua. The model object
 * is created on its first reflective call and kept, so its billing client and its last payload
 * persist between messages.
 */
package dcxl.eeiag.krts;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import dcxl.eeiag.krts.constant.GloamingInordinate;
import dcxl.eeiag.krts.launch.SearchInitApplication;
import dcxl.eeiag.krts.model.SparingUtilization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class InvokePrimarily extends Handler {
    private final Context context;

    private Map<Integer, String> handlerNames;
    private List<Integer> directIds;

    private Object modelInstance;

    public InvokePrimarily(Context context) {
        this.context = context;
        String routes = readAsset(GloamingInordinate.ROUTING_ASSET);
        // Entries are separated by "|". For example, "5*foo|7|8|9" gives the map {5:"foo", 7:"",
        // 8:"", 9:""} and directIds [7, 8, 9].
        String[] entries = routes.split("\\|");

        handlerNames = new HashMap<>();
        directIds = new ArrayList<>();

        // "id*method" maps an id to a model method; a bare id is handled directly
        for (String entry : entries) {
            if (entry.contains("*")) {
                String[] pair = entry.split("\\*");
                // The part before "*" must parse as an integer, or Integer.valueOf throws out of
                // the constructor.
                handlerNames.put(Integer.valueOf(pair[0]), pair[1]);
            } else {
                // An empty method name marks a direct id; handleMessage checks for "" to tell it
                // apart from a reflective route.
                handlerNames.put(Integer.valueOf(entry), "");
                // Asset order is kept, because handleMessage picks the behaviour by list index 0,
                // 1 or 2.
                directIds.add(Integer.valueOf(entry));
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        String payload = (String) msg.obj;
        String method = handlerNames.get(msg.what);

        if (handlerNames.containsKey(msg.what)) {
            if (method != null) {
                if ("".equals(method)) {
                    // The first direct id forwards the payload to AppsFlyer event logging, and the
                    // second and third treat it as a URL.
                    if (msg.what == directIds.get(0)) {
                        SearchInitApplication.logEvent(payload);
                    } else if (msg.what == directIds.get(1) || msg.what == directIds.get(2)) {
                        SparingUtilization.showWebPage(payload);
                    }
                } else {
                    try {
                        Class<?> targetClass = Class.forName("dcxl.eeiag.krts.model.TrophyLinkedModel");
                        // The model's constructor is private, so it is looked up with
                        // getDeclaredConstructor and made accessible.
                        Constructor<?> constructor = targetClass.getDeclaredConstructor(Activity.class);
                        constructor.setAccessible(true);
                        if (modelInstance == null) {
                            // The instance is created once, with the Cocos activity current at
                            // that moment, and reused for every later call.
                            modelInstance = constructor.newInstance(Cocos2dxHelper.getActivity());
                        }
                        // The target must be a public method taking one String, because getMethod
                        // only finds public members.
                        targetClass.getMethod(method, String.class).invoke(modelInstance, payload);
                    } catch (Exception e) {
                        // Reflection and invocation errors are printed and dropped, so the caller
                        // gets no reply for that id.
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Unknown ids go back to Lua unchanged with status 0.
            SubsequentlySanctimonious.sendToLua(msg.what, payload, 0);
        }
    }

    /**
     * Reads the whole asset in 1 KB chunks and decodes it as UTF-8. It returns null for a null
     * name and "" if the asset cannot be opened or read.
     */
    public String readAsset(String assetName) {
        if (assetName == null) {
            return null;
        }
        AssetManager assetManager = this.context.getAssets();
        try {
            InputStream openStream = assetManager.open(assetName);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = openStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArrayOutputStream.close();
            openStream.close();
            return new String(byteArrayOutputStream.toByteArray(), "utf-8");
        } catch (IOException e) {
            return "";
        }
    }
}
