/*
 * Turns the size and nameN extras into a list dialog. Picking the entry equal to the fuller string
 * forwards full_message to FullView; any other entry goes to LiveWallpaperUtil.sendIntent. The
 * activity finishes after a pick or a cancel, so it never lingers behind the dialog.
 */
package com.almevex.app.action.livewallpaper.international.cat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.almevex.app.action.livewallpaper.util.LiveWallpaperUtil;

/**
 * お知らせのリンク一覧<br>
 * Lists the extras name0 to name(size-1); the full-text entry opens FullView, any other entry
 * opens as a link.
 */
public class LinkDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		// A missing size gives an empty list; a missing nameN leaves a null entry.
		final String[] names = new String[intent.getIntExtra("size", 0)];
		for (int i = 0; i < names.length; i++) {
			names[i] = intent.getStringExtra("name" + i);
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.link_dialog)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The entry is matched by its localized label, so a link text equal to
						// that label opens FullView.
						if (getString(R.string.fuller).equals(names[which])) {
							Intent full = new Intent(LinkDialog.this, FullView.class);
							full.putExtra("full_message", intent.getStringExtra("full_message"));
							startActivity(full);
						} else {
							LiveWallpaperUtil.sendIntent(LinkDialog.this, names[which]);
						}
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}
}
