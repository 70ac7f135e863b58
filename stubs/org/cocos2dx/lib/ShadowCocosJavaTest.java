/*
 * Stand-in for the game's native side (C++ in the engine, not rebuilt here): under Robolectric, the host,
 * it takes CocosJavaTest's native backAction and records, in order, each message that the game receives.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CocosJavaTest.class)
public class ShadowCocosJavaTest {

    private static final String TAG = "game";

    /** What the game has received, in order. */
    public static final List<String> s_received = new ArrayList<String>();

    @Implementation
    protected static void backAction(String string) {
        Log.d(TAG, "received " + string);
        s_received.add(string);
    }
}
