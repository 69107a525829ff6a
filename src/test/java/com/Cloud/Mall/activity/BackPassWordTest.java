/*
 * Drives the forgot-password flow through AppDriver, reading the code the server last issued for a
 * phone from AppDriver.server.lastCode to fill the verification field. The tests check that the
 * recovered password replaces the old one, that an unregistered phone gets an error dialog and no
 * code is recorded, and that a server stopped just before the final submit yields the network
 * error dialog.
 */
package com.Cloud.Mall.activity;

import com.Cloud.Mall.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BackPassWordTest {

	@Test
	public void recoveredPasswordReplacesTheOldOne() {
		LoginTest.member("13833330001", "abc123");
		AppDriver app = AppDriver.launch().click("forget_txt_password");
		assertEquals(BackPassWordActivity.class, app.top().getClass());
		// The get-code click must come before lastCode is read, since the code is issued by that
		// click; for an unknown phone lastCode stays null, as the second test checks.
		app.type("registered_edit_phone_num", "13833330001").click("registered_btn_get_verification_code")
				.type("registered_edit_verification_code", AppDriver.server.lastCode("13833330001"))
				.click("registered_btn_next");
		assertEquals(SettingPassWordActivity.class, app.top().getClass());
		app.type("setting_edit_password", "new456").click("registered_btn_complete");
		assertEquals(loginActivity.class, app.top().getClass());

		// The old password must now fail with the wrong-password dialog, which is dismissed before
		// retrying with the new one.
		app.type("edit_phone_num", "13833330001").type("edit_password", "abc123").click("btn_txt_login");
		assertEquals("密码错误", app.dialogText());
		app.dismissDialog();
		app.type("edit_password", "new456").click("btn_txt_login");
		assertEquals(MainActivity.class, app.top().getClass());
	}

	@Test
	public void unknownPhoneGetsNoCode() {
		AppDriver app = AppDriver.launch().click("forget_txt_password")
				.type("registered_edit_phone_num", "13833339999").click("registered_btn_get_verification_code");
		assertEquals("该手机号未注册", app.dialogText());
		assertEquals(null, AppDriver.server.lastCode("13833339999"));
	}

	@Test
	public void recoveryThatCannotReachTheServerSaysSo() {
		LoginTest.member("13833330002", "abc123");
		AppDriver app = AppDriver.launch().click("forget_txt_password")
				.type("registered_edit_phone_num", "13833330002").click("registered_btn_get_verification_code")
				.type("registered_edit_verification_code", AppDriver.server.lastCode("13833330002"))
				.click("registered_btn_next").type("setting_edit_password", "new456");
		// Stopping the server only after the code step passed makes the final submit the one call
		// that fails.
		AppDriver.server.stop();
		app.click("registered_btn_complete");
		assertEquals("网络连接不可用，请检查网络设置", app.dialogText());
	}
}
