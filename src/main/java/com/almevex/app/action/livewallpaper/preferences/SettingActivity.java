/*
 * Loads six boolean preferences from the default SharedPreferences into radio buttons and
 * checkboxes, then writes all six back when OK is pressed. For each pair of radio choices, only
 * the button that matches the stored value is checked. On save, only the "on" button of each pair
 * is read, and the value is true just when it is checked. Cancel and Back finish without writing
 * anything.
 */
package com.almevex.app.action.livewallpaper.preferences;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.almevex.app.action.livewallpaper.international.cat.R;

/**
 * 壁紙の設定画面<br>
 * Shows the six settings that the wallpaper engine reads, each at its current value or the
 * engine's default; OK saves them, Cancel leaves them as they were.
 */
public class SettingActivity extends Activity {

	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref);
		settings = PreferenceManager.getDefaultSharedPreferences(this);

		// Each getBoolean default is what the screen shows for a key that was never saved:
		// original wallpaper, move, touch, anime and words on, auto notice off.
		check(settings.getBoolean("wallpaper_pref_enable", false) ? R.id.wallpaper_using : R.id.wallpaper_original);
		check(settings.getBoolean("move_pref_enable", true) ? R.id.app_action_on : R.id.app_action_off);
		((CompoundButton) findViewById(R.id.touch_enable)).setChecked(settings.getBoolean("touch_pref_enable", true));
		check(settings.getBoolean("anime_pref_enable", true) ? R.id.anime_on : R.id.anime_off);
		check(settings.getBoolean("words_pref_enable", true) ? R.id.words_on : R.id.words_off);
		((CompoundButton) findViewById(R.id.auto_page)).setChecked(settings.getBoolean("autonotify_pref_enable", false));

		findViewById(R.id.prefOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("wallpaper_pref_enable", isChecked(R.id.wallpaper_using));
				editor.putBoolean("move_pref_enable", isChecked(R.id.app_action_on));
				editor.putBoolean("touch_pref_enable", isChecked(R.id.touch_enable));
				editor.putBoolean("anime_pref_enable", isChecked(R.id.anime_on));
				editor.putBoolean("words_pref_enable", isChecked(R.id.words_on));
				editor.putBoolean("autonotify_pref_enable", isChecked(R.id.auto_page));
				// commit writes synchronously before the toast and finish, so the values are
				// stored by the time the screen closes; its boolean result is ignored.
				editor.commit();
				Toast.makeText(SettingActivity.this, R.string.pref_ok_message, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		findViewById(R.id.prefCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * check only turns a button on and never off.
	 */
	private void check(int id) {
		((CompoundButton) findViewById(id)).setChecked(true);
	}

	private boolean isChecked(int id) {
		return ((CompoundButton) findViewById(id)).isChecked();
	}
}
