package com.Cloud.Mall.configs;

import com.Cloud.Mall.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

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
		System.setProperty("amap.location", "30.2741,120.1551");
		app.relaunch();
		assertEquals(0, TApplication.location);
		assertEquals("330100", TApplication.cityID);
		assertEquals("330000", TApplication.provincesID);
	}

	@Test
	public void failedFixLeavesTheCityUnlocated() {
		AppDriver app = AppDriver.launch();
		TApplication.location = 0;
		app.relaunch();
		assertEquals(1, TApplication.location);
	}
}
