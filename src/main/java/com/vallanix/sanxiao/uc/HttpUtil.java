/*
 * Sends blocking HTTP GET and POST requests through the Apache DefaultHttpClient, using a new
 * client for each call that is shut down in finally. Both methods return the response body only
 * when the status is 200. On any other status or any exception they return an empty string, so
 * callers cannot tell a failed request from an empty 200 body.
 */
package com.vallanix.sanxiao.uc;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	private static final String TAG = HttpUtil.class.getSimpleName();
	/**
	 * http get请求，失败时返回空字符串
	 */
	public static String doGet(String postUrl) {
		String retSrc = "";
		// A new client per call means no connections or cookies are shared between requests.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// 生成一个Get请求对象,在构造函数中传入请求的URL
			HttpGet request = new HttpGet(postUrl);
			Log.d(TAG, "Url:" + postUrl);

			// 发送请求获得响应
			HttpResponse httpResponse = client.execute(request);
			
			
			// 读取响应内容
			retSrc = EntityUtils.toString(httpResponse.getEntity());	
			Log.d(TAG, "请求结果:" + retSrc.toString());
			// The body is read and logged before the status check, so a non-200 body still appears
			// in the log but is replaced by "".
			return httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? retSrc.toString() : "";

		} catch (Exception e) {
			Log.d(TAG, e.toString());
		} finally {
			// Runs on the success return as well as after an exception, so the connection manager
			// is always released.
			client.getConnectionManager().shutdown();
		}
		// Reached only when an exception was caught above.
		return "";
	}

	/**
	 * http post请求，失败时返回空字符串
	 * 
	 * @param param
	 *            参数
	 */
	public static String doPost(String postUrl, String param) {
		String retSrc = "";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// 生成一个Post请求对象,在构造函数中传入请求的URL
			HttpPost request = new HttpPost(postUrl);
			// 以UTF-8编码设置请求体
			
			request.setEntity(new StringEntity(param.toString(),"UTF-8"));

			Log.d(TAG, "请求参数:" + param.toString());

			// 发送请求获得响应
			HttpResponse httpResponse = client.execute(request);

			// 读取响应内容
			retSrc = EntityUtils.toString(httpResponse.getEntity());
			Log.d(TAG, "请求结果:" + retSrc.toString());
			return httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? retSrc.toString() : "";

		} catch (Exception e) {
			Log.d(TAG, e.toString());

		} finally {
			// Shuts the client down whether the request returned a body or threw.
			client.getConnectionManager().shutdown();
		}
		return "";
	}

}
