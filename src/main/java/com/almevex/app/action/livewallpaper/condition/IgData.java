package com.almevex.app.action.livewallpaper.condition;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;

/**
 * Bloccoからのお知らせ1件<br>
 * command holds the icon's URL and type the numeric notice type as text.
 */
public class IgData {
	public String title;
	public String comment;
	public String command;
	public String type;
	public String packageName;
	public ArrayList<String> link = new ArrayList<String>();
	public Point linkPoint;
	public Bitmap icon;
}
