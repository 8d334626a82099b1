/*
 * Downloads one file through the system DownloadManager and opens it as an APK when it finishes.
 * Each start command removes the download whose ID is stored in the default shared preferences and
 * clears them. A worker thread then enqueues a new request for the url extra and saves its ID. A
 * completion broadcast, or a start that still finds a stored ID, leads to queryDownloadStatus.
 * That method opens the installer on success and removes the download and its stored ID on
 * failure.
 */
package com.zennora.model;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

//下载服务
public class DownloadService extends Service {
	private DownloadManager downloadManager;
	private DownloadManager.Request request;
	private String url;
	private SharedPreferences prefs;
	private static final String DL_ID = "downloadId";
	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);// 获取到sharedPres
		// 动态注册广播接收器，并设置action 过滤
		registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * Fires for any completed system download; the status check uses the stored ID, not the one in
	 * the broadcast.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("intent", intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0) + "");
			queryDownloadStatus();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 每次服务开始 把以前那个软件现在的下载删除 并 获取到传过来的url 用以现在的下载
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 系统重启服务时intent为null：保留原来的下载，由完成的广播继续处理
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		downloadManager.remove(prefs.getLong(DL_ID, 0));// 移除原来的下载任务
		prefs.edit().clear().commit();// 并将后台存储也移除

		url = intent.getStringExtra("url");
		// Request setup and enqueueing run on a worker thread, and onStartCommand returns without
		// waiting for them.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (!prefs.contains(DL_ID)) {// 没有保存的下载ID时开始新的下载，否则查询下载状态

					System.out.println("url==========***" + url);
					Uri resource = Uri.parse(url);// url是现在的url
					request = new DownloadManager.Request(resource);
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
							| DownloadManager.Request.NETWORK_MOBILE);// 当网络连接是wifi或者流量 下载
					request.setAllowedOverRoaming(false);// 不允许漫游
					MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
					String mimeString = mimeTypeMap
							.getMimeTypeFromExtension(MimeTypeMap
									.getFileExtensionFromUrl(url));// 创建类型
					request.setMimeType(mimeString);
					request.setShowRunningNotification(true);// 任务执行时是否在通知栏显示 这个下载任务
					request.setVisibleInDownloadsUi(true);// 该下载任务是否显示在系统的Downloads
															// app中
					// 存储到/download_push/目录下，名称为WallPaper.apk
					request.setDestinationInExternalPublicDir("/download_push/", "WallPaper.apk");
					request.setTitle("");
					// 开始下载 并将后台存储记录下来
					long id = downloadManager.enqueue(request);
					// The stored ID links later completion broadcasts and queries to this
					// download, and it is what the next start command removes.
					prefs.edit().putLong(DL_ID, id).commit();
				} else {
					queryDownloadStatus();
				}
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);

	}

	/**
	 * Looks up only the download whose ID is stored and acts on its status. If the cursor is empty
	 * it just closes it.
	 */
	@SuppressLint("NewApi")
	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(prefs.getLong(DL_ID, 0));
		Cursor c = downloadManager.query(query);
		if (c.moveToFirst()) {
			int status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			// With no break, a paused download falls through and also logs the pending and running
			// lines; pending also logs running.
			case DownloadManager.STATUS_PAUSED:
				Log.e("down", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Log.e("down", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				// 正在下载，不做任何事情
				Log.e("down", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				// 下载完成
				Log.e("down", "下载完成");
				String fileName = null;
				if (c.moveToFirst()) {
					 fileName = c.getString(c
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					Log.e("=======", "fileName:" + fileName);
				}
				File f = new File(fileName.replace("file://", ""));
				openFile(f);
				break;
			case DownloadManager.STATUS_FAILED:
				Log.e("down", "STATUS_FAILED");
				// 清除已下载的内容
				downloadManager.remove(prefs.getLong(DL_ID, 0));
				prefs.edit().clear().commit();
				break;
			}
		}
		c.close();
	}

	/**
	 * Opens the installer for the file; NEW_TASK is needed when starting an activity from a
	 * Service.
	 */
	private void openFile(File file) {
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

}
