/*
 * Two network helpers: a connectivity check, and a blocking GET that collects a whole response
 * body in memory.
 */
package com.example.expressdelivery.QueryTool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class InquiryHttpUtils {
	// 判断设备是否联网
	public static boolean isNetWorkConn(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// When no network is active this info is null, which is reported as not connected.
		return info != null && info.isConnected();
	}

	// 获取网址返回的数据，失败时返回已读到的部分（可能为空），不返回null
	public static byte[] getResult(String url) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after 5 seconds, so an unreachable server ends in an
			// IOException instead of a hang.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Any status other than 200 yields an empty array.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				byte[] buff = new byte[1024];
				int len;
				while ((len = is.read(buff)) != -1) {
					baos.write(buff, 0, len);
				}
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return baos.toByteArray();
	}
}
