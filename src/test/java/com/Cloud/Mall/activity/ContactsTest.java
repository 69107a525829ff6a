/*
 * Checks, under Robolectric, that a new member syncs the phone book, sees members they share as
 * friends, and can text an invitation to a contact who never joined. The register helper walks the
 * login, verification-code, password and profile screens, using the code that AppDriver.server
 * last sent to that phone. The single test seeds a four-entry phone book and registers three of
 * its owners in turn. The checks are made as the third registrant.
 */
package com.Cloud.Mall.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import contactstub.PhoneContacts;

import static org.junit.Assert.assertEquals;

/** 商脉：注册后同步手机通讯录、共同好友、短信邀请未加入的联系人 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/** 从登录页注册并完善资料，到搜索商脉页 */
	static AppDriver register(String phone, String name) {
		// Registration starts from the login activity rather than the launcher. The assertion
		// below requires that completing the profile lands on the pulse-search page, which is what
		// the callers' btn_continue clicks rely on.
		AppDriver app = AppDriver.open(loginActivity.class);
		app.click("login_txt_to_register").type("registered_edit_phone_num", phone)
				.click("registered_btn_get_verification_code")
				.type("registered_edit_verification_code", AppDriver.server.lastCode(phone))
				.click("registered_btn_next")
				.type("setting_edit_password", "abc123").click("registered_btn_complete")
				.type("user_name", name).type("user_company_name", name + "贸易公司").click("title_right");
		assertEquals(SearchPulseActivity.class, app.top().getClass());
		return app;
	}

	private static String text(AppDriver app, String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	@Test
	public void newMemberSyncsThePhoneBookSeesCommonFriendsAndInvitesBySms() {
		PhoneContacts.set(new String[] { "张三", "13922220001" }, new String[] { "李四", "13922220002" },
				new String[] { "王五", "13922220003" }, new String[] { "Amy", "13922220004" });
		// 通讯录里还没有会员
		register("13922220001", "张三").click("btn_continue");
		// The fourth phone-book owner registers second and taps add-all while only the first has
		// joined. So when the third owner registers, exactly two contacts are members and one
		// entry (the third number) is not.
		assertEquals(MainActivity.class, register("13922220004", "Amy").click("btn_continue").click("btn_add_All")
				.top().getClass());

		AppDriver app = register("13922220002", "李四").click("btn_continue");
		assertEquals(AddContactActivity.class, app.top().getClass());
		assertEquals("有2位联系人已注册", text(app, "friend_number"));
		String screen = app.screen();
		assertEquals(true, screen.contains("张三贸易公司") && screen.contains("Amy贸易公司"));
		app.click("btn_add_All");
		assertEquals(MainActivity.class, app.top().getClass());

		// 商脉页按字母排：Amy、张三；张三的页面上，共同好友是Amy
		app.click("main_txt_shang_pulse").item("takingPulse_list", 1, null);
		assertEquals(TakingPulseActivity.class, app.top().getClass());
		assertEquals("张三", text(app, "contact_name"));
		// The first and third registrants count exactly one shared friend, the fourth registrant,
		// whose name is the only entry in the list.
		app.click("common_friend_layout");
		assertEquals("共同好友(1)", text(app, "title_txt_center"));
		assertEquals("Amy", text(app, "sp_txt_contact_name"));

		// 商脉页的＋邀请未加入的王五
		app.back().back().click("title_right");
		assertEquals(InviteContactActivity.class, app.top().getClass());
		assertEquals("有1位联系人未加入", text(app, "friend_number"));
		app.item("invite_friend_listview", 0, "contact_adds");
		assertEquals("13922220003", app.lastSms().getDestinationAddress());
		assertEquals("我正在使用云商城做生意，快来加入吧！", app.lastSms().getText());
		// The invited row is dropped only after a delay, so the test idles 1500 ms before
		// expecting an empty list.
		app.idle(1500);
		assertEquals(0, ((ListView) app.view("invite_friend_listview")).getCount());
	}
}
