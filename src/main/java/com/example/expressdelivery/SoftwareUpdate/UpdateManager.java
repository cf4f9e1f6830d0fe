/*
 * Compares the server version number with the installed versionCode and, if the server's number is
 * larger, asks whether to update. Accepting opens a non-cancelable progress dialog and downloads
 * the APK to external storage on a new thread. That thread only writes the progress field and
 * posts message codes to mHandler, which updates or dismisses the dialog and starts the installer.
 * The object must be built and used on a Looper thread, normally the main one.
 */
package com.example.expressdelivery.SoftwareUpdate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.expressdelivery.AllTools.shujuxinxi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：比较服务器版本号，提示、下载并安装新版本
 */
public class UpdateManager {
	private static final int DOWNLOAD = 1;        // 下载中
	private static final int DOWNLOAD_FINISH = 2; // 下载结束
	private static final int DOWNLOAD_FAILED = 3; // 下载失败
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private int progress;
	private File apkFile;

	/**
	 * Bound to the looper of the thread that constructs this object, so all dialog changes happen
	 * here and not on the download thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWNLOAD:
					mProgressDialog.setProgress(progress);
					break;
				case DOWNLOAD_FINISH:
					mProgressDialog.dismiss();
					installApk();
					break;
				case DOWNLOAD_FAILED:
					mProgressDialog.dismiss();
					Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	// 检测软件更新
	public void checkUpdate() {
		if (isUpdate()) {
			showNoticeDialog();
		}
	}

	// 服务器版本号是否大于当前版本号
	private boolean isUpdate() {
		// Stays 0 if the package lookup fails, so any positive server number then counts as newer.
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// parseInt throws on a non-numeric server value, and the exception propagates out of
		// checkUpdate.
		return Integer.parseInt(shujuxinxi.UpdateVersionNumber) > versionCode;
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle("软件更新")
				.setMessage("检测到新版本，立即更新吗")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
	}

	private void showDownloadDialog() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle("正在更新");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		// The file is named by shujuxinxi.UpdateFileName at the external storage root, and
		// installApk later reads this same field.
		apkFile = new File(Environment.getExternalStorageDirectory(), shujuxinxi.UpdateFileName);
		new Thread(downloadApk).start();
	}

	// 下载文件的线程
	private Runnable downloadApk = new Runnable() {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(shujuxinxi.Updateurl).openConnection();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				byte[] buf = new byte[1024];
				int count = 0;
				int numread;
				while ((numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					// getContentLength is -1 when the server sends no length, which leaves
					// progress at 0. The long product avoids int overflow: 25,000,000 of
					// 50,000,000 bytes gives 2,500,000,000 / 50,000,000 = 50.
					progress = length > 0 ? (int) (count * 100L / length) : 0;
					// Posts one message per chunk of up to 1024 bytes.
					mHandler.sendEmptyMessage(DOWNLOAD);
				}
				fos.close();
				is.close();
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
			}
		}
	};

	// 安装下载的APK
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Required when an activity is started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
