/*
 * Holds one Blocco event that is waiting to run, identified by its bid.
 */
package com.almevex.app.action.livewallpaper.condition;

/**
 * 実行待ちのBloccoイベント
 */
public class BloccoQueue {
	public int bid;
}
