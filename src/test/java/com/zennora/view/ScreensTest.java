/*
 * Robolectric tests that drive the app's screens: launcher splash to WiFi list, the list's four
 * tool buttons, the speed test against a local server used as HTTP proxy, the needle-angle
 * mapping, the search animation, the signal-boost count, and the hotspot screen's switch, password
 * popup and shortcut. Timed behaviour is advanced by idling the main looper's clock; work on real
 * threads is awaited with bounded sleep loops.
 */
package com.zennora.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Advances the paused main looper's clock, running every task due within that time.
	 */
	private static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * performClick calls only click listeners, so views handled through touch listeners get a
	 * dispatched down and up pair instead.
	 */
	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * Class name of the next activity the given activity started; throws if none was started.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launcherStartsSplashWhichOpensWifiListOnTheThirdTick() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher entry must be Splash, which must go full screen, send a "finish" broadcast
		// first, start nothing within two seconds, and at three seconds open Wifi_list, finish
		// itself and leave no task scheduled.
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
		Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("finish", shadowOf(app).getBroadcastIntents().get(0).getAction());
		idle(2);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(1);
		assertEquals(Wifi_list.class.getName(), next(splash));
		assertTrue(splash.isFinishing());
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void wifiListShowsScanResultsAndOpensEachTool() {
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (String ssid : new String[] {"home", "office"}) {
			ScanResult r = new ScanResult();
			r.SSID = ssid;
			results.add(r);
		}
		// Two fake scan results must appear as two rows in scan order, and each button must start
		// its matching screen.
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(results);
		Wifi_list list = Robolectric.buildActivity(Wifi_list.class).setup().get();
		ListView lv = list.findViewById(R.id.wifi_listview);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("home", lv.getAdapter().getItem(0));
		assertEquals("office", lv.getAdapter().getItem(1));
		int[] ids = {R.id.to_cesu, R.id.to_fangcw, R.id.to_strong, R.id.to_suishenwifi};
		Class<?>[] screens = {Cesu.class, Fangcw.class, Strong.class, SuiShenWifi.class};
		for (int i = 0; i < ids.length; i++) {
			list.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), next(list));
		}
	}

	@Test
	public void speedTestDownloadsShowsSpeedsAndEndsEvenWhenRefused() throws Exception {
		final byte[] body = new byte[64 * 1024];
		final List<String> asked = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Records Host plus path; since the server is the proxy, Host is the origin server the
			// app asked for.
			asked.add(ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath());
			try {
				Thread.sleep(1500);// 让测速线程至少取一次速度
			} catch (InterruptedException e) {
			}
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// Standard Java proxy properties send the app's HTTP requests to the local server whatever
		// host they name; they are cleared in finally so other tests connect directly.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			Cesu cesu = Robolectric.buildActivity(Cesu.class).setup().get();
			View start = cesu.findViewById(R.id.start_button);
			tap(start);
			// The start button hides during a run and must reappear with a completion toast.
			assertEquals(View.INVISIBLE, start.getVisibility());
			waitForToast(1);
			assertEquals("测速完成", ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, start.getVisibility());
			assertEquals(Arrays.asList("download.example//apk//2//package"), asked);
			assertTrue(((TextView) cesu.findViewById(R.id.now_speed)).getText().toString().endsWith("kb/s"));
			assertTrue(((TextView) cesu.findViewById(R.id.average_speed)).getText().toString().endsWith("kb/s"));

			server.stop(0);// 连接被拒绝
			// A refused connection must still end the run: a second toast appears and the button
			// is visible again.
			tap(start);
			waitForToast(2);
			assertEquals(View.VISIBLE, start.getVisibility());

			tap(cesu.findViewById(R.id.back));
			assertTrue(cesu.isFinishing());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/**
	 * Sleeps on the test thread and idles the main looper each round so toasts posted from worker
	 * threads are shown; fails if the count isn't reached within ten seconds.
	 */
	private static void waitForToast(int count) throws InterruptedException {
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() < count; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, ShadowToast.shownToastCount());
	}

	@Test
	public void needleAngleJoinsItsPieces() {
		Cesu cesu = new Cesu();
		// The expected angles fit pieces that join at 512 and 1024: up to 512 about 60 degrees
		// over 512, so 100 gives 11 after truncation; 90 at 1024; 180 at 10240; larger values and
		// -1 give 180.
		assertEquals(0, cesu.getDuShu(0));
		assertEquals(11, cesu.getDuShu(100));
		assertEquals(60, cesu.getDuShu(512));
		assertEquals(90, cesu.getDuShu(1024));
		assertEquals(180, cesu.getDuShu(10240));
		assertEquals(180, cesu.getDuShu(20000));
		assertEquals(180, cesu.getDuShu(-1));
	}

	@Test
	public void detectRowStartsTheSearchAnimation() {
		Fangcw fangcw = Robolectric.buildActivity(Fangcw.class).setup().get();
		ViewGroup frame = fangcw.findViewById(R.id.search_animation_wf_main);
		// No child animates before the tap on jiance; afterwards every child has one.
		assertNull(frame.getChildAt(0).getAnimation());
		fangcw.findViewById(R.id.jiance).performClick();
		for (int i = 0; i < frame.getChildCount(); i++) {
			assertNotNull(frame.getChildAt(i).getAnimation());
		}
	}

	@Test
	public void boostCountsUpShowsTheGainAndRestarts() {
		Strong strong = Robolectric.buildActivity(Strong.class).setup().get();
		tap(strong.findViewById(R.id.anniu));
		// Ten seconds of looper time lets the count finish; the gain N must be 4 to 9 and the num
		// view must show 90 plus N, for example 96 for a gain of 6.
		idle(10);
		String gain = ((TextView) strong.findViewById(R.id.wz)).getText().toString();
		assertTrue(gain, gain.matches("信号增强：[4-9]%"));
		int n = Integer.parseInt(((TextView) strong.findViewById(R.id.num)).getText().toString());
		assertEquals("信号增强：" + (n - 90) + "%", gain);
		for (int id : new int[] {R.id.ln1, R.id.ln2, R.id.ln3, R.id.ln4, R.id.ln5}) {
			assertEquals(View.VISIBLE, strong.findViewById(id).getVisibility());
		}
		// iszq restarts the screen by finishing it and starting a new Strong.
		strong.findViewById(R.id.iszq).performClick();
		assertTrue(strong.isFinishing());
		assertEquals(Strong.class.getName(), next(strong));

		Strong other = Robolectric.buildActivity(Strong.class).setup().get();
		other.findViewById(R.id.backs).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void hotspotSwitchPasswordAndShortcut() {
		WifiManager wifi = app.getSystemService(WifiManager.class);
		// WiFi starts enabled so the hotspot switch can be seen turning it off.
		wifi.setWifiEnabled(true);
		SuiShenWifi screen = Robolectric.buildActivity(SuiShenWifi.class).setup().get();
		// The hotspot name is the device model followed by "AP".
		assertEquals(Build.MODEL + "AP", ((TextView) screen.findViewById(R.id.zhanghao)).getText().toString());

		View kaiguan = screen.findViewById(R.id.iswifi);
		kaiguan.performClick();
		assertEquals(R.drawable.wifi_open, shadowOf(kaiguan.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.wifihot_kaiqi_yes, shadowOf(screen.findViewById(R.id.hui_jt).getBackground()).getCreatedFromResId());
		assertFalse(wifi.isWifiEnabled());
		kaiguan.performClick();
		assertEquals(R.drawable.wifi_close, shadowOf(kaiguan.getBackground()).getCreatedFromResId());

		// The password popup must be showing and focusable; confirming copies the text into mima
		// and dismisses it.
		screen.findViewById(R.id.redianshezhi).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing() && pop.isFocusable());
		((EditText) pop.getContentView().findViewById(R.id.pwd_edit)).setText("12345678");
		pop.getContentView().findViewById(R.id.pwd_ok).performClick();
		assertEquals("12345678", ((TextView) screen.findViewById(R.id.mima)).getText().toString());
		assertFalse(pop.isShowing());

		View kuaijie = screen.findViewById(R.id.kuaijie);
		// Two taps on kuaijie must send only one launcher shortcut broadcast, named "Wi-Fi Tools"
		// and pointing at Splash, while two toasts appear in all.
		kuaijie.performClick();
		kuaijie.performClick();
		List<Intent> shortcuts = new ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				shortcuts.add(i);
			}
		}
		assertEquals(1, shortcuts.size());
		assertEquals("Wi-Fi Tools", shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(Splash.class.getName(), target.getComponent().getClassName());
		assertEquals(2, ShadowToast.shownToastCount());

		screen.findViewById(R.id.backss).performClick();
		assertTrue(screen.isFinishing());
	}
}
