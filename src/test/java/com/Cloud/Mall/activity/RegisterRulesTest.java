/*
 * Checks the input rules on the profile and password steps of registration, and how the profile
 * step handles a portrait and the case of no current member. Two tests build the activity directly
 * with Robolectric and read toasts through ShadowToast. The portrait tests go through AppDriver:
 * they write a small PNG to a temp file and pass its path to the picker the page opens. register
 * is called first wherever the profile page needs a current member.
 */
package com.Cloud.Mall.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.R;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.configs.TApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 注册各步的输入规则 */
@RunWith(RobolectricTestRunner.class)
public class RegisterRulesTest {

	/**
	 * Sets the text directly on the view, with no typing events.
	 */
	private static void enter(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	@Test
	public void profileNeedsTwoCharacterNameAndFourCharacterCompany() {
		AppDriver.startServer();
		new LoginBiz().register("13844440001", "abc123");
		Activity activity = Robolectric.setupActivity(PerfectDataActivity.class);
		// A one-character name is refused.
		enter(activity, R.id.user_name, "张");
		activity.findViewById(R.id.title_right).performClick();
		assertEquals("姓名至少2个字", ShadowToast.getTextOfLatestToast());
		enter(activity, R.id.user_name, "张三");
		// The padded name is six characters but only two once the spaces are trimmed, and it is
		// refused, so the check counts the trimmed name.
		enter(activity, R.id.user_company_name, " 云商 ");
		activity.findViewById(R.id.title_right).performClick();
		assertEquals("公司名称至少4个字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordMustHaveSixCharacters() {
		Activity activity = Robolectric.setupActivity(SettingPassWordActivity.class);
		// The complete button starts out disabled.
		assertFalse(activity.findViewById(R.id.registered_btn_complete).isEnabled());
		// Five characters is one short of the minimum of six.
		enter(activity, R.id.setting_edit_password, "abc12");
		activity.findViewById(R.id.registered_btn_complete).performClick();
		assertEquals("密码长度为6-18位", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void portraitTakenWithTheCameraIsUploadedWithTheProfile() throws Exception {
		AppDriver.startServer();
		new LoginBiz().register("13844440002", "abc123");
		File picture = File.createTempFile("camera", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		AppDriver app = AppDriver.open(PerfectDataActivity.class);
		// The camera choice is answered with the picture's path, and the next prompt with null.
		app.click("my_portrait_icon").click("dia_txt_camera").answer(picture.getPath()).answer(null);
		app.type("user_name", "赵六").type("user_company_name", "宁波云商公司").click("title_right");
		assertEquals(SearchPulseActivity.class, app.top().getClass());
		// Logging in again through the API reads the member as the server stored it; a portrait
		// path under /upload shows the picture was uploaded.
		JSONObject member = new JSONObject(new LoginBiz().longin("13844440002", "abc123").getObject()
				.toString()).getJSONObject("object");
		assertTrue(member.getString("c_member_portrait").startsWith("/upload"));
	}

	@Test
	public void profileWithoutALoggedInMemberNeitherCrashesNorHangs() throws Exception {
		AppDriver.startServer();
		// 如进程被系统回收后重开完善资料页：没有登录的会员
		TApplication.userBean = null;
		File picture = File.createTempFile("portrait", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		AppDriver app = AppDriver.open(PerfectDataActivity.class);
		app.click("my_portrait_icon").click("dia_txt_photo").answer(picture.getPath()).answer(null);
		app.type("user_name", "赵六").type("user_company_name", "宁波云商公司").click("title_right");
		// Submitting without a current member shows no dialog, and the page stays open.
		assertEquals(null, app.dialogText());
		assertEquals(PerfectDataActivity.class, app.top().getClass());
	}
}
