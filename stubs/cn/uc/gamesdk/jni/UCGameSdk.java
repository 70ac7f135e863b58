/*
 * Stand-in for the UC game SDK (sign-in, role data and payment; the SDK and UC's servers are not rebuilt here).
 * It answers through Sanxiao's static callbacks, on the calling thread, as the SDK's glue does.
 * Payment always answers unpaid: it has no way to pay.
 */
package cn.uc.gamesdk.jni;

import android.app.Activity;

import com.vallanix.sanxiao.uc.Sanxiao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class UCGameSdk {

    private static Activity s_activity;
    private static int s_logLevel;
    private static int s_orientation;
    private static boolean s_isInit;
    private static volatile String s_sid = "";

    /** The signed-in player account, a running number; the game server's stand-in reads it. */
    public static volatile int s_account;

    public static boolean s_floatButton;
    public static boolean s_floatButtonShown;
    /** The last data submitted, by type. */
    public static final Map<String, JSONObject> s_extendData = new HashMap<String, JSONObject>();
    /** The last order, as pay() was called. */
    public static List<Object> s_order;

    public static void setCurrentActivity(Activity activity) {
        s_activity = activity;
    }

    public static void setLogLevel(int logLevel) {
        s_logLevel = logLevel;
    }

    public static void setOrientation(int orientation) {
        s_orientation = orientation;
    }

    public static void initSDK(boolean createQuitDialog, int logLevel, int cpId, int gameId, int serverId,
            String serverName, boolean enablePayHistory, boolean enableLogout) {
        s_isInit = true;
        Sanxiao.InitCallBack(0, "init succeeded");
    }

    public static void login(boolean enableGameAccount, String gameAccountTitle) {
        if (!s_isInit) {
            Sanxiao.LoginCallBack(-10, "not initialised");
            return;
        }
        s_account++;
        s_sid = UUID.randomUUID().toString();
        Sanxiao.LoginCallBack(0, "login succeeded");
        Sanxiao.LoginCallBack(-600, "login screen closed");
    }

    public static String getSid() {
        return s_sid;
    }

    public static void logout() {
        s_sid = "";
        Sanxiao.LoginOutCallBack(0, "logged out");
    }

    public static void createFloatButton() {
        s_floatButton = true;
    }

    public static void showFloatButton(float x, float y, boolean visible) {
        s_floatButtonShown = s_floatButton && visible;
    }

    public static void destroyFloatButton() {
        s_floatButton = false;
        s_floatButtonShown = false;
    }

    public static void submitExtendData(String type, JSONObject data) {
        s_extendData.put(type, data);
    }

    public static void pay(boolean showPayHistory, float amount, int serverId, String roleId, String roleName,
            String grade, String customInfo, String notifyUrl, String order) {
        s_order = Arrays.<Object>asList(amount, serverId, roleId, roleName, grade, customInfo, notifyUrl, order);
        Sanxiao.PayCallBack(-500, order, amount, 0, "");
    }

    public static void exitSDK() {
        if (!s_isInit) {
            return;
        }
        s_isInit = false;
        if (!s_activity.isDestroyed()) {
            // the player confirms on the exit screen
            Sanxiao.ExitCallBack(-702, "exit");
        }
    }
}
