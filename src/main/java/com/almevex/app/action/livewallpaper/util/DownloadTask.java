/*
 * Background task that fetches the bitmap for one URL and stores it as an IgData's icon.
 * doInBackground checks Util's cache, then Util.getImage, and falls back to a random CatFactory
 * icon; onPostExecute then hands the result over on the UI thread.
 */
package com.almevex.app.action.livewallpaper.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.almevex.app.action.livewallpaper.assets.cat.CatFactory;
import com.almevex.app.action.livewallpaper.condition.IgData;
import com.almevex.app.action.livewallpaper.international.cat.BloccoLiveWallpaper;

/**
 * URLのファイルをダウンロードする
 *
 */
public class DownloadTask extends AsyncTask<String, Void, Bitmap>{
	private static final String TAG = "DownloadTask";
	private static final boolean DEBUG = false; 
	private Resources r;
	private IgData notice;
	private Context context;
	
	public DownloadTask(Context context, IgData notice) {
		this.r = context.getResources();
		this.context = context;
		this.notice = notice;
	}
	
	/* タスク。引数は常に配列(AsyncTask<X,Y,Z>のXのところ) */
	@Override
	protected Bitmap doInBackground(String... url) {
		// Only url[0] is used; any further arguments are ignored.
		Bitmap image = Util.getCache(url[0]);	// 以前にダウンロードしていたらキャッシュを使う
		if (image == null) {
			image = Util.getImage(url[0]);
			if ( image == null ) {
				//画像が読み込めなかった場合、ランダムで画像を選ぶ
				int ra = Math.abs(BloccoLiveWallpaper.rand.nextInt() % 6);
				Bitmap[] bitmaps = CatFactory.getIcons(context, ra);
				 image =  bitmaps[0];
			} else {
				// Only fetched images are cached, never the fallback, so later calls retry the
				// URL.
				Util.setCache(url[0], image);
			}
		}

		return image; //ここでreturnする値が次のonPostExecuteの引数になる
	}
	
	/* 処理の結果を渡すメソッド。このメソッド内でUIに対する処理を行う(AsyncTask<X,Y,Z>のZのところ) */
	@Override
	protected void onPostExecute(Bitmap result) {
		// Overwrites the icon field of the IgData passed to the constructor.
		notice.icon = result;

	}
}
