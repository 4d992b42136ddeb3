/*
 * Runs the main screen for raising the character. On every resume it reloads the growth record
 * from GrowDatabase, seeds the accessory table if needed, and draws the character, the stamina
 * hearts and the level/exp/credit labels. It also enables each of the four command buttons by
 * comparing data.positive against that command's stamina cost. A command press draws a weighted
 * random point value, spends stamina, adds exp and picks a message/result pair from string arrays
 * named after command, form and points; sendIntent then applies any level-up and starts
 * GrowingActionActivity. onPause writes data back unless debug mode is on. DownloadZip changes the
 * character's form (comstamp6) once the new form's image can be built.
 */
package com.almevex.app.action.livewallpaper.grow;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevex.app.action.livewallpaper.assets.cat.CatFactory;
import com.almevex.app.action.livewallpaper.condition.AccessoryData;
import com.almevex.app.action.livewallpaper.condition.GrowData;
import com.almevex.app.action.livewallpaper.db.AccessoryDatabase;
import com.almevex.app.action.livewallpaper.db.GrowDatabase;
import com.almevex.app.action.livewallpaper.international.cat.R;
import com.almevex.app.action.livewallpaper.preferences.SettingActivity;
import com.almevex.app.action.livewallpaper.store.AccessoryStoreActivity;
import com.almevex.app.action.livewallpaper.util.BloccoLiveWallpaperTutorial;
import com.almevex.app.action.livewallpaper.util.SettingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

/**
 * ぶろっこメインのActivity
 * アイテム屋・コマンド入力・パラメータの表示を行う
 *
 */
public class GrowingCharaActivity extends Activity implements View.OnClickListener {
	static final int LIMIT_PUBERTY = 9;
	/**
	 * Top level index; data.now is 0-based, so nowStatus shows this as level 10 with a limit mark,
	 * and onClick refuses every command once it is reached.
	 */
	private static final int LIMIT_LEVEL = 9;
	/**
	 * Same value as the last EXPS entry.
	 */
	private static final int LIMIT_EXP = 769;
	private static final int LIMIT_ADULT = 19;
	private static final String TAG = "GrowingCharaActivity";
	private static final String PKG = "/data/data/com.almevex.app.action.livewallpaper.cat/";
	/**
	 * Number of heart views, looked up as life1..life5; at two stamina points per heart, five
	 * hearts cover the 0..10 range setMeter clamps to.
	 */
	private static final int LOCK = 5;
	public static final int GOT = 0;
	
	/**
	 * Command slot indexes, with COMSTAMP1 = 0. They index COMMAND_MESSAGE, commandState and the
	 * debug cursors, and appear as comstamp+1 in resource names, so slot 0 reads arrays named
	 * comstamp1_…
	 */
	private static final int COMSTAMP2 = 1;
	private static final int COMSTAMP3 = 2;
	private static final int COMSTAMP4 = 3;
	private static final int COMSTAMP5 = 4;
	private static final int COMSTAMP1 = 0;
	/**
	 * Credit added to comstamp5 when leaving level index i, e.g. 75 for level 0 to 1 and 200 for
	 * level 8 to 9.
	 */
	private static final int[] COMMAND_POINT = new int[]{75, 75, 75, 75, 100, 100, 150, 150, 200};
	/**
	 * Cumulative exp needed to leave level index i; exp is never reset, so it is compared against
	 * the running total. Each entry is roughly 1.5 times the previous one (30, 45, 67.5 rounded to
	 * 68, 101.25 to 101).
	 */
	private static final int[] EXPS = new int[]{30,45,68,101,152,228,342,513,769};
	/**
	 * Weighted draw table: an index is picked uniformly, so repeated values set the odds. Here six
	 * of the 21 entries are 1, giving 1 point a 6/21 chance. Every value listed needs matching
	 * message and result arrays.
	 */
	private static final int[] COM1_POINT = new int[]{1,1,1,1,1,1,2,2,2,2,2,2,3,3,3,4,4,4,5,5,5};
	/**
	 * Command 2 table with 22 entries: six 1s, three 3s, four 4s, four 5s and five 6s.
	 */
	private static final int[] COM2_POINT = new int[]{1,1,1,1,1,1,3,3,3,4,4,4,4,5,5,5,5,6,6,6,6,6};	
	/**
	 * Command 3 table with 22 entries, topping out at a single 7.
	 */
	private static final int[] COM3_POINT = new int[]{1,1,1,1,1,1,3,3,3,4,4,4,4,5,5,5,5,5,6,6,6,7};
	/**
	 * Command 4 table with 22 entries, with four 8s as the highest value.
	 */
	private static final int[] COM4_POINT = new int[]{1,1,1,1,1,1,4,4,4,5,5,5,6,6,6,7,7,7,8,8,8,8};
	/**
	 * Stamina shown in the refusal dialog for each command; equals the stamina cost and the
	 * threshold used in judgeCommand.
	 */
	private static final int[] DEFAULT_LIMIT = new int[]{1,2,3,4};
	
	
	/**
	 * Filled in initConst from exe_command and indexed by the COMSTAMP constants.
	 */
	public static String[] COMMAND_MESSAGE;
	public static final boolean DEBUG = false;
	private Button evo;
	private Button unevo;
	private Random rand = new Random();
	private ImageView image;
	/**
	 * Growth record. The fields read here are now (level index), exp, positive (stamina),
	 * comstamp1..4 (run counts per command), comstamp5 (credit) and comstamp6 (form index).
	 */
	private GrowData data;
	private List<AccessoryData> access;
	/**
	 * Debug cursors per command: comstampDebug picks a name from the debug_exp_growN list, and
	 * comstampIDebug picks a line inside that named array.
	 */
	private int[] comstampDebug = new int[4];
	private int[] comstampIDebug = new int[4];
	
	private Button[] grows;
	private ImageView[] lives;
	private Bitmap[] charactor;
	private static String NOW_TERM = "";
	private static String NOW_LEVEL = "";
	private static String NOW_EXP = "";
	private static String NOW_CREDIT = "";
	private SharedPreferences shared;
	private Resources r;
	private AlarmManager alarmManager;
	private int width;
	private GridView mGridViewIcon = null;
	private Button mButtonOK = null;
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private int animeCount = 0;
	private boolean isDownloading = false;
	/**
	 * Set true when a settings or command screen is started and cleared in init and onPause; the
	 * settings button checks it so a double tap opens one screen.
	 */
	private boolean sync;
	private boolean isBlocco = false;
	private Timer timer;
	boolean isDown;
	private Bitmap[] commandVisible;
	private Bitmap[] commandGone;
	/**
	 * Only the first four slots are written, by judgeCommand.
	 */
	private boolean[] commandState = new boolean[6];
	private boolean isDebug;
	/**
	 * Form picked in showCharacterLevel; -1 means nothing was picked, and OK then does nothing.
	 */
	private int nowLevel = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which the platform requires for window features.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		isBlocco = BloccoLiveWallpaperTutorial.isInstall(this);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		WindowManager windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display disp = windowmanager.getDefaultDisplay();							
		initConst();
		
		width = disp.getWidth();
		// The layout is chosen by raw pixel height; both layouts must declare the same view ids,
		// because every later lookup uses them.
		if(disp.getHeight()>1000){
			setContentView(R.layout.grow_big);
		}else{
			setContentView(R.layout.grow);
		}
		
	}
	
	private GrowingActionActivity growing= new GrowingActionActivity();

	
	private void initConst(){
		Resources r = getResources();
		COMMAND_MESSAGE = r.getStringArray(R.array.exe_command);
		String[] status = r.getStringArray(R.array.cat_status);
		NOW_TERM = status[0];
		NOW_LEVEL = status[1];
		NOW_EXP = status[2];
		NOW_CREDIT = status[3];
	}
	
	/**
	 * Called on every resume, so listeners are rebound and the advert text is re-randomised each
	 * time. It also sets r, which getGrowData and setImage need afterwards.
	 */
	private void init(){	
		r = getResources();
		sync = false;
		advertiseBlocco();
        setGrowButton();
        initSetting();
        initStore();
	}
		
	private void initSetting(){
		 Button store = (Button)findViewById(R.id.settingBtn);
	        store.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!sync){
						sync = true;
						Intent intent = new Intent(GrowingCharaActivity.this, SettingActivity.class);
						// Passes the form index, not the level index, as LEVEL.
						intent.putExtra("LEVEL", data.comstamp6);
						startActivity(intent);
					}
				}});		
	}

	private void advertiseBlocco(){
		mButtonOK = (Button)findViewById(R.id.bloccoOKBtn);
		TextView advertMessage = (TextView)findViewById(R.id.senden);
		if(isBlocco){
			Resources res = getResources();
			// The remainder of nextInt() % 3 lies in -2..2, so abs gives 0, 1 or 2. The button
			// text uses advert+1 because entry 0 of is_blocco is the text for the other branch.
			int advert = Math.abs(rand.nextInt() % 3);
			mButtonOK.setText(res.getStringArray(R.array.is_blocco)[advert+1]);
			
			String adverts = res.getStringArray(R.array.neko_messages_blocco)[advert];
			// Texts of 60 characters or more get the smaller size so they fit.
			if(adverts.length() >= 60){
				advertMessage.setTextSize(12);
			} else{
				advertMessage.setTextSize(14);
			}
			advertMessage.setText(adverts);
		} else{
			Resources res = getResources();
			int advert = Math.abs(rand.nextInt() % 3);
			mButtonOK.setText(res.getStringArray(R.array.is_blocco)[0]);
			
			String adverts = res.getStringArray(R.array.neko_messages_no_blocco)[advert];
			if(adverts.length() >= 60){
				advertMessage.setTextSize(12);
			} else{				
				advertMessage.setTextSize(14);
			}
			advertMessage.setText(adverts);
		}
		mButtonOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isBlocco){
							BloccoLiveWallpaperTutorial.launchGallerySearch(GrowingCharaActivity.this);
						} else{
							BloccoLiveWallpaperTutorial.broadcastMarket(GrowingCharaActivity.this);
						}
					}
				});
		
	}
    private void initStore(){
    	 Button store = (Button)findViewById(R.id.shopBtn);
         store.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GrowingCharaActivity.this, AccessoryStoreActivity.class);
					// Passes credit as POINT and the level index as LEVEL; unlike settings, this
					// button has no sync guard.
					intent.putExtra("POINT", data.comstamp5);
					intent.putExtra("LEVEL", data.now);
					startActivity(intent);
				}});
    }

    private void initGage(){
    	lives = new ImageView[LOCK];
    	
    	for (int i = 0; i < lives.length; i++) {
    		// Views are resolved by name, so the layout must contain ids life1 through life5.
    		int id = r.getIdentifier("life"+(i+1), "id", "com.almevex.app.action.livewallpaper.international.cat");
			lives[i] = (ImageView)findViewById(id);
		}
    }
    
	/**
	 * コマンドボタンの設定
	 */
	public void setGrowButton() {
		grows = new Button[4];
		grows[0] = (Button)findViewById(R.id.work);
		grows[1] = (Button)findViewById(R.id.swim);
		grows[2] = (Button)findViewById(R.id.praise);
		grows[3] = (Button)findViewById(R.id.scold);

		for (int i = 0; i < grows.length; i++) {
			grows[i].setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		// When isExistDuplicateActivity returns true, the click is ignored. The level limit is
		// checked before stamina, so at the top level only the limit dialog appears. A command
		// whose commandState is false shows the stamina it needs instead of running.
		if(growing.isExistDuplicateActivity(this)){}else{	
		if(data.now>=LIMIT_LEVEL){
			showLimit();
		}else if(v.equals(grows[0])){
				if(commandState[0]){
					if(isDebug){
						growDebug1();						
					}else{
						growCommand1();
					}					
				}else{
					showDefaultLimit(DEFAULT_LIMIT[0]);
					growing.finishActivity();
				}
		}else if(v.equals(grows[1])){
			if(commandState[1]){
				if(isDebug){
					growDebug2();
				}else{
					growCommand2();
				}
			}else{
				showDefaultLimit(DEFAULT_LIMIT[1]);
				growing.finishActivity();
			}	
		}else if(v.equals(grows[2])){
			if(commandState[2]){
				if(isDebug){
					growDebug3();
				}else{
					growCommand3();
				}			
			}else{
				showDefaultLimit(DEFAULT_LIMIT[2]);
				growing.finishActivity();
			}
		}else if(v.equals(grows[3])){
			if(commandState[3]){
				if(isDebug){
					growDebug4();
				}else{
					growCommand4();
				}	
			}else{
				showDefaultLimit(DEFAULT_LIMIT[3]);
				growing.finishActivity();
			}
		}else if(v.equals(grows[4])){
			if(commandState[4]){
				showDebugLevel();
			}
		}
		}
	}
	
	/**
	 * Debug dialog offering forms 3 to 6; the preselected row is comstamp6-2. A row choice stores
	 * the form in nowLevel, and the button labelled OK starts DownloadZip for it.
	 */
	private void showCharacterLevel(){
		final String[] strItems = {
				"3",
				"4",
				"5",
				"6"
			};
		
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle("Debug Level")			
			.setSingleChoiceItems(strItems, data.comstamp6-2, new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
							nowLevel = Integer.valueOf(strItems[which]);
						}
					})
			.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					if(nowLevel!=-1){
						DownloadZip zip = new DownloadZip(GrowingCharaActivity.this, nowLevel);
						zip.execute();
					}
				}
			})
			.show();
	}
	
	/**
	 * Debug dialog with two rows. The first toggles debug mode, and turning it on rewinds all
	 * eight cursors to 0. The second sets stamina to 10, the most setMeter allows. OK redraws the
	 * labels, hearts and image, then re-evaluates which commands are enabled.
	 */
	private void showDebugLevel(){	
		final String[] strItems = {
			"翻訳用デバッグモード",
			"体力"
		};
		
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle("Debug Life")			
			.setSingleChoiceItems(strItems, data.comstamp6, new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(strItems[which].equals("翻訳用デバッグモード")){
						if(!isDebug){
							isDebug = true;
							for (int i = 0; i < comstampDebug.length; i++) {
								comstampDebug[i] = 0;
								comstampIDebug[i] = 0;
							}		
							Toast.makeText(GrowingCharaActivity.this, "翻訳デバッグモードをONにしました", Toast.LENGTH_SHORT).show();
						}else{
							isDebug = false;
							Toast.makeText(GrowingCharaActivity.this, "翻訳デバッグモードをOFFにしました", Toast.LENGTH_SHORT).show();
						}
					}else if(strItems[which].equals("体力")){
						data.positive = 10;
					}
				}
			})
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					nowStatus();
					setMeter();
					setImage();
					judgeCommand();
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			})
			.show();
	}

	
	
	/**
	 * Walks through every debug line in order rather than at random, and leaves exp and stamina
	 * unchanged. The last character of the array name is parsed as the point value, so each name
	 * must end in one digit. Example: with cursors (0,2), the third line of the first named array
	 * is sent and the inner cursor becomes 3. When it reaches that array's length, it wraps to 0
	 * and the outer cursor advances, wrapping after the last name.
	 */
	private void growDebug1(){
		String[] debugsExp = r.getStringArray(R.array.debug_exp_grow1);
		String[] debugsResult = r.getStringArray(R.array.debug_result_grow1);
		String debugExp = debugsExp[comstampDebug[0]];
		String debugResult = debugsResult[comstampDebug[0]];
		
		int i = r.getIdentifier(debugExp, "array", "com.almevex.app.action.livewallpaper.international.cat");
		String[] exp = r.getStringArray(i);
		int j = r.getIdentifier(debugResult, "array", "com.almevex.app.action.livewallpaper.international.cat");
		String[] result = r.getStringArray(j);
		int id = comstampIDebug[0];
		comstampIDebug[0]++;
		int point = Integer.parseInt(debugExp.substring(debugExp.length()-1));
		
		if(comstampIDebug[0] >= exp.length){
			comstampDebug[0]++;
			comstampIDebug[0] = 0;
		}
		if(comstampDebug[0] >= debugsExp.length){
			comstampDebug[0] = 0;
		}
		sendIntent(COMMAND_MESSAGE[COMSTAMP1], exp[id], result[id], point, data.exp);
	}
	
	/**
	 * Same walk for command 2, using cursor slot 1.
	 */
	private void growDebug2(){
		String[] debugsExp = r.getStringArray(R.array.debug_exp_grow2);
		String[] debugsResult = r.getStringArray(R.array.debug_result_grow2);
		String debugExp = debugsExp[comstampDebug[1]];
		String debugResult = debugsResult[comstampDebug[1]];
		
		int i = r.getIdentifier(debugExp, "array", "com.almevex.app.action.livewallpaper.international.cat");
		String[] exp = r.getStringArray(i);
		int j = r.getIdentifier(debugResult, "array", "com.almevex.app.action.livewallpaper.international.cat");
		String[] result = r.getStringArray(j);
		int id = comstampIDebug[1];
		int point = Integer.parseInt(debugExp.substring(debugExp.length()-1));
		comstampIDebug[1]++;
		if(comstampIDebug[1]>=exp.length){
			comstampDebug[1]++;
			comstampIDebug[1] = 0;
		}
		
		if(comstampDebug[1] >= debugsExp.length){
			comstampDebug[1] = 0;
		}
		sendIntent(COMMAND_MESSAGE[COMSTAMP2], exp[id], result[id], point, data.exp);
	}
	
	/**
	 * Same walk for command 3, using cursor slot 2.
	 */
	private void growDebug3(){
		String[] debugsExp = r.getStringArray(R.array.debug_exp_grow3);
		String[] debugsResult = r.getStringArray(R.array.debug_result_grow3);
		String debugExp = debugsExp[comstampDebug[2]];
		String debugResult = debugsResult[comstampDebug[2]];
		
		int i = r.getIdentifier(debugExp, "array", "com.almevex.app.action.livewallpaper.international.cat");
		String[] exp = r.getStringArray(i);
		int j = r.getIdentifier(debugResult, "array", "com.almevex.app.action.livewallpaper.international.cat");
		String[] result = r.getStringArray(j);
		int id = comstampIDebug[2];
		int point = Integer.parseInt(debugExp.substring(debugExp.length()-1));
		comstampIDebug[2]++;
		if(comstampIDebug[2]>=exp.length){
			comstampDebug[2]++;
			comstampIDebug[2] = 0;
		}
		
		if(comstampDebug[2] >= debugsExp.length){
			comstampDebug[2] = 0;
		}
			
		sendIntent(COMMAND_MESSAGE[COMSTAMP3], exp[id], result[id], point, data.exp);
	}
	
	/**
	 * Same walk for command 4, using cursor slot 3.
	 */
	private void growDebug4(){
		String[] debugsExp = r.getStringArray(R.array.debug_exp_grow4);
		String[] debugsResult = r.getStringArray(R.array.debug_result_grow4);
		String debugExp = debugsExp[comstampDebug[3]];
		String debugResult = debugsResult[comstampDebug[3]];
		
		int i = r.getIdentifier(debugExp, "array", "com.almevex.app.action.livewallpaper.international.cat");
		String[] exp = r.getStringArray(i);
		int j = r.getIdentifier(debugResult, "array", "com.almevex.app.action.livewallpaper.international.cat");
		String[] result = r.getStringArray(j);
		int id = comstampIDebug[3];
		int point = Integer.parseInt(debugExp.substring(debugExp.length()-1));
		
		comstampIDebug[3]++;
		if(comstampIDebug[3]>=exp.length){
			comstampDebug[3]++;
			comstampIDebug[3] = 0;
		}
		
		if(comstampDebug[3] >= debugsExp.length){
			comstampDebug[3] = 0;
		}
			
		sendIntent(COMMAND_MESSAGE[COMSTAMP4], exp[id], result[id], point, data.exp);
	}
	/**
	 * コマンドボタン1の挙動
	 */
	private void growCommand1(){	
		// The abs of the remainder is always below the table length, so the index is valid.
		int pointIndex = Math.abs(rand.nextInt() % COM1_POINT.length);	
		int point = COM1_POINT[pointIndex];
		String[] charMessage = getMessages(COMSTAMP1, point);
		// Costs 1 stamina; onClick only gets here when positive >= 1, so stamina stays at or above
		// 0.
		data.positive--;
		if(data.now<LIMIT_LEVEL){
			data.exp += point;
			data.comstamp1++;
		}
		// The same index picks the message and its result, so the two arrays are paired and the
		// result array must be at least as long.
		int random = Math.abs(rand.nextInt() % charMessage.length);
		String[] result = getResults(COMSTAMP1, point);

		sendIntent(COMMAND_MESSAGE[COMSTAMP1], charMessage[random], result[random], point, data.exp);
	}
	
	/**
	 * コマンドボタン2の挙動
	 */
	private void growCommand2() {
		int pointIndex = Math.abs(rand.nextInt() % COM2_POINT.length);
		int point = COM2_POINT[pointIndex];
		String[] charMessage = getMessages(COMSTAMP2, point);
		// Costs 2 stamina, matching the >= 2 threshold in judgeCommand.
		data.positive -= 2;

		if(data.now<LIMIT_LEVEL){
			data.exp += point;
			data.comstamp2++;
		}
		int random = Math.abs(rand.nextInt() % charMessage.length);
		String[] result = getResults(COMSTAMP2, point);
		sendIntent(COMMAND_MESSAGE[COMSTAMP2], charMessage[random], result[random], point, data.exp);
	}
	
	/**
	 * コマンドボタン3の挙動
	 */
	private void growCommand3() {
		int pointIndex = Math.abs(rand.nextInt() % COM3_POINT.length);
		int point = COM3_POINT[pointIndex];
		String[] charMessage = getMessages(COMSTAMP3, point);
		// Costs 3 stamina, matching the >= 3 threshold in judgeCommand.
		data.positive -=3;
	
		if(data.now<LIMIT_LEVEL){
			data.exp += point;
			data.comstamp3++;
		}
		int random = Math.abs(rand.nextInt() % charMessage.length);
		String[] result = getResults(COMSTAMP3, point);
				
		sendIntent(COMMAND_MESSAGE[COMSTAMP3], charMessage[random], result[random], point, data.exp);
	}

	/**
	 * コマンドボタン4の挙動
	 */
	private void growCommand4() {	
		int pointIndex = Math.abs(rand.nextInt() % COM4_POINT.length);
		int point = COM4_POINT[pointIndex];
		String[] charMessage = getMessages(COMSTAMP4, point);
		// Costs 4 stamina, matching the >= 4 threshold in judgeCommand.
		data.positive -=4;

		if(data.now<LIMIT_LEVEL){
			data.exp += point;
			data.comstamp4++;
		}
		int random = Math.abs(rand.nextInt() % charMessage.length);
		String[] result = getResults(COMSTAMP4, point);			
		sendIntent(COMMAND_MESSAGE[COMSTAMP4], charMessage[random], result[random], point, data.exp);
	}
	
	/**
	 * Advances at most one level per command. Example: now=0 and exp 28, plus 3 points, gives 31
	 * >= EXPS[0]=30, so credit rises by 75 and now becomes 1. NOW carries the new level index only
	 * on a level-up; otherwise it stays 0, which a real level-up never produces. expAll was read
	 * by the caller before the pin to LIMIT_EXP below.
	 */
	private void sendIntent(String command, String message, String result, int point, int expAll){
		int now = 0;
		if(data.now<LIMIT_LEVEL){
			if(data.exp >= EXPS[data.now]){
				if(data.now<=LIMIT_LEVEL){
					data.comstamp5 += COMMAND_POINT[data.now];	
				}
				data.now++;							
				now = data.now;
			}
		}
		// LIMIT_LEVEL is the top level, and exp is pinned to LIMIT_EXP there, the same value as
		// EXPS[8].
		if(data.now==LIMIT_LEVEL){
			data.exp = LIMIT_EXP;
		}
		// Marks that another screen is being opened; onPause clears it.
		sync = true;
		Intent intent = new Intent(GrowingCharaActivity.this, GrowingActionActivity.class);
		intent.putExtra("COMMAND",command);
		intent.putExtra("MESSAGE", message);
		intent.putExtra("LEVEL",data.comstamp6);
		intent.putExtra("NOW", now);
		intent.putExtra("RESULT",result);
		intent.putExtra("POINT", point);
		intent.putExtra("EXPALL", expAll);
		startActivity(intent);
	}
	
	/**
	 * Picks the next form from the current form, the run counts of commands 1 and 2, and
	 * FIRE_COUNT. From form 2, more command-2 runs with a count of 10 or more gives 8 when the
	 * count is even and 6 when odd, else 4. From any other form, more command-1 runs gives 7 or 5
	 * the same way, else 3. Ties fall to 3 or 4. Example: form 1, counts 12 and 5, FIRE_COUNT 11
	 * gives 5.
	 */
	private void growAdult(){
		int nowLevel=0;
		int comstamp6 = data.comstamp6;	
		int fireCount = 0;
		try{
			SharedPreferences shHand = getSharedPreferences("disprop", MODE_PRIVATE);
		
			fireCount = shHand.getInt("FIRE_COUNT", 0);
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(data.comstamp6 == 2){
			if(data.comstamp1 < data.comstamp2 && fireCount >= 10 && fireCount%2==0){
				nowLevel = 8;			
			}else if(data.comstamp1 < data.comstamp2 && fireCount >= 10 && fireCount%2!=0){
				nowLevel = 6;
			}else {
				nowLevel = 4;
			}
		}else{
			if(data.comstamp1 > data.comstamp2 && fireCount >= 10 && fireCount%2==0){
				nowLevel = 7;			
			}else if(data.comstamp1 > data.comstamp2 && fireCount >= 10 && fireCount%2!=0){
				nowLevel = 5;
			}else {
				nowLevel = 3;
			}
		}
		DownloadZip zip = new DownloadZip(this, nowLevel);
		zip.execute();

	}
	
	/**
	 * コマンド実行時のメッセージを読み出す
	 * @param comstamp コマンドの番号
	 * @param getPoint 獲得Exp
	 * @return コマンドの配列
	 */
	private String[] getMessages(int comstamp, int getPoint){
		String[] exp;
		int arrayId;
		try {
			// The name is built as, for example, comstamp2_exp3_4 for slot 1, form 3 and 4 points.
			// If that array is missing, getIdentifier returns 0 and getStringArray throws, so the
			// form-0 array with the same points is used. If that one is also missing, the
			// exception propagates.
			arrayId = r.getIdentifier("comstamp"+(comstamp+1)+"_exp"+data.comstamp6+"_"+getPoint, "array", "com.almevex.app.action.livewallpaper.international.cat");

			exp = r.getStringArray(arrayId);
		} catch(Exception e){
			arrayId = r.getIdentifier("comstamp"+(comstamp+1)+"_exp0_"+getPoint, "array", "com.almevex.app.action.livewallpaper.international.cat");		
			exp = r.getStringArray(arrayId);
		}
		return exp;
	}
	
	/**
	 * コマンドの結果を読み出す
	 * @param comstamp コマンドの番号
	 * @param getPoint 獲得Exp
	 * @return 対応メッセージの配列
	 */
	private String[] getResults(int comstamp, int getPoint){
		String[] exp;
		int arrayId;
		try {
			// Same lookup and form-0 fallback as getMessages, using _result names. Both must use
			// the same form so the message and result arrays stay paired.
			arrayId = r.getIdentifier("comstamp"+(comstamp+1)+"_result"+data.comstamp6+"_"+getPoint, "array", "com.almevex.app.action.livewallpaper.international.cat");
			exp = r.getStringArray(arrayId);
		} catch(Exception e){
			arrayId = r.getIdentifier("comstamp"+(comstamp+1)+"_result0_"+getPoint, "array", "com.almevex.app.action.livewallpaper.international.cat");		
			exp = r.getStringArray(arrayId);
		}
		return exp;
	}

	/**
	 * ネコの画像をセットする
	 */
	public void setImage() {
		image = (ImageView) findViewById(R.id.nowCharacter);		 		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Decodes at a quarter of each dimension and two bytes per pixel to cut the background's
		// memory use.
		opt.inSampleSize = 4;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		
		Bitmap background = BitmapFactory.decodeResource(r, R.drawable.catwallpaper, opt);
		Bitmap bitmap = CatFactory.createCat(this, data.comstamp6, 9)[0];
		Bitmap charct = CatFactory.createCat(this, data.comstamp6, 26)[0];

		LinearLayout layout = (LinearLayout)findViewById(R.id.LinearLayout03);
		layout.setBackgroundDrawable(new BitmapDrawable(background));
		// The shown character is the first bitmap that CatFactory returns for the current form.
		image.setImageBitmap(charct);		
		ImageView send = (ImageView)findViewById(R.id.SendenImageView);
		send.setImageBitmap(getKeito(opt));
	}	
	
	private Bitmap getKeito(BitmapFactory.Options opt){
		return BitmapFactory.decodeResource(r, R.drawable.keito);
	}
	

	
	/**
	 * Clamps stamina to 0..10 and writes the clamped value back into data, so the clamp is also
	 * saved on pause. Each heart stands for 2 points. Example: 7 gives 3 full hearts (hart1), then
	 * one half heart (hart2), then one empty (hart3). At 10 all five are full and both trailing
	 * loops do nothing.
	 */
	private void setMeter() {
		int meter = data.positive;
		
		if(meter<0){
			data.positive = 0;
		}else if(meter>10){
			data.positive = 10;
		}
		//最大と最低の時
		if(data.positive == 0 || data.positive == 10){
		} 
		int life = data.positive / 2;
		int mod = data.positive % 2;
		int i = 0;
		for (i = 0; i < life; i++) {
			lives[i].setImageResource(R.drawable.hart1);
		}
		if(lives.length>life){
			if(mod!=0)
				lives[i].setImageResource(R.drawable.hart2);
			else
				lives[i].setImageResource(R.drawable.hart3);
			i++;
			for (int j = i; j < lives.length; j++) {
				lives[j].setImageResource(R.drawable.hart3);
			}
		}else{
			for (int j = i; j < lives.length; j++) {
				lives[j].setImageResource(R.drawable.hart3);
			}

		}
	}


	@Override
	public void onResume() {
		// Order matters here. init sets r before data is loaded, and initGage must run before
		// setMeter writes into lives. Because onPause skips saving in debug mode, anything changed
		// in that mode is lost when data is reloaded here.
		init();
		initAccessoryDatabase();
		animeCount = 0;
		//レベルを取得
		data = null;
		data = GrowDatabase.getDatabese(this);
		getGrowData();
		setImage();
		initGage();
		setMeter();
		getDebug();
		growing.finishActivity();
		super.onResume();
	}
	
	private void getDebug(){
		// Restores the debug flag and cursors, using the same keys setDebug writes.
		SharedPreferences shared = getSharedPreferences("disprop_debug", MODE_PRIVATE);
		isDebug = shared.getBoolean("serifings", false);
		
		comstampDebug[COMSTAMP1] = shared.getInt("comstamp1_serif", 0);
		comstampDebug[COMSTAMP2] = shared.getInt("comstamp2_serif", 0);
		comstampDebug[COMSTAMP3] = shared.getInt("comstamp3_serif", 0);
		comstampDebug[COMSTAMP4] = shared.getInt("comstamp4_serif", 0);
		
		comstampIDebug[COMSTAMP1] = shared.getInt("comstamp1_serif_i", 0);
		comstampIDebug[COMSTAMP2] = shared.getInt("comstamp2_serif_i", 0);
		comstampIDebug[COMSTAMP3] = shared.getInt("comstamp3_serif_i", 0);
		comstampIDebug[COMSTAMP4] = shared.getInt("comstamp4_serif_i", 0);		
	}
	
	private void initAccessoryDatabase(){
		access = AccessoryDatabase.getDatabese(this);
		// Seeds the table when it has fewer than 2 rows, adding one row per accessory_buy_init
		// entry with rowid equal to its index. createImages later reads row i for each accessory
		// name.
		if(access.size()<2){
			String[] isBuy = getResources().getStringArray(R.array.accessory_buy_init);
			for (int i = 0; i < isBuy.length; i++) {
				AccessoryData accessory = new AccessoryData();
				accessory.rowid = i;
				accessory.buy = Integer.valueOf(isBuy[i]);
				AccessoryDatabase.putDatabase(this, accessory);		
			}
		}
	}

	@Override
	public void onPause() {
		sync = false;
		// In debug mode the growth record is not written back.
		if(!isDebug){
			GrowDatabase.updateDatabase(this, data);
		}
		setDebug();
		super.onPause();
	}

	private void setDebug(){
		SharedPreferences shared = getSharedPreferences("disprop_debug", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		
		editor.putBoolean("serifings", isDebug);
		
		editor.putInt("comstamp1_serif", comstampDebug[COMSTAMP1]);
		editor.putInt("comstamp2_serif", comstampDebug[COMSTAMP2]);
		editor.putInt("comstamp3_serif", comstampDebug[COMSTAMP3]);
		editor.putInt("comstamp4_serif", comstampDebug[COMSTAMP4]);
		
		editor.putInt("comstamp1_serif_i", comstampIDebug[COMSTAMP1]);
		editor.putInt("comstamp2_serif_i", comstampIDebug[COMSTAMP2]);
		editor.putInt("comstamp3_serif_i", comstampIDebug[COMSTAMP3]);
		editor.putInt("comstamp4_serif_i", comstampIDebug[COMSTAMP4]);
		// commit writes synchronously before the activity is paused.
		editor.commit();			
	}

	private void getGrowData(){
		if(data!=null){
			judgeCommand();
			checkLevelUp();					
			nowStatus();
		}
	}
	
	private void nowStatus(){
		//タイトル
		TextView view = (TextView)findViewById(R.id.cat_title);	
		TextView level = (TextView)findViewById(R.id.nowLevel);
		TextView exp = (TextView)findViewById(R.id.nowExp);
		TextView credit = (TextView)findViewById(R.id.nowCredit);
		// The addition runs before the string concatenation, so now=2 shows as "3".
		String nowLevel = data.now + 1+"";
		if(data.now >= LIMIT_LEVEL){
			nowLevel += "(限界)";
		}
		String nowExp = data.exp+"";
		
		String nowCredit = data.comstamp5+"";
		// The limit mark is added once credit reaches 9999 or more.
		if(data.comstamp5>=9999){
			nowCredit += "(限界)";
		}
		level.setText(NOW_LEVEL+nowLevel);
		exp.setText(NOW_EXP+nowExp);
		credit.setText(NOW_CREDIT+nowCredit);
	}
	
	private String getNowTerm(){
		// Form 0 gets one label, forms 1 and 2 share a second, and every other value gets a third.
		switch(data.comstamp6){
		case 0:			
			return "チビ";
		case 1:
			return "思春期";
		case 2:
			return "思春期";
		default:
			return "大人";
		}
	}

	static String getNowPersonal(int personal){
		// Nine labels for values 0 to 8; any other value gets the same label as 0.
		switch(personal){
		case 0:			
			return "チビ";
		case 1:
			return "まじめ";
		case 2:
			return "やんちゃ";
		case 3:
			return "アキバ系";
		case 4:
			return "オネェ系";
		case 5:
			return "インテリ";
		case 6:
			return "スポーツ系";
		case 7:
			return "リーマン";
		case 8:
			return "やさぐれ";
		default:
			return "チビ";
		}
	}
	
	/**
	 * コマンドの表示状況の制御
	 */
	private void judgeCommand(){
		// Command n is enabled when stamina is at least n, its cost. Example: stamina 3 enables
		// commands 1 to 3, and pressing command 4 shows the dialog with DEFAULT_LIMIT[3] = 4.
		// Slots 4 and 5 are not touched here.
		if(data.positive>=1){
			commandState[0] = true;
		}else{
			commandState[0] = false;
		} 
		if(data.positive>=2){
			commandState[1] = true;
		}else{
			commandState[1] = false;
		} 
		if(data.positive>=3){
			commandState[2] = true;
		}else{
			commandState[2] = false;
		}
		if(data.positive>=4){
			commandState[3] = true;
		}else{
			commandState[3] = false;
		}
	}
	
	/**
	 * レベルUPの処理
	 */
	private void checkLevelUp() {
			// Loads the form-0 bitmaps for picture index 26 into charactor.
			charactor = CatFactory.createCat(this, 0, 26);	
	}
	
	private void showAccessoryLimit(){
		new AlertDialog.Builder(this)
		.setTitle(r.getString(R.string.blocco_grows_room))
		.setMessage(r.getString(R.string.accessory_limit))
		.setPositiveButton("OK", null)
		.show();
	}
	
	private void showDefaultLimit(int min){
		// Fills the format string with the minimum stamina the pressed command needs.
		new AlertDialog.Builder(this)
		.setMessage(String.format(r.getString(R.string.grows_default_limit), min))
		.setPositiveButton("OK", null)
		.show();
	}
	
	private void showDownloadLimit(){
		new AlertDialog.Builder(this)
		.setMessage("成長中は育成できません")
		.setPositiveButton("OK", null)
		.show();
	}
	
	private void showLimit(){
		new AlertDialog.Builder(this)
		.setMessage(r.getString(R.string.not_grow))
		.setPositiveButton("OK", null)
		.show();
	}
		
	/**
	 * Builds the shop's list of accessories with their pictures and owned state.
	 */
	public static ArrayList<AccessoryData> createImages(Context context){						 
		// Names, prices, picture ids and database rows are read as parallel lists by index i, so
		// they must be at least as long as accessory_name. Each row's buy value selects which of
		// CatFactory's bitmaps is used as the icon.
		ArrayList<AccessoryData> background = new ArrayList<AccessoryData>();
		Resources r = context.getResources();		
		String[] accessoryName = r.getStringArray(R.array.accessory_name);
		String[] accessoryPrice = r.getStringArray(R.array.accessory_price);
		List<AccessoryData> isBuy = AccessoryDatabase.getDatabese(context);
		String[] picture = r.getStringArray(R.array.accessory_picture_id);

		for (int i = 0; i < accessoryName.length; i++) {
			AccessoryData accessory = new AccessoryData();
			accessory.rowid = i;
			accessory.accessory = accessoryName[i];
			accessory.price = accessoryPrice[i];
			accessory.buy = isBuy.get(i).buy;
			
			accessory.icons = CatFactory.createCat(context, 0, Integer.valueOf(picture[i]))[accessory.buy];
			background.add(accessory);
		}

		return background;
	}

	private void growNot(boolean isSet){
		if(isSet){
			evo.setVisibility(View.VISIBLE);
		}else{
			evo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * doInBackground does no work, so both real steps run on the UI thread. onPreExecute stores
	 * isDownloading = true in the disprop preferences and in SettingUtil, then hides the evo
	 * button. onPostExecute builds the target form's image. On success it clears the stored flag
	 * and sets comstamp6 to the new form; on failure it leaves the flag set, shows evo again and
	 * displays a toast.
	 */
	private class DownloadZip extends AsyncTask<Void, Void, Void>{
		private String downloadUrl;
		private int level;
		private Activity activity;
		
		public DownloadZip(Activity activity, int level){
			this.activity = activity;     			
			this.level = level;
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
	        		            	
            	isDownloading = false;
            	
            	SharedPreferences shared = activity.getSharedPreferences("disprop", MODE_PRIVATE);
        		// Saved with commit before the form changes, so the stored flag reads true until
        		// onPostExecute succeeds.
        		shared.edit().putBoolean("isDownloading", true).commit();
        		SettingUtil.set("isDownloading", Boolean.toString(true));
        		evo.setVisibility(View.GONE);
        		
    			growNot(false);
		}
		
		@Override
		protected Void doInBackground(Void... params) {					
			return null;
		}

		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			
			    growNot(true);
        		isDownloading = true;
        		boolean isDownload = true;
        		try{
        		// A thrown exception here is treated as failure, and data.comstamp6 is then left
        		// as it was.
        		CatFactory.createCat(activity, level, 25);
        		} catch(Exception e){
        			isDownload = false;
        		}        			
        		if(isDownload){

                	SharedPreferences shared = activity.getSharedPreferences("disprop", MODE_PRIVATE);
            		shared.edit().putBoolean("isDownloading", false).commit();
        			//成長したら表示を切り替える
        			data.comstamp6 = level;
        		} else{
        			evo.setVisibility(View.VISIBLE);
        			Toast.makeText(activity,"成長できなかったにゃ・・・",Toast.LENGTH_LONG).show();
        		}
		}
	}
}
