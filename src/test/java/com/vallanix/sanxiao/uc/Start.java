/*
 * Builds Sanxiao inside Game.play, then sends each ';'-separated entry of the game property, or
 * the back key for "back". After each step it prints what came back: logs of chosen tags, the
 * newest toast, started intents, a new dialog and any exit status.
 */
package com.vallanix.sanxiao.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts Sanxiao as Android would and plays the game's part: the messages of the system property game,
 * separated by ';' (back: the back key), and prints what comes back.
 * mvn -q test -Dtest=Start -Dgame='checkNet;toast-hi;ucLogin'
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Only log lines with these tags are printed.
     */
    private static final List<String> TAGS = Arrays.asList("game", "Sanxiao", "cocosJavaTest", "HttpUtil");

    /**
     * Toasts counted so far. When several appear in one step, only the latest is printed.
     */
    private int mToasts;
    /**
     * Last dialog printed, so the same one is not printed twice.
     */
    private AlertDialog mDialog;

    @Test
    public void start() throws IOException {
        Game.server();
        ActivityController<Sanxiao> controller = Robolectric.buildActivity(Sanxiao.class);
        Integer exit = Game.play(controller::setup);
        print(controller.get(), exit);
        for (String message : System.getProperty("game", "").split(";")) {
            // Once the app has exited, the rest are skipped. An unset property splits to one empty
            // entry, so nothing is sent.
            if (exit != null || message.isEmpty()) {
                continue;
            }
            System.out.println("> " + message);
            exit = message.equals("back")
                    ? Game.play(() -> controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
                    : Game.send(message);
            print(controller.get(), exit);
        }
    }

    /** Prints what came back since the last call. */
    private void print(Sanxiao sanxiao, Integer exit) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (TAGS.contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        // Cleared so the next call prints only new lines.
        ShadowLog.clear();
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Drains the queue of started activities in order.
        for (Intent intent; (intent = shadowOf(sanxiao).getNextStartedActivity()) != null; ) {
            System.out.println("intent: " + intent.getAction() + " " + intent.getDataString());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != mDialog) {
            mDialog = dialog;
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
        }
        if (exit != null) {
            System.out.println("exit " + exit);
        }
    }
}
