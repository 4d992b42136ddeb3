/*
 * Activity that also hosts static helpers for reaching a separate host app and its gallery.
 * isInstall and launchBlocco both resolve that app's launch intent, and launchBlocco starts it
 * only when the intent exists. The gallery helpers pass fixed identifiers to BloccoGalleryManager,
 * and broadcastMarket opens a store page or, on an emulator, a web page.
 */
package com.almevex.app.action.livewallpaper.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevex.app.action.livewallpaper.international.cat.R;
import com.almevex.plugin.BloccoGalleryManager;

/**
 * チュートリアル画面のモデル
 */
public class BloccoLiveWallpaperTutorial extends Activity {

	String outputCmd;
	String[] eventCmd;
	String[] eventPkg;
	int outputId;
	int[] eventId;
	int eventResult;
	int[] eventType;

	private static final boolean DEBUG = false;
	private static final String TAG = "BloccoSquareTutorial";

	TextView mTextView;
	TextView mTextStep01;
	TextView mTextStep02;
	TextView mTextStep03;
	TextView mTextStep04;
	ImageView mImageView01;
	ImageView mImageView02;
	ImageView mImageView03;
	ImageView mImageView04;
	ImageButton ib;
	private Button mButtonOk;

	// 呼び出し制御に関する
	private static final int STEP1 = 1;
	private static final int STEP2 = 2;
	private static final int STEP3 = 3;
	private static final int STEP4 = 4;
	
	private Resources mRes;
	private int status = 0;
	
	private boolean isBlocco = false;

	public void onCreate(Bundle savedInstanceState) {
	
	}

	/** Blocco本体のインストールチェック */
	public static boolean isInstall(Context activity) {
		// getLaunchIntentForPackage returns null when the package is absent or has no launcher
		// activity, which is reported as not installed.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.gclue.tpon");
		if (intent != null) {
			// インストール済み
			return true;
		} else {
			// インストールされていない
			return false;
		}
	}

	/** Blocco本体を起動する */
	public static void launchBlocco(Activity activity) {
		// When the package cannot be launched the call does nothing.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.gclue.tpon");
		if (intent != null) {
			activity.startActivity(intent);
		}
		
	}


	/** 機能マネージャの壁紙一覧を起動 */
	public static void launchGallery(Activity activity) {
		// A fixed pack ID and display name pick this wallpaper's entry in the pickup screen.
		String packID = "12";
		String packName = "お天気やニュースをねこがお知らせ！(ライブ壁紙)";
    
		BloccoGalleryManager m = new BloccoGalleryManager(activity);
		m.startPickupActivity(activity, packID, packName);
	}

	/** 機能市場の当アプリの画面を起動 */
	public static void launchGallerySearch(Activity activity) {
		// Passes this app's own package name with its localized app_name as the plugin to list.
		String pluginPackageName = "com.almevex.app.action.livewallpaper.international.cat";
		String pluginName = activity.getResources().getString(R.string.app_name);
				
		BloccoGalleryManager m = new BloccoGalleryManager(activity);
		m.startPluginListActivity(activity, pluginPackageName, pluginName);
	}

	/** マーケットブロードキャストを起動 */
	public static void broadcastMarket(Activity activity) {
		// A model name containing "google_sdk" marks the emulator, which gets a web page through
		// startActivityForResult with request code 0; devices get the store details page.
		if (android.os.Build.MODEL.indexOf("google_sdk") != -1) {
            Uri uri = Uri.parse("http://www.app-vendor.example/blocco/app/demo/");
            Intent piIntent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivityForResult(piIntent, 0);
        } else {
		Uri uri = Uri.parse("market://details?id=com.gclue.tpon");
		Intent piIntent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(piIntent);
        }
	}

}
