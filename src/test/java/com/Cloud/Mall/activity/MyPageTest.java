/*
 * Tests the My tab: the header showing the member, the personal-data editor for name, company and
 * portrait, a portrait upload with the server stopped, and FootButtonView built in code. login
 * reuses LoginTest.member, so the member starts with that helper's fixed name and company. Changes
 * made on the screens are checked both on the My page and by reading them back through
 * DataBaseUtil and LoginBiz.getUserInfo.
 */
package com.Cloud.Mall.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.UserBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.view.FootButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

	/** 注册一个资料已完善的会员并从登录界面登录 */
	static AppDriver login(String phone, String password) {
		LoginTest.member(phone, password);
		return AppDriver.launch().type("edit_phone_num", phone).type("edit_password", password)
				.click("btn_txt_login");
	}

	@Test
	public void changesNameCompanyAndPortraitAndShowsThemOnMyPage() throws Exception {
		AppDriver app = login("13808080002", "abc123");
		app.click("main_txt_my").click("my_personal_data_layouts");
		assertEquals(MyPersonalDataActivity.class, app.top().getClass());
		assertEquals("13808080002", text(app, "my_phone_number"));

		app.click("my_name_layouts").type("input_information", "王五").click("title_right");
		assertEquals(MyPersonalDataActivity.class, app.top().getClass());
		assertEquals("王五", text(app, "my_nickname"));
		// 公司名称在对话框中修改
		app.click("my_company_layouts").type("input_information", "海川商贸公司").click("title_right");
		assertEquals("海川商贸公司", text(app, "my_company_name"));

		// Writes a 40x40 red PNG to a temp file. The two answer calls then supply the photo flow's
		// results, first the file path and then null.
		File picture = File.createTempFile("portrait", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		app.click("my_head_layouts").click("dia_txt_photo").answer(picture.getPath()).answer(null);
		assertEquals("保存成功", app.lastToast());

		app.click("title_left");
		assertEquals("王五", text(app, "my_head_name"));
		assertEquals("海川商贸公司", text(app, "my_head_company"));
		// 服务器保存了新的资料，再次登录时读回
		UserBean stored = DataBaseUtil.getUserBeanInfo(TApplication.userBean.getUser_Id());
		assertTrue(stored.getUser_Portrait().startsWith("/upload"));
		new LoginBiz().getUserInfo();
		assertEquals("王五", TApplication.userBean.getUser_Name());
		assertEquals("海川商贸公司", TApplication.userBean.getUser_Company());
		assertEquals(stored.getUser_Portrait(), TApplication.userBean.getUser_Portrait());
	}

	@Test
	public void portraitUploadWithTheServerUnreachableTellsSo() throws Exception {
		AppDriver app = login("13808080003", "abc123").click("main_txt_my").click("my_personal_data_layouts");
		File picture = File.createTempFile("portrait", ".png");
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(picture));
		// With the server stopped before the upload, the portrait save shows the
		// network-unavailable dialog.
		AppDriver.server.stop();
		app.click("my_head_layouts").click("dia_txt_photo").answer(picture.getPath()).answer(null);
		assertEquals("网络连接不可用，请检查网络设置", app.dialogText());
	}

	private static String text(AppDriver app, String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	@Test
	public void myTabShowsTheMemberAndComesBackAfterAnotherTab() {
		AppDriver app = login("13808080001", "abc123");
		assertEquals(MainActivity.class, app.top().getClass());
		app.click("main_txt_my");
		assertEquals("李四", text(app, "my_head_name"));
		assertEquals("云商贸易公司", text(app, "my_head_company"));
		assertEquals("去认证", text(app, "my_member_accept"));
		// 五个按钮都已加入：换到商脉再回来
		app.click("main_txt_shang_pulse");
		assertEquals("商脉", text(app, "title_txt_center"));
		// Tapping My twice must still leave the member header filled in after a visit to the pulse
		// tab.
		app.click("main_txt_my").click("main_txt_my");
		assertEquals("李四", text(app, "my_head_name"));
	}

	@Test
	public void aFootButtonMadeInCodeOrWithAStyleTakesItsStateAndBadge() {
		// Covers both constructors, the context-only one and the (context, null attributes, style
		// 0) one. The badge text set through setMessNumber is read back from foot_img_mess_new.
		FootButtonView button = new FootButtonView(RuntimeEnvironment.getApplication());
		button.setChecked(true);
		button.setMessNumber("3");
		assertEquals("3", ((TextView) button.findViewById(R.id.foot_img_mess_new)).getText().toString());
		button = new FootButtonView(RuntimeEnvironment.getApplication(), null, 0);
		button.setChecked(false);
		button.cancelText();
	}
}
