/*
 * Tests list rules shared by My purchases, My quotes and a contact's pulse list: the no-more toast
 * on an empty list, 10-row pages, which rows may be edited or deleted, and what another member
 * sees. Data is built through the server-side helpers in MyPulseSinglesTest and PulseDetailsTest.
 * Because those act as TApplication.userBean, tests swap that global between members before each
 * step. offline and serverDown make loads fail, to check that the same page is requested again and
 * that a return or a deal reloads only page one.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.bean.UserBean;
import com.Cloud.Mall.biz.SPulseBiz;
import com.Cloud.Mall.configs.TApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.Cloud.Mall.activity.MyPulseSinglesTest.publish;
import static com.Cloud.Mall.activity.MyPulseSinglesTest.quote;
import static com.Cloud.Mall.activity.MyPulseSinglesTest.row;
import static com.Cloud.Mall.activity.MyPulseSinglesTest.rowText;
import static com.Cloud.Mall.activity.MyPulseSinglesTest.rows;
import static com.Cloud.Mall.activity.MyPulseSinglesTest.win;
import static com.Cloud.Mall.activity.PulseDetailsTest.loggedIn;
import static com.Cloud.Mall.activity.PulseDetailsTest.member;
import static com.Cloud.Mall.activity.PulseDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的采购标、我的标的与他人脉单的列表规则：空列表、分页、删除、他人看到的 */
@RunWith(RobolectricTestRunner.class)
public class MyPulseSinglesRulesTest {

	/**
	 * Holds the active network captured by offline(true), so offline(false) can restore it. Before
	 * any offline(true) it is null.
	 */
	private static NetworkInfo network;

	/** 手机断网或联网 */
	static void offline(boolean off) {
		// Going offline saves the current NetworkInfo and then sets none on the shadowed
		// ConnectivityManager. Going online puts the saved one back.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (off)
			network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(off ? null : network);
	}

	/** 服务器连不上（请求失败）或恢复 */
	public static void serverDown(boolean down) {
		// Setting the https.proxyPort system property to port 1 makes requests fail. Restoring it
		// to the server's TLS port makes them work again.
		System.setProperty("https.proxyPort", down ? "1" : String.valueOf(AppDriver.server.tlsPort()));
	}

	/** a 发布11张脉单，b 都应标并加 a 为商脉，a 选 b 为最新一张的中标人；返回 a */
	private static UserBean elevenQuoted(String a, String b) throws Exception {
		// Member a publishes 11 pulses and member b, with a wallet balance of 50000, quotes on all
		// 11 at 3000.00. The two are then linked as contacts, and a picks b on ids.get(10), the
		// 11th and newest. 11 rows mean one full page of 10 plus one row on page two.
		member(a, "张三", null);
		UserBean publisher = TApplication.userBean;
		List<String> ids = new ArrayList<String>();
		for (int i = 1; i <= 11; i++)
			ids.add(publish("钢材采购" + i));
		member(b, "李四", "50000");
		for (String id : ids)
			quote(id, "3000.00");
		new SPulseBiz().updateTOSPulse(b, a);
		// member switched the global user to b. win has to run as the publisher, so a is put back
		// first.
		TApplication.userBean = publisher;
		win(ids.get(10), b);
		return publisher;
	}

	@Test
	public void emptyListsSayNoMoreDataAndPagesHoldTen() throws Exception {
		member("13877770101", "张三", null);
		AppDriver a = loggedIn("13877770101").click("main_txt_my").click("my_purchase_standard");
		assertEquals("没有更多数据了", a.lastToast());
		assertEquals(0, rows(a, "hispulse_listview"));
		a.back().click("my_subject");
		assertEquals("没有更多数据了", a.lastToast());
		assertEquals(0, rows(a, "my_subject_listview"));

		// Newest first: row 0 is the 11th pulse. The first footer click loads the 11th row, and
		// the second finds nothing, shows the toast and keeps 11 rows.
		for (int i = 1; i <= 11; i++)
			publish("钢材采购" + i);
		a.back().click("my_purchase_standard");
		assertEquals(10, rows(a, "hispulse_listview"));
		assertEquals("钢材采购11", rowText(a, "hispulse_listview", 0, "pulse_product_name"));
		a.click("xlistview_footer_content");
		assertEquals(11, rows(a, "hispulse_listview"));
		a.click("xlistview_footer_content");
		assertEquals("没有更多数据了", a.lastToast());
		assertEquals(11, rows(a, "hispulse_listview"));
	}

	@Test
	public void aDeletedQuoteLeavesMyQuotesButNotTheOtherMembersLists() throws Exception {
		member("13877770111", "张三", null);
		UserBean a = TApplication.userBean;
		String first = publish("螺纹钢采购");
		String second = publish("盘螺采购");
		member("13877770112", "李四", "10000");
		UserBean b = TApplication.userBean;
		quote(first, "3000.00");
		quote(second, "3000.00");
		member("13877770113", "王五", "10000");
		quote(first, "3500.00");
		quote(second, "3500.00");
		TApplication.userBean = a;
		// After this, b has lost the first pulse, while the second (newer, row 0) is still open.
		// Only the lost quote may be deleted.
		win(first, "13877770113");
		TApplication.userBean = b;

		AppDriver app = loggedIn("13877770112").click("main_txt_my").click("my_subject");
		assertEquals("盘螺采购", rowText(app, "my_subject_listview", 0, "mysubject_product_name"));
		// 应标中的不能删，未中标的能删
		assertEquals(View.GONE, row(app, "my_subject_listview", 0, "delete_mysubject").getVisibility());
		assertEquals(View.VISIBLE, row(app, "my_subject_listview", 1, "delete_mysubject").getVisibility());
		// Adapter position 2 is data row 1, because of the header. android:button1 is the confirm
		// dialog's positive button.
		app.item("my_subject_listview", 2, "delete_mysubject").click("android:button1");
		assertEquals(1, rows(app, "my_subject_listview"));
		assertEquals("盘螺采购", rowText(app, "my_subject_listview", 0, "mysubject_product_name"));

		// 删掉最后一条后列表为空，再进来也没有
		TApplication.userBean = a;
		win(second, "13877770113");
		TApplication.userBean = b;
		app.back().click("my_subject").item("my_subject_listview", 1, "delete_mysubject").click("android:button1");
		assertEquals("没有更多数据了", app.lastToast());
		assertEquals(0, rows(app, "my_subject_listview"));
		app.back().click("my_subject");
		assertEquals(0, rows(app, "my_subject_listview"));

		// 中标人与发布人的列表不变
		app = loggedIn("13877770113").click("main_txt_my").click("my_subject");
		assertEquals(2, rows(app, "my_subject_listview"));
		app = loggedIn("13877770111").click("main_txt_my").click("my_purchase_standard");
		assertEquals(2, rows(app, "hispulse_listview"));
		assertEquals("已有2人应标", rowText(app, "hispulse_listview", 1, "pulse_marked_number"));
		assertEquals("中标人：王五", rowText(app, "hispulse_listview", 1, "pulse_txt_winning_bidder"));
	}

	@Test
	public void aDealOrAReturnReloadsPageOneWithoutRepeatingLaterPages() throws Exception {
		elevenQuoted("13877770131", "13877770132");
		// The footer load makes 11 rows.
		AppDriver app = loggedIn("13877770131").click("main_txt_my").click("my_purchase_standard")
				.click("xlistview_footer_content");
		assertEquals(11, rows(app, "hispulse_listview"));
		// Confirming the deal on row 0 must leave 10 rows, not 11 and without repeats, with row 0
		// now waiting for notarization.
		app.item("hispulse_listview", 1, "pulse_my_evaluate_button").click("android:button1");
		assertEquals("交易已确认", app.lastToast());
		assertEquals(10, rows(app, "hispulse_listview"));
		assertEquals("等待公证", rowText(app, "hispulse_listview", 0, "pulse_remaining_days"));

		// The winner's quotes go through the same page-two load and confirm step, then show
		// go-evaluate on row 0.
		app = loggedIn("13877770132").click("main_txt_my").click("my_subject").click("xlistview_footer_content");
		assertEquals(11, rows(app, "my_subject_listview"));
		app.item("my_subject_listview", 1, "mysubject_btn_evaluate").click("android:button1");
		assertEquals(10, rows(app, "my_subject_listview"));
		assertEquals("去评价", rowText(app, "my_subject_listview", 0, "mysubject_btn_evaluate"));

		// 他人的脉单：看过详情回来是第一页
		app.back().click("main_txt_shang_pulse").item("takingPulse_list", 0, null).click("his_pulse_layout")
				.click("xlistview_footer_content");
		assertEquals(11, rows(app, "hispulse_listview"));
		app.item("hispulse_listview", 1, null).back();
		assertEquals(10, rows(app, "hispulse_listview"));
		app.click("xlistview_footer_content");
		assertEquals(11, rows(app, "hispulse_listview"));
	}

	@Test
	public void anOfflineOrFailedLoadAsksForTheSamePageAgain() throws Exception {
		UserBean a = elevenQuoted("13877770141", "13877770142");
		AppDriver app = loggedIn("13877770141").click("main_txt_my").click("my_purchase_standard");
		// An offline footer load shows a dialog. Back online, the same page-two request brings the
		// list to 11.
		offline(true);
		app.click("xlistview_footer_content").dismissDialog();
		offline(false);
		app.click("xlistview_footer_content");
		assertEquals(11, rows(app, "hispulse_listview"));

		// 他人的脉单：断网时下拉后还能刷新；请求失败后加载更多仍取第二页
		app = loggedIn("13877770142").click("main_txt_shang_pulse").item("takingPulse_list", 0, null)
				.click("his_pulse_layout");
		// The 12th pulse is published as a while b is viewing a's list. A pull while offline
		// fails, and the next pull shows it on top.
		UserBean b = TApplication.userBean;
		TApplication.userBean = a;
		publish("钢材采购12");
		TApplication.userBean = b;
		offline(true);
		app.pull("hispulse_listview").dismissDialog();
		offline(false);
		app.pull("hispulse_listview");
		assertEquals("钢材采购12", rowText(app, "hispulse_listview", 0, "pulse_product_name"));
		// A failed page-two request, then a retry, gives 10 + 2 = 12 rows.
		serverDown(true);
		app.click("xlistview_footer_content").dismissDialog();
		serverDown(false);
		app.click("xlistview_footer_content");
		assertEquals(12, rows(app, "hispulse_listview"));

		// b quoted on all 11, so after the failed and retried request the quote list also reaches
		// 11.
		app.back().back().click("main_txt_my").click("my_subject");
		serverDown(true);
		app.click("xlistview_footer_content").dismissDialog();
		serverDown(false);
		app.click("xlistview_footer_content");
		assertEquals(11, rows(app, "my_subject_listview"));
	}

	@Test
	public void othersSeeNeitherEditNorTheDealOnAMembersList() throws Exception {
		member("13877770121", "张三", null);
		UserBean a = TApplication.userBean;
		String dealt = publish("螺纹钢采购");
		publish("盘螺采购");
		member("13877770122", "李四", "10000");
		quote(dealt, "3000.00");
		new SPulseBiz().updateTOSPulse("13877770122", "13877770121");
		TApplication.userBean = a;
		win(dealt, "13877770122");

		// On the publisher's own list, the newer, open pulse shows edit, and the older, won pulse
		// shows the winner section. Confirming the deal moves it to waiting for notarization.
		AppDriver app = loggedIn("13877770121").click("main_txt_my").click("my_purchase_standard");
		assertEquals(View.VISIBLE, row(app, "hispulse_listview", 0, "edit_pulse").getVisibility());
		assertEquals(View.VISIBLE, row(app, "hispulse_listview", 1, "pulse_third_layout").getVisibility());
		assertEquals("中标人：李四", rowText(app, "hispulse_listview", 1, "pulse_txt_winning_bidder"));
		app.item("hispulse_listview", 2, "pulse_my_evaluate_button").click("android:button1");
		assertEquals("交易已确认", app.lastToast());
		assertEquals("等待公证", rowText(app, "hispulse_listview", 1, "pulse_remaining_days"));

		// Viewed by the contact, a's list hides both edit and the winner section but still shows
		// the same status text.
		app = loggedIn("13877770122").click("main_txt_shang_pulse").item("takingPulse_list", 0, null)
				.click("his_pulse_layout");
		assertEquals("他的脉单", text(app, "title_txt_center"));
		assertEquals(2, rows(app, "hispulse_listview"));
		assertEquals(View.GONE, row(app, "hispulse_listview", 0, "edit_pulse").getVisibility());
		assertEquals(View.GONE, row(app, "hispulse_listview", 1, "pulse_third_layout").getVisibility());
		assertEquals("等待公证", rowText(app, "hispulse_listview", 1, "pulse_remaining_days"));
	}
}
