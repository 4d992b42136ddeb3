package com.almevex.app.action.livewallpaper.assets.cat;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.almevex.app.action.livewallpaper.international.cat.R;
import com.almevex.app.action.livewallpaper.util.BitmapUtil;

/**
 * ネコの画像を作る<br>
 * Frames are read from the asset paths of a string array and kept, so that the engine's redraws
 * do not decode them again.
 */
public class CatFactory {

	/**
	 * The frame array of each pose or action number: 0 walk down, 1 walk up, 2 walk left, 3 walk
	 * right (2 mirrored), 4..13 the tap actions, 14..25 the Blocco event actions, 26 sitting, 29
	 * action 6 mirrored. 0 marks a number without frames.
	 */
	private static final int[] CATS = new int[] { R.array.cat_front_walk1, R.array.cat_back_walk1, R.array.cat_side_walk1,
			R.array.cat_side_walk1, R.array.cat_chou1, R.array.cat_egaoa1, R.array.cat_fish1, R.array.cat_jarashi1,
			R.array.cat_keito1, R.array.cat_kiri1, R.array.cat_nobi1, R.array.cat_sad1, R.array.cat_sleepa1,
			R.array.cat_sleepb1, R.array.cat_clock1, R.array.cat_hanaa1, R.array.cat_hanab1, R.array.cat_hanac1,
			R.array.cat_maila1, R.array.cat_mailb1, R.array.cat_mailc1, R.array.cat_makimonoa1, R.array.cat_makimonob1,
			R.array.cat_makimonoc1, R.array.cat_mobile1, R.array.cat_twit1, R.array.cat_front_stop1, 0, 0,
			R.array.cat_fish1 };

	private static final int[] ICONS = new int[] { R.array.cat_chou_icon1, R.array.cat_jarashi_icon1,
			R.array.cat_keito_icon1, R.array.cat_nobi_icon1, R.array.cat_sleepa_icon1, R.array.cat_sleepb_icon1 };

	private static final SparseArray<Bitmap[]> cats = new SparseArray<Bitmap[]>();

	private CatFactory() {
	}

	/**
	 * @param level the growth stage; only the built-in art exists, so every stage uses it
	 * @param random the pose or action number
	 */
	public static synchronized Bitmap[] createCat(Context context, int level, int random) {
		Bitmap[] frames = cats.get(random);
		if (frames == null) {
			frames = BitmapUtil.getAssetsDatas(context, CATS[random]);
			if (random == 3 || random == 29) {
				for (int i = 0; i < frames.length; i++) {
					frames[i] = BitmapUtil.reverse(frames[i]);
				}
			}
			cats.put(random, frames);
		}
		return frames;
	}

	/** @param n an icon number from 0 to 5 */
	public static Bitmap[] getIcons(Context context, int n) {
		return BitmapUtil.getAssetsDatas(context, ICONS[n]);
	}

	/** Drops the kept frames of one number, or of all with -1. */
	public static synchronized void curiosityKilledTheCat(int random) {
		if (random == -1) {
			cats.clear();
		} else {
			cats.remove(random);
		}
	}
}
