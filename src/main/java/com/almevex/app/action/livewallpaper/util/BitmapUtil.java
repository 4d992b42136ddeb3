/*
 * Static helpers that decode images named in a string-array resource, from assets, downloaded
 * files or drawables, and rescale them for the screen. getAssetsDatas, getSmallAssetsDatas and
 * getDownloadDatas first get a size from getDefaultDisplay, which weighs the live display size
 * against a home-screen size saved in the "disprop" preferences. They then decode each entry as
 * RGB_565 and pick a scale from that size. Matrix-based resize, mirror and rotate helpers return
 * new bitmaps, and getIcon looks up an app icon, falling back to the platform info icon.
 */
package com.almevex.app.action.livewallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;

import com.almevex.plugin.BloccoPluginUtils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap用のUtility<br>
 * ビットマップ系・リソース系のUtility
 * 
 */
public class BitmapUtil {

	private static final String TAG = "BitmapUtil";
	private static final boolean DEBUG = false;

	/**
	 * Private so the class is never instantiated; its methods are static.
	 */
	private BitmapUtil() {
	}

	/**
	 * アセットの画像を読み込み、画面サイズに合わせてリサイズする<br>
	 * asset to bitmap<br>
	 * アセット→ビットマップへ変換
	 * 
	 * @param context
	 * @param id
	 *            res/array.xmlにpathのIDを指定
	 * @return
	 */
	public static Bitmap[] getAssetsDatas(Context context, int id) {
		// Each string in the array resource is an asset path; chars holds the decoded originals
		// and resizes the returned images, index for index.
		Resources r = context.getResources();
		String[] data = r.getStringArray(id);
		Bitmap[] chars = new Bitmap[data.length];
		Bitmap[] resizes = new Bitmap[data.length];
		
		WindowManager windowmanager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = windowmanager.getDefaultDisplay();
		int width = disp.getWidth();
		int height = disp.getHeight();
		// p.x goes into height and p.y into y, and which one holds the long side depends on the
		// branch taken in getDefaultDisplay, so the tests below check both. With nothing saved, a
		// 720x1280 portrait screen gives height 1280, y 720, while a 1280x720 landscape screen
		// gives height 720, y 1280.
		Point p = getDefaultDisplay(context, width, height);
		int y = p.y;
		height = p.x;

		for (int i = 0; i < data.length; i++) {
			// Sample size 0 decodes at full size; the result is used without a null check, so each
			// listed asset must decode.
			chars[i] = getAssetsData(context, data[i], 0);

			int w = chars[i].getWidth();
			int h = chars[i].getHeight();

			// All three shape branches apply the same 1.5x factor, so a 200x100 image becomes
			// 300x150; the w/h tests cover every case, so each entry gets set.
			if (height >= 1184 || y >= 1184 || height == 960 && y == 640|| height == 640 && y == 960) {
				// 高解像度端末では1.5倍に拡大
				if (w == h) {// square
					resizes[i] = BitmapUtil.resize(chars[i], chars[i].getWidth() * 1.5f, chars[i].getHeight() * 1.5f);
				}else if (w > h) {// landscape
					resizes[i] = BitmapUtil.resize(chars[i], chars[i].getWidth() * 1.5f, chars[i].getHeight() * 1.5f);
				}else if (h > w) {// portrait
					resizes[i] = BitmapUtil.resize(chars[i], chars[i].getWidth() * 1.5f, chars[i].getHeight() * 1.5f);			
				}
			}else if(height == 480 && y== 320){
				if (w == h) {// square
					resizes[i] = BitmapUtil.resize(chars[i], 100, 100);
				}else if (w > h) {// landscape			
					resizes[i] = BitmapUtil.resize(chars[i], 210, 130);
				}else if (h > w) {// portrait
					resizes[i] = BitmapUtil.resize(chars[i], 100, 200);
				}
			}else {
				resizes[i] = chars[i];
			}	
		}
		return resizes;
	}
	
	/**
	 * アセットのデータを読み込みサムネイルサイズに変換
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static Bitmap[] getSmallAssetsDatas(Context context, int id) {
		Resources r = context.getResources();
		String[] data = r.getStringArray(id);
		Bitmap[] chars = new Bitmap[data.length];
		Bitmap[] resizes = new Bitmap[data.length];	
	
		WindowManager windowmanager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = windowmanager.getDefaultDisplay();
		int width = disp.getWidth();
		int height = disp.getHeight();
		Point p = getDefaultDisplay(context, width, height);
		int y = p.y;
		height = p.x;
		
		for (int i = 0; i < data.length; i++) {
			chars[i] = getAssetsData(context, data[i], 0);
			int w = chars[i].getWidth();
			int h = chars[i].getHeight();		 
			// 高解像度端末用のサムネイルサイズ
			if (height >= 1184 || y >= 1184 || height == 960 && y == 640|| height == 640 && y == 960) {
				if (w == h) {// square
					resizes[i] = BitmapUtil.resize(chars[i], 135, 135);
				} else if (w > h) {// landscape
					resizes[i] = BitmapUtil.resize(chars[i], 270, 135);
				} else if (h > w) {// portrait
					resizes[i] = BitmapUtil.resize(chars[i], 135, 270);
				}
			} else {
				if (w == h) {// square
					resizes[i] = BitmapUtil.resize(chars[i], 100, 100);
				} else if (w > h) {// landscape
					resizes[i] = BitmapUtil.resize(chars[i], 300, 100);
				} else if (h > w) {// portrait
					resizes[i] = BitmapUtil.resize(chars[i], 100, 300);
				}
			}
			
		}
		return resizes;
	}
	
	/**
	 * ダウンロードデータの読み込み<br>
	 * Load the download file<br>
	 * @param context
	 * @param id data id
	 * @param newLevel level adjust
	 * @return bitmaps
	 */
	public static Bitmap[] getDownloadDatas(Context context, int id, int newLevel) {
		Resources r = context.getResources();
		String[] data = r.getStringArray(id);
		Bitmap[] chars = new Bitmap[data.length];
		Bitmap[] resizes = new Bitmap[data.length];
		
		WindowManager windowmanager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = windowmanager.getDefaultDisplay();
		int width = disp.getWidth();
		int height = disp.getHeight();
		Point p = getDefaultDisplay(context, width, height);
		int y = p.y;
		height = p.x;
		
		for (int i = 0; i < data.length; i++) {
			// Each array entry is a format pattern taking one int, so newLevel picks the file; a
			// pattern "cat_%d.png" with level 3 gives "cat_3.png".
			String path = String.format(data[i], newLevel);
			chars[i] = getDownloadsData(context, path, 0);
			if (chars[i] == null) {
				// A missing or undecodable file leaves its entry null.
				continue;
			}
			int w = chars[i].getWidth();
			int h = chars[i].getHeight();	
			
			// 高解像度端末では1.5倍に拡大
			if (height > 1000 || y > 1000) {
				if (w == h) {// square
					resizes[i] = BitmapUtil.resize(chars[i], chars[i].getWidth() * 1.5f, chars[i].getHeight() * 1.5f);
				}else if (w > h) {// landscape
					resizes[i] = BitmapUtil.resize(chars[i], chars[i].getWidth() * 1.5f, chars[i].getHeight() * 1.5f);
				}else if (h > w) {// portrait
					resizes[i] = BitmapUtil.resize(chars[i], chars[i].getWidth() * 1.5f, chars[i].getHeight() * 1.5f);
				}
			}else {
				resizes[i] = chars[i];
			}	
		}
		return resizes;
	}

	/**
	 * リソースからbitmapを取得する<br>
	 * 定数値が識別字列と対応している 例 pic_Boy => R.drawable.pic_Boy
	 */
	public static Bitmap[] getResourcesData(Context context, int id) {
		Resources r = context.getResources();
		String[] data = r.getStringArray(id);
		Bitmap[] b = new Bitmap[data.length];

		for (int i = 0; i < b.length; i++) {
			// getIdentifier treats the string as a drawable name in the fixed package and yields 0
			// when no drawable has that name.
			int rId = r.getIdentifier(data[i], "drawable",
					"com.almevex.app.action.livewallpaper");
			b[i] = BitmapFactory.decodeResource(r, rId);
		}
		return b;
	}

	/**
	 * ダウンロードのデータを取得
	 * 
	 * @param context
	 * @param path
	 * @return デコードに失敗した場合null
	 */
	private static Bitmap getDownloadsData(Context context, String path,
			int sampleSize) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = sampleSize;
		// RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap b = BitmapFactory.decodeFile(path, opt);
		return b;
	}

	/**
	 * アセットの画像をRGB_565で読み込む
	 * 
	 * @return 読み込みに失敗した場合null
	 */
	public static Bitmap getAssetsData(Context context, String path,
			int sampleSize) {
		InputStream is = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = sampleSize;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// Stays null when opening or decoding fails, OutOfMemoryError included; the finally block
		// closes the stream either way.
		Bitmap b = null;
		try {
			is = context.getAssets().open(path);
			b = BitmapFactory.decodeStream(new FlushedInputStream(is), null,opt);

		} catch (OutOfMemoryError e) {
		}catch (Exception e){
		}finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

				}
			}
		}
		return b;
	}

	/**
	 * Stream wrapper passed to BitmapFactory.decodeStream so that its skip calls advance as far as
	 * asked.
	 */
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				// When the wrapped stream skips nothing, one byte is read instead: a byte counts
				// as one skipped and -1 ends the loop. For n = 10 with skips of 4 then 0, the read
				// brings the total to 5 and the loop goes on, so less than n is returned only at
				// end of stream.
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break;
					} else {
						bytesSkipped = 1;
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	/**
	 * Bitmapのリサイズ Resize(change size) of bitmap
	 */
	public static Bitmap resize(Bitmap resize, float rsWdith, float rsHeight) {
		Matrix matrix = new Matrix();

		float resizeWidth = rsWdith;
		float resizeHeight = rsHeight;

		// Each factor is target over current size: 200x100 to 300x150 gives 1.5 and 1.5, while
		// 100x100 to 210x130 gives 2.1 and 1.3.
		float resizeScaleWidth = resizeWidth / resize.getWidth();
		float resizeScaleHeight = resizeHeight / resize.getHeight();

		matrix.postScale(resizeScaleWidth, resizeScaleHeight);
		Bitmap resizeBitmap = null;
		try {
			resizeBitmap = Bitmap.createBitmap(resize, 0, 0, resize.getWidth(),
					resize.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError it recurses with both targets halved, so 300x150 is retried at
			// 150x75 and the result can be smaller than asked.
			resizeBitmap = resize(resize, rsWdith / 2, rsHeight / 2);
		}

		// Wrapping in a BitmapDrawable and reading it back yields the bitmap created above.
		BitmapDrawable draw = new BitmapDrawable(resizeBitmap);

		return draw.getBitmap();
	}

	/**
	 * 左右反転<br>
	 * Reverse L/R
	 */
	public static Bitmap reverse(Bitmap resize) {
		Matrix matrix = new Matrix();
		// A horizontal scale of -1 mirrors left to right; createBitmap shifts the result back into
		// the source's width and height.
		matrix.preScale(-1, 1);
		if (resize != null) {
			Bitmap resizeBitmap;
			try {
				resizeBitmap = Bitmap.createBitmap(resize, 0, 0, resize
						.getWidth(), resize.getHeight(), matrix, false);
			} catch (Exception e) {
				return resize;
			}
			BitmapDrawable draw = new BitmapDrawable(resizeBitmap);
			resize = draw.getBitmap();
		}
		return resize;
	}

	/**
	 * 回転<br>
	 * Rotate<br>
	 * @param rotate
	 * @param degree
	 * @return
	 */
	public static Bitmap rotate(Bitmap rotate, float degree){
		Matrix matrix = new Matrix();
		// Rotation is about the centre, found by integer division; createBitmap sizes the output
		// to the rotated bounds, so 90 degrees turns 200x100 into 100x200. On any exception the
		// input comes back unrotated.
		matrix.postRotate(degree, rotate.getWidth()/2, rotate.getHeight()/2);
		Bitmap resizeBitmap;
		try {
			resizeBitmap = Bitmap.createBitmap(rotate, 0, 0, rotate.getWidth(), rotate.getHeight(), matrix, false);
		} catch (Exception e) {
			return rotate;
		}
		BitmapDrawable draw = new BitmapDrawable(resizeBitmap);
		rotate = draw.getBitmap();
		return rotate;
	}
	
	/**
	 * アプリケーションのアイコン取得<br>
	 * packageNameからアプリケーションのアイコンを取得
	 * @param context　プログラム側から呼び出す場合、アプリケーションをアクティビティから渡してください
	 * @param packageName　アプリケーションのパッケージ名
	 * @return 指定したパッケージ名があるなら、それに対応したアイコン画像を返す<br>
	 * 			なければ、Android標準の画像を返す
	 */
	public static Bitmap getIcon(Context context, String packageName) {
		Bitmap bitAppIcon;
		// A null or empty name skips the lookup; a null drawable, a drawable that is not a
		// BitmapDrawable, or any exception from the lookup falls back to the info icon.
		if (packageName != null && !packageName.equals("")) {
			try {
				Drawable bitDraw = BloccoPluginUtils.getDrawableFromPackageName(context,packageName); 
				bitAppIcon = ((BitmapDrawable) bitDraw).getBitmap();
			} catch (Exception e) {
				bitAppIcon = getDefaultBitmap(context);
			}
		} else {
			bitAppIcon = getDefaultBitmap(context);
		}
		return bitAppIcon;
	}
	
	/**
	 * Android標準の画像を返す
	 * @param context
	 * @return Android標準画像、"i"の情報アイコン
	 */
	private static Bitmap getDefaultBitmap(Context context){
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_dialog_info);  
		return bmp;
	}
	
	/**
	 * 保存されたホーム画面サイズ("disprop")と実際の画面サイズを<br/>
	 * 縦横で比較して表示サイズを決める<br/>
	 * 
	 */
	public static Point getDefaultDisplay(Context context, int width, int height) {
		// The saved home width and height default to the passed size, so with nothing saved both
		// pairs match.
		SharedPreferences st = context.getSharedPreferences("disprop", Context.MODE_PRIVATE);
		int wid = st.getInt("home_width", width);
		int hei = st.getInt("home_height", height);
		Point p = new Point();
		// The outer test splits on current orientation, the inner on the saved one, and a third
		// compares one current side with one saved side to choose which pair to return and in
		// which order. Saved 720x1280 on a 1280x720 screen: height > width fails, hei > wid holds,
		// 1280 > 1280 fails, so x = 720 and y = 1280.
		if (height > width) {
			if (hei > wid) {				
				if (height > hei) {	
					p.x = height;
					p.y = width;			
				}else {
					p.x = hei;
					p.y = wid;			
				}
			}else{
				if (height > wid) {	
					p.x = width;
					p.y = height;			
				}else {
					p.x = wid;
					p.y = hei;			
				}
			}
		} else {
			if (hei > wid) {				
				if (width > hei) {
					p.x = height;
					p.y = width;			
				}else {
					p.x = wid;
					p.y = hei;			
				}
			}else{
				if (height > hei) {
					p.x = height;
					p.y = width;			
				}else {
					p.x = hei;
					p.y = wid;			
				}
			}
		}
		
        return p;		
	}
}
