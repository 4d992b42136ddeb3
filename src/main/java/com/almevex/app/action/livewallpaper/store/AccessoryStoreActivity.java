/*
 * Shows the accessories from GrowingCharaActivity.createImages in a grid, together with the
 * credits passed in the POINT extra. Tapping an owned item only shows a toast. Tapping any other
 * item asks for confirmation; buy then checks the price against the credits, subtracts it from the
 * stored growth row, marks the item GOT in the accessory table and reloads the grid. The point
 * field is the screen's copy of the credits: it starts from the extra and, after a purchase, is
 * taken from the database.
 */
package com.almevex.app.action.livewallpaper.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevex.app.action.livewallpaper.condition.AccessoryData;
import com.almevex.app.action.livewallpaper.condition.GrowData;
import com.almevex.app.action.livewallpaper.db.AccessoryDatabase;
import com.almevex.app.action.livewallpaper.db.GrowDatabase;
import com.almevex.app.action.livewallpaper.grow.GrowingCharaActivity;
import com.almevex.app.action.livewallpaper.international.cat.R;

/**
 * アクセサリー屋<br>
 * Lists every accessory and sells the ones not owned for credits (GrowData.comstamp5).
 */
public class AccessoryStoreActivity extends Activity implements AdapterView.OnItemClickListener {

	private int point;
	private ArrayAdapter<AccessoryData> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accessory_store);
		point = getIntent().getIntExtra("POINT", 0);
		showPoint();

		// getView is overridden, so it inflates the cells itself and reuses convertView when the
		// grid recycles a cell.
		adapter = new ArrayAdapter<AccessoryData>(this, R.layout.accessory_adapter, GrowingCharaActivity.createImages(this)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.accessory_adapter, parent, false);
				AccessoryData accessory = getItem(position);
				((ImageView) view.findViewById(R.id.icons)).setImageBitmap(accessory.icons);
				((TextView) view.findViewById(R.id.details)).setText(accessory.accessory);
				((TextView) view.findViewById(R.id.prices)).setText(accessory.price);
				((TextView) view.findViewById(R.id.bought)).setText(accessory.buy == GrowingCharaActivity.GOT ? getString(R.string.accessory_is_buy) : "");
				return view;
			}
		};
		GridView grid = (GridView) findViewById(R.id.gridView);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	private void showPoint() {
		((TextView) findViewById(R.id.havePoint)).setText(getString(R.string.have_point, point));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final AccessoryData accessory = adapter.getItem(position);
		// GOT means the item is owned, so a second purchase of the same item is refused before any
		// dialog appears.
		if (accessory.buy == GrowingCharaActivity.GOT) {
			Toast.makeText(this, R.string.accessory_is_buy, Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.buy_confirm, accessory.accessory, accessory.price))
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						buy(accessory);
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
	}

	private void buy(AccessoryData accessory) {
		// price is stored as text, so parseInt throws NumberFormatException unless it holds a
		// whole number.
		int price = Integer.parseInt(accessory.price);
		// Example: with 70 credits and a price of 75, the refusal dialog shows and nothing is
		// stored.
		if (point < price) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.accessory_limit)
					.setPositiveButton(R.string.ok, null)
					.show();
			return;
		}
		// The credits are re-read from the database instead of taken from point, and the stored
		// result becomes the new point; with 100 credits and a price of 75, 25 remain.
		GrowData data = GrowDatabase.getDatabese(this);
		data.comstamp5 -= price;
		GrowDatabase.updateDatabase(this, data);
		point = data.comstamp5;
		// The grid's own item object is marked owned before saving, so putDatabase replaces its
		// row by rowid.
		accessory.buy = GrowingCharaActivity.GOT;
		AccessoryDatabase.putDatabase(this, accessory);

		// The adapter is cleared and refilled from createImages so the grid is drawn again after
		// the purchase.
		adapter.clear();
		adapter.addAll(GrowingCharaActivity.createImages(this));
		showPoint();
		Toast.makeText(this, R.string.buy_ok_message, Toast.LENGTH_SHORT).show();
	}
}
