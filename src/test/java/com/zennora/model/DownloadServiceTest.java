/*
 * Robolectric tests for DownloadService and Globle_interface. The service is started with a "url"
 * extra and must enqueue one DownloadManager request, save its id under "downloadId" in default
 * preferences, keep it across a retry start, open the installer when that id completes
 * successfully, and remove request and id when it fails. The second test checks the IMEI and IMSI
 * helpers against the shadow phone.
 */
package com.zennora.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.webkit.MimeTypeMap;

import com.zennora.globle.Globle_interface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private static final String APK = "application/vnd.android.package-archive";
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void enqueuesTheApkThenInstallsItOrRemovesAFailedOne() throws Exception {
		// The request's MIME type is asserted as APK, and the extension mapping is registered
		// before the service starts so it is in place for the request.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", APK);
		String url = "http://download.example/app.apk";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Robolectric's Request refuses a non-standard public folder from SDK 29 on, whatever the
		// target; a device keeps the old path for this targetSdkVersion 22 app, so the enqueue runs at 28.
		DownloadService service;
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		try {
			service = Robolectric.buildService(DownloadService.class, new Intent().putExtra("url", url)).create().startCommand(0, 1).get();
			// The id appears in preferences asynchronously; the loop polls up to five seconds
			// while SDK_INT is still 28, and finally restores it even if the service fails.
			for (int i = 0; i < 50 && !prefs.contains("downloadId"); i++) {
				Thread.sleep(100);
			}
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		long id = prefs.getLong("downloadId", -1);
		ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
		assertEquals(1, downloads.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
		assertEquals(Uri.parse(url), request.getUri());
		assertEquals(APK, request.getMimeType());
		assertEquals(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE, request.getAllowedNetworkTypes());
		// Only the tail is fixed: a download_push folder, any number of slashes, then
		// WallPaper.apk, under whatever root the shadow reports.
		assertTrue(request.getDestination().getPath().matches(".*/download_push/+WallPaper\\.apk"));
		service.onStartCommand(null, Service.START_FLAG_RETRY, 2);// 系统重启服务，下载保留
		// A retry start without an intent keeps the stored id and enqueues nothing new.
		assertEquals(id, prefs.getLong("downloadId", -1));
		assertEquals(1, downloads.getRequestCount());

		// The receiver reads the status the shadow request reports, so setting it decides which
		// completion branch runs.
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK, install.getType());
		assertEquals(request.getDestination().getPath(), install.getData().getPath());

		// The same id reported as failed must remove the request and the stored id.
		request.setStatus(DownloadManager.STATUS_FAILED);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, downloads.getRequestCount());
		assertFalse(prefs.contains("downloadId"));
	}

	@Test
	public void deviceIdsComeFromThePhone() {
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		// Fake identifiers set on the shadow phone; the helpers must return them unchanged.
		shadowOf(phone).setDeviceId("860000000000001");
		shadowOf(phone).setSubscriberId("460001234567890");
		assertEquals("860000000000001", Globle_interface.GetImei(app));
		assertEquals("460001234567890", Globle_interface.GetImsi(app));
	}
}
