package com.vallanix.sanxiao.uc;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import cn.uc.gamesdk.jni.UCGameSdk;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.ShadowCocosJavaTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Sanxiao as Android starts it, with the game's part played by Game. */
@RunWith(RobolectricTestRunner.class)
public class SanxiaoTest {

    /**
     * Static list kept across tests, so setUp clears it.
     */
    private final List<String> mReceived = ShadowCocosJavaTest.s_received;
    private Sanxiao mSanxiao;

    @Before
    public void setUp() throws IOException {
        Game.server();
        mReceived.clear();
        // Reset before the build, since building runs the SDK init.
        Sanxiao.s_initRetryTimes = 0;
        mSanxiao = Robolectric.buildActivity(Sanxiao.class).setup().get();
    }

    @Test
    public void startSetsUpTheSdk() {
        assertTrue(Sanxiao.s_isInit);
        assertEquals(asList("sdkInitEnd-"), mReceived);
    }

    @Test
    public void appFacts() {
        assertEquals("1.0", mSanxiao.getVersionName());
        assertEquals(1, mSanxiao.getVersionCode());
        assertEquals("三消", mSanxiao.getAppName());
        assertNotNull(mSanxiao.getDrawable(mSanxiao.getIcon()));
    }

    @Test
    public void toastShowsItsText() {
        Game.send("toast-hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openBrowserOpensTheHost() {
        Game.send("openBrowser-example.com");
        Intent intent = shadowOf(mSanxiao).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com", intent.getDataString());
    }

    @Test
    public void checkNetGivesTheNetworkType() {
        Game.send("checkNet");
        shadowOf((ConnectivityManager) mSanxiao.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Game.send("checkNet");
        // The default active network gives TYPE_MOBILE. With the active network set to null, the
        // reply is "checkNet-2".
        assertEquals(asList("sdkInitEnd-", "checkNet-" + ConnectivityManager.TYPE_MOBILE, "checkNet-2"), mReceived);
    }

    @Test
    public void closeExits() {
        // Game.play turns System.exit into the returned status.
        assertEquals(Integer.valueOf(0), Game.send("close"));
    }

    @Test
    public void noNetworkAtStartShowsTheDialogAndSureExits() {
        // Only the activity built next sees the network as down.
        shadowOf((ConnectivityManager) mSanxiao.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        Robolectric.buildActivity(Sanxiao.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("the network is not connected", shadowOf(dialog).getMessage());
        // Pressing the dialog's positive button exits with status 0.
        assertEquals(Integer.valueOf(0), Game.play(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
    }

    @Test
    public void backKeyExitsThroughUc() {
        // Created first so the test can show that leaving by the back key destroys it.
        UCGameSdk.createFloatButton();
        assertEquals(Integer.valueOf(0),
                Game.play(() -> mSanxiao.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertFalse(UCGameSdk.s_floatButton);
    }

    @Test
    public void failedInitIsRetriedTenTimesAtMost() {
        for (int i = 0; i < 11; i++) {
            // Eleven failures take the list from one entry to ten, so they add nine.
            Game.play(() -> Sanxiao.InitCallBack(-1, "failed"));
        }
        assertEquals(Collections.nCopies(10, "sdkInitEnd-"), mReceived);
    }

    @Test
    public void ucLoginBeforeInitDoesNothing() {
        // With init marked undone, the login must keep the same sid and send the game nothing.
        Sanxiao.s_isInit = false;
        String sid = UCGameSdk.getSid();
        Game.send("ucLogin");
        assertEquals(sid, UCGameSdk.getSid());
        assertEquals(asList("sdkInitEnd-"), mReceived);
    }

    @Test
    public void ucLoginGivesTheAccountAndShowsTheFloatButton() {
        Game.send("ucLogin");
        assertEquals("ucAccount-" + UCGameSdk.s_account, mReceived.get(1));
        assertTrue(UCGameSdk.s_floatButtonShown);
    }

    @Test
    public void ucLoginWithTheServerDownGivesNoAccountAndLogsNoNull() {
        // Nothing listens on port 1, so the sid check fails. No account reaches the game, and no
        // log message may be null.
        System.setProperty("sanxiao.server", "http://127.0.0.1:1");
        Game.send("ucLogin");
        assertEquals(asList("sdkInitEnd-"), mReceived);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Sanxiao")) {
            assertNotNull(item.msg);
        }
    }

    @Test
    public void noLoginWhenTheLoginScreenClosesGivesNoAccount() {
        // A closed login screen with no session still sends "ucAccount-" with an empty account.
        Game.play(() -> Sanxiao.LoginCallBack(-600, "closed"));
        assertEquals(asList("sdkInitEnd-", "ucAccount-"), mReceived);
    }

    @Test
    public void switchAccountAndLoginAgainGiveTheNextAccounts() {
        Game.send("ucLogin");
        int account = UCGameSdk.s_account;
        Game.send("SwitchAccount");
        Game.play(() -> Sanxiao.LoginOutCallBack(-11, "login again"));
        assertEquals(asList("sdkInitEnd-", "ucAccount-" + account, "ucAccount-" + (account + 1), "ucAccount-" + (account + 2)),
                mReceived);
    }

    @Test
    public void finishLoginSubmitsTheRoleWithANumericZone() {
        Game.send("FinishLogin-7-Bob-3-12-East");
        // Zone "12" becomes a JSON number. The remove clears the key for the next check.
        assertEquals("{\"roleId\":\"7\",\"roleName\":\"Bob\",\"roleLevel\":\"3\",\"zoneId\":12,\"zoneName\":\"East\"}",
                UCGameSdk.s_extendData.remove("loginGameRole").toString());
        Game.send("FinishLogin-7-Bob-3-east-East");
        // A zone that is not numeric ("east") submits no role data.
        assertFalse(UCGameSdk.s_extendData.containsKey("loginGameRole"));
    }

    @Test
    public void ucPayHandsTheOrderToUc() throws IOException {
        Game.send("ucPay-6-3-9001-Bob-5-A1");
        // "ucPay-6-3-9001-Bob-5-A1" gives amount 6.0f, serverId 0, roleId "9001", roleName "Bob",
        // grade "5", customInfo "3,9001", the server's pay callback URL and order "A1".
        // Game.server() returns the same URL because the server starts only once.
        assertEquals(asList(6f, 0, "9001", "Bob", "5", "3,9001", Game.server() + "/sdk/uc/samples/PayCallbackService.php", "A1"),
                UCGameSdk.s_order);
    }
}
