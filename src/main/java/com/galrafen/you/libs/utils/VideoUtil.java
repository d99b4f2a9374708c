/*
 * Reads video metadata, extracts a cover frame and formats durations. getPlayTime and getCover
 * choose a MediaMetadataRetriever source the same way: content URIs through the Context, http
 * addresses with a fixed User-Agent header, and anything else as a file path. Both release the
 * retriever in finally and swallow failures.
 */
package com.galrafen.you.libs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class VideoUtil {
	/**
	 * Returns duration in milliseconds, width and height, or null for empty input or any failure.
	 * Missing metadata that fails to parse as a number also gives null.
	 */
	public static long[] getPlayTime(Context context, String localFilePathOrUrl) {
		// 影视信息获取
		if (TextUtils.isEmpty(localFilePathOrUrl)) {
			return null;
		}

		MediaMetadataRetriever retriever = null;
		try {
			retriever = new MediaMetadataRetriever();

			if (localFilePathOrUrl.startsWith("content://")) {
				retriever.setDataSource(context, Uri.parse(localFilePathOrUrl));
			} else if (localFilePathOrUrl.startsWith("http")) {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
				retriever.setDataSource(localFilePathOrUrl, headers);
			} else {
				retriever.setDataSource(localFilePathOrUrl);
			}

			String strDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			String strWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String strHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

			long duration = Long.valueOf(strDuration);
			int width = Integer.valueOf(strWidth);
			int height = Integer.valueOf(strHeight);

			// Width and height widen from int into the long array.
			return new long[] { duration, width, height };

		} catch (Exception e) {
			return null;
		} finally {
			if (retriever != null) {
				try { retriever.release(); } catch (Exception ignored) { }
			}
		}
	}

	/**
	 * Writes a frame chosen by the retriever as a JPEG at quality 90 to localFilePath. The path is
	 * returned on every route, including after a caught exception.
	 */
	public static String getCover(Context context, String localFilePathOrUrl, String localFilePath) {
		MediaMetadataRetriever retriever = null;
		FileOutputStream fos = null;
		try {
			retriever = new MediaMetadataRetriever();

			if (localFilePathOrUrl.startsWith("content://")) {
				retriever.setDataSource(context, Uri.parse(localFilePathOrUrl));
			} else if (localFilePathOrUrl.startsWith("http")) {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
				retriever.setDataSource(localFilePathOrUrl, headers);
			} else {
				retriever.setDataSource(localFilePathOrUrl);
			}

			Bitmap bitmap = retriever.getFrameAtTime();

			File file = new File(localFilePath);
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (Exception e) {
		} finally {
			if (retriever != null) {
				try { retriever.release(); } catch (Exception ignored) { }
			}
			// The stream is flushed and closed after the retriever is released; errors while
			// closing are ignored.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
				}
			}
		}

		return localFilePath;
	}

	/**
	 * Converts milliseconds to whole seconds, then shows seconds alone under a minute, minutes and
	 * seconds under an hour, and hours, minutes and seconds beyond that. For example, 754000 ms
	 * gives "12:34". Negative input gives "00:00".
	 */
	public static String getShowDuration(long duration) {

		if (duration < 0) {
			return "00:00";
		}

		duration = duration / 1000;

		long ss = duration;

		if (duration < 60) {

			return "00:" + ss;
		}

		ss = duration % 60;

		duration = duration / 60;

		long mm = duration;

		if (duration < 60) {

			return "" + mm + ":" + ss;
		}
		mm = duration % 60;
		duration = duration / 60;

		long hh = duration;

		return "" + hh + ":" + mm + ":" + ss;
	}
}
