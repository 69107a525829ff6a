/*
 * Tests the login screen and supplies member, which other test classes use to create a
 * profile-complete account. member starts the server, registers through LoginBiz, and completes
 * the profile for the user that registration left in TApplication.userBean. It then clears that
 * global so the app starts logged out. The tests cover the empty form, a login sent over TLS and
 * remembered on relaunch, a member without a profile, input errors, and clearing the phone field.
 */
package com.Cloud.Mall.activity;

import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.configs.TApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** 在服务器上注册一个资料已完善的会员 */
	static void member(String phone, String password) {
		// The LoginBiz calls below go to AppDriver.server, so it must be running first.
		AppDriver.startServer();
		new LoginBiz().register(phone, password);
		// perfectData takes the user id from TApplication.userBean, which register must already
		// have set. The fixed name and company are what other tests later read back.
		new LoginBiz().perfectData("李四", "云商贸易公司", "", TApplication.userBean.getUser_Id(), "1");
		// Without this reset the next launch would find a user already in memory.
		TApplication.userBean = null;
	}

	private static AppDriver login(String phone, String password) {
		return AppDriver.launch().type("edit_phone_num", phone).type("edit_password", password)
				.click("btn_txt_login");
	}

	@Test
	public void launcherShowsTheLoginForm() {
		AppDriver app = AppDriver.launch();
		assertEquals(loginActivity.class, app.top().getClass());
		assertEquals("请输入手机号码", ((TextView) app.view("edit_phone_num")).getHint().toString());
		assertFalse(app.view("btn_txt_login").isEnabled());
	}

	@Test
	public void logsInAndIsRememberedAtTheNextStart() {
		member("13822220001", "abc123");
		// Records the TLS request count before logging in, so a rise proves the login travelled
		// over TLS.
		int tls = AppDriver.server.tlsRequests();
		AppDriver app = login("13822220001", "abc123");
		assertEquals(MainActivity.class, app.top().getClass());
		assertTrue("登录经 TLS 送达", AppDriver.server.tlsRequests() > tls);
		assertEquals("13822220001", TApplication.userBean.getUser_Phone());

		// A relaunch skips the login form and restores the stored member, including the name set
		// by perfectData.
		app = app.relaunch();
		assertEquals(MainActivity.class, app.top().getClass());
		assertEquals("李四", TApplication.userBean.getUser_Name());
	}

	@Test
	public void memberWithoutProfileCompletesItAndIsNotLoggedInAutomatically() {
		// Registering without perfectData leaves the profile incomplete. Login then goes to
		// PerfectDataActivity, and a relaunch returns to the login form with only the phone filled
		// in.
		AppDriver.startServer();
		new LoginBiz().register("13822220004", "abc123");
		TApplication.userBean = null;
		AppDriver app = login("13822220004", "abc123");
		assertEquals(PerfectDataActivity.class, app.top().getClass());

		app = app.relaunch();
		assertEquals(loginActivity.class, app.top().getClass());
		assertEquals("13822220004", ((TextView) app.view("edit_phone_num")).getText().toString());
	}

	@Test
	public void refusesShortPasswordWrongPasswordAndUnknownPhone() {
		member("13822220002", "abc123");
		// Checks run in order: a 5-character password gets a length toast, a wrong password gets a
		// dialog, and an unregistered phone gets a dialog. A 7-digit phone gets a format toast.
		// Each dialog is dismissed before the next attempt.
		AppDriver app = login("13822220002", "abc12");
		assertEquals("密码长度为6-18位", app.lastToast());
		app.type("edit_password", "abc124").click("btn_txt_login");
		assertEquals("密码错误", app.dialogText());
		app.dismissDialog();
		app.type("edit_phone_num", "13822229999").type("edit_password", "abc123").click("btn_txt_login");
		assertEquals("该手机号未注册", app.dialogText());
		app.dismissDialog();
		app.type("edit_phone_num", "1382222").type("edit_password", "abc123").click("btn_txt_login");
		assertEquals("请输入正确的手机号码", app.lastToast());
		assertEquals(loginActivity.class, app.top().getClass());
	}

	@Test
	public void clearingThePhoneClearsThePasswordAndDisablesLogin() {
		AppDriver app = AppDriver.launch().type("edit_phone_num", "13822220003").type("edit_password", "abc123");
		assertTrue(app.view("btn_txt_login").isEnabled());
		// Emptying the phone field also empties the password and disables the login button again.
		app.type("edit_phone_num", "");
		assertEquals("", ((TextView) app.view("edit_password")).getText().toString());
		assertFalse(app.view("btn_txt_login").isEnabled());
	}
}
