/*
 * Checks the link chooser and the full-text screen it leads to. open() starts LinkDialog with two
 * entries, a URL and the R.string.fuller label, plus the whole text. It checks the list's title,
 * clicks one entry and expects the activity to be finishing. Entry 0 must start ACTION_VIEW for
 * its URL. Entry 1's intent is then built into FullView, which shows full_message and closes from
 * R.id.close.
 */
package com.almevex.app.action.livewallpaper.international.cat;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkDialogTest {

	/** Opens the link list as the balloon does for a notice with a link and a cut-off text. */
	private LinkDialog open(int item) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, LinkDialog.class);
		// "size" gives how many "nameN" extras follow, here name0 and name1.
		intent.putExtra("size", 2);
		intent.putExtra("name0", "https://example.org/news");
		intent.putExtra("name1", app.getString(R.string.fuller));
		intent.putExtra("full_message", "The whole notice.");
		LinkDialog dialog = Robolectric.buildActivity(LinkDialog.class, intent).setup().get();
		AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.link_dialog), shadowOf(list).getTitle().toString());
		shadowOf(list).clickOnItem(item);
		assertTrue(dialog.isFinishing());
		return dialog;
	}

	@Test
	public void aLinkOpensItselfAndTheFullTextEntryOpensFullView() {
		// Each open() builds a new LinkDialog, so each click is checked on its own activity.
		Intent link = shadowOf(open(0)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://example.org/news", link.getDataString());

		Intent full = shadowOf(open(1)).getNextStartedActivity();
		FullView view = Robolectric.buildActivity(FullView.class, full).setup().get();
		assertEquals("The whole notice.", ((TextView) view.findViewById(R.id.viewer)).getText().toString());
		view.findViewById(R.id.close).performClick();
		assertTrue(view.isFinishing());
	}
}
