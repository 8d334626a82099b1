/*
 * Downloads a URL into memory while publishing progress to a shared NetWorkSpeedInfo that another
 * thread can poll: byte count, bytes per second and percent, with totalBytes made equal to
 * hadFinishedBytes at the end, on success or failure.
 */
package com.zennora.tool;

import com.zennora.model.NetWorkSpeedInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReadFile {
	/**
	 * 下载url的内容，边下载边把进度和速度写进info。失败时返回null，并让已下载字节等于总字节，
	 * 这样等待下载的线程也会结束
	 */
	public static byte[] getFileFromUrl(String url, NetWorkSpeedInfo info) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			int length = conn.getContentLength();
			// 长度未知时先不让等待线程结束，读完再定总长度
			info.totalBytes = length > 0 ? length : Long.MAX_VALUE;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			long start = System.currentTimeMillis();
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				// Counters are only added to, so each download needs an info whose
				// hadFinishedBytes starts at zero.
				info.hadFinishedBytes += len;
				// Average bytes per second since the start: 2048 bytes after 500 ms gives 4096;
				// the max of 1 avoids dividing by zero within the first millisecond.
				info.speed = info.hadFinishedBytes * 1000 / Math.max(1, System.currentTimeMillis() - start);
				// With totalBytes at Long.MAX_VALUE the percent stays 0 for the whole read.
				info.downloadPercent = (int) (info.hadFinishedBytes * 100 / info.totalBytes);
			}
			in.close();
			info.totalBytes = info.hadFinishedBytes;
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			info.hadFinishedBytes = info.totalBytes;
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
