/*
 * Runs an Android live wallpaper in which a cat sprite wanders over a scrolling background and, on
 * request, shows a speech balloon holding notices loaded from IgDatabase. The service sets up a
 * half-hourly alarm broadcast. Each engine registers a receiver that starts a one-off cat action
 * for every OUTPUT broadcast, or queues it. One Handler drives the animation: each message kind
 * leads to drawFrame, which locks the canvas, draws the background, the cat and possibly the
 * balloon, and then asks callHandler to post the next message with its delay. Taps arrive through
 * onCommand and change the shared fields (random, maxFrame, currentFrames, position, isLogVisible,
 * isSingle) that the next message reads.
 */
package com.almevex.app.action.livewallpaper.international.cat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.almevex.app.action.livewallpaper.assets.cat.CatFactory;
import com.almevex.app.action.livewallpaper.condition.AccessoryData;
import com.almevex.app.action.livewallpaper.condition.BloccoQueue;
import com.almevex.app.action.livewallpaper.condition.GrowData;
import com.almevex.app.action.livewallpaper.condition.IgData;
import com.almevex.app.action.livewallpaper.db.AccessoryDatabase;
import com.almevex.app.action.livewallpaper.db.GrowDatabase;
import com.almevex.app.action.livewallpaper.db.IgDatabase;
import com.almevex.app.action.livewallpaper.grow.GrowingCharaActivity;
import com.almevex.app.action.livewallpaper.grow.GrowingReceiver;
import com.almevex.app.action.livewallpaper.util.BitmapUtil;
import com.almevex.app.action.livewallpaper.util.BloccoLiveWallpaperTutorial;
import com.almevex.app.action.livewallpaper.util.DownloadTask;
import com.almevex.app.action.livewallpaper.util.LiveWallpaperUtil;
import com.almevex.app.action.livewallpaper.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BloccoLiveWallpaper extends WallpaperService {
	private static final String TAG = BloccoLiveWallpaper.class.getSimpleName();
	public static final boolean DEBUG = false;
	private static final float BALLOON_ICON_HEIGHT = 70;
	private static final float BALLOON_ICON_WIDTH = 80;
	/**
	 * Handler message codes; drawFrame and callHandler also use them as draw modes, and END makes
	 * drawFrame return without drawing or scheduling anything.
	 */
	private static final int MOVE = 1;
	private static final int END = -1;
	/**
	 * Static, so every engine of this service draws from one generator, which picks actions,
	 * messages and the message coin flip.
	 */
	public static Random rand;
	private static final int NEGI = 3;
	private static final int BALLOON = 0;
	private static final int AUTO = 2;
	private static final int RUN = 4;
	private static final int RANDOM = 5;
	private static final int DONTMOVE = 6;
	/**
	 * Static, so one engine's single action blocks OUTPUT requests and taps in every engine of
	 * this process until a handler branch clears it.
	 */
	private static boolean isSingle;
	private SharedPreferences settings;
	private Context context;
	private AlarmManager alarmManager;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		rand = new Random();
		alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		// The first broadcast fires about one second after creation and then repeats every half
		// hour on the elapsed-realtime clock, so it does not wake the device and is not affected
		// by changes to the wall clock.
		PendingIntent pendingIntent = getPendingAlarmIntent(context);
		long interval = AlarmManager.INTERVAL_HALF_HOUR;
		long startTime = SystemClock.elapsedRealtime() + 1000;
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, startTime, interval, pendingIntent);

		boolean isBlocc = BloccoLiveWallpaperTutorial.isInstall(context);
		if (isBlocc) {
			Toast.makeText(context, context.getResources().getString(R.string.doubleTapForign), Toast.LENGTH_LONG).show();
		}
	}

	private PendingIntent getPendingAlarmIntent(Context context) {
		Intent intent = new Intent("com.almevex.action.livewallpaper.international.cat.RECOVER");
		// Request code 0 with FLAG_UPDATE_CURRENT makes every service start reuse one
		// PendingIntent, so setRepeating replaces the earlier alarm instead of adding a second
		// one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine(getResources());
	}

	/**
	 * One instance per wallpaper surface; all drawing and message handling for that surface runs
	 * through the fields below.
	 */
	public class WallpaperEngine extends Engine {

		/**
		 * Notices shown in the balloon, indexed by position; null means the next updateData call
		 * reloads them.
		 */
		private List<IgData> data;
		private Bitmap bg;
		private Bitmap balloon;
		private Bitmap detail;
		private Bitmap close;
		private Bitmap[] nextPage;
		private Resources r;
		private int width;
		private int height;
		/**
		 * Pixel amount subtracted when placing non-square sprite frames; initBitmaps sets it by
		 * screen class.
		 */
		private int interval = 200;
		private int position;
		private int homeAnime;
		/**
		 * Last launcher xOffset from 0 to 1, used to slide the wide background bitmap.
		 */
		private float offset;
		private boolean debugSettings;
		private boolean wallpaperSettings;
		private boolean moveSettings;
		private boolean touchSettings;
		private boolean animeSettings;
		private boolean wordsSettings;
		private boolean notifySettings;
		private boolean conflictUpDown;
		private boolean conflictLeftRight;
		boolean run;
		int zapRadius;
		int zapMove;
		private int balloons;
		private boolean isFade;
		private boolean isLogVisible;
		private boolean isToast;
		private boolean doubleTapGrow;
		private boolean doubleTapBlocco;
		private int moveCount;
		private Point details;
		private boolean redrawn;
		private Point closes;
		private Point[] page;
		private int fadeinString;
		private int fadeinBalloon;
		/**
		 * Number of animation loops still to play; drawIn lowers it each time a sprite sequence
		 * runs past its last frame, and handlers treat values at or below zero as finished.
		 */
		private int maxFrame;
		private int currentFrames;
		private int currentEnemy;
		private int homeSerif;
		private int homeSerifi;
		private int homeSerifj;

		private int notifySecSettings;
		private int notifyHitSettings;

		private GrowData grow;
		private int oriented;
		private boolean isBlocco;
		private List<AccessoryData> access;
		private int paddingBalloon;
		private float scaleFont;
		private float scaleIcon;
		private int marginBalloon;
		boolean xy;
		private boolean visible;
		private boolean conflict;
		private boolean nextChange;
		private int RADIUS;
		private int CHAR_RADIUS;
		/**
		 * Animation sub-step for execMoveCharacter, which toggles it between 0 and 10.
		 */
		private int moveStep;
		int eneRandom;
		/**
		 * Current action number: 4 to 13 come from random draws, 14 to 25 from OUTPUT broadcasts
		 * (BID plus 14), 26 is the resting state, and 29 is used for one sprite direction of
		 * action 6.
		 */
		int random;
		private Point doubleP;
		private int px;
		private int py;
		private int bx;
		private int by;
		private int vx;
		private int vy;
		private int miniSizeCat;
		private int balloonWidth;
		private int balloonHeight;
		/**
		 * Grows by 30 for each RANDOM frame; moveRandom uses its multiples to pace frame changes
		 * and direction flips.
		 */
		private long moveTime;

		private ArrayList<BloccoQueue> queue;
		private BroadcastReceiver fireReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter also lets SCREEN_ON through, but only OUTPUT broadcasts lead to any
				// action here.
				if (intent.getAction().equals("com.almevex.action.livewallpaper.international.cat.OUTPUT")) {
					// A broadcast without BID gives -1, and startFire then plays the resting
					// sequence instead of a BID-based action.
					int bid = intent.getIntExtra("BID", -1);

					synchronized (this) {
						// While an action runs or the screen is landscape, the request is queued.
						// RANDOM, NEGI and RUN drain the queue one request at a time, in arrival
						// order.
						if (!isSingle && oriented != Configuration.ORIENTATION_LANDSCAPE) {
							// 1体のみ実行中
							startFire(bid);
						} else {
							BloccoQueue q = new BloccoQueue();
							q.bid = bid;
							queue.add(q);
						}
					}
				}
			};

		};

		/**
		 * Sets default sizes and motion, registers the broadcast receiver, and resets per-run
		 * state; initBitmaps later overwrites most size values once the screen class is known.
		 */
		public WallpaperEngine(Resources r) {
			this.r = r;
			isFade = true;
			bx = 0;
			by = 0;
			vx = 1;
			vy = 1;
			RADIUS = 60;
			CHAR_RADIUS = 70;
			doubleP = new Point();
			miniSizeCat = 57;
			fadeinBalloon = 0;
			fadeinString = 0;
			zapMove = 0;
			zapRadius = 0;
			oriented = Configuration.ORIENTATION_PORTRAIT;
			paddingBalloon = 0;
			scaleFont = 0;
			scaleIcon = 1.0f;
			marginBalloon = 0;
			conflict = false;
			conflictUpDown = false;
			conflictLeftRight = false;
			isFade = true;
			isLogVisible = false;
			xy = false;
			queue = new ArrayList<BloccoQueue>();
			balloons = 100;

			// Runs before any drawing; initGrow later reads the growth row back from GrowDatabase.
			GrowDatabase.putDatabase(context);
			initEventObject();
			// Runs after the field defaults above, so CHAR_RADIUS ends at 50 rather than 70 until
			// initBitmaps sets it by screen class.
			initPrimitive();
			isToast = true;
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			isBlocco = BloccoLiveWallpaperTutorial.isInstall(context);
			// Raw touch events stay off; taps reach the engine only as WallpaperManager commands
			// through onCommand.
			setTouchEventsEnabled(false);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Clearing queued messages first stops handler callbacks from drawing with bitmaps
			// that are recycled below.
			removeHandlers();
			if (fireReceiver != null) {
				context.unregisterReceiver(fireReceiver);
			}
			data = null;
			// Passing -1 to CatFactory and clearing GrowingReceiver.initCat let the next engine
			// rebuild the cat sprites from scratch.
			CatFactory.curiosityKilledTheCat(-1);
			GrowingReceiver.initCat = false;

			if (bg != null) {
				bg.recycle();
			}
			if (balloon != null) {
				balloon.recycle();
			}
			if (detail != null) {
				detail.recycle();
			}
			if (close != null) {
				close.recycle();
			}
			if (nextPage != null) {
				if (nextPage[0] != null) {
					nextPage[0].recycle();
				}
				if (nextPage[1] != null) {
					nextPage[1].recycle();
				}
			}
		}

		/**
		 * Resets paging, fading and tap state without touching bitmaps or settings;
		 * onSurfaceChanged calls it before initVisible.
		 */
		private void initPrimitive() {
			offset = 0;
			fadeinBalloon = 0;
			fadeinString = 0;
			moveCount = 0;
			position = 0;
			doubleP = new Point();
			CHAR_RADIUS = 50;
			run = false;
			doubleTapGrow = false;
			// Clearing the static flag here affects every engine, since isSingle is shared.
			isSingle = false;
		}

		/**
		 * Reloads the user preferences each time it is called, so changes made while the wallpaper
		 * runs take effect on the next fire, tap or visibility change.
		 */
		private void initSettings() {
			settings = PreferenceManager.getDefaultSharedPreferences(context);
			wallpaperSettings = settings.getBoolean("wallpaper_pref_enable", false);
			moveSettings = settings.getBoolean("move_pref_enable", true);
			touchSettings = settings.getBoolean("touch_pref_enable", true);
			animeSettings = settings.getBoolean("anime_pref_enable", true);
			wordsSettings = settings.getBoolean("words_pref_enable", true);
			notifySettings = settings.getBoolean("autonotify_pref_enable", false);

			// Fixed values: AUTO paging waits 30000 ms (30 s) per page, and at most 30 notices are
			// requested and paged through.
			notifySecSettings = 30000;
			notifyHitSettings = 30;

			getDebug();
		}

		private void getDebug() {
			// Debug counters live in a separate private preference file so that setDebug can clear
			// and rewrite them without touching user settings.
			SharedPreferences shared = getSharedPreferences("disprop_debug", Context.MODE_PRIVATE);
			debugSettings = shared.getBoolean("serifings", false);
			homeSerif = shared.getInt("home_serif", 0);
			homeSerifi = shared.getInt("home_serifi", 0);
			homeSerifj = shared.getInt("home_serifj", 0);
			homeAnime = shared.getInt("home_anime", 0);

			String[] all = r.getStringArray(R.array.debug_home);
			// Resolves the string array whose name is entry homeSerif of debug_home; a stored
			// homeSerif outside that array throws here, before any drawing.
			int i = r.getIdentifier(all[homeSerif], "array", "com.almevex.app.action.livewallpaper.international.cat");
			r.getStringArray(i);
		}

		private void setDebug() {
			SharedPreferences shared = getSharedPreferences("disprop_debug", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			// Clearing first makes the file hold exactly the five keys written below; commit
			// writes synchronously before the engine hides.
			editor.clear();
			editor.putBoolean("serifings", debugSettings);
			editor.putInt("home_serif", homeSerif);
			editor.putInt("home_serifi", homeSerifi);
			editor.putInt("home_serifj", homeSerifj);
			editor.putInt("home_anime", homeAnime);
			editor.commit();
		}

		/**
		 * Starts one OUTPUT-triggered action: it marks the cat busy, shows the balloon, and forces
		 * the notices to reload because data is set to null.
		 */
		private void startFire(int bid) {
			position = 0;
			isSingle = true;
			currentFrames = 0;
			currentEnemy = 0;
			isLogVisible = true;
			nextChange = false;
			data = null;
			// Pending messages are dropped so the NEGI loop started by receiveFire is the only
			// animation running.
			removeHandlers();

			if (moveSettings && bid != -1) {
				// Maps BID to an action number from 14 up, e.g. BID 0 gives 14 and BID 11 gives
				// 25; the NEGI handler pauses one second after actions in 14 to 25.
				random = (bid + 14);
				// maxFrame 1 plays the action sequence once before NEGI ends it.
				receiveFire(MOVE, true, true);
			} else {
				random = 26;
				// maxFrame -1 makes the first NEGI message finish right away, so only the balloon
				// and resting pose appear.
				receiveFire(-1, true, true);
			}
		}

		/**
		 * Swaps a drawn action for another when an accessory row has buy >= 2: actions 5, 7 and 8
		 * become fixed replacements (12, 10, 11), while 4, 9 and 13 lead to a fresh draw and a
		 * recursive check. Other values pass unchanged. The access list must have at least six
		 * entries for action 4 to be checked.
		 */
		private void lockCheck() {
			switch (random) {
			case 4:
				if (access.get(5).buy >= 2) {
					// 所持チェック
					random = Math.abs(rand.nextInt() % 14);
					if (random < 4) {
						random += 4;
					}
					// Recursion ends once a draw lands on a value that is not locked; it can
					// repeat several times when several of these accessories are owned.
					lockCheck();
				}
				break;
			case 5:
				if (access.get(4).buy >= 2) {
					random = 12;
				}
				break;
			case 7:
				if (access.get(2).buy >= 2) {
					random = 10;
				}
				break;
			case 8:
				if (access.get(3).buy >= 2) {
					// 所持チェック
					random = 11;
				}
				break;
			case 9:
				if (access.get(0).buy >= 2) {
					random = Math.abs(rand.nextInt() % 14);
					if (random < 4) {
						random += 4;
					}
					lockCheck();
				}
				break;
			case 13:
				if (access.get(1).buy >= 2) {
					// 所持チェック
					random = Math.abs(rand.nextInt() % 14);
					if (random < 4) {
						random += 4;
					}
					lockCheck();
				}
				break;
			}

		}

		/**
		 * DONTMOVE is not in this list, so a pending DONTMOVE message still runs after this call.
		 */
		private void removeHandlers() {
			if (handle != null) {
				handle.removeMessages(MOVE);
				handle.removeMessages(NEGI);
				handle.removeMessages(RUN);
				handle.removeMessages(BALLOON);
				handle.removeMessages(AUTO);
				handle.removeMessages(RANDOM);
			}
		}

		/**
		 * Registers fireReceiver with the application context; onDestroy unregisters it with the
		 * same context.
		 */
		private void initEventObject() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.almevex.action.livewallpaper.international.cat.OUTPUT");
			filter.addAction(Intent.ACTION_SCREEN_ON);
			context.registerReceiver(fireReceiver, filter);

			nextChange = false;
		}

		private void updateData() {
			if (data == null) {
				// Loads at most notifyHitSettings notices; data stays loaded until startFire,
				// onDestroy or another caller sets it back to null.
				data = IgDatabase.getDatabese(context, null, notifyHitSettings);
			}
		}

		private void initGrow() {
			grow = GrowDatabase.getDatabese(context);
			// Falls back to a fresh GrowData so callers can read grow.now and grow.comstamp6
			// without a null check.
			if (grow == null) {
				grow = new GrowData();
			}
		}

		private void initAccessory() {
			access = AccessoryDatabase.getDatabese(context);
			// With two or fewer stored rows, every entry of accessory_buy_init is written with its
			// index as rowid; access still holds the list read before these inserts until the next
			// call.
			if (access.size() <= 2) {
				String[] isBuy = BloccoLiveWallpaper.this.getResources().getStringArray(R.array.accessory_buy_init);
				for (int i = 0; i < isBuy.length; i++) {
					AccessoryData accessory = new AccessoryData();
					accessory.rowid = i;
					accessory.buy = Integer.valueOf(isBuy[i]);
					AccessoryDatabase.putDatabase(context, accessory);
				}
				return;
			}

			String[] isBuy = BloccoLiveWallpaper.this.getResources().getStringArray(R.array.accessory_buy_init);
			// Only appends new rows, e.g. 8 stored rows and 10 entries in the array insert rowids
			// 8 and 9 and leave rows 0 to 7 untouched.
			if (isBuy.length > access.size()) {
				// 追加されたアクセサリーのみ登録
				for (int i = access.size(); i < isBuy.length; i++) {
					AccessoryData accessory = new AccessoryData();
					accessory.rowid = i;
					accessory.buy = Integer.valueOf(isBuy[i]);
					AccessoryDatabase.putDatabase(context, accessory);
				}
			}
		}

		/**
		 * Runs on the thread that created the engine; every case either draws or starts the next
		 * step, and callHandler posts the follow-up message.
		 */
		private Handler handle = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				// Checks the walls on every message so vx and vy are turned around before the next
				// step moves the cat.
				isConflict();
				switch (msg.what) {
				case BALLOON:
					drawFrame(BALLOON);
					break;
				case MOVE:
					// moveCount is 0 after initPrimitive, and MOVE then draws with BALLOON mode.
					if (moveCount <= 0) {
						drawFrame(BALLOON);
					} else {
						drawFrame(MOVE);
					}
					break;
				case AUTO:
					// One AUTO message turns exactly one page; bitmaps are rebuilt at the new size
					// class and the balloon fades in again from the current fadeinBalloon.
					removeHandlers();
					initBitmaps(-1);
					nextChange = false;
					position++;
					// Pages wrap around: from position 29 with notifyHitSettings 30, or from the last
					// loaded notice, the next page is 0.
					if (position >= notifyHitSettings || position >= data.size()) {
						position = 0;
					}
					fadeinString = 0;
					drawFrame(BALLOON);
					break;
				case RANDOM:
					// The queue is checked first so a waiting OUTPUT request takes over the
					// wandering loop; in landscape requests stay queued.
					if (queue.size() > 0 && oriented != Configuration.ORIENTATION_LANDSCAPE) {
						synchronized (this) {
							// 同時起動の順番を作る
							BloccoQueue q = queue.remove(0);
							startFire(q.bid);
						}
					} else {
						if (maxFrame == 0) {
							isConflict();
						}
						// isSingle is set by the tap timer in onCommand, so a tap turns the next
						// RANDOM tick into one random action.
						if (isSingle) {
							random = Math.abs(rand.nextInt() % 14);
							if (random < 4) {
								random += 4;
							}
							lockCheck();
							randomAction();
						} else {
							drawFrame(RANDOM);
						}
					}
					break;
				case DONTMOVE:
					if (isSingle && visible) {
						// Draws 0 to 11, so after the shift the action is 4 to 11; this path shows
						// a message without running a move.
						random = Math.abs(rand.nextInt() % 12);
						if (random < 4) {
							random += 4;
						}
						lockCheck();

						try {
							// The first time, the hint toast is shown and init_pref is set instead
							// of a speech message; later taps show a message from getNowMessage.
							if (settings.getBoolean("init_pref", false)) {
								Util.show(context, getNowMessage(), width, px, py);
							} else {
								// 初回アラート
								Toast.makeText(context, r.getString(R.string.doubleTapInside), Toast.LENGTH_LONG).show();
								SharedPreferences.Editor ed = settings.edit();
								ed.putBoolean("init_pref", true);
								ed.commit();
							}
						} catch (Exception e) {
						}
					}
					isSingle = false;
					break;
				case NEGI:
					// maxFrame at or below zero means the NEGI sequence has finished.
					if (maxFrame <= 0) {
						if (random >= 14 && random <= 25) {
							try {
								// This sleep blocks the handler thread, holding the last frame on
								// screen for one second after a broadcast action.
								Thread.sleep(1000);
							} catch (Exception e) {
							}
						}

						if (queue.size() > 0) {
							synchronized (this) {
								// 同時起動の順番を作る
								BloccoQueue q = queue.remove(0);
								startFire(q.bid);
							}
						} else {
							// With the queue empty, the cat returns to rest and the balloon loop
							// takes over.
							random = 26;
							isSingle = false;
							drawFrame(BALLOON);
						}
					} else {
						drawFrame(NEGI);
					}
					break;
				case RUN:
					if (queue.size() > 0 && oriented != Configuration.ORIENTATION_LANDSCAPE) {
						synchronized (this) {
							// 同時起動の順番を作る
							BloccoQueue q = queue.remove(0);
							startFire(q.bid);
						}
					} else if (maxFrame > 0) {
						drawFrame(RUN);
					} else {
						// Actions 10 to 12 hold their last frame for one second before the cat
						// goes back to rest.
						if (random >= 10 && random <= 12) {
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
							}
						}
						isSingle = false;
						isConflict();
						// With animation off the cat is placed back at its resting spot; otherwise
						// it goes back to wandering.
						if (!animeSettings) {
							initPositionCharacter();
						} else {
							drawFrame(RANDOM);
						}
					}
					break;

				default:
					removeHandlers();
					drawFrame(END);
					break;
				}
			}
		};

		/**
		 * Reloads growth and accessory rows, picks a size class from the display, and rebuilds the
		 * background; only inits 0 also builds the balloon and button bitmaps.
		 */
		private void initBitmaps(int inits) {
			initGrow();
			initAccessory();
			// The comstamp6 flag is stored as 1 once grow.now reaches 9, and CatFactory receives
			// it on each sprite request.
			if (grow.comstamp6 == 0 && grow.now == 9) {
				grow.comstamp6 = 1;
				GrowDatabase.updateDatabase(context, grow);
			}

			maxFrame = 0;
			WindowManager windowmanager = (WindowManager) BloccoLiveWallpaper.this.getSystemService(Context.WINDOW_SERVICE);
			Display disp = windowmanager.getDefaultDisplay();

			width = disp.getWidth();
			height = disp.getHeight();

			Point p = BitmapUtil.getDefaultDisplay(context, width, height);
			width = p.y;
			height = p.x;

			// Large class: either side over 1000 px, or exactly 640 by 960 in either order; small
			// class is exactly 320 by 480; all else is the default class.
			if ((height > 1000) || (width > 1000) || (height == 960 && width == 640) || (height == 640 && width == 960)) {
				interval = 300;
				paddingBalloon = 20;
				scaleFont = 10f;
				scaleIcon = 1.5f;
				RADIUS = 60;
				balloons = 100;
				CHAR_RADIUS = 70;
				marginBalloon = 30;
				miniSizeCat = 40;
			} else if ((height == 480 && width == 320) || (height == 320 && width == 480)) {
				interval = 200;
				RADIUS = 30;
				CHAR_RADIUS = 50;
				paddingBalloon = 0;
				scaleFont = 0.3f;
				scaleIcon = 1.0f;
				marginBalloon = 0;
				miniSizeCat = 40;
			} else {
				interval = 200;
				RADIUS = 60;
				CHAR_RADIUS = 50;
				paddingBalloon = 0;
				scaleFont = 0f;
				scaleIcon = 1.0f;
				balloons = 50;
				marginBalloon = 0;
				miniSizeCat = 10;
			}

			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 halves memory per pixel compared with ARGB_8888 and keeps no alpha, which
			// fits an opaque background.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap temp;

			int wid;
			if (wallpaperSettings) {
				BitmapDrawable wallpaper = (BitmapDrawable) BloccoLiveWallpaper.this.getWallpaper();
				Bitmap b = wallpaper.getBitmap();

				temp = resize(b, width, height);
				// The system wallpaper is scaled to one screen and then stretched to twice the
				// width, giving the width that drawRandom and drawView scroll through.
				wid = width * 2;
			} else {
				// The bundled picture is decoded at half resolution and then stretched to three
				// screen widths.
				opt.inSampleSize = 2;
				temp = BitmapFactory.decodeResource(r, R.drawable.catwallpaper, opt);
				wid = width * 3;
			}

			bg = BitmapUtil.resize(temp, wid, height);
			// temp is only needed as the source for bg, so it is recycled at once to free its
			// pixels.
			temp.recycle();

			if (inits == 0) {
				if ((height == 480 && width == 320) || (height == 320 && width == 480)) {
					initBalloonSmall(opt);
				} else {
					initBalloonDefault(opt);
				}
			}
		}

		private void initBalloonSmall(BitmapFactory.Options opt) {
			Bitmap balloonTemp = BitmapFactory.decodeResource(r, R.drawable.catballoon0, opt);
			// Balloon is 85 % by 55 % of the screen, e.g. 320 by 480 gives 272 by 264.
			balloon = resize(balloonTemp, (int) (width * 0.85f), (int) (height * 0.55f));
			balloonWidth = balloon.getWidth();
			balloonHeight = balloon.getHeight();

			// An inSampleSize below 1 is treated as 1 by BitmapFactory, so the icons are decoded
			// at full resolution before resizing.
			opt.inSampleSize = 0;
			// Korean locales get the more4 image, all others more3; setDetail repeats this choice.
			if (context.getResources().getConfiguration().locale.getLanguage().equals("ko")) {
				detail = resize(BitmapFactory.decodeResource(r, R.drawable.more4, opt), 90, 40);
			} else {
				detail = resize(BitmapFactory.decodeResource(r, R.drawable.more3, opt), 90, 40);
			}
			close = resize(BitmapFactory.decodeResource(r, R.drawable.close_c, opt), 20, 20);
			nextPage = new Bitmap[2];
			nextPage[0] = resize(BitmapFactory.decodeResource(r, R.drawable.catleft, opt), 25, 25);
			nextPage[1] = resize(BitmapFactory.decodeResource(r, R.drawable.catright, opt), 25, 25);
			page = new Point[2];
		}

		private void initBalloonDefault(BitmapFactory.Options opt) {
			Bitmap balloonTemp = BitmapFactory.decodeResource(r, R.drawable.catballoon0, opt);
			// Balloon is 90 % by 58 % of the screen, e.g. 720 by 1280 gives 648 by 742.
			balloon = resize(balloonTemp, (int) (width * 0.9f), (int) (height * 0.58f));
			balloonWidth = balloon.getWidth();
			balloonHeight = balloon.getHeight();

			opt.inSampleSize = 0;
			if (context.getResources().getConfiguration().locale.getLanguage().equals("ko")) {
				// Button sizes scale with scaleIcon: at 1.5 the detail button is 225 by 75, close
				// 60 by 60 and the arrows 75 by 75.
				detail = resize(BitmapFactory.decodeResource(r, R.drawable.more4, opt), 150 * scaleIcon, 50 * scaleIcon);
			} else {
				detail = resize(BitmapFactory.decodeResource(r, R.drawable.more3, opt), 150 * scaleIcon, 50 * scaleIcon);
			}
			close = resize(BitmapFactory.decodeResource(r, R.drawable.close_c, opt), 40 * scaleIcon, 40 * scaleIcon);
			nextPage = new Bitmap[2];
			nextPage[0] = resize(BitmapFactory.decodeResource(r, R.drawable.catleft, opt), 50 * scaleIcon, 50 * scaleIcon);
			nextPage[1] = resize(BitmapFactory.decodeResource(r, R.drawable.catright, opt), 50 * scaleIcon, 50 * scaleIcon);
			page = new Point[2];
		}

		/**
		 * Rebuilds only the detail button, for the current locale and size class, without touching
		 * the balloon or arrows.
		 */
		private void setDetail() {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;

			if ((height == 480 && width == 320) || (height == 320 && width == 480)) {
				if (context.getResources().getConfiguration().locale.getLanguage().equals("ko")) {
					detail = resize(BitmapFactory.decodeResource(r, R.drawable.more4, opt), 90, 40);
				} else {
					detail = resize(BitmapFactory.decodeResource(r, R.drawable.more3, opt), 90, 40);
				}
			} else {
				if (context.getResources().getConfiguration().locale.getLanguage().equals("ko")) {
					detail = resize(BitmapFactory.decodeResource(r, R.drawable.more4, opt), 150 * scaleIcon, 50 * scaleIcon);
				} else {
					detail = resize(BitmapFactory.decodeResource(r, R.drawable.more3, opt), 150 * scaleIcon, 50 * scaleIcon);
				}
			}
		}

		private void initMascot(int width, int height) {
			// Places the cat at the screen centre.
			px = width / 2;
			py = height / 2;
		}

		/**
		 * Puts the cat in the lower right area: 320 by 480 gives (240, 374), and 720 by 1280 gives
		 * (504, 960).
		 */
		private void initMascotFire(int width, int height) {

			if ((height == 480 && width == 320) || (height == 320 && width == 480)) {
				px = (int) (width * 0.75f);
				py = (int) (height * 0.78f);
			} else {
				px = (int) (width * 0.7f);
				py = (int) (height * 0.75f);
			}

		}

		/**
		 * Order matters: settings must be read before initBitmaps (wallpaperSettings picks the
		 * background), and the balloon bitmap must exist before setBalloonPosition reads its
		 * width.
		 */
		private void initVisible() {
			initSettings();
			initBitmaps(0);
			initMascotFire(width, height);
			setBalloonPosition();
			maxFrame = 0;
		}

		private void receiveFire(int max, boolean isUpdate, boolean isFades) {
			// Sets how many sequence loops NEGI plays before finishing, e.g. 1 for a broadcast
			// action and -1 for the balloon alone.
			maxFrame = max;
			initMascotFire(width, height);
			initSettings();
			// With isFades false the balloon keeps its current alpha, which onVisibilityChanged
			// uses when it shows the balloon again.
			if (isFades) {
				fadeinBalloon = 0;
				fadeinString = 0;
			}

			setBalloonPosition();

			// isUpdate only matters when data is already set, and updateData itself skips
			// reloading while data is non-null.
			if (data == null || isUpdate) {
				updateData();
			}

			drawFrame(NEGI);
		}

		/**
		 * Puts the cat back at its resting spot in the resting state (26) and draws it once with
		 * RUN; callHandler then stops the loop when animation is off.
		 */
		private void initPositionCharacter() {
			initMascotFire(width, height);
			fadeinBalloon = 0;
			fadeinString = 0;
			currentFrames = 0;
			maxFrame = 1;
			random = 26;
			initSettings();
			drawFrame(RUN);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);

			// Orientation comes from the resource configuration, not from the width and height
			// passed in.
			oriented = context.getResources().getConfiguration().orientation;
			SharedPreferences shared = context.getSharedPreferences("disprop", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			// The surface size is saved in the disprop preferences each time the surface changes.
			editor.putInt("home_width", width);
			editor.putInt("home_height", height);
			editor.commit();

			if (oriented == Configuration.ORIENTATION_LANDSCAPE) {
				// In landscape the balloon is hidden; onVisibilityChanged and the receiver also
				// keep it hidden or queue requests while landscape lasts.
				isLogVisible = false;
				Toast.makeText(context, r.getStringArray(R.array.e)[6], Toast.LENGTH_LONG).show();
			}

			this.width = width;
			this.height = height;

			// Rebuilds everything for the new size: clears messages, registers the receiver,
			// resets state, reloads settings and bitmaps, and then starts the RANDOM loop.
			removeHandlers();
			initEventObject();
			initPrimitive();
			initVisible();
			initMascotFire(width, height);

			drawFrame(RANDOM);

		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			visible = false;
			// Without a surface nothing can be drawn, so all queued animation messages are
			// dropped.
			removeHandlers();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
			if (visible) {
				// An offset of exactly 0 is skipped, as is an unchanged offset.
				if (xOffset != 0) {
					if (xOffset == offset) {
						// アイコンが同じ場所で止まってるときは処理を抜ける
						return;
					}
					offset = xOffset;
					// With animation on, the 30 ms RANDOM loop redraws with the new offset anyway,
					// so only a still scene needs a redraw here.
					if (!animeSettings) {
						if (!isLogVisible) {
							drawFrame(RUN);
						} else {
							drawFrame(BALLOON);
						}
					}
				}
			}
		}

		@Override
		public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
			// A command at the same coordinates as the last one is passed on without handling, so
			// one tap is not acted on twice.
			if (doubleP.x == x && doubleP.y == y) {
				return super.onCommand(action, x, y, z, extras, resultRequested);
			}

			doubleP.x = x;
			doubleP.y = y;

			if (visible && action.equals(WallpaperManager.COMMAND_TAP)) {
				// Tap on the cat while the balloon is hidden; the hit area is |dx| + |dy| <= 2 *
				// CHAR_RADIUS, e.g. up to 100 px with CHAR_RADIUS 50.
				if (!isLogVisible && isTouch(CHAR_RADIUS, px, py, x, y)) {

					// The timer runs off the handler thread; after 500 ms it clears the double-tap
					// flag and, by the animation, touch and words settings, queues either a RANDOM
					// action or a DONTMOVE message.
					Timer doub = new Timer();
					doub.schedule(new TimerTask() {
						@Override
						public void run() {
							doubleTapGrow = false;
							isSingle = true;
							if (!animeSettings && visible && touchSettings) {
								currentFrames = 0;
								maxFrame = 1;
								handle.sendEmptyMessageDelayed(RANDOM, 200);
							} else if (!animeSettings && visible && wordsSettings) {
								currentFrames = 0;
								maxFrame = 1;
								handle.sendEmptyMessageDelayed(DONTMOVE, 200);
							} else if (!animeSettings && !wordsSettings && !touchSettings) {
								isSingle = false;
							}
							doub.cancel();
						}
					}, 500);

					// doubleTapGrow is still true only if an earlier tap on the cat came less than
					// 500 ms ago, so this is the second tap of a double tap.
					if (doubleTapGrow) {
						// ダブルタップ対応 成長メッセージキャンセル
						isSingle = false;
						// 成長画面へ飛ばす
						removeHandlers();
						Intent intent = new Intent(context, GrowingCharaActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					doubleTapGrow = true;
				} else if (isLogVisible && isFade && !isTouch(CHAR_RADIUS, px, py, x, y)) {

					// A null page point means that arrow is not shown on this page, so the tap is
					// not tested against it.
					if (page[0] != null && isTouch(RADIUS, page[0].x, page[0].y, x, y)) {
						moveBack();
					}

					if (page[1] != null && isTouch(RADIUS, page[1].x, page[1].y, x, y)) {
						moveNext();
					}

					// Tests the link hotspot only when the current notice has at least one link.
					if (data != null && data.size() > 0 && notifyHitSettings > 0 && data.get(position).link.size() > 0) {
						intentLinks(x, y);
					}

					// A tap on the close button hides the balloon and resets the sequence
					// counters.
					if (closes != null && isTouch(RADIUS, closes.x, closes.y, x, y)) {
						// タッチで即クローズ
						removeHandlers();
						if (isLogVisible) {
							currentFrames = 0;
							currentEnemy = 0;
							maxFrame = 3;
							isLogVisible = false;
							if (!animeSettings) {
								initPositionCharacter();
							} else {
								drawFrame(RANDOM);
							}
						}
					}
				} else {
					// While a single action is running, a tap away from the cat does nothing.
					if (isSingle && (isSingle || touchSettings || animeSettings)) {
						// 単発動作中は無視する
						return super.onCommand(action, x, y, z, extras, resultRequested);
					}

					// Marks a 500 ms window; a second tap inside it with doubleTapBlocco still
					// true opens the notice balloon.
					Timer doub = new Timer();
					doub.schedule(new TimerTask() {
						@Override
						public void run() {
							doubleTapBlocco = false;
							doub.cancel();
						}
					}, 500);

					removeHandlers();
					if (isLogVisible) {
						currentFrames = 0;
						currentEnemy = 0;
						maxFrame = 3;
						isLogVisible = false;
						if (!animeSettings) {
							initPositionCharacter();
						} else {
							drawFrame(RANDOM);
						}
					} else if (isBlocco && doubleTapBlocco && data != null) {
						if (data.size() > 0 && oriented != Configuration.ORIENTATION_LANDSCAPE) {
							random = 26;
							currentFrames = 0;
							position = 0;
							eneRandom = -1;
							isLogVisible = true;
							receiveFire(-1, false, true);
						} else {
							if (!animeSettings) {
								initPositionCharacter();
							} else {
								drawFrame(RANDOM);
							}
						}

					} else {
						isLogVisible = false;
						doubleTapBlocco = true;
						if (!animeSettings) {
							initPositionCharacter();
						} else {
							drawFrame(RANDOM);
						}
					}

				}
			}

			return super.onCommand(action, x, y, z, extras, resultRequested);

		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			removeHandlers();
			if (visible) {
				// Each time the wallpaper shows, the tutorial flag, settings, notices and
				// background are read again, so changes made elsewhere apply.
				isBlocco = BloccoLiveWallpaperTutorial.isInstall(context);
				updateData();
				initSettings();
				initBitmaps(-1);
				setDetail();
				isSingle = false;

				if (isLogVisible && oriented != Configuration.ORIENTATION_LANDSCAPE) {
					isLogVisible = true;
					eneRandom = -1;
					// Clamps the page to notifyHitSettings, e.g. a stored position 35 becomes 30;
					// at that limit receiveFire does not ask for a reload.
					if (position > notifyHitSettings) {
						position = notifyHitSettings;
					}
					random = 26;
					if (notifyHitSettings > position) {
						receiveFire(-1, true, false);
					} else {
						receiveFire(-1, false, false);
					}
				} else {
					isLogVisible = false;
					currentFrames = 0;
					currentEnemy = 0;
					if (!animeSettings) {
						initPositionCharacter();
					} else {
						drawFrame(RANDOM);
					}
				}

			} else {
				// Saves the debug counters each time the wallpaper is hidden, so cycling resumes
				// at the same message after a restart.
				setDebug();
				removeHandlers();
				System.gc();
				System.gc();
				System.gc();
			}
		}

		/**
		 * Draws one frame for the given mode and then lets callHandler post the next message; END
		 * returns before either step, which ends that chain.
		 */
		private void drawFrame(int mode) {
			if (mode == END) {
				return;
			}

			SurfaceHolder holder = getSurfaceHolder();
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			Canvas c = null;
			boolean end = false;
			try {
				// lockCanvas returns null when the surface is not ready, and then nothing is drawn
				// but the next message is still scheduled.
				c = holder.lockCanvas();
				if (c != null) {

					if (mode == RANDOM) {
						moveRandom(mode, c);
					} else if (mode == RUN) {
						// Action 6 switches to the moveRandom path after its fourth frame so the
						// cat slides sideways.
						if (random == 6 && currentFrames > 3) {
							moveRandom(mode, c);
						} else {
							moveRandomCat(mode, c);
						}
					} else {
						end = visibleBalloon(mode, c);
					}
				}
			} catch (Exception e) {
			} finally {
				if (holder != null) {
					try {
						// Posting in finally releases the canvas lock even after a failed draw.
						holder.unlockCanvasAndPost(c);
					} catch (Exception e) {
					}
				}
			}

			callHandler(mode, end);

		}

		private void moveRandomCat(int mode, Canvas c) {
			// BALLOON mode draws a still pose, so only other modes advance the frame counter.
			drawRandom(mode, c, CatFactory.createCat(context, grow.comstamp6, random));
			if (mode != BALLOON) {
				currentFrames++;
			}
		}

		private void moveRandom(int mode, Canvas c) {
			int speedChar = 300;
			// moveTime grows by 30 on each 30 ms RANDOM tick, so frames normally advance every 10
			// ticks (300 ms). For action 6 with touch enabled, they advance on every tick.
			if (moveTime % speedChar == 0 || random == 6 && touchSettings) {
				// currentFrames only counts up here; drawIn resets it once it passes the last
				// frame of the sequence.
				currentFrames++;
			}

			if (random == 6 && currentFrames >= 4 && touchSettings) {
				// Action 6 moves 10 px per tick in the current x direction; at frame 8 maxFrame is
				// set to 0, which the RUN handler treats as finished.
				px += vx * 10;
				if (random == 6 && currentFrames == 8) {
					maxFrame = 0;
				}

				if (vx < 0) {
					drawRandom(mode, c, CatFactory.createCat(context, grow.comstamp6, random));
				} else {
					drawRandom(mode, c, CatFactory.createCat(context, grow.comstamp6, 29));
				}

				if (currentFrames == 0) {
					random = -1;
				}
			} else if (random == 6 && currentFrames >= 4 && touchSettings) {

				px += vx * 10;
				if (random == 6 && currentFrames == 8) {
					maxFrame = 0;
				}

				if (vx < 0) {
					drawRandom(mode, c, CatFactory.createCat(context, grow.comstamp6, random));
				} else {
					drawRandom(mode, c, CatFactory.createCat(context, grow.comstamp6, 29));
				}

				if (currentFrames == 0) {
					random = -1;
				}
			} else if (animeSettings) {
				if ((height == 480 && width == 320) || (height == 320 && width == 480)) {
					// moveTime steps by 30, so a multiple of 500 occurs every 1500 ms (50 ticks);
					// the default class uses 3000 (every 100 ticks) to switch axes.
					if (moveTime % 500 == 0) {
						currentFrames = 0;
						conflict = false;
						if (xy) {
							xy = false;
						} else {
							xy = true;
						}
					}
				} else {
					if (moveTime % 3000 == 0) {
						currentFrames = 0;
						conflict = false;
						if (xy) {
							xy = false;
						} else {
							xy = true;
						}
					}
				}

				// 画面外は自動でひっくり返る
				if (xy) {
					px += vx;
				} else {
					py += vy;
				}

				isConflict();

				// Sprite index by direction: 2 for left, 3 for right, 1 for up, 0 for down, e.g.
				// xy true with vx -1 draws sprite 2.
				if (vx < 0 && xy) {
					drawRandom(mode, c, CatFactory.createCat(context, grow.comstamp6, 2));
				}
				if (vx >= 0 && xy) {
					drawRandom(mode, c, CatFactory.createCat(context, grow.comstamp6, 3));
				}
				if (vy < 0 && !xy) {
					drawRandom(mode, c, CatFactory.createCat(context, grow.comstamp6, 1));
				}
				if (vy >= 0 && !xy) {
					drawRandom(mode, c, CatFactory.createCat(context, grow.comstamp6, 0));
				}
			}

		}

		/**
		 * Turns vx or vy toward the play area when the cat passes an edge; it only changes the
		 * sign of the velocity and does not move the cat back.
		 */
		private void isConflict() {
			// Small class: bounds are px >= 97, px <= width - 100, py >= height / 2 + 57 and py <=
			// height - 300; conflict limits this to one turn until moveRandom clears it at the
			// next axis switch.
			if ((height == 480 && width == 320) || (height == 320 && width == 480)) {
				if (!conflict && px - 57 < 40) {
					if (vx < 0)
						vx = -vx;
					conflict = true;
				}
				if (!conflict && width < px + 100) {
					if (vx > 0)
						vx = -vx;
					conflict = true;
				}
				if (!conflict && py - 57 < height / 2) {
					if (vy < 0)
						vy = -vy;
					conflict = true;
				}
				if (!conflict && height - 300 < py) {
					if (vy > 0)
						vy = -vy;
					conflict = true;
				}
			} else {
				// Default class has no conflict guard: it turns at px < 150, px > width - 143, py
				// < height / 2 - 93 and py > height - 300, e.g. 720 by 1280 keeps px in 150..577
				// and py in 547..980.
				if (px - 100 < 50) {
					if (vx < 0)
						vx = -vx;
					conflict = true;
				}
				if (width - 200 < px - 57) {
					if (vx > 0)
						vx = -vx;
					conflict = true;
				}
				if (py - 57 < height / 2 - 150) {
					if (vy < 0)
						vy = -vy;
					conflict = true;
				}
				if (height - 400 < py - 100) {
					if (vy > 0)
						vy = -vy;
					conflict = true;
				}
			}
		}

		/**
		 * Synchronized with drawView so both draw paths never use the shared bitmaps and counters
		 * at the same time.
		 */
		private synchronized void drawRandom(int mode, Canvas c, Bitmap[] b) {
			try {
				if (wallpaperSettings) {
					// The expression reduces to -width * offset on a 2x-wide background, e.g.
					// width 720 at offset 0.5 shifts it 360 px left; the else branch shifts by -2
					// * width * offset on the 3x background.
					c.drawBitmap(bg, (int) ((width * 2 * -1 / 2) * offset), 0, null);
				} else {
					c.drawBitmap(bg, (int) ((width * 2 * -1 / 1) * offset), 0, null);
				}
				drawIn(mode, c, b);
			} catch (Exception e) {
				// A failed draw resets the sequence, and the running handler branch treats it as
				// finished at its next check.
				currentFrames = 0;
				currentEnemy = 0;
				maxFrame = 0;
				System.gc();
			}
		}

		/**
		 * Frames are placed by shape: square frames centred 57 px around (px, py); wide frames
		 * start at px + miniSizeCat - interval, e.g. 10 - 200 puts them 190 px left of px; tall
		 * frames are shifted upward the same way.
		 */
		private void drawIn(int mode, Canvas c, Bitmap[] b) {
			if (mode == BALLOON) {
				if (b[0].getWidth() == b[0].getHeight()) {
					c.drawBitmap(b[0], px - 57, py - 57, null);
				} else if (b[0].getWidth() > b[0].getHeight()) {
					c.drawBitmap(b[0], px + miniSizeCat - interval, py - 57, null);
				} else if (b[0].getWidth() < b[0].getHeight()) {
					c.drawBitmap(b[0], px - 57, py + miniSizeCat - interval, null);
				}
			} else if (b != null) {
				// Once currentFrames passes the end, the last frame is drawn once more, the
				// counters restart and one loop is taken off maxFrame.
				if (currentFrames >= b.length) {
					if (b[b.length - 1].getWidth() == b[b.length - 1].getHeight()) {
						c.drawBitmap(b[b.length - 1], px - 57, py - 57, null);
					} else if (b[b.length - 1].getWidth() > b[b.length - 1].getHeight()) {
						c.drawBitmap(b[b.length - 1], px + miniSizeCat - interval, py - 57, null);
					} else if (b[b.length - 1].getWidth() < b[b.length - 1].getHeight()) {
						c.drawBitmap(b[b.length - 1], px - 57, py + miniSizeCat - interval, null);
					}
					currentFrames = 0;
					currentEnemy = 0;
					maxFrame--;
				} else if (b[currentFrames].getWidth() == b[currentFrames].getHeight()) {
					c.drawBitmap(b[currentFrames], px - 57, py - 57, null);
				} else if (b[currentFrames].getWidth() > b[currentFrames].getHeight()) {
					c.drawBitmap(b[currentFrames], px + miniSizeCat - interval, py - 57, null);
				} else if (b[currentFrames].getWidth() < b[currentFrames].getHeight()) {
					c.drawBitmap(b[currentFrames], px - 57, py + miniSizeCat - interval, null);
				}
			}
		}

		/**
		 * Picks the frame the same way as drawIn, but places non-square frames with a fixed 200 px
		 * shift instead of miniSizeCat and interval.
		 */
		private void drawOut(int mode, Canvas c, Bitmap[] b) {
			if (mode == BALLOON) {
				if (b[0].getWidth() == b[0].getHeight()) {
					c.drawBitmap(b[0], px - 57, py - 57, null);
				} else if (b[0].getWidth() > b[0].getHeight()) {
					c.drawBitmap(b[0], px - 200, py - 57, null);
				} else if (b[0].getWidth() < b[0].getHeight()) {
					c.drawBitmap(b[0], px - 57, py - 200, null);
				}
			} else if (b != null) {
				if (currentFrames >= b.length) {
					if (b[b.length - 1].getWidth() == b[b.length - 1].getHeight()) {
						c.drawBitmap(b[b.length - 1], px - 57, py - 57, null);
					} else if (b[b.length - 1].getWidth() > b[b.length - 1].getHeight()) {
						c.drawBitmap(b[b.length - 1], px - 200, py - 57, null);
					} else if (b[b.length - 1].getWidth() < b[b.length - 1].getHeight()) {
						c.drawBitmap(b[b.length - 1], py - 57, px - 200, null);
					}
					currentFrames = 0;
					currentEnemy = 0;
					maxFrame--;
				} else if (b[currentFrames].getWidth() == b[currentFrames].getHeight()) {
					c.drawBitmap(b[currentFrames], py - 57, py - 57, null);
				} else if (b[currentFrames].getWidth() > b[currentFrames].getHeight()) {
					c.drawBitmap(b[currentFrames], px - 200, py - 57, null);
				} else if (b[currentFrames].getWidth() < b[currentFrames].getHeight()) {
					c.drawBitmap(b[currentFrames], py - 57, px - 200, null);
				}
			}
		}

		/**
		 * Only BALLOON frames step the fade; other modes redraw at the current alpha.
		 */
		private boolean visibleBalloon(int mode, Canvas c) {
			if (mode == BALLOON) {
				if (isFade) {
					execFadein();
				} else {
					execFadeout();
				}
			}

			boolean end = drawView(mode, c);
			return end;
		}

		private void callHandler(int mode, boolean end) {
			if (mode == RANDOM) {
				moveTime += 30;
				// The wandering loop redraws every 30 ms, and moveTime records each step for
				// moveRandom's pacing.
				handle.sendEmptyMessageDelayed(RANDOM, 30);
			} else if (end == false && mode == BALLOON) {
				if (visible)
					handle.sendEmptyMessage(BALLOON);
			} else if (mode == MOVE || mode == RUN) {
				// Action 7 plays at 100 ms per frame; all others at 300 ms.
				if (random == 7) {
					handle.sendEmptyMessageDelayed(mode, 100);
				} else {
					int speed = 300;
					// With animation off and the cat resting (26), no next message is posted, so
					// the scene stays still until a tap or broadcast.
					if (!animeSettings && (random == 26 || animeSettings)) {
						removeHandlers();
					} else {
						handle.sendEmptyMessageDelayed(mode, speed);
					}
				}
			} else if (mode == NEGI) {
				handle.sendEmptyMessageDelayed(mode, 300);
			} else if (fadeinString >= 255 && end && mode != MOVE && visible) {
				if (!nextChange) {
					// Auto paging is scheduled only when position is above 1 and the autonotify
					// preference is on.
					if (position > 1 && notifySettings) {
						handle.sendEmptyMessageDelayed(AUTO, notifySecSettings);
					}
					run = true;
				}
				nextChange = true;
			}
		}

		/**
		 * Plays the action in random once, with a speech message in normal mode or the next debug
		 * message in debug mode.
		 */
		private void randomAction() {
			if (visible) {
				maxFrame = 1;
				currentFrames = 0;
				currentEnemy = 0;
				int messageLift = 0;

				if (!debugSettings) {
					if (wordsSettings) {
						// Actions 4 to 6 raise the message 100 px so it stays above the taller
						// sprites.
						if (random >= 4 && random <= 6) {
							messageLift = 100;
						}
						if (settings.getBoolean("init_pref", false)) {
							Util.show(context, getNowMessage(), width, px, py - messageLift);
						} else {
							Toast.makeText(context, r.getString(R.string.doubleTapInside), Toast.LENGTH_LONG).show();
							SharedPreferences.Editor ed = settings.edit();
							ed.putBoolean("init_pref", true);
							ed.commit();
						}
					}
					removeHandlers();
					if (touchSettings) {
						drawFrame(RUN);
					} else {
						maxFrame = 0;
						isSingle = false;
						handle.sendEmptyMessage(RANDOM);
					}

				} else {
					String message = getDebugMessage();
					String[] id = r.getStringArray(R.array.debug_anime);
					// Debug mode replaces the random action with entry homeAnime of debug_anime, a
					// string parsed as an int.
					random = Integer.parseInt(id[homeAnime]);
					// After 27 debug messages the next animation is chosen; past the last
					// animation both counters wrap to 0.
					if (homeSerifj >= 27) {
						homeAnime++;
						homeSerifj = 0;
					}
					if (homeAnime >= id.length) {
						homeAnime = 0;
						homeSerif = 0;
					}

					if (random >= 4 && random <= 6) {
						messageLift = 100;
					}

					Util.show(context, message, width, px, py - messageLift);
					drawFrame(RUN);
				}
			}
		}

		/**
		 * Walks through every array listed in debug_home in order: e.g. with an array of 5, index
		 * 4 returns exp[4], resets homeSerifi to 0 and moves homeSerif to the next array.
		 */
		private String getDebugMessage() {
			String[] all = r.getStringArray(R.array.debug_home);
			int i = r.getIdentifier(all[homeSerif], "array", "com.almevex.app.action.livewallpaper.international.cat");
			String[] exp = r.getStringArray(i);
			String result = exp[homeSerifi];
			homeSerifi++;
			homeSerifj++;
			if (homeSerifi >= exp.length) {
				homeSerifi = 0;
				homeSerif++;
			}

			return result;
		}

		private void intentLinks(int x, int y) {
			ArrayList<String> allList = data.get(position).link;
			if (allList.size() > 0) {
				for (int i = 0; i < allList.size(); i++) {
					// isTouch does not depend on i, so the first pass either handles the tap and
					// returns, or every pass misses.
					if (isTouch(RADIUS, data.get(position).linkPoint.x, data.get(position).linkPoint.y, x, y)) {
						int format = Integer.valueOf(data.get(position).type);
						// With one link, the full-text marker string opens FullView with the whole
						// comment and any other string goes to LiveWallpaperUtil.sendIntent.
						if (allList.size() == 1) {
							String url = allList.get(i);
							// フルリンク対応
							if (r.getString(R.string.fuller).equals(url)) {
								Intent mIntent = new Intent(context, FullView.class);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mIntent.putExtra("full_message", data.get(position).comment);
								context.startActivity(mIntent);
								return;
							} else {
								LiveWallpaperUtil.sendIntent(context, url);
								return;
							}
						} else if (allList.size() > 1) {
							// フルリンク対応
							String fullEnglish = "Display All Text";
							String fullKoria = "전체 보기";

							String url = allList.get(i);
							String url2 = allList.get(i + 1);
							// The English and Korean full-view labels in either order count as the
							// full-text marker pair and open FullView instead of the chooser.
							if ((fullEnglish.equals(url) && fullKoria.equals(url2)) || fullKoria.equals(url) && fullEnglish.equals(url2)) {
								Intent mIntent = new Intent(context, FullView.class);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mIntent.putExtra("full_message", data.get(position).comment);
								context.startActivity(mIntent);
								return;
							} else {
								// LinkDialog gets the link count, the notice type and each link as
								// name0, name1 and so on, plus the full comment when the fuller
								// marker is among them.
								Intent mIntent = new Intent(context, LinkDialog.class);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mIntent.putExtra("size", allList.size());
								mIntent.putExtra("format", format);
								for (int n = 0; n < allList.size(); n++) {
									String message = allList.get(n);
									// フルリンク対応
									if (r.getString(R.string.fuller).equals(message)) {
										mIntent.putExtra("full_message", data.get(position).comment);
									}
									mIntent.putExtra("name" + n, message);
								}
								context.startActivity(mIntent);
								return;
							}

						}
					}
				}
			}
		}

		private void moveBack() {
			// 戻るボタン
			removeHandlers();
			initBitmaps(-1);

			// Page 0 has no previous page, so the tap then only rebuilds the bitmaps.
			if (position - 1 >= 0) {
				nextChange = false;
				fadeinString = 0;
				position--;
				drawFrame(BALLOON);
			}
		}

		private void moveNext() {
			// 次ボタン
			removeHandlers();
			initBitmaps(-1);

			// The upper bound is notifyHitSettings (30), not the number of loaded notices.
			if (position + 1 < notifyHitSettings) {
				nextChange = false;
				fadeinString = 0;
				position++;
				drawFrame(BALLOON);
			}

		}

		/**
		 * This is not a circle test: sqrt(pow(d, 2)) is just |d|, so it sums |distX| + |distY|
		 * and compares that with twice the radius. The hit area is a diamond. With radius 60, a
		 * tap 70 px right and 40 px down gives 110 <= 120 and hits. A tap 80 right and 50 down
		 * gives 130 and misses.
		 */
		private boolean isTouch(int radius, int dx, int dy, int x, int y) {
			int distX = dx - x;
			int distY = dy - y;

			double distance = Math.sqrt(Math.pow(distX, 2)) + Math.sqrt(Math.pow(distY, 2));
			return (distance <= radius * 2);
		}

		/**
		 * The balloon gains 5 per frame, so it takes 51 frames to reach 255; only then the text
		 * steps 100, 200, 255.
		 */
		private void execFadein() {
			if (fadeinBalloon < 255) {
				fadeinBalloon += 5;
			}
			if (fadeinBalloon > 255) {
				fadeinBalloon = 255;
			}
			if (fadeinBalloon == 255) { // 吹き出しが終了してから文字入れる
				if (fadeinString < 255) {
					fadeinString += 100;
				}
				if (fadeinString > 255) {
					fadeinString = 255;
				}
			}
		}

		/**
		 * Both alphas drop 100 per frame, e.g. 255, 155, 55, 0, so fading out takes three frames.
		 */
		private void execFadeout() {
			if (fadeinBalloon > 0) {
				fadeinBalloon -= 100;
			}
			if (fadeinBalloon < 0) {
				fadeinBalloon = 0;
			}
			if (fadeinString > 0) {
				fadeinString -= 100;
			}
			if (fadeinString < 0) {
				fadeinString = 0;
			}

		}

		/**
		 * moveStep moves 0 -> 10 on one call and back to 0 on the next, and moveCount drops by one
		 * on every second call.
		 */
		private void execMoveCharacter(int mode) {
			if (moveStep <= 0) {
				moveStep = 10;
			} else if (moveStep >= 10) {
				moveStep = 0;
				moveCount--;
			}
		}

		/**
		 * Puts the balloon's left edge one balloon width left of the cat and its top above the
		 * cat, with minimum margins; both branches use the same formulas.
		 */
		private void setBalloonPosition() {
			if ((height == 480 && width == 320) || (height == 320 && width == 480))

			{
				bx = px - balloon.getWidth();
				by = py - (balloons + balloonHeight) + (marginBalloon * 2);
				if (bx < 0) {
					bx = 25;
				}
				// If the balloon would go above the top, it drops to marginBalloon + 50, e.g. 320
				// by 480 gives 374 - 364 = 10, which becomes 50.
				if (by < 25) {
					by = marginBalloon + 50; // 添字を埋めるのに最低バルーン余白
				}
			} else {
				bx = px - balloon.getWidth();
				by = py - (balloons + balloonHeight) + (marginBalloon * 2);
				if (bx < 0) {
					bx = 25;
				}
				if (by < 25) {
					by = marginBalloon + 50; // 添字を埋めるのに最低バルーン余白
				}
			}
		}

		/**
		 * Scales the bitmap to the requested size with filtering; when the allocation fails with
		 * OutOfMemoryError the result is null.
		 */
		private Bitmap resize(Bitmap resize, float resizeWidth, float resizeHeight) {
			Matrix matrix = new Matrix();
			float resizeScaleWidth = resizeWidth / resize.getWidth();
			float resizeScaleHeight = resizeHeight / resize.getHeight();
			matrix.postScale(resizeScaleWidth, resizeScaleHeight);

			Bitmap resizeBitmap = null;
			try {
				resizeBitmap = Bitmap.createBitmap(resize, 0, 0, resize.getWidth(), resize.getHeight(), matrix, true);
			} catch (OutOfMemoryError e) {
			}
			if (resizeBitmap != null && resizeBitmap.isRecycled()) {
				resizeBitmap.recycle();
			}
			if (resize.isRecycled()) {
				resize.recycle();
			}
			return resizeBitmap;
		}

		/**
		 * Draws background and cat, then the balloon and its contents; the returned flag tells
		 * callHandler that the fade has settled, meaning fully shown, fully hidden, or nothing to
		 * show.
		 */
		private synchronized boolean drawView(int mode, Canvas c) {
			try {
				if (wallpaperSettings) {
					c.drawBitmap(bg, (int) ((width * 2 * -1 / 2) * offset), 0, null);
				} else {
					c.drawBitmap(bg, (int) ((width * 2 * -1 / 1) * offset), 0, null);
				}
				moveRandomCat(mode, c);
			} catch (Exception e) {
				System.gc();
				// After a failed draw, the same frame is retried once following a GC.
				if (!redrawn) {
					redrawn = true;
					drawView(mode, c);
				}
			}
			// Reset after the one retry so the next frame may retry once again.
			redrawn = false;

			// RUN frames show only the cat and report not finished.
			if (mode == RUN) {
				return false;
			}

			if (data == null || data.size() == 0) {
				return true;
			}

			Paint alpha = new Paint();
			// fadeinBalloon sets the balloon's opacity, so it fades in over the frames counted by
			// execFadein.
			alpha.setAlpha(fadeinBalloon);// 表示 255が最大　0で非表示

			if (data != null && notifyHitSettings > 0) {
				c.drawBitmap(balloon, bx, by, alpha);
			}

			// Title, text, icon and buttons appear only once the balloon is fully opaque; the
			// button points are recomputed each frame for onCommand's hit tests.
			if (fadeinBalloon >= 255) {
				if (notifyHitSettings > 0) {
					drawTitle(c, data.get(position).title);
					drawLines(c, data.get(position).comment);
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = 2;
					opt.inPreferredConfig = Bitmap.Config.ARGB_4444;

					// The icon comes from Util's cache keyed by the notice command; on a miss with
					// an http command a DownloadTask starts and the notice's own icon is shown
					// meanwhile.
					Bitmap image = Util.getCache(data.get(position).command);

					if (image == null && data.get(position).command.startsWith("http")) {
						DownloadTask task = new DownloadTask(context, data.get(position));
						task.execute(new String[] { data.get(position).command });
						image = data.get(position).icon;
					}
					setIcon(c, image);
					setNext(c);
					setDetail(c);
					setClose(c);
				}

				// The frame counts as finished only once the text alpha also reaches 255.
				if (fadeinString >= 255) {
					return true;
				}
			}

			// While fading out, the frame is finished when the balloon alpha reaches 0.
			return fadeinBalloon <= 0 && !isFade;
		}

		private void drawTitle(Canvas c, String moji) {
			Paint paint = new Paint();
			// Metrics are read before the text size is set, so line spacing uses the default
			// paint's ascent.
			Paint.FontMetrics font = paint.getFontMetrics();

			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setAlpha(fadeinString);// 表示 255が最大　0で非表示

			int maxWidth;
			if ((height == 480 && width == 320) || (height == 320 && width == 480)) {
				paint.setTextSize(11);
				maxWidth = balloonWidth - 100;
				showTitleSmall(c, moji, paint, font, maxWidth);
			} else {
				// Default class title size is 18 + scaleFont, e.g. 28 px in the large class, with
				// a wrap width of balloonWidth - 200 - paddingBalloon (972 - 200 - 20 = 752).
				paint.setTextSize(18 + scaleFont);
				maxWidth = balloonWidth - 200 - paddingBalloon;
				showTitleDefault(c, moji, paint, font, maxWidth);
			}
		}

		/**
		 * Wraps the title into at most four lines; text before a "::" always gets a line of its
		 * own even if it is wider than maxWidth, and the rest is drawn at 14 px.
		 */
		private void showTitleSmall(Canvas c, String moji, Paint paint, Paint.FontMetrics font, int maxWidth) {
			paint.setAlpha(fadeinString);
			int lineBreakPoint = Integer.MAX_VALUE;
			int currentIndex = 0;
			int i = 0;
			while (lineBreakPoint != 0) {
				String mesureString = moji.substring(currentIndex);
				// breakText returns 0 for an empty remainder, which ends the loop at the end of
				// the title.
				lineBreakPoint = paint.breakText(mesureString, true, maxWidth, null);

				if (lineBreakPoint != 0) {
					// 添字検知
					if (mesureString.indexOf("::") != -1) {
						lineBreakPoint = mesureString.indexOf("::");
					}

					String line = moji.substring(currentIndex, currentIndex + lineBreakPoint);
					c.drawText(line, bx + 90, by + 10 + (i + 1) * ((Math.abs(font.ascent) + 10) + scaleFont), paint);

					// 添字
					if (mesureString.indexOf("::") != -1) {
						// Skips past "::" so the next line starts after the separator.
						currentIndex += mesureString.indexOf("::") + 2; // "::"
						paint.setTextSize(14);
					} else {
						currentIndex += lineBreakPoint;
					}
				}
				i++;
				if (i > 3) {
					break;
				}
			}
		}

		/**
		 * Same wrapping as showTitleSmall with default-class offsets; after "::" the size becomes
		 * 20 + scaleFont.
		 */
		private void showTitleDefault(Canvas c, String moji, Paint paint, Paint.FontMetrics font, int maxWidth) {
			paint.setAlpha(fadeinString);
			int lineBreakPoint = Integer.MAX_VALUE;
			int currentIndex = 0;
			int i = 0;
			while (lineBreakPoint != 0) {
				String mesureString = moji.substring(currentIndex);
				lineBreakPoint = paint.breakText(mesureString, true, maxWidth, null);

				if (lineBreakPoint != 0) {
					// 添字検知
					if (mesureString.indexOf("::") != -1) {
						lineBreakPoint = mesureString.indexOf("::");
					}

					String line = moji.substring(currentIndex, currentIndex + lineBreakPoint);
					c.drawText(line, bx + 130 + (paddingBalloon * 2 + 10), paddingBalloon * 2 + by + 60 + (i + 1) * ((Math.abs(font.ascent) + 10) + scaleFont), paint);

					if (mesureString.indexOf("::") != -1) {
						currentIndex += mesureString.indexOf("::") + 2; // "::"
						paint.setTextSize(20 + scaleFont);
					} else {
						currentIndex += lineBreakPoint;
					}
				}
				i++;
				if (i > 3) {
					break;
				}
			}
		}

		private void drawLines(Canvas c, String moji) {

			Paint paint = new Paint();
			Paint.FontMetrics font = paint.getFontMetrics();

			paint.setFakeBoldText(true);
			font.leading = 1.0F;
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setAlpha(fadeinString);

			// 自動リンクパータン
			String limit = moji;

			// Notice types 2 and 262144 turn the whole text into a geo link; other types look for
			// URLs, and further patterns or fixed links depend on the type number.
			if (Integer.valueOf(data.get(position).type) == 2) {
				if (limit != null) {
					String location = "geo:0,0?q=" + limit;
					setPositionData(location, BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
				}
			} else if (Integer.valueOf(data.get(position).type) == 262144) {
				if (limit != null) {
					String geo = "geo:" + limit;
					setPositionData(geo, BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
				}
			} else {
				// The URL pattern matches http, https or ftp followed by URL-safe characters; each
				// match is added to the notice's link list.
				searchURI(moji, "(https?|ftp)(://[-_.!~*'()a-zA-Z0-9;/?:@&=+$,%#]+)", BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
				if (Integer.valueOf(data.get(position).type) == 128 || Integer.valueOf(data.get(position).type) == 2097152) {
					searchURI(moji, "(content)(://[-_.!~*'()a-zA-Z0-9;/?:@&=+$,%#]+)", BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
				}
				if (Integer.valueOf(data.get(position).type) == 4194304) {
					searchURI(moji, "(@[-_.!~*()a-zA-Z0-9]+)", BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
					searchURI(moji, "(#[-_.!~*()a-zA-Z0-9]+)", BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
					searchURI(moji, "(\uff20[-_.!~*()a-zA-Z0-9]+)", BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
					searchURI(moji, "(\uff03[-_.!~*()a-zA-Z0-9]+)", BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
					searchURI(moji, "(?:#|\uff03)([a-zA-Z0-9_\u3041-\u3094\u3099-\u309c\u30a1-\u30fa\u3400-\ud7ff\uff10-\uff19\uff20-\uff3a\uff41-\uff5a\uff66-\uff9e]+)", BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
				}
				if (Integer.valueOf(data.get(position).type) == 32) {
					setPositionData("com.google.android.gm", BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
					setPositionData("https://mail.google.com/", BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
				}
			}

			// LINK tags become spaces so the tagged text is drawn inline, and the text is split
			// into lines at newlines.
			String[] main = limit.replaceAll("<LINK>", " ").replaceAll("</LINK>", " ").split("\n");

			paint.setTextSize(20 + scaleFont);

			// 禁則処理
			int maxWidth = bx + balloonWidth - 100 - paddingBalloon;
			if ((height == 480 && width == 320) || (height == 320 && width == 480)) {
				showLinesSmall(c, paint, font, main);
			} else {
				showLinesDefault(c, paint, font, main);
			}

		}

		/**
		 * Draws the body at 13 px starting 120 px below the balloon top, one line per wrapped
		 * segment; once a line would pass the bottom limit it adds the full-text link and stops.
		 */
		private void showLinesSmall(Canvas c, Paint paint, Paint.FontMetrics font, String[] main) {
			paint.setTextSize(13);
			int i = 0;
			int z = 0;
			int maxWidth = bx + balloonWidth - 70;
			int lineBreakPoint = Integer.MAX_VALUE;
			int currentIndex = 0;
			for (int j = 0; j < main.length; j++) {
				int format = Integer.valueOf(data.get(position).type);

				// For types 128 and 4194304 the first text line is not drawn but turned into a
				// link; z still advances, leaving that slot empty.
				if (j == 0 && format == 128) { // gcal
					setPositionData("https://www.google.com/calendar/", BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
				} else if (j == 0 && Integer.valueOf(data.get(position).type) == 4194304) {
					setPositionData("https://mobile.twitter.com/#!/" + data.get(position).packageName + "/status/" + main[j], BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
				} else {
					while (lineBreakPoint != 0) {
						String mesureString = main[j].substring(currentIndex);
						lineBreakPoint = paint.breakText(mesureString, true, maxWidth, null);
						if (lineBreakPoint != 0) {
							// 途中で切断
							String line = main[j].substring(currentIndex, currentIndex + lineBreakPoint);
							int x = bx + 30;
							// Each wrapped line is |ascent| + 13 px below the last, with the
							// ascent taken from the default paint.
							int y = (int) (by + 120 + z * ((Math.abs(font.ascent) + 13)));
							// Reaching the bottom means the text is cut off, so the fuller marker
							// link is added for the full view.
							if (y > by + balloonHeight - 70 - paddingBalloon * 2) {
								ArrayList<String> multi = data.get(position).link;
								if (multi.size() > 1) {
									int isHttp = 0;
									int n = 0;
									for (; i < multi.size(); i++) {
										String url = multi.get(n);
										if (url.startsWith("http")) {
											isHttp++;
										}
									}
									if (multi.size() > 1) {
									} else if (multi.size() == 1) {
									}
								}
								if (Integer.valueOf(data.get(position).type) == 4194304) {
									setPositionData(data.get(position).packageName, BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
								}
								// フルリンク対応
								setPositionData(r.getString(R.string.fuller), BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
								return;
							}
							c.drawText(line, x, y, paint);
							currentIndex += lineBreakPoint;
							z++;
						}
						i++;
					}
					lineBreakPoint = Integer.MAX_VALUE;
					currentIndex = 0;
					i = 0;
					// z counts one past each drawn segment, so this z-- and the z++ below cancel;
					// an empty line draws nothing and takes no space.
					z--;
				}
				z++;
			}
			ArrayList<String> multi = data.get(position).link;
			if (multi.size() > 1) {
				int isHttp = 0;
				int j = 0;
				for (; i < multi.size(); i++) {
					String url = multi.get(j);
					if (url.startsWith("http")) {
						isHttp++;
					}
				}
				if (multi.size() > 1) {
				} else if (multi.size() == 1) {
				}
			}
		}

		/**
		 * Default-class version of showLinesSmall: size 20 + scaleFont, x at bx + 40 +
		 * paddingBalloon, y from by + 190 * scaleIcon, and stops past by + balloonHeight - 120 - 2
		 * * paddingBalloon.
		 */
		private void showLinesDefault(Canvas c, Paint paint, Paint.FontMetrics font, String[] main) {
			paint.setTextSize(20 + scaleFont);
			int i = 0;
			int z = 0;
			// The width includes bx, e.g. bx 25 and balloonWidth 648 give 573 px per line.
			int maxWidth = bx + balloonWidth - 100 - paddingBalloon;
			int lineBreakPoint = Integer.MAX_VALUE;
			int currentIndex = 0;
			for (int j = 0; j < main.length; j++) {
				int format = Integer.valueOf(data.get(position).type);

				if (j == 0 && format == 128) { // gcal
					setPositionData("https://www.google.com/calendar/", BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
				} else if (j == 0 && Integer.valueOf(data.get(position).type) == 4194304) {
					setPositionData("https://mobile.twitter.com/#!/" + data.get(position).packageName + "/status/" + main[j], BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
				} else {
					while (lineBreakPoint != 0) {
						String mesureString = main[j].substring(currentIndex);
						lineBreakPoint = paint.breakText(mesureString, true, maxWidth, null);
						if (lineBreakPoint != 0) {
							// 途中で切断
							String line = main[j].substring(currentIndex, currentIndex + lineBreakPoint);
							int x = bx + 40 + paddingBalloon;
							// Each wrapped line is |ascent| + 25 px below the last; with scaleIcon
							// 1.5 the first line is 285 px below the balloon top.
							int y = (int) (by + 190 * scaleIcon + z * ((Math.abs(font.ascent) + 25)));
							if (y > by + balloonHeight - 120 - paddingBalloon * 2) {
								ArrayList<String> multi = data.get(position).link;
								if (multi.size() > 1) {
									int isHttp = 0;
									int n = 0;
									for (; i < multi.size(); i++) {
										String url = multi.get(n);
										if (url.startsWith("http")) {
											isHttp++;
										}
									}
									if (multi.size() > 1) {
									} else if (multi.size() == 1) {
									}
								}
								if (Integer.valueOf(data.get(position).type) == 4194304) {
									setPositionData(data.get(position).packageName, BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
								}
								// フルリンク対応
								setPositionData(r.getString(R.string.fuller), BitmapFactory.decodeResource(r, R.drawable.blocco_c2));
								return;
							}
							c.drawText(line, x, y, paint);
							currentIndex += lineBreakPoint;
							z++;
						}
						i++;
					}
					lineBreakPoint = Integer.MAX_VALUE;
					currentIndex = 0;
					i = 0;
					z--;
				}
				z++;
			}
			ArrayList<String> multi = data.get(position).link;
			if (multi.size() > 1) {
				int isHttp = 0;
				int j = 0;
				for (; i < multi.size(); i++) {
					String url = multi.get(j);
					if (url.startsWith("http")) {
						isHttp++;
					}
				}
				if (multi.size() > 1) {
				} else if (multi.size() == 1) {
				}
			}
		}

		private void searchURI(String moji, String patterns, Bitmap bitmap) {
			// Matching ignores case, and every match, group 0, is passed to setPositionData.
			Pattern pattern = Pattern.compile(patterns, Pattern.CASE_INSENSITIVE);
			Matcher match = pattern.matcher(moji);
			while (match.find()) {
				try {
					String url = match.group(0);
					setPositionData(url, bitmap);
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Adds a link to the current notice, moving it to the end if it is already there, so
		 * repeated frames do not add duplicates; the hotspot is details plus 20 px in x.
		 */
		private void setPositionData(String url, Bitmap bitmap) {
			if (data.get(position).link.remove(url)) {
				data.get(position).link.add(url);
				// details comes from setDetail(Canvas), which drawView calls after drawLines, so
				// on the first content frame the hotspot is not yet set.
				if (details != null) {
					int x = details.x + 20;
					int y = details.y;
					data.get(position).linkPoint = new Point(x, y);
				}
			} else {
				data.get(position).link.add(url);
				if (details != null) {
					int x = details.x + 20;
					int y = details.y;
					data.get(position).linkPoint = new Point(x, y);
				}
			}
		}

		private void setIcon(Canvas c, Bitmap thumb) {
			if (thumb != null) {
				Paint paint = new Paint();
				paint.setAlpha(fadeinString);// 表示 255が最大　0で非表示

				if ((height == 480 && width == 320) || (height == 320 && width == 480)) {
					// Small class icons are 60 by 60 at (bx + 30, by + 30); others are 80 by 70
					// times scaleIcon, e.g. 120 by 105 at 1.5.
					Bitmap reIcon = resize(thumb, 60, 60);
					c.drawBitmap(reIcon, bx + 30, by + 30, paint);
				} else {
					Bitmap reIcon = resize(thumb, BALLOON_ICON_WIDTH * scaleIcon, BALLOON_ICON_HEIGHT * scaleIcon);
					c.drawBitmap(reIcon, bx + 40 + paddingBalloon, by + 60 + paddingBalloon, paint);
				}

			}
		}

		private void setDetail(Canvas c) {
			details = new Point();

			if ((height == 480 && width == 320) || (height == 320 && width == 480)) {
				// Default 720 by 1280: (25 + 648) / 2.8 gives x 240 and 168 + 742 - 70 - 20 gives
				// y 820.
				details.x = (int) ((bx + balloonWidth) / 2.5);
				details.y = by + balloonHeight - 60;
			} else {
				details.x = (int) ((bx + balloonWidth) / 2.8);
				details.y = by + balloonHeight - 70;
				details.y -= paddingBalloon + 20;
			}

			IgData ig = data.get(position);
			// リンクがある時のみ表示
			if (ig.link != null && ig.link.size() > 0) {
				c.drawBitmap(detail, details.x, details.y - paddingBalloon * 2, null);
			}

		}

		private void setClose(Canvas c) {
			closes = new Point();

			if ((height == 480 && width == 320) || (height == 320 && width == 480)) {
				// closes is also the hit centre tested in onCommand with RADIUS.
				closes.x = px;
				closes.y = by + 20;
			} else {
				closes.x = px + 30;
				closes.y = by + 20;
			}

			c.drawBitmap(close, closes.x, closes.y, null);
		}

		private void setNext(Canvas c) {
			page[0] = new Point();
			page[1] = new Point();

			if ((height == 480 && width == 320) || (height == 320 && width == 480)) {
				page[0].x = bx + 15;
				page[0].y = by + balloonHeight - 50;
				page[1].x = (bx + balloonWidth - 40);
				page[1].y = by + balloonHeight - 50;
			} else {
				page[0].x = (bx + 15 + paddingBalloon * 2);
				page[0].y = (by + balloonHeight - 80) - (int) (paddingBalloon * 2.5);
				page[1].x = (bx + balloonWidth - 80 - paddingBalloon * 2);
				page[1].y = (by + balloonHeight - 80) - (int) (paddingBalloon * 2.5);
			}

			try {
				if (position - 1 >= 0) {
					c.drawBitmap(nextPage[0], page[0].x, page[0].y, null);
				} else {
					// A null point hides the arrow and disables its hit test in onCommand; left is
					// hidden on page 0 and right on the last loaded notice.
					page[0] = null;
				}
			} catch (Exception e) {
			}

			try {
				if (position + 1 < data.size()) {
					c.drawBitmap(nextPage[1], page[1].x, page[1].y, null);
				} else {
					page[1] = null;
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Picks a speech line for the current action from arrays named
		 * cat_message_<random>_<0|1|2>: suffix 1 for hours 5 to 9 and suffix 2 for 19 to 3, each
		 * only when a coin flip gives 1, else suffix 0.
		 */
		private String getNowMessage() {
			int now = Math.abs(rand.nextInt() % 2);
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);

			String message;
			String[] message_array;
			String characterName = "cat";

			if (now == 1 && hour >= 5 && hour <= 9) {
				// E.g. action 8 at 07:00 with the coin at 1 reads cat_message_8_1; the index is
				// below getLimit, so that array needs at least that many entries.
				int id = r.getIdentifier(characterName + "_message_" + random + "_1", "array", "com.almevex.app.action.livewallpaper.international.cat");
				message_array = r.getStringArray(id);
				int nowFeel = Math.abs(rand.nextInt()) % getLimit();
				message = message_array[nowFeel];
			} else if (now == 1 && (hour >= 19 || hour <= 3)) {
				int id = r.getIdentifier(characterName + "_message_" + random + "_2", "array", "com.almevex.app.action.livewallpaper.international.cat");
				message_array = r.getStringArray(id);
				int nowFeel = Math.abs(rand.nextInt()) % getLimit();
				message = message_array[nowFeel];
			} else {
				int id = r.getIdentifier(characterName + "_message_" + random + "_0", "array", "com.almevex.app.action.livewallpaper.international.cat");
				message_array = r.getStringArray(id);
				int nowFeel = Math.abs(rand.nextInt()) % getLimit();
				message = message_array[nowFeel];
			}
			return message;
		}

		/**
		 * Maps growth level (grow.now + 1) to how many message variants may be used: 1 gives 3, 4
		 * gives 6, 5 and 6 give 7, up to 9 for levels 9 and 10; any other level keeps 3.
		 */
		private int getLimit() {
			int limit = 3;
			int level = grow.now + 1;
			if (level == 1) {
				limit = 3;
			} else if (level == 2) {
				limit = 4;
			} else if (level == 3) {
				limit = 5;
			} else if (level == 4) {
				limit = 6;
			} else if (level >= 5 && level <= 6) {
				limit = 7;
			} else if (level >= 7 && level <= 8) {
				limit = 8;
			} else if (level >= 9 && level <= 10) {
				limit = 9;
			}
			return limit;
		}

	}
}
