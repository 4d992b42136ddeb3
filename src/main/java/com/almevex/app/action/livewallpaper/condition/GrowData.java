package com.almevex.app.action.livewallpaper.condition;

/**
 * 育成データ<br>
 * now is the level index (shown plus one), positive the stamina (0..10), comstamp1 to comstamp4
 * count how often each command was used, comstamp5 holds the credits and comstamp6 the art's
 * growth stage.
 */
public class GrowData {
	public int now;
	public int exp;
	/** A new cat starts with full stamina. */
	public int positive = 10;
	public int comstamp1;
	public int comstamp2;
	public int comstamp3;
	public int comstamp4;
	public int comstamp5;
	public int comstamp6;
}
