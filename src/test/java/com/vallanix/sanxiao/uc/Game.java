package com.vallanix.sanxiao.uc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import gameserver.GameServer;

import java.io.IOException;
import java.security.Permission;
import java.util.Set;

import org.cocos2dx.lib.CocosJavaTest;

/** Plays the game's part for the tests and the start. */
final class Game {

    /**
     * Kept for the whole test JVM, so the server starts only once.
     */
    private static String s_server;
    private static Integer s_exit;

    /** Starts the game server's stand-in once, and points sanxiao.server at it. */
    static String server() throws IOException {
        if (s_server == null) {
            s_server = GameServer.start();
        }
        // Set again on every call because a test may point the property elsewhere.
        System.setProperty("sanxiao.server", s_server);
        return s_server;
    }

    /** Sends a message as the game's C++ does; see play. */
    static Integer send(String message) {
        return play(() -> CocosJavaTest.callJava(message, message.length()));
    }

    /**
     * Runs the action, then lets the main looper and the threads that it starts (the sid check) finish.
     * Returns the status that the app exits with, or null.
     */
    static Integer play(Runnable action) {
        // Threads alive before the action are left alone; only those it starts are joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        SecurityManager manager = System.getSecurityManager();
        s_exit = null;
        // The empty permission check denies nothing else; checkExit records the status and throws,
        // so System.exit unwinds the action instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                s_exit = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            shadowOf(Looper.getMainLooper()).idle();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread)) {
                    // A thread still running after five seconds is left running.
                    thread.join(5000);
                }
            }
            // Runs what the joined threads posted back to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException | InterruptedException e) {
            // An exception is expected only after an exit request.
            if (s_exit == null) {
                throw new AssertionError(e);
            }
        } finally {
            System.setSecurityManager(manager);
        }
        return s_exit;
    }
}
