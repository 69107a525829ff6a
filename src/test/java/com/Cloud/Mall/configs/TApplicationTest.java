/*
 * Robolectric tests of application start-up: finding the city from a location fix, the location
 * flag after a failed fix, and the size limit of the image loader's disk cache. The fix comes from
 * the amap.location system property. The After hook clears that property so later tests start with
 * no fix.
 */
package com.Cloud.Mall.configs;

import com.Cloud.Mall.AppDriver;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 启动时定位：定位SDK的位置交给服务器查城市 */
@RunWith(RobolectricTestRunner.class)
public class TApplicationTest {

	@After
	public void noFix() {
		System.clearProperty("amap.location");
	}

	@Test
	public void startLocatesTheCityThroughTheServer() {
		AppDriver app = AppDriver.launch();
		// The property is set after the first launch, so it is only read on relaunch, which must
		// then set the city and province codes.
		System.setProperty("amap.location", "30.2741,120.1551");
		app.relaunch();
		// 0 marks a located city; the failed-fix test expects 1.
		assertEquals(0, TApplication.location);
		assertEquals("330100", TApplication.cityID);
		assertEquals("330000", TApplication.provincesID);
	}

	@Test
	public void failedFixLeavesTheCityUnlocated() {
		AppDriver app = AppDriver.launch();
		// The flag is forced to 0 first, so a 1 afterwards shows the relaunch set it, not a value
		// left from an earlier test.
		TApplication.location = 0;
		app.relaunch();
		assertEquals(1, TApplication.location);
	}

	@Test
	public void imageCacheKeepsWithinFiftyMegabytes() throws Exception {
		AppDriver.launch();
		// Destroying the singleton lets initImageLoader set it up again with the application's
		// cache settings.
		ImageLoader.getInstance().destroy();
		TApplication.initImageLoader(TApplication.context);
		DiskCache cache = ImageLoader.getInstance().getDiskCache();
		// Three 20 MB files make 60 MB, which is 10 MB over the 50 MB limit.
		for (int i = 0; i < 3; i++)
			cache.save("/upload/" + i + ".png", new ByteArrayInputStream(new byte[20 * 1024 * 1024]), null);
		// 超出的部分在后台删掉
		long size = Long.MAX_VALUE;
		// Trimming runs in the background, so the directory size is polled every 100 ms, up to 50
		// times (about 5 s), until it is 50 MB or less.
		for (int wait = 0; wait < 50 && size > 50 * 1024 * 1024; wait++) {
			Thread.sleep(100);
			size = 0;
			for (File file : cache.getDirectory().listFiles())
				size += file.length();
		}
		assertTrue(size <= 50 * 1024 * 1024);
	}
}
