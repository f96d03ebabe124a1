// Stand-in for the Cocos2d-x engine's Lua bridge: no Lua runs here, so an answer is logged with the
// id of the Lua function that it is for.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionId + " <- " + value);
    }
}
