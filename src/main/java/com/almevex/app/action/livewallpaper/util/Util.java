/*
 * Downloads images over HTTP into Bitmaps, keeps them in an in-memory map keyed by URL, and shows
 * the cat's words as a positioned toast. Downloading and caching are separate steps: getImage
 * neither reads nor fills the cache, so a caller that wants caching must check getCache first and
 * store the result with setCache.
 */
package com.almevex.app.action.livewallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.almevex.app.action.livewallpaper.international.cat.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 画像のダウンロードとキャッシュ、ネコのセリフ表示
 */
public class Util {

	/**
	 * Entries last for the life of the process; nothing here removes them.
	 */
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	private Util() {
	}

	public static synchronized Bitmap getCache(String url) {
		return cache.get(url);
	}

	public static synchronized void setCache(String url, Bitmap image) {
		cache.put(url, image);
	}

	/** @return the downloaded image, or null when it can't be fetched or decoded */
	public static Bitmap getImage(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 10 seconds, so one unreachable URL can block the calling thread for
			// about 20 seconds; this is network I/O and must stay off the main thread.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream is = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Shows the cat's words as a toast centred above (x, y), at most half the screen wide.
	 */
	public static void show(Context context, String message, int width, int x, int y) {
		View view = LayoutInflater.from(context).inflate(R.layout.message_toast, null);
		TextView text = (TextView) view.findViewById(R.id.toast);
		text.setMaxWidth(width / 2);
		text.setText(message);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		// Example: with width 720, x 400 and y 500, the toast's left edge is at 220 and its top at
		// 300; both are clamped at 0 near the top-left corner.
		toast.setGravity(Gravity.TOP | Gravity.LEFT, Math.max(0, x - width / 4), Math.max(0, y - 200));
		toast.show();
	}
}
