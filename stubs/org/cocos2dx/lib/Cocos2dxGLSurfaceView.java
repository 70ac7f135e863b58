/*
 * Stand-in for the cocos2d-x engine's GL view (the engine and its renderer are not rebuilt here):
 * a plain View whose queued events run on the main thread, where the engine runs them on its GL thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    private static Cocos2dxGLSurfaceView s_instance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        s_instance = this;
    }

    /** The last view made. */
    public static Cocos2dxGLSurfaceView getInstance() {
        return s_instance;
    }

    public void queueEvent(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
