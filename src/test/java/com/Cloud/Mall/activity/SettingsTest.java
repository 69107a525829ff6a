/*
 * Robolectric tests that drive the settings screens through AppDriver. Each test logs a member in
 * with password abc123 and opens settings from the "my" tab. It then checks feedback, the about
 * page, logout or password change by the toast, dialog text or top activity that follows. Each
 * test uses its own phone number, so no test logs in as a member another test has changed.
 */
package com.Cloud.Mall.activity;

import android.widget.TextView;

import com.Cloud.Mall.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** 资料已完善的会员登录后从“我的”打开设置 */
	private static AppDriver settings(String phone) {
		// The login helper comes from MyPageTest. Its password must match the old password the
		// password tests below pass to changePassword.
		return MyPageTest.login(phone, "abc123").click("main_txt_my").click("my_setting_layouts");
	}

	/**
	 * Fills the old, new and repeated password fields in that order, then submits. It returns the
	 * same driver so the caller can assert on the toast or dialog that follows.
	 */
	private static AppDriver changePassword(AppDriver app, String old, String password, String again) {
		return app.type("input_old_password", old).type("input_password", password)
				.type("input_password_again", again).click("input_password_commit");
	}

	@Test
	public void sendsFeedbackAndShowsAboutUs() {
		AppDriver app = settings("13808080011");
		assertEquals(MySettingActivity.class, app.top().getClass());
		app.click("setting_evaluate").type("feedback_contents", "希望增加按地区筛选")
				.type("feedback_email", "user@example.com").click("title_right");
		assertEquals("发布成功", app.lastToast());
		assertEquals(MySettingActivity.class, app.top().getClass());
		app.click("setting_about_us");
		assertEquals("V2.0", ((TextView) app.view("viersion_number")).getText().toString());
	}

	@Test
	public void feedbackNeedsContentAndAPhoneOrEmail() {
		AppDriver app = settings("13808080012").click("setting_evaluate");
		// Contact is filled but content is empty, so the content check fires. The steps below show
		// the checks run in this order: content, contact present, contact format.
		app.type("feedback_email", "13808080012").click("title_right");
		assertEquals("请输入反馈内容", app.lastToast());
		app.type("feedback_contents", "很好用").type("feedback_email", "").click("title_right");
		assertEquals("请输入联系方式", app.lastToast());
		app.type("feedback_email", "abc").click("title_right");
		assertEquals("联系方式格式不正确", app.lastToast());
		// After every rejected submission the feedback screen is still on top.
		assertEquals(FeedBackActivity.class, app.top().getClass());
	}

	@Test
	public void logsOutAndTheNextStartShowsLogin() {
		AppDriver app = settings("13808080013").click("exit_login");
		assertEquals("确定要退出登录吗？", app.dialogText());
		// android:button1 is the dialog's positive button, so this confirms the logout.
		app.click("android:button1");
		assertEquals(loginActivity.class, app.top().getClass());
		// Relaunching shows that the logged-out state survives a restart, not just the current
		// activity stack.
		app = app.relaunch();
		assertEquals(loginActivity.class, app.top().getClass());
	}

	@Test
	public void changedPasswordIsTheOnlyOneThatLogsIn() {
		AppDriver app = settings("13808080014").click("setting_change_password");
		changePassword(app, "abc123", "xyz789", "xyz789");
		assertEquals("密码修改成功", app.lastToast());
		app.click("exit_login").click("android:button1");
		app.type("edit_phone_num", "13808080014").type("edit_password", "abc123").click("btn_txt_login");
		// A wrong password is reported in a dialog, not a toast, so the dialog is dismissed before
		// typing again.
		assertEquals("密码错误", app.dialogText());
		app.dismissDialog();
		app.type("edit_password", "xyz789").click("btn_txt_login");
		assertEquals(MainActivity.class, app.top().getClass());
	}

	@Test
	public void refusesWrongOldPasswordShortOrDifferentNewOne() {
		AppDriver app = settings("13808080015").click("setting_change_password");
		changePassword(app, "abc124", "xyz789", "xyz789");
		assertEquals("原密码错误", app.dialogText());
		app.dismissDialog();
		// Five characters is one short of the six-character minimum.
		changePassword(app, "abc123", "xyz78", "xyz78");
		assertEquals("密码长度为6-18位", app.lastToast());
		changePassword(app, "abc123", "xyz789", "xyz788");
		assertEquals("两次输入的新密码不一致", app.lastToast());
		assertEquals(ChangePassWordActivity.class, app.top().getClass());
	}
}
