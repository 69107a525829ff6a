/*
 * Checks the business-message list and its unread marks. member() builds a member's history
 * through the biz classes against the server, with no UI involved, so the messages already exist
 * when messages() launches the app, logs in and opens the message tab. Helpers read a row's bean
 * from the adapter, the count of data rows, the unread image on a visible row, and the count on
 * the tab. The tests cover reading one message, the empty list, and loading ten rows at a time
 * while other members' messages are left out.
 */
package com.Cloud.Mall.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.bean.MessageBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.biz.MemberBiz;
import com.Cloud.Mall.biz.WalletManageBiz;
import com.Cloud.Mall.configs.TApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BusinessMessageTest {

	/** 注册一个资料已完善的会员，由服务器上的续费和提现给他发 renewals 条会员消息、withdrawals 条提现消息 */
	private static void member(String phone, int renewals, int withdrawals) throws Exception {
		// The server must be up before the biz calls, which talk to it directly.
		AppDriver.startServer();
		new LoginBiz().register(phone, "abc123");
		// perfectData takes the user id that register left in TApplication.userBean.
		new LoginBiz().perfectData("李四", "云商贸易公司", "", TApplication.userBean.getUser_Id(), "1");
		for (int i = 0; i < renewals; i++)
			assertEquals("10000", new MemberBiz().memberRenew("1", "600").getStatus());
		if (withdrawals > 0) {
			WalletManageBiz wallet = new WalletManageBiz();
			// The 100 recharged first funds each withdrawal of 1, so the first test's message
			// reads 1.00 withdrawn and 99.00 remaining.
			wallet.RechargeWallet("100");
			String card = new WalletManageBiz().getAccountManage("C", phone, "李四", "6222000011112222", "2", "工商银行", "")
					.getObject().toString();
			// The card's n_id comes from the object field of the JSON reply and is passed as the
			// withdrawal account.
			String nId = new JSONObject(card).getJSONObject("object").getString("n_id");
			for (int i = 0; i < withdrawals; i++)
				assertEquals("10000", wallet.getWithdrawApply("1", nId, "abc123").getStatus());
		}
		// Drops the user the setup calls logged in as, before the app is driven through its own
		// login.
		TApplication.userBean = null;
	}

	private static AppDriver messages(String phone) {
		return AppDriver.launch().type("edit_phone_num", phone).type("edit_password", "abc123").click("btn_txt_login")
				.click("main_txt_business");
	}

	/**
	 * Positions include the list's header, so with two messages the tests read rows 1 and 2.
	 */
	private static MessageBean row(AppDriver app, int n) {
		return (MessageBean) ((ListView) app.view("mess_listview")).getItemAtPosition(n);
	}

	private static int rows(AppDriver app) {
		ListView list = (ListView) app.view("mess_listview");
		// The adapter counts header and footer views too, so both are subtracted to get message
		// rows only.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** 第N行的未读标记是否显示 */
	private static boolean unreadMark(AppDriver app, int n) {
		ListView list = (ListView) app.view("mess_listview");
		// getChildAt indexes visible children, so the adapter position is shifted by the first
		// visible position; the row must be on screen.
		return list.getChildAt(n - list.getFirstVisiblePosition()).findViewById(com.Cloud.Mall.R.id.mess_new_img)
				.getVisibility() == View.VISIBLE;
	}

	private static String footMark(AppDriver app) {
		TextView mark = (TextView) app.view("main_txt_business").findViewById(com.Cloud.Mall.R.id.foot_img_mess_new);
		// A hidden mark reads as an empty string, which is what a member with nothing unread
		// shows.
		return mark.getVisibility() == View.VISIBLE ? mark.getText().toString() : "";
	}

	@Test
	public void messagesShowUnreadAndOpeningOneMarksItRead() throws Exception {
		member("13816160001", 1, 1);
		AppDriver app = messages("13816160001");
		assertEquals(2, rows(app));
		// The withdrawal message, made after the renewal, is listed first.
		assertEquals("提现消息", row(app, 1).mess_title);
		assertEquals("会员消息", row(app, 2).mess_title);
		assertEquals("您已申请提现1.00元，将转入您的提现账户，当前余额99.00元", ((TextView) ((ListView) app.view("mess_listview"))
				.getChildAt(1).findViewById(com.Cloud.Mall.R.id.mess_contents)).getText().toString());
		assertEquals(true, unreadMark(app, 1));
		assertEquals(true, unreadMark(app, 2));
		assertEquals("2", footMark(app));

		// Tapping the layout inside row 1 clears only that row's mark and drops the tab count from
		// 2 to 1.
		app.item("mess_listview", 1, "mess_layout_one");
		assertEquals(false, unreadMark(app, 1));
		assertEquals(true, unreadMark(app, 2));
		assertEquals("1", footMark(app));

		// 服务器记下了已读：回到本页仍为已读
		app.click("main_txt_my").click("main_txt_business");
		assertEquals(false, unreadMark(app, 1));
		assertEquals("1", footMark(app));
	}

	@Test
	public void noMessagesSaysThereAreNoneAndShowsNoMark() throws Exception {
		member("13816160011", 0, 0);
		AppDriver app = messages("13816160011");
		assertEquals("没有更多数据了", app.lastToast());
		assertEquals(0, rows(app));
		assertEquals("", footMark(app));
	}

	@Test
	public void unreadCountsOnlyTheMembersOwnMessagesAndPagesByTen() throws Exception {
		// The second member's three renewal messages must not add to the first member's count of
		// 12; the first load shows 10 of the 12.
		member("13816160021", 0, 12);
		member("13816160022", 3, 0);
		AppDriver app = messages("13816160021");
		assertEquals(10, rows(app));
		assertEquals("12", footMark(app));
		// The first footer click loads the remaining 2 rows; the second finds none, toasts, and
		// leaves 12.
		app.click("xlistview_footer_content");
		assertEquals(12, rows(app));
		app.click("xlistview_footer_content");
		assertEquals("没有更多数据了", app.lastToast());
		assertEquals(12, rows(app));
	}
}
