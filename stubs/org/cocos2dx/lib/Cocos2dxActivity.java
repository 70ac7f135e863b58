/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here):
 * it only makes a Cocos2dxGLSurfaceView its content view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new Cocos2dxGLSurfaceView(this));
    }
}
