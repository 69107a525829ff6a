package com.Cloud.Mall.fragment;

import android.view.ViewGroup;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.activity.MainActivity;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.configs.TApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

	/** 注册一个资料已完善的会员并从登录界面登录 */
	static AppDriver login(String phone, String password) {
		AppDriver.startServer();
		new LoginBiz().register(phone, password);
		new LoginBiz().perfectData("李四", "云商贸易公司", "", TApplication.userBean.getUser_Id(), "1");
		TApplication.userBean = null;
		return AppDriver.launch().type("edit_phone_num", phone).type("edit_password", password)
				.click("btn_txt_login");
	}

	private static String text(AppDriver app, String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	@Test
	public void myTabShowsTheMemberAndOtherTabsAreEmpty() {
		AppDriver app = login("13833330001", "abc123");
		assertEquals(MainActivity.class, app.top().getClass());
		app.click("main_txt_my");
		assertEquals("李四", text(app, "my_head_name"));
		assertEquals("云商贸易公司", text(app, "my_head_company"));
		assertEquals("去认证", text(app, "my_member_accept"));
		// 未加入的按钮显示空白
		app.click("main_txt_single");
		assertEquals(0, ((ViewGroup) app.view("frame_content")).getChildCount());
	}
}
