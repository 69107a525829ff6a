/*
 * Drives a bid on a pulse single from start to finish through the app's screens, doing setup with
 * direct biz calls against the server AppDriver starts. The static helpers are shared with
 * PulseRulesTest. member and publish act as whoever TApplication.userBean holds, so each request
 * runs as the member created or assigned last. loggedIn clears the saved login and userBean before
 * going through the login form, and details and fromMessage build on it, so every screen-level
 * step begins with a fresh login as the given phone.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.MessageBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.UserBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.biz.MemberBiz;
import com.Cloud.Mall.biz.PayBiz;
import com.Cloud.Mall.biz.PulsedSingleBiz;
import com.Cloud.Mall.biz.WalletManageBiz;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 脉单详情：报价并付保证金，选中标人，双方确认交易与评价 */
@RunWith(RobolectricTestRunner.class)
public class PulseDetailsTest {

	/** 注册资料已完善的会员，之后的请求以他的身份发出；money 不为 null 时开通会员并在钱包充值 money（"0" 不充值） */
	static void member(String phone, String name, String money) {
		AppDriver.startServer();
		new LoginBiz().register(phone, "abc123");
		// perfectData takes the new member's id from TApplication.userBean, so it relies on
		// register having made that member current.
		new LoginBiz().perfectData(name, name + "贸易公司", "", TApplication.userBean.getUser_Id(), "1");
		if (money != null) {
			// Membership is opened whenever money is non-null, so passing "0" gives a member with
			// an empty wallet, while null leaves a non-member.
			new MemberBiz().memberRenew("1", "600");
			new WalletManageBiz().RechargeWallet(money);
		}
	}

	/** 当前会员发布脉单，最低保证金 3000，应标一小时后截止，返回脉单ID */
	static String publish() throws Exception {
		// 3600000 ms is 60 × 60 × 1000, one hour; the deadline is sent as text in local time.
		String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000));
		ResponseBean reply = new PulsedSingleBiz().ReleasePulseSingle("螺纹钢采购", "100", "采购螺纹钢100吨，含运费", "1", "50000",
				"3000", "500", "501", end, "", "", "0", "", "", 0, 0);
		// The reply's object is itself JSON whose own object field is the new pulse single; its
		// n_id is what quoting, ending bidding and choosing a winner take.
		return new JSONObject(reply.getObject().toString()).getJSONObject("object").getString("n_id");
	}

	/** 从登录界面登录该会员，前一位会员如在设置里退出登录那样清掉了登录记录 */
	static AppDriver loggedIn(String phone) {
		Context context = RuntimeEnvironment.getApplication();
		SpUtil sp = SpUtil.getSpUtil(context.getString(R.string.login_user_info), Context.MODE_PRIVATE);
		sp.putSPValue(context.getString(R.string.sp_login_user_id), "");
		// Both the saved user id and the login state are cleared so the launch below shows the
		// login form instead of resuming the last member.
		sp.putSPValue(context.getString(R.string.sp_login_state), 0);
		// Clearing userBean as well means the current member after this call is the one this login
		// sets.
		TApplication.userBean = null;
		return AppDriver.launch().type("edit_phone_num", phone).type("edit_password", "abc123").click("btn_txt_login");
	}

	/** 登录后在脉单页点最新的脉单，打开详情 */
	static AppDriver details(String phone) {
		return loggedIn(phone).item("supply_recommended_list", 2, null);
	}

	/** 登录后在消息页点最新的一条消息，打开它说的脉单 */
	static AppDriver fromMessage(String phone, String title) {
		AppDriver app = loggedIn(phone).click("main_txt_business");
		// Position 1 is checked before clicking, so a wrong newest message fails here with its
		// title rather than later on a wrong screen.
		assertEquals(title, ((MessageBean) ((ListView) app.view("mess_listview")).getItemAtPosition(1)).mess_title);
		return app.item("mess_listview", 1, "mess_foot_layout");
	}

	static String text(AppDriver app, String id) {
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) app.view(id)).getText().toString();
	}

	/** 服务器上当前会员的钱包余额 */
	static String balance() throws Exception {
		return new JSONObject(new WalletManageBiz().getWalletBalance().getObject().toString()).getString("object");
	}

	@Test
	public void memberQuotesAndPaysTheEnsureMoneyFromTheWallet() throws Exception {
		member("13866660001", "张三", null);
		publish();
		member("13866660002", "李四", "5000");

		AppDriver b = details("13866660002");
		assertEquals(PulseDetailsActivity.class, b.top().getClass());
		assertEquals("螺纹钢采购", text(b, "txt_describe"));
		assertEquals("应标", text(b, "btn_quotation"));
		// Entry 1 of the deposit list fills in 3500, above the 3000 minimum publish sets.
		b.click("btn_quotation").click("choice_promise_money").item("ensure_data_list", 1, null);
		assertEquals("3500", text(b, "set_promise_money"));
		b.click("title_right");
		assertEquals("￥3500.00", text(b, "need_pay_money_number"));
		b.click("balance_pays").click("should_btn_pay").type("edit_pass", "abc123").click("pv_btn_pay");
		assertEquals("应标成功", text(b, "successful_txt_title"));
		b.click("title_right");
		assertEquals(PulseDetailsActivity.class, b.top().getClass());
		assertEquals("已应标", text(b, "btn_quotation"));
		assertEquals("应标(1)", text(b, "subject_number"));
		assertEquals("￥3500.00", text(b, "price"));
		// 5000 recharged minus the 3500 deposit leaves 1500.00.
		assertEquals("1500.00", balance());
		assertEquals("1人已应标", text(loggedIn("13866660002"), "txt_existing"));
	}

	@Test
	public void publisherChoosesTheWinnerAndBothConfirmTheDealAndEvaluate() throws Exception {
		member("13866660011", "张三", null);
		String id = publish();
		member("13866660012", "李四", "5000");
		// ShouldOffer is refused until the payment password has been checked, so the check comes
		// first.
		new PayBiz().checkPassword("abc123");
		new PulsedSingleBiz().ShouldOffer(id, "4000.00", "Y");
		// Closes bidding at once, so choosing the winner need not wait the hour publish sets.
		AppDriver.server.endTender(id);

		AppDriver a = fromMessage("13866660011", "应标消息");
		// Kept because the bidder's login below replaces TApplication.userBean.
		UserBean publisher = TApplication.userBean;
		assertEquals("应标已截止", text(a, "pulse_txt_remaining_time"));
		a.click("btn_quotation").item("bidder_pulse_details_list", 0, null).click("title_right");
		assertEquals("中标人:李四", text(a, "pulse_txt_remaining_msg"));
		// 按钮两秒内再点不算（防连点，按真实时间），过两秒再点
		Thread.sleep(2000);
		// android:button1 is the dialog's positive button.
		a.click("btn_quotation").click("android:button1");
		assertEquals("等待公证", text(a, "btn_quotation"));

		AppDriver b = fromMessage("13866660012", "开标成功");
		assertEquals("中标\n￥4000.00", text(b, "price"));
		b.click("btn_quotation").click("android:button1");
		// The 4000.00 paid when quoting is back after this confirmation: 5000 − 4000 + 4000.
		assertEquals("5000.00", balance());
		Thread.sleep(2000);
		b.click("btn_quotation").click("title_right");
		assertEquals("评价成功", b.lastToast());
		assertEquals("待对方评价", text(b, "btn_quotation"));

		// 发布人停在“等待公证”的详情回到前台时重新加载，按钮可以去评价了
		TApplication.userBean = publisher;
		a.start(AboutUsActivity.class).back();
		assertEquals("评价", text(a, "btn_quotation"));
		assertTrue(a.view("btn_quotation").isEnabled());
		a = details("13866660011");
		// After the bidder's evaluation the count shown here is 1.
		assertEquals("1", text(a, "sp_txt_praise"));
		a.click("btn_quotation").click("comment_txt_pad").click("title_right");
		assertEquals("交易完成", text(a, "btn_quotation"));
		// The bidder's side also shows the deal finished once the publisher has evaluated.
		b = details("13866660012");
		assertEquals("交易完成", text(b, "btn_quotation"));
	}
}
