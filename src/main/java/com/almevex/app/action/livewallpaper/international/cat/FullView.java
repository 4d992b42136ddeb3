/*
 * Shows the full text of a notice, passed in the full_message extra, on a screen with no title
 * bar, and closes when the close button is pressed.
 */
package com.almevex.app.action.livewallpaper.international.cat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * お知らせの全文表示
 */
public class FullView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.full_view);
		((TextView) findViewById(R.id.viewer)).setText(getIntent().getStringExtra("full_message"));
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
