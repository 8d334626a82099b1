/*
 * Robolectric tests for DownReceiverService, driven by broadcasts carrying an int "type" and a
 * BaseItem: 6 posts a per-item notification that opens CaiNiXiHuanMainActivity and forwards the
 * broadcast, 0 copies progress, 1 finishes and starts the installer, 4 cancels. Shared singletons
 * are emptied first, broadcasts run by idling the main looper, and background work is awaited with
 * bounded sleep loops. The last test covers ImageLoader against a local HTTP server.
 */
package com.qy.guessyoulike.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qy.guessyoulike.CaiNiXiHuanMainActivity;
import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.cache.ImageLoader;
import com.qy.lick.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownReceiverServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager nm;
    private DownReceiverService service;
    private BaseItem item;

    @Before
    public void setUp() {
        // The holder list and the task list are process-wide singletons that outlive a test, so
        // both are emptied before a fresh service is created.
        UpdateViewHolder.getInstance().getDownLoad().clear();
        DownloadManager.getInstance(app).mDownloadingTasks.clear();
        nm = app.getSystemService(NotificationManager.class);
        service = Robolectric.buildService(DownReceiverService.class).create().get();
        item = new BaseItem();
        item.Pid = "42";
        item.PName = "Game";
        item.Img = "http://icon.example/42.png";
        item.Version = "1.0";
        item.FileSize = "10";
        item.Xingji = "4";
    }

    /**
     * Delivers a service broadcast with a type code and item, then idles the main looper so the
     * receiver runs before the next assertion.
     */
    private void send(int type, BaseItem baseItem) {
        app.sendBroadcast(new Intent("com.qy.zlb.cainixihuan.DownReceiverService")
                .putExtra("type", type).putExtra("resolve", baseItem));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the broadcasts the service forwarded under the XiaZaiFragment action, in send
     * order.
     */
    private List<Intent> passedOn() {
        List<Intent> list = new ArrayList<Intent>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.qy.zlb.cainixihuan.XiaZaiFragment".equals(i.getAction())) {
                list.add(i);
            }
        }
        return list;
    }

    /**
     * Inflates the notification's remote view into a throwaway parent to read the text currently
     * shown in its description field.
     */
    private String description(Notification n) {
        TextView tv = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.lvw_custom_description);
        return tv.getText().toString();
    }

    @Test
    public void startShowsANotificationThatOpensTheItemAndRefreshesItsSize() throws Exception {
        send(6, item);
        // The notification id is the Pid's hashCode, so there is one notification per item.
        Notification n = shadowOf(nm).getNotification("42".hashCode());
        assertEquals(R.layout.caini_xihuan_notice, n.contentView.getLayoutId());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CaiNiXiHuanMainActivity.class.getName(), open.getComponent().getClassName());
        CaiNiXiHuanMainActivity screen = Robolectric.buildActivity(CaiNiXiHuanMainActivity.class, open).setup().get();
        assertEquals("Game", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        Intent fragment = passedOn().get(0);
        assertEquals(6, fragment.getIntExtra("type", -1));
        assertEquals("42", ((BaseItem) fragment.getParcelableExtra("resolve")).Pid);

        // 3 MiB downloaded against a FileSize of "10" must read "3M/10M"; the service refreshes
        // from running tasks in the background, so the loop polls for up to three seconds.
        item.downloadSize = 3 * 1048576;
        DownloadManager.getInstance(app).mDownloadingTasks.add(new DownloadTask(item));
        for (int i = 0; i < 30 && !"3M/10M".equals(description(n)); i++) {
            Thread.sleep(100);
        }
        assertEquals("3M/10M", description(n));

        // After onDestroy the refresh must stop: the size moves to 5 MiB but the text stays 3M/10M
        // after a 1.5 second wait.
        service.onDestroy();
        item.downloadSize = 5 * 1048576;
        Thread.sleep(1500);
        assertEquals("3M/10M", description(n));
    }

    @Test
    public void progressFinishAndCancelMessages() throws Exception {
        // The parcel copy is a different object from item, so the progress update below must reach
        // it by matching the item's data, not its identity.
        BaseItem held = BaseItem.CREATOR.createFromParcel(parcel(item));
        assertEquals("Game", held.PName);
        UpdateViewHolder.getInstance().getDownLoad().add(held);
        send(6, item);

        item.downloadPercent = 40;
        send(0, item);
        assertEquals(40, held.downloadPercent);

        // Type 1 finishes: the item leaves the holder, the notification goes away, and the
        // installer intent is started later, hence the polling loop.
        send(1, item);
        assertTrue(UpdateViewHolder.getInstance().getDownLoad().isEmpty());
        assertNull(shadowOf(nm).getNotification("42".hashCode()));
        Intent install = null;
        for (int i = 0; i < 30 && install == null; i++) {
            Thread.sleep(100);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK path is FILE_ROOT, then PName, "@#@" and Version: Game@#@1.0.apk.
        assertEquals(Uri.fromFile(new File(StorageUtils.FILE_ROOT + "/Game@#@1.0.apk")), install.getData());

        send(6, item);
        // Type 4 cancels: both per-item maps in the service and the notification must be cleared.
        send(4, item);
        assertTrue(service.builders.isEmpty() && service.views.isEmpty());
        assertNull(shadowOf(nm).getNotification("42".hashCode()));

        // A new start plus a connectivity change must add exactly one forwarded intent and leave
        // one notification builder, so here the connectivity broadcast forwards nothing by itself.
        int count = passedOn().size();
        send(6, item);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count + 1, passedOn().size());
        assertEquals(1, service.builders.size());
    }

    /**
     * Writes the item and rewinds the parcel to position 0 so CREATOR reads from the first field.
     */
    private static android.os.Parcel parcel(BaseItem baseItem) {
        android.os.Parcel p = android.os.Parcel.obtain();
        baseItem.writeToParcel(p, 0);
        p.setDataPosition(0);
        return p;
    }

    @Test
    public void imageLoaderFetchesAMissingIconThenDecodesTheCachedOne() throws Exception {
        InputStream png = app.getResources().openRawResource(R.drawable.rank_one);
        final byte[] body = png.readAllBytes();
        // Serves a bundled PNG from a local server on a free port; the first call must return null
        // and start the copy, the loop waits up to five seconds for the whole body, and the second
        // call must decode the cached file.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
            ImageLoader loader = new ImageLoader(app);
            File cached = new File(app.getCacheDir(), String.valueOf(url.hashCode()));
            assertNull(loader.getIconBitmap(url));
            for (int i = 0; i < 50 && cached.length() < body.length; i++) {
                Thread.sleep(100);
            }
            assertEquals(body.length, cached.length());
            assertNotNull(loader.getIconBitmap(url));
        } finally {
            server.stop(0);
        }
    }
}
