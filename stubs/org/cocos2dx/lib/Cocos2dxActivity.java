// Stand-in for the Cocos2d-x engine's activity, which no registry serves: the engine is not rebuilt here.
// It only gives the game's frame layout, as its content view, and hands itself to Cocos2dxHelper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
        Cocos2dxHelper.activity = this;
    }

    public FrameLayout getMFrameLayout() {
        return mFrameLayout;
    }
}
