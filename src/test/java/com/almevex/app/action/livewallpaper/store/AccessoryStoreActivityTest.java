/*
 * Checks buying an accessory. buyFirst() sets the credits in the growing database, opens the shop
 * through the growing screen's button and clicks the first grid item. It checks the confirmation
 * text for its price of 75, confirms, and idles the looper. With 100 credits the price is taken
 * and the item is marked owned. With 50 the purchase is refused and the database is left as it
 * was.
 */
package com.almevex.app.action.livewallpaper.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.almevex.app.action.livewallpaper.condition.GrowData;
import com.almevex.app.action.livewallpaper.db.AccessoryDatabase;
import com.almevex.app.action.livewallpaper.db.GrowDatabase;
import com.almevex.app.action.livewallpaper.grow.GrowingCharaActivity;
import com.almevex.app.action.livewallpaper.international.cat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccessoryStoreActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Seeds the growing database before every test so buyFirst() has a row to change.
		GrowDatabase.putDatabase(app);
	}

	/** Opens the shop from the growing screen's button with these credits, and taps the first accessory (75 credits). */
	private AccessoryStoreActivity buyFirst(int credits) {
		GrowData data = GrowDatabase.getDatabese(app);
		// comstamp5 is the credit count the shop spends from.
		data.comstamp5 = credits;
		GrowDatabase.updateDatabase(app, data);
		Activity grow = Robolectric.buildActivity(GrowingCharaActivity.class).setup().pause().get();
		grow.findViewById(R.id.shopBtn).performClick();
		Intent intent = shadowOf(grow).getNextStartedActivity();
		AccessoryStoreActivity store = Robolectric.buildActivity(AccessoryStoreActivity.class, intent).setup().get();
		GridView grid = (GridView) store.findViewById(R.id.gridView);
		// The item view comes from the adapter at position 0, so the click reaches the first
		// accessory as a real tap would.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.buy_confirm, "Mist spray", "75"), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the confirmation posted, so the database and labels are updated before the
		// checks.
		ShadowLooper.idleMainLooper();
		return store;
	}

	@Test
	public void buyingWithEnoughCreditsTakesThePriceAndMarksItOwned() {
		AccessoryStoreActivity store = buyFirst(100);
		// 100 − 75 leaves 25 credits.
		assertEquals(25, GrowDatabase.getDatabese(app).comstamp5);
		assertEquals(GrowingCharaActivity.GOT, AccessoryDatabase.getDatabese(app).get(0).buy);
		// The shop's own credit label shows the new balance too.
		assertEquals(app.getString(R.string.have_point, 25), ((TextView) store.findViewById(R.id.havePoint)).getText().toString());
	}

	@Test
	public void buyingWithTooFewCreditsIsRefusedAndChangesNothing() {
		buyFirst(50);
		assertEquals(app.getString(R.string.accessory_limit),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		assertEquals(50, GrowDatabase.getDatabese(app).comstamp5);
		// The item's buy value stays at 2: refusing leaves it unowned.
		assertEquals(2, AccessoryDatabase.getDatabese(app).get(0).buy);
	}
}
