/*
 * Activity that connects the Cocos game to UCGameSdk. onCreate installs a listener on
 * CocosJavaTest that turns dash-separated commands from the game into SDK calls for login, init,
 * account switch, role reporting, payment and opening a browser. The SDK reports back through the
 * static *CallBack methods, which update the shared static flags s_isInit and s_isLogin and send
 * replies to the native side with Java2CallC. After a login, a -600 login callback starts a
 * background thread that checks the sid with a server and hands the result to handler. The handler
 * then sends "ucAccount-<id>" to the game and shows the float button. Login, switch and pay
 * commands do nothing until InitCallBack has set s_isInit.
 */
package com.vallanix.sanxiao.uc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.jni.UCGameSdk;

import com.vallanix.core.CoreActivity;

import org.cocos2dx.lib.CocosJavaTest;
import org.json.JSONObject;

import java.net.URLEncoder;

public class Sanxiao extends CoreActivity {

    private static final String TAG = "Sanxiao";

    // game configuration information
    private static final int s_nGameId = 559569;

    // game configuration information
    private static final int s_nCpId = 53742;
    private static final int s_nServerid = 0;

    // login status
    public static boolean s_isLogin = false;
    public static boolean s_isInit = false;
    public static int s_initRetryTimes = 0;
    private static final boolean enableGameAccount = false;
    /**
     * Created when the class loads, with the no-argument constructor, so it handles messages on
     * the looper of whichever thread first loads this class.
     */
    private static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// The runnable stores an empty UCid to mean verification failed, with the server reply
			// under "error".
			if(!TextUtils.isEmpty(data.getString("UCid"))){
				String UCid = data.getString("UCid");
				Log.d(TAG,"来到handler： ucid="+UCid);
				// For example, UCid "12345" is sent to the game as "ucAccount-12345".
				String sendStr = "ucAccount-" + UCid;
				CocosJavaTest.Java2CallC(sendStr);
				// The float button is recreated only after a successful verification, because the
				// login and switch commands destroy it before logging in.
				UCGameSdk.createFloatButton();
				UCGameSdk.showFloatButton(0, 50, true);
			}
			else{
				Log.d(TAG,data.getString("error"));
			}

		};
	};

	// 验证sid是否有效的方法。
	private static Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {

				// Runs on a plain Thread started from LoginCallBack, so the blocking HTTP call
				// stays off the UI thread.
				String sid = UCGameSdk.getSid();

				// 服务器端验证是否有效
				String url = System.getProperty("sanxiao.server", "https://203.0.113.10") + "/sdk/uc/samples/VerifySessionTest.php?sid="
						+ URLEncoder.encode(sid, "UTF-8");
				// HttpUtil returns "" for a non-200 status or a network error, so the check below
				// treats "", and the literal reply "error", as failure.
				String params = HttpUtil.doGet(url);

				Message msg = new Message();
				Bundle data = new Bundle();
				if (!"error".equals(params) && !TextUtils.isEmpty(params)) {
					data.putString("UCid", params);
				} else {
					data.putString("UCid", "");
					data.putString("error", params);
				}

				msg.setData(data);
				// Posting through handler moves the result back to the handler's thread before the
				// float button and the native call are touched.
				handler.sendMessage(msg);
			} catch (Exception e) {
				// If getSid, encoding or the request throws, no message is sent, so the game
				// receives no reply at all.
				Log.e(TAG, "后台获取UcId错误~~~："+e.toString());
			}

		};
	};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static flag outlives the activity, so it is cleared each time the activity is
        // created.
        s_isLogin = false;

        // init our game sdk
        initSdk();
        
        CocosJavaTest.mListener = new CocosJavaTest.Listener() {
			@Override
			public void work(final Context context, String str) {
				// The split has no limit, so no field may contain a dash. For
				// "FinishLogin-r1-Bob-5-3-S3", vals[1] is "r1" and vals[5] is "S3".
				final String[] vals = str.split(CocosJavaTest.SPLIT);
				final String opCode = vals[0];
				if(opCode.equals("ucLogin")) { //登录
								if (!s_isInit) {
					            	Log.d(TAG, "登录时sdk没有初始化");
					            	return;
					            }
				            // 开始调用登录接口
				            UCGameSdk.destroyFloatButton();
				            // The float button is removed before login and shown again by handler
				            // once the sid has been verified.
				            UCGameSdk.login(false, "");	
				} else if(opCode.equals("ucInit")) { //初始化sdk
	            	
					initSdk();
				} else if(opCode.equals("SwitchAccount")) { //客户自己的切换账号按钮响应
					
					            if (!s_isInit) {
					            	Log.d(TAG, "换号时sdk没有初始化");
					            	return;
					            }
					            
					            UCGameSdk.destroyFloatButton();
					            UCGameSdk.logout();
					            UCGameSdk.login(false, "");				
				} else if(opCode.equals("FinishLogin")) { //服务器登录完成后，通知sdk
					// At least six fields are needed; fewer throw ArrayIndexOutOfBoundsException
					// here, outside the try below.
					final String roleId = vals[1]; //玩家角色id
					final String roleName = vals[2]; //玩家角色名
					final String roleLv = vals[3]; //玩家角色等级
					final String zoneId = vals[4]; //玩家所在区服id
					final String zoneName = vals[5]; //玩家所在区服名
	
					try {
					    JSONObject jsonExData = new JSONObject();
						jsonExData.put("roleId", roleId);
						jsonExData.put("roleName", roleName);
					    jsonExData.put("roleLevel", roleLv);
					    // A non-numeric zoneId throws NumberFormatException, which is caught
					    // below, and then no role data is submitted.
					    jsonExData.put("zoneId", Integer.valueOf(zoneId));
					    jsonExData.put("zoneName", zoneName);		
						
				    	UCGameSdk.submitExtendData("loginGameRole", jsonExData);
					} catch (Exception e) {
					    e.printStackTrace();
					    Log.e(TAG, e.getMessage(), e);
					}
					
				} else if(opCode.equals("ucPay")){  //调用支付
		            // 支付前check SDK状态
		            if (!s_isInit) {
		            	Log.d(TAG, "支付时sdk没有初始化");
		            	return;
		            }
					// At least seven fields are needed. The amount is parsed with
					// Float.parseFloat, so "6" becomes 6.0f.
					String nAmount = vals[1];
					String nServerId = vals[2];
					String nGuid = vals[3];
					String strName = vals[4];
					String nLv = vals[5];
					String nOrder = vals[6];

		            // Server id and guid are joined with a comma, for example "3,1001", and
		            // returned to the server through the custom info field.
		            String sCustomeInfo = nServerId + "," + nGuid;
		            String notifyUrl = System.getProperty("sanxiao.server", "http://203.0.113.10") + "/sdk/uc/samples/PayCallbackService.php";

		            // The server argument is the constant s_nServerid, so the command's server id
		            // reaches the server only inside sCustomeInfo.
		            UCGameSdk.pay(false, Float.parseFloat(nAmount), s_nServerid, nGuid, strName, nLv, sCustomeInfo, notifyUrl, nOrder);
				} else if(opCode.equals("openBrowser")) {					
					// The scheme is prepended here, so vals[1] must hold only the host and path.
					final Uri uri = Uri.parse("http://" + vals[1]);
			        final Intent showBrowserIntent = new Intent(Intent.ACTION_VIEW, uri);
			        final CoreActivity coreActivity = CoreActivity.getInstance();
			        coreActivity.startActivity(showBrowserIntent);
				}
			}
		};

        // Any message sent to the inherited mLeaveHandle shuts the SDK down on that handler's
        // thread.
        mLeaveHandle = new Handler(){
            public void handleMessage(android.os.Message msg) {
                UCGameSdk.exitSDK();
            }
        };
    }

    /**
     * Called from onCreate, from the ucInit command, after a -10 code in the login and logout
     * callbacks, and on init retries. Each call repeats the full setup, and the result arrives
     * later in InitCallBack. The SDK is bound to CoreActivity.getInstance(), so that must already
     * be this activity.
     */
    protected static void initSdk() {
        UCGameSdk.setCurrentActivity(getInstance());

        UCGameSdk.setLogLevel(2);

        int ori = 1;
        UCGameSdk.setOrientation(ori);

        // setup parameters for sdk initializing
        boolean s_createQuitDialog = false;  // Do not let UC SDK to create the exit dialog box
        String s_servername = "测试服";    // Fill in your game's server name

        boolean s_enablePayHistory = true;   // Enable the payment record
        boolean s_enableLogout = false;      // Do not display pause menu and allow user switching his games
        UCGameSdk.initSDK( s_createQuitDialog,
                           2,
                           s_nCpId,                      // Fill in your CP(Content Provider) ID
                           s_nGameId,                    // Fill in your game ID
                           s_nServerid,
                           s_servername,
                           s_enablePayHistory,
                           s_enableLogout);
   }

    /**
     * Only codes -11, 0 and -10 change state; any other code is only logged. Code -11 marks the
     * user logged out and opens login again.
     */
    public static void LoginOutCallBack(int nCode, String strMsg)
    {
        Log.d(TAG, "callback LoginOutCallBack , code=" + nCode + ", msg=" + strMsg);
        switch (nCode) {
            case -11:
                s_isLogin = false;
                
                UCGameSdk.login(false, "");	
                break;

            case 0:
                s_isLogin = false;
                break;

            case -10: // 未初始化
                s_isLogin = false;
                initSdk();
                break;
        }
    }
    
    /**
     * On success it sets s_isInit and tells the game "sdkInitEnd-". On failure it retries through
     * initSdk. Nothing here resets s_initRetryTimes, so failures 1 through 9 each start a retry
     * and the tenth and later do not.
     */
    public static void InitCallBack(int nCode, String strMsg)
    {
        Log.d(TAG, "callback InitCallBack, code=" + nCode + ", msg=" + strMsg);
        if (nCode == 0)
        {
        	s_isInit = true;
            Log.d(TAG, "init succeeded");
            
            CocosJavaTest.Java2CallC("sdkInitEnd-");
        }
        else
        {
        	Log.d(TAG, "Failed initing UC game sdk, code=" + nCode + ", msg=" + strMsg);
            s_initRetryTimes++;
            if (s_initRetryTimes < 10) 
            {
	            Log.d(TAG, "retry initing sdk...");
	            initSdk();
            }
        }    	
    }

    /**
     * Code 0 only records the login. A later -600 either verifies the sid on a background thread,
     * if logged in, or tells the game "ucAccount-" with an empty id.
     */
    public static void LoginCallBack(int nCode, String strMsg)
    {
        Log.d(TAG, "callback LoginCallBack, code=" + nCode + ", msg=" + strMsg);

        switch (nCode) {
            case -600:
                // 已登录时到服务器验证sid，否则通知游戏没有账号
                if (s_isLogin) {
                    new Thread(runnable).start();
                    break;
                }
                CocosJavaTest.Java2CallC("ucAccount-");
                break;

            case -10: // 未初始化
                s_isLogin = false;
                initSdk();
                break;

            case 0:
                s_isLogin = true;
                break;
        }
    }
    
    /**
     * Only -702 is acted on. System.exit ends the process after the SDK is released, so nothing
     * after it in the exit path runs.
     */
    public static void ExitCallBack(int nCode, String strMsg)
    {
        Log.d(TAG, "callback exit result, code=" + nCode + ", msg=" + strMsg);
        switch (nCode) {
            case -702:
                // IMPORTANT: 游戏退出。 游戏必须在此回调内结束游戏，否则用户点击退出按钮无效!
            	UCGameSdk.destroyFloatButton();
                UCGameSdk.exitSDK();
 
                System.exit(0);
                break;
        }
    }

    /**
     * Payment results are only logged; no message is sent to the game for any code.
     */
    public static void PayCallBack(int nCode, String orderId, float fOrderAmount, int nPayWayId, String sPayWayName)
    {
        switch (nCode) {
            case 0: // 付费成功
                Log.d(TAG, "付费成功");
                break;

            case -10:	// 未初始化
                Log.e(TAG, "付费失败,没有初始化sdk");
                break;

            case -500: // 退出付费
                Log.d(TAG, "退出付费");
                break;

            default:
            {
                String strInfo = "Unknown paying result code: code=" + nCode;
                Log.e(TAG, strInfo);
                break;
            }
        }
    }

    /**
     * 获取应用的图标
     */
    @Override
    public int getIcon() {
        return R.drawable.icon;
    }

    /**
     * 获取应用的版本名称
     */
    @Override
    public final String getVersionName() {

        // Returns an empty string if the package lookup fails.
        String version = "";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取app版本号
     */
    @Override
    public final int getVersionCode() {
        // Returns 0 if the package lookup fails.
        int version = 0;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取应用的名称
     */
    @Override
    public final String getAppName() {
        return getText(R.string.app_name).toString();
    }

    @Override
    protected void onDestroy()
    {
        // super.onDestroy runs first, and SDK teardown is skipped if init never succeeded.
        super.onDestroy();
        // Release resource occupied by uc game sdk.
        if (!s_isInit) {
        	Log.d(TAG, "销毁时sdk没有初始化");
        	return;
        }
        UCGameSdk.destroyFloatButton();
        UCGameSdk.exitSDK();
        // Clearing the flag makes login, switch and pay commands refuse until InitCallBack reports
        // success again.
        s_isInit = false;
    }
}
