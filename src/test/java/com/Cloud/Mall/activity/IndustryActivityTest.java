/*
 * Tests the industry-event list and detail screens reached from the My tab, with members created
 * through LoginTest.member and logged in from the launcher. They cover toggling sign-up and
 * cancel, a capacity limit checked both through GetActivityListBiz.registration and through the
 * detail button, paging through the list footer, and reloading after a failed load or a return
 * from details. The event data lives on the shared AppDriver.server. The assertions require it to
 * start with three events, the one with id "2" accepting two sign-ups.
 */
package com.Cloud.Mall.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.bean.IndustryActivityBean;
import com.Cloud.Mall.biz.GetActivityListBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IndustryActivityTest {

	/**
	 * Creates a profile-complete member with the fixed password, then logs in through the launcher
	 * form. Each test passes its own phone number.
	 */
	private static AppDriver login(String phone) {
		LoginTest.member(phone, "abc123");
		return AppDriver.launch().type("edit_phone_num", phone).type("edit_password", "abc123")
				.click("btn_txt_login");
	}

	private static String text(AppDriver app, String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	/** 从“我的”打开行业活动中的第N个活动 */
	private static AppDriver openEvent(AppDriver app, int n) {
		// Position 0 of industry_listview is the pull-down header, so n = 1 opens the first event.
		app.click("main_txt_my").click("my_line_activity_layouts");
		return app.item("industry_listview", n, null);
	}

	@Test
	public void listsEventsSignsUpAndCancels() {
		AppDriver app = login("13817170001");
		app.click("main_txt_my").click("my_line_activity_layouts");
		assertEquals(IndustryActivity.class, app.top().getClass());
		ListView list = (ListView) app.view("industry_listview");
		// getItemAtPosition counts the header, so the first event bean sits at position 1.
		IndustryActivityBean first = (IndustryActivityBean) list.getItemAtPosition(1);
		assertEquals("2027中国五金建材采购洽谈会", first.Industry_title);
		// Data rows are the adapter total minus header and footer views: three events.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		app.item("industry_listview", 1, null);
		assertEquals(IndustryDetailsActivity.class, app.top().getClass());
		assertEquals("2027中国五金建材采购洽谈会", text(app, "industry_details_title"));
		assertEquals("已有0人报名", text(app, "industry_details_total_people"));
		assertEquals("我要报名", text(app, "industry_details_registration"));

		// One tap signs up, and the toast, button label and count all flip. Reopening from the
		// list must still show the signed-up state, and a second tap reverses everything.
		app.click("industry_details_registration");
		assertEquals("报名成功", app.lastToast());
		assertEquals("取消报名", text(app, "industry_details_registration"));
		assertEquals("已有1人报名", text(app, "industry_details_total_people"));

		// 再次打开仍显示已报名
		app.back().item("industry_listview", 1, null);
		assertEquals("取消报名", text(app, "industry_details_registration"));

		app.click("industry_details_registration");
		assertEquals("已取消报名", app.lastToast());
		assertEquals("我要报名", text(app, "industry_details_registration"));
		assertEquals("已有0人报名", text(app, "industry_details_total_people"));
	}

	@Test
	public void fullEventRefusesNewSignUpsUntilSomeoneCancels() {
		LoginTest.member("13817170011", "abc123");
		LoginTest.member("13817170012", "abc123");
		GetActivityListBiz biz = new GetActivityListBiz();
		// registration takes phone, event id and "T" to sign up or "F" to cancel. Status "10000"
		// marks success, and a repeated "T" only returns the already-registered message.
		assertEquals("10000", biz.registration("13817170011", "2", "T").getStatus());
		assertEquals("您已报名该活动", biz.registration("13817170011", "2", "T").getInfo());
		assertEquals("10000", biz.registration("13817170012", "2", "T").getStatus());

		// With two sign-ups the event is full. A third member sees the count 2 and a disabled
		// button, the server refuses "T" with the full message, and "F" answers that this member
		// never signed up.
		AppDriver app = openEvent(login("13817170013"), 2);
		assertEquals("已有2人报名", text(app, "industry_details_total_people"));
		assertFalse(app.view("industry_details_registration").isEnabled());
		assertEquals("报名人数已满", biz.registration("13817170013", "2", "T").getInfo());
		assertEquals("您未报名该活动", biz.registration("13817170013", "2", "F").getInfo());

		// Once the first member cancels through the biz, the detail screen must be reopened to see
		// the button enabled again. The third member's sign-up then brings the count back to 2.
		assertEquals("10000", biz.registration("13817170011", "2", "F").getStatus());
		app.back().item("industry_listview", 2, null);
		assertTrue(app.view("industry_details_registration").isEnabled());
		app.click("industry_details_registration");
		assertEquals("报名成功", app.lastToast());
		assertEquals("已有2人报名", text(app, "industry_details_total_people"));
	}

	@Test
	public void loadingPastTheLastPageSaysThereIsNoMore() {
		AppDriver app = login("13817170021");
		app.click("main_txt_my").click("my_line_activity_layouts");
		// Three events fit in one page, so the footer's next-page request finds nothing. It shows
		// the no-more toast and leaves the count at 3.
		app.click("xlistview_footer_content");
		assertEquals("没有更多数据了", app.lastToast());
		ListView list = (ListView) app.view("industry_listview");
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void aFailedLoadAsksForThatPageAgainAndAReturnLoadsPageOne() {
		AppDriver app = login("13817170031").click("main_txt_my");
		// Adds events 4 through 11, making 11 in all: one full page of 10 plus one row on page
		// two.
		for (int i = 4; i <= 11; i++)
			AppDriver.server.addActivity("五金展" + i);
		app.click("my_line_activity_layouts");
		assertEquals(10, MyPulseSinglesTest.rows(app, "industry_listview"));
		// With the proxy port pointed at port 1 the footer's page-two request fails. The next
		// footer click after restoring must ask for page two again, giving 11 rows rather than
		// skipping to page three.
		MyPulseSinglesRulesTest.serverDown(true);
		app.click("xlistview_footer_content");
		MyPulseSinglesRulesTest.serverDown(false);
		app.click("xlistview_footer_content");
		assertEquals(11, MyPulseSinglesTest.rows(app, "industry_listview"));

		// 报名后回到列表：重新加载第一页，人数已变，没有重复的行
		app.item("industry_listview", 1, null).click("industry_details_registration").back();
		assertEquals(10, MyPulseSinglesTest.rows(app, "industry_listview"));
		assertEquals("已有1人报名", MyPulseSinglesTest.rowText(app, "industry_listview", 0, "industry_total_people"));
	}
}
