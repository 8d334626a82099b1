/*
 * Runs as a background service that listens for download-state broadcasts, copies them into the
 * shared download list and status-bar notifications, and passes each one on to the download page.
 * Each started download gets a custom notification: the Notification object is mapped to its item
 * in builders, and its RemoteViews is stored by Pid in views. A timer fires once per second, walks
 * the download manager's active tasks and rewrites the size text in the matching view. Showing,
 * refreshing and cancelling all use the item's Pid.hashCode() as the notification id, so they
 * address the same entry. onCreate must run first, since it sets up the manager, receivers, image
 * loader and timer.
 */
package com.qy.guessyoulike.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.qy.guessyoulike.CaiNiXiHuanMainActivity;
import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.cache.ImageLoader;
import com.qy.guessyoulike.util.AddAppBroadcastReceiver;
import com.qy.guessyoulike.util.MyUmengEvent;
import com.qy.lick.R;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class DownReceiverService extends Service {
    public static final String ACTION = "com.yyxu.download.services.DownReceiverService";
    static final String TAG = "DownReceiverService";

    // 定义状态栏的应用管理服务
    NotificationManager mNotificationManager;
    private UpdateViewHolder updateViewHolder;
    public DownloadManager downloadManager;

    private NumberFormat format1 = NumberFormat.getNumberInstance();
    /**
     * Maps each shown notification to its item; the timer and the cancel paths scan it by Pid, and
     * they remove an entry together with the matching views entry.
     */
    public ConcurrentHashMap<Notification,BaseItem> builders = new ConcurrentHashMap<Notification,BaseItem>();
    private AddAppBroadcastReceiver addReceiver;
    /**
     * RemoteViews per Pid; showNotify writes them and the timer reads them to update the size
     * text.
     */
    public ConcurrentHashMap<String,RemoteViews> views = new ConcurrentHashMap<String, RemoteViews>();
    public ImageLoader imageLoader;
    File cache;
    Timer timer;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds and posts the custom notification for a newly started download, then records it in
     * builders and views so the timer can refresh it.
     */
    public void showNotify(BaseItem resolve) {
        cache = getCacheDir();
        Bitmap bitmap = imageLoader.getIconBitmap(resolve.Img);
        // 获取RemoteViews
        RemoteViews view_custom = new RemoteViews(getPackageName(),
                R.layout.caini_xihuan_notice);
        // 设置显示的图片，显示的文字
        if (bitmap == null) {
            // Falls back to a bundled drawable when the image loader returns no icon bitmap.
            view_custom.setImageViewResource(R.id.custom_icon,
                    R.drawable.rank_one);
        }else{
            view_custom.setImageViewBitmap(R.id.custom_icon, bitmap);
        }
        // The progress bar below is indeterminate (max 100, value 0); only the description text is
        // changed later, by the timer.
        view_custom.setTextViewText(R.id.tv_custom_title, resolve.PName);

        // 下载进度和和下载内容
        view_custom.setProgressBar(R.id.notice_progreBar_id, 100, 0,
                true);

        Intent intent = new Intent(DownReceiverService.this,
                CaiNiXiHuanMainActivity.class);
        intent.putExtra("resolve", resolve);
        intent.putExtra("xingji", resolve.Xingji);

        // The request code and the notification id are both Pid.hashCode(); FLAG_CANCEL_CURRENT
        // replaces an older pending intent for the same item, so the extras carry the current
        // item.
        PendingIntent pi = PendingIntent.getActivity(this, resolve.Pid.hashCode(),
                intent, PendingIntent.FLAG_CANCEL_CURRENT);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        mBuilder.setContent(view_custom)
                .setWhen(System.currentTimeMillis())
                .setTicker(resolve.PName)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setTicker(resolve.PName)
                .setSmallIcon( android.R.drawable.stat_sys_download)
                .setContentIntent(pi);

        Notification notify = mBuilder.build();
        // Ongoing and no-clear flags stop the entry from being swiped away; it goes only through
        // the cancel calls in handleIntent.
        notify.flags |= Notification.FLAG_ONGOING_EVENT;
        notify.flags |= Notification.FLAG_NO_CLEAR;
        // The content view is set directly on the built notification, so later notify calls with
        // this same object show the views the timer edits.
        notify.contentView = view_custom;
        // 显示/更新Notification
        mNotificationManager.notify(resolve.Pid.hashCode(),notify);

        builders.put(notify,resolve);
        views.put(resolve.Pid,view_custom);
    }

    /**
     * Decodes an image file scaled by its height. The first pass reads only the bounds;
     * inSampleSize is then height/50, clamped to the range 1..3. Example: a 120-pixel-tall image
     * gives 2, a 400-pixel one gives 3, and a 40-pixel one stays at 1.
     */
    public static Bitmap getBitMap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();

        // 设置为ture只获取图片大小
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        // 获取到这个图片的原始高度
        int picHeight = opts.outHeight;

        int height = picHeight/50;
        // isSampleSize是表示对图片的缩放程度，比如值为2图片的宽度和高度都变为以前的1/2
        opts.inSampleSize = 1;
        // 根据图片高度计算出缩放比例，最大为3
        if (height > 0) {
            if (height > 3) {
                opts.inSampleSize = 3;
            } else {
                opts.inSampleSize = height;
            }
        }

        // 这次再真正地生成一个有像素的，经过缩放了的bitmap
        opts.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Wraps an empty intent with the fixed request code 1; the caller's flags decide how an
     * existing pending intent is reused.
     */
    public PendingIntent getDefaultIntent(int flags) {
        return PendingIntent.getActivity(this, 1,
                new Intent(), flags);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化界面holder
        updateViewHolder = UpdateViewHolder.getInstance();
        // 首先获取到通知服务
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //注册接受下载状态的广播接受者
        receiver = new DownReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qy.zlb.cainixihuan.DownReceiverService");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The filter takes the download-state action and connectivity changes, but handleIntent
        // acts only on the download-state action.
        registerReceiver(receiver, filter);
        downloadManager = DownloadManager.getInstance(this);
        imageLoader = new ImageLoader(this);
        // Starts the refresh timer; the timer reads downloadManager, so the manager is obtained
        // before this call.
        fangWenThread();
        registerAddReceiver();
    }
    /**
     * Registers the package-added receiver; ACTION_PACKAGE_ADDED broadcasts match the filter only
     * when the package data scheme is added.
     */
    public void registerAddReceiver() {
        addReceiver = new AddAppBroadcastReceiver();
        IntentFilter ofilter = new IntentFilter();
        ofilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        ofilter.addDataScheme("package");
        registerReceiver(addReceiver, ofilter);
    }


    DownReceiver receiver;

    private class DownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }

    }

    /**
     * Dispatches on the integer extra type, using the item from the resolve extra: 0 is progress,
     * 1 finished, 3 and 9 cancel the notification, 4 is a cancelled download, 6 a started one;
     * other values do nothing here. Every intent with the accepted action, whatever its type, is
     * then rebroadcast to the download page with the same type and item.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || !intent.getAction().equals("com.qy.zlb.cainixihuan.DownReceiverService"))
            return;
        int type = intent.getIntExtra("type", -1);
        BaseItem baseItem = intent.getParcelableExtra("resolve");
        switch (type) {
            case 0:
                //更新下载条目的进度和状态
                for(int i=0;i<updateViewHolder.getDownLoad().size();i++){
                    BaseItem resolve = updateViewHolder.getDownLoad().get(i);
                    if(resolve.Pid.equals(baseItem.Pid)){
                        resolve.status = 0;
                        resolve.downloadPercent = baseItem.downloadPercent;
                        resolve.downloadSize = baseItem.downloadSize;
                    }
                }
                break;
            case 1:
                //做下载成功后安装操作
                for(int i=0;i<updateViewHolder.getDownLoad().size();i++){
                    BaseItem resolve = updateViewHolder.getDownLoad().get(i);
                    if(resolve.Pid.equals(baseItem.Pid)){
                        resolve.status = 1;
                        // Finished items leave the shared download list.
                        updateViewHolder.removeDownLoad(resolve);
                    }
                }
                // Cancels the notification here; deleNotification then opens the installer and
                // drops the builders and views records on a separate thread.
                mNotificationManager.cancel(baseItem.Pid.hashCode());
                MyUmengEvent.downloaded(DownReceiverService.this,baseItem);
                //打开安装包并移除通知记录
                deleNotification(baseItem);
                break;
            case 3:
                //取消通知栏
                mNotificationManager.cancel(baseItem.Pid.hashCode());
                break;
            case 4:
                //下载取消，移除对应的通知记录
                try {
                    // Iterating the key set of a ConcurrentHashMap tolerates removals during the
                    // loop, so matching entries are removed in place.
                    Iterator<Notification> iterator = builders.keySet().iterator();
                    while(iterator.hasNext()) {
                        Notification next = iterator.next();
                        BaseItem bei = builders.get(next);
                        if(bei.Pid.equals(baseItem.Pid)){
                            builders.remove(next);
                            views.remove(baseItem.Pid);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                mNotificationManager.cancel(baseItem.Pid.hashCode());
                break;
            case 6:
                MyUmengEvent.download(DownReceiverService.this, baseItem);
                //开始下载显示通知栏
                showNotify(baseItem);
                break;
            case 9:
                //取消通知栏
                mNotificationManager.cancel(baseItem.Pid.hashCode());
                break;
            default:
                break;
        }
        Intent bro = new Intent();
        bro.setAction("com.qy.zlb.cainixihuan.XiaZaiFragment");
        bro.putExtra("type", type);
        bro.putExtra("resolve",baseItem);
        sendBroadcast(bro);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers registered in onCreate and stops the timer, so no refresh
        // runs after the service ends.
        unregisterReceiver(receiver);
        unregisterReceiver(addReceiver);
        timer.cancel();
    }

    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // Hands the file to the system installer through the APK MIME type; FLAG_ACTIVITY_NEW_TASK
        // is needed because a Service has no activity task.
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }
    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. Appending the
     * separator stops a sibling folder from matching by prefix: base /a/b with file /a/b/x.apk
     * gives true, while /a/bc/x.apk gives false.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    public void deleNotification(final BaseItem baseItem) {
        new Thread(){
            public void run() {

                try {
                    // The file name joins the item name and version with @#@; the installer is
                    // started only if the file resolves inside FILE_ROOT, so a name holding path
                    // segments cannot point elsewhere.
                    File file = new File(StorageUtils.FILE_ROOT + "/" + baseItem.PName+"@#@"+baseItem.Version+".apk");
                    if (isInsideFolder(new File(StorageUtils.FILE_ROOT), file)) {
                        openFile(file);
                    }
                    // Cleanup of builders and views runs whether or not the installer was started,
                    // unless the path check throws first.
                    Iterator<Notification> iterator = builders.keySet().iterator();
                    while(iterator.hasNext()){
                        Notification next = iterator.next();
                        BaseItem bei = builders.get(next);
                        if(bei.Pid.equals(baseItem.Pid)){
                            builders.remove(next);
                            views.remove(baseItem.Pid);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();
    }

    public void fangWenThread() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                try {
                    // Reads the manager's live task list on each tick; any exception is caught, so
                    // the timer thread keeps running.
                    List<DownloadTask> list = downloadManager.mDownloadingTasks;
                    for (int i = 0; i<list.size();i++){
                        DownloadTask task = list.get(i);
                        BaseItem baseItem = task.getBaseItem();
                        Iterator<Notification> iterator = builders.keySet().iterator();
                        while(iterator.hasNext()){
                            Notification next = iterator.next();
                            BaseItem bei = builders.get(next);
                            if(bei.Pid.equals(baseItem.Pid)){
                                // Converts bytes to megabytes: 5767168 bytes gives 5.5.
                                // NumberFormat formats it for the default locale, with at most
                                // three fraction digits.
                                double ds  = (double)baseItem.downloadSize/1048576;
                                String s1 = format1.format(ds);
                                RemoteViews remot = views.get(baseItem.Pid);
                                remot.setTextViewText(R.id.lvw_custom_description, s1 + "M/" + baseItem.FileSize+"M");
                                // Reposting the same Notification object under the same id updates
                                // the existing entry instead of adding a new one.
                                mNotificationManager.notify(baseItem.Pid.hashCode(), next);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        };
        // 每隔一秒刷新通知栏中的下载大小
        timer.schedule(timerTask, 0, 1000);
    }
}
