/*
 * Keeps remote icons as files in the app cache directory, named by the URL's hashCode. A hit is
 * decoded through DownReceiverService.getBitMap; a miss starts a background thread that copies the
 * URL's bytes into that file and returns null at once, so callers get the bitmap only on a later
 * call.
 */
package com.qy.guessyoulike.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.qy.guessyoulike.download.DownReceiverService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 图标缓存：文件名是url的hashCode，放在缓存目录下
 */
public class ImageLoader {
    private File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = context.getCacheDir();
    }

    // 有缓存就解码返回，没有就在后台下载到缓存并返回null
    public Bitmap getIconBitmap(final String url) {
        // The file name is the decimal hashCode, so a URL whose hashCode is -5 is stored as a file
        // named "-5".
        final File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (file.exists()) {
            return DownReceiverService.getBitMap(file.getAbsolutePath());
        }
        new Thread() {
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // Null here means not cached yet rather than failure; the caller asks again once the
        // background copy has had time to finish.
        return null;
    }
}
