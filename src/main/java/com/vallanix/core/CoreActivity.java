/*
 * Base activity for a cocos2d-x game. Its onCreate records the newest instance, installs on
 * CocosJavaTest a Handler that passes each String message to CocosJavaTest.onParse, and prompts to
 * connect when offline. The back key is passed to mLeaveHandle. Subclasses supply the icon,
 * version and name.
 */
package com.vallanix.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.CocosJavaTest;

/**
 * 游戏的基础Activity：把游戏发来的消息交给主线程解析，检查网络，处理返回键
 */
public abstract class CoreActivity extends Cocos2dxActivity {

    private static CoreActivity s_instance;

    /** 按返回键时收到消息 */
    protected Handler mLeaveHandle;

    public static CoreActivity getInstance() {
        return s_instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_instance = this;

        // 游戏通过callJava发来的消息在主线程解析
        CocosJavaTest.handler = new Handler() {
            // Handler() binds to the looper of the thread that creates it, here the main thread,
            // and msg.obj must be a String.
            public void handleMessage(Message msg) {
                CocosJavaTest.onParse(CoreActivity.this, (String) msg.obj);
            }
        };

        if (!CocosJavaTest.isNetConnected(this)) {
            CocosJavaTest.showConnect(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Subclasses must set mLeaveHandle before any back key arrives. The key is consumed
            // here.
            mLeaveHandle.sendEmptyMessage(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 应用的图标 */
    public abstract int getIcon();

    /** 应用的版本名称 */
    public abstract String getVersionName();

    /** 应用的版本号 */
    public abstract int getVersionCode();

    /** 应用的名称 */
    public abstract String getAppName();
}
