/*
 * Walks registration through the app's screens: asking for a code, entering it, setting a
 * password, completing the profile, and then logging in to read the saved profile back. askCode is
 * the shared first step: it takes each test to the point where the server has been asked to send a
 * code for a phone. AppDriver.server.lastCode returns the code the server sent for that phone,
 * which the tests either type in or compare to tell whether a new one was sent.
 */
package com.Cloud.Mall.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.configs.TApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private AppDriver askCode(String phone) {
		AppDriver app = AppDriver.launch();
		app.click("login_txt_to_register").type("registered_edit_phone_num", phone)
				.click("registered_btn_get_verification_code");
		return app;
	}

	@Test
	public void registersWithCodePasswordAndProfile() throws Exception {
		AppDriver app = askCode("13811110001");
		// The code the server sent for this phone.
		app.type("registered_edit_verification_code", AppDriver.server.lastCode("13811110001"))
				.click("registered_btn_next");
		assertEquals(SettingPassWordActivity.class, app.top().getClass());
		app.type("setting_edit_password", "abc123").click("registered_btn_complete");
		assertEquals(PerfectDataActivity.class, app.top().getClass());

		File picture = File.createTempFile("portrait", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		// The photo option is answered with the picture's path, and the next prompt with null.
		app.click("my_portrait_icon").click("dia_txt_photo").answer(picture.getPath()).answer(null);
		app.type("user_name", "张三").type("user_company_name", "云商贸易公司").click("title_right");

		assertEquals(SearchPulseActivity.class, app.top().getClass());
		// 服务器保存了资料和头像，再次登录时读回
		app = app.relaunch();
		app.type("edit_phone_num", "13811110001").type("edit_password", "abc123")
				.click("btn_txt_login");
		assertEquals(MainActivity.class, app.top().getClass());
		assertEquals("张三", TApplication.userBean.getUser_Name());
		assertEquals("云商贸易公司", TApplication.userBean.getUser_Company());
		assertTrue(TApplication.userBean.getUser_Portrait().startsWith("/upload"));
	}

	@Test
	public void refusesRegisteredPhoneAndWrongCode() {
		AppDriver app = askCode("13811110002");
		String code = AppDriver.server.lastCode("13811110002");
		// Picks a code that always differs from the real one: 111111 when the real code is 000000,
		// otherwise 000000.
		app.type("registered_edit_verification_code", code.equals("000000") ? "111111" : "000000")
				.click("registered_btn_next");
		assertEquals("验证码输入错误", app.dialogText());
		// A wrong code keeps the user on the register form, which belongs to loginActivity.
		assertEquals(loginActivity.class, app.top().getClass());

		app.dismissDialog();
		// With the right code and a password set, the phone is now registered.
		app.type("registered_edit_verification_code", code).click("registered_btn_next")
				.type("setting_edit_password", "abc123").click("registered_btn_complete");
		app = askCode("13811110002");
		assertEquals("该手机号已注册", app.dialogText());
		// 已注册时不再发送验证码
		assertEquals(code, AppDriver.server.lastCode("13811110002"));
	}

	@Test
	public void countdownBlocksTheCodeButtonUntilItEnds() {
		AppDriver app = askCode("13811110003");
		TextView button = (TextView) app.view("registered_btn_get_verification_code");
		// One second into the countdown, the button shows 59 seconds left and cannot be clicked.
		app.idle(1000);
		assertEquals("59秒后重发", button.getText().toString());
		assertTrue(!button.isClickable());
		// 61 seconds in total passes the end of the countdown, so the button is clickable again.
		app.idle(60000);
		assertEquals("重新获取", button.getText().toString());
		assertTrue(button.isClickable());
		assertNotEquals(null, AppDriver.server.lastCode("13811110003"));
	}

	@Test
	public void policyOpensFromTheRegisterForm() {
		AppDriver app = AppDriver.launch().click("login_txt_to_register").click("cbox_btn_policy");
		assertEquals(PolicyActivity.class, app.top().getClass());
		assertEquals("服务协议", ((TextView) app.view("title_txt_center")).getText().toString());
		// Opening the policy shows no dialog.
		assertEquals(null, app.dialogText());
	}
}
