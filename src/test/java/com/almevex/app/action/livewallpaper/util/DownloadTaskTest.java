/*
 * Checks DownloadTask against a local HTTP server that serves one 40x30 PNG at /icon.png.
 * download() runs the task for an empty notice and polls until the task sets notice.icon or time
 * runs out, idling the main looper so results posted back there can land. A served image becomes
 * the icon and is cached under its URL. A path the server does not map gets a 404, so the icon
 * falls back to the first cat icon and nothing is cached.
 */
package com.almevex.app.action.livewallpaper.util;

import android.app.Application;
import android.graphics.Bitmap;

import com.almevex.app.action.livewallpaper.assets.cat.CatFactory;
import com.almevex.app.action.livewallpaper.condition.IgData;
import com.almevex.app.action.livewallpaper.international.cat.BloccoLiveWallpaper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTaskTest {

	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/icon.png", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// rand is static on the wallpaper class, so each test gives it a fresh Random before any
		// download runs.
		BloccoLiveWallpaper.rand = new Random();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static IgData download(String url) throws Exception {
		IgData notice = new IgData();
		new DownloadTask(RuntimeEnvironment.getApplication(), notice).execute(url);
		// Up to 250 polls of 20 ms, about 5 s. If no icon arrives, the notice comes back with icon
		// still null.
		for (int i = 0; i < 250 && notice.icon == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return notice;
	}

	@Test
	public void aServedImageBecomesTheIconAndIsCached() throws Exception {
		IgData notice = download(base + "/icon.png");
		assertEquals(40, notice.icon.getWidth());
		// The cache is keyed by URL and holds the very same Bitmap that was set on the notice.
		assertSame(notice.icon, Util.getCache(base + "/icon.png"));
	}

	@Test
	public void aUrlThatGivesNothingFallsBackToACatIcon() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		IgData notice = download(base + "/missing.png");
		// Widths are compared because the fallback is checked against the first cat icon's size,
		// not the same object.
		assertEquals(CatFactory.getIcons(app, 0)[0].getWidth(), notice.icon.getWidth());
		assertNull(Util.getCache(base + "/missing.png"));
	}
}
