/*
 * Passes string messages in both directions between the Cocos2d-x native layer and Java. Messages
 * from native arrive at onParse, which splits off the text before the first dash as an opcode. It
 * handles browser, toast, network-check and close opcodes itself and passes every other message,
 * unsplit, to the static mListener. Messages to native go through Java2CallC, which queues them on
 * the GL thread for backAction. mListener must be set before an unhandled opcode arrives, and
 * handler must be set before callJava is called.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.vallanix.core.CoreActivity;

public class CocosJavaTest {
	public static final String SPLIT = "-";
	public static Listener mListener;
	public static Handler handler;
	
	public static interface Listener {
		void work(final Context context, String str);
	}
	
	public static void Java2CallC(final String message){
        // queueEvent runs backAction on the GL render thread rather than the caller's thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                backAction(message);
            }
        });
	}
	
	public static void onParse(final Context context, String str) {


		// The limit of 2 keeps later dashes in the payload, so "toast-a-b" shows the text "a-b".
		final String[] vals = str.split(SPLIT, 2);
		final String opCode = vals[0];
		if(opCode.equals("openBrowser")) {
			final Uri uri = Uri.parse("http://" + vals[1]);
	        final Intent showBrowserIntent = new Intent(Intent.ACTION_VIEW, uri);
	        final CoreActivity coreActivity = CoreActivity.getInstance();
	        coreActivity.startActivity(showBrowserIntent);
		} else if(opCode.equals("toast")) {
			Toast.makeText(context, vals[1], Toast.LENGTH_SHORT).show();
		} else if(opCode.equals("checkNet")) {
	    	int checktype = getConnectedType(context);
	    	if (checktype == -1){
	    		// A missing network is reported as type 2, so the game cannot tell it apart from a
	    		// real type 2 connection.
	    		checktype = 2;//无网络时按类型2上报
	    	}
	    	Log.d("cocosJavaTest", "调用checkNet");
	    	Java2CallC("checkNet" + SPLIT + String.valueOf(checktype));
		} else if(opCode.equals("close")) {
			System.exit(0);
		} else {
			// The full message is passed on, and the listener splits it again with no limit.
			mListener.work(context, str);
		}
	}
	
    public static void showConnect(Context context) {
    	new AlertDialog.Builder(context).setIcon(CoreActivity.getInstance().getIcon()).setTitle("tip")
    	.setMessage("the network is not connected")
    	.setPositiveButton("sure", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			System.exit(0);
    		}
    	}).show();
	}
    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true if any network is connected; a null service or a null list gives false.
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo ni : infos) {
                    if (ni.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    public static int getConnectedType(Context context) {   
        if (context != null) {
        	ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
        	NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();   
        	// Returns the active network's type constant, or -1 when the context is null or no
        	// network is available.
        	if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {   
        		return mNetworkInfo.getType();   
        	}   
        }   
        return -1;   
    } 
    
	public static String callJava(String data, int size) {
		Message msg = new Message();
		msg.obj = data;
		// The data is posted as msg.obj to the static handler; the reply string is the same
		// constant on every call.
		handler.sendMessage(msg);
		return "onlyyou";
	}
	
    public static native void backAction(String string);
	
	
}
