package com.almevex.app.action.livewallpaper.grow;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevex.app.action.livewallpaper.assets.cat.CatFactory;
import com.almevex.app.action.livewallpaper.international.cat.R;

/**
 * コマンドの結果画面<br>
 * GrowingCharaActivity makes one with new to ask whether a result screen is open and to close
 * it, so the open screen is kept in static state.
 */
public class GrowingActionActivity extends Activity {

	private static GrowingActionActivity opened;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grow_action);
		opened = this;

		Intent intent = getIntent();
		Resources r = getResources();
		int now = intent.getIntExtra("NOW", 0);
		((TextView) findViewById(R.id.commandAction)).setText(intent.getStringExtra("COMMAND"));
		((TextView) findViewById(R.id.actionMessage)).setText(intent.getStringExtra("MESSAGE"));
		((TextView) findViewById(R.id.myMessage)).setText(intent.getStringExtra("RESULT"));
		((TextView) findViewById(R.id.nowPoint)).setText(r.getString(R.string.get_exp_point, intent.getIntExtra("POINT", 0)));
		((TextView) findViewById(R.id.nowPointAll)).setText(r.getString(R.string.all_exp_points, intent.getIntExtra("EXPALL", 0)));
		// NOW holds the new level index only when this command raised the level.
		TextView level = (TextView) findViewById(R.id.nowLevel);
		if (now > 0) {
			level.setText(r.getStringArray(R.array.cat_status)[1] + (now + 1));
		} else {
			level.setVisibility(View.GONE);
		}
		((ImageView) findViewById(R.id.image)).setImageBitmap(CatFactory.createCat(this, intent.getIntExtra("LEVEL", 0), 26)[0]);
		findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (opened == this) {
			opened = null;
		}
		super.onDestroy();
	}

	/** @return true while a result screen is open */
	public boolean isExistDuplicateActivity(Activity activity) {
		return opened != null && !opened.isFinishing();
	}

	/** Closes the open result screen, if any. */
	public void finishActivity() {
		if (opened != null) {
			opened.finish();
		}
	}
}
