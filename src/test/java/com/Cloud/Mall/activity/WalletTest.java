/*
 * Robolectric tests of the wallet: recharge through stubbed WeChat and Alipay answers, withdrawal
 * to a bank card, and checks on amounts. Each test logs a new member in and opens the wallet from
 * the "my" tab. A test that expects a paid recharge sets the stub answer just before clicking pay.
 * The After hook sets both stubs back, so a paid answer cannot carry over into the next test.
 * Balances are read back from the balance text, which the assertions expect with two decimals.
 */
package com.Cloud.Mall.activity;

import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.biz.WalletManageBiz;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/** 已登录的会员在主界面 */
	static AppDriver loggedIn(String phone) {
		// Registers the member through LoginTest.member first, then logs in on the login screen
		// the way a user would.
		LoginTest.member(phone, "abc123");
		return AppDriver.launch().type("edit_phone_num", phone).type("edit_password", "abc123").click("btn_txt_login");
	}

	/** 已登录的会员打开我的钱包 */
	private static AppDriver wallet(String phone) {
		return loggedIn(phone).click("main_txt_my").click("my_wallet_layouts");
	}

	private static String text(AppDriver app, String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	@After
	public void unpaid() {
		// These are the answers a recharge gets when a test sets none;
		// unpaidRechargeLeavesTheBalance relies on them to see the cancelled toast.
		WXAPIFactory.setAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
		PayTask.setAnswer("6001");
	}

	@Test
	public void paidRechargeRaisesTheBalanceAndAWithdrawalToTheBankCardLowersIt() {
		AppDriver app = wallet("13844440001");
		assertEquals("可用余额：￥0.00", text(app, "my_wallet_balance_number"));

		app.click("title_right").type("edit_input_money", "100").click("wechat_pays");
		// The stub switches to success only after the amount and channel are chosen, so only the
		// next pay click is paid.
		WXAPIFactory.setAnswer(BaseResp.ErrCode.ERR_OK);
		app.click("btn_pay");
		// The result text shows the amount with one decimal (100.0), while the balance below shows
		// two (100.00).
		assertEquals("您已成功充值￥100.0", text(app, "ti_results"));
		app.click("title_right");
		assertEquals(MyWalletCashActivity.class, app.top().getClass());
		assertEquals("可用余额：￥100.00", text(app, "my_wallet_balance_number"));

		app.type("my_available_balance", "30").click("wechat_pays").click("btn_next_pay");
		assertEquals(MyWalletWithdrawCashActivity.class, app.top().getClass());
		// With no saved account the withdrawal screen shows the add prompt. Saving the card
		// replaces it with the number in groups of four.
		assertEquals("点击添加", text(app, "acount_number"));
		app.click("withdraw_account_layout").type("cardholder_name", "李四").type("cardnumber", "6222000011112222")
				.type("cardbank", "工商银行").click("title_right");
		assertEquals("保存成功", app.lastToast());
		assertEquals("6222 0000 1111 2222", text(app, "acount_number"));
		app.type("login_password", "abc123").click("btn_commit_pay");
		assertEquals("提现申请已提交", app.lastToast());
		// 100 recharged minus 30 withdrawn leaves 70.00, so the balance drops as soon as the
		// request is submitted.
		assertEquals("可用余额：￥70.00", text(app, "my_wallet_balance_number"));
	}

	@Test
	public void paidWeChatRechargeKeepsTheFractionOfAYuan() {
		AppDriver app = wallet("13844440004");
		app.click("title_right").type("edit_input_money", "0.5").click("wechat_pays");
		WXAPIFactory.setAnswer(BaseResp.ErrCode.ERR_OK);
		app.click("btn_pay");
		// Half a yuan is kept as 0.5, not dropped or rounded to a whole yuan.
		assertEquals("您已成功充值￥0.5", text(app, "ti_results"));
	}

	@Test
	public void unpaidRechargeLeavesTheBalance() {
		AppDriver app = wallet("13844440002");
		// No stub answer is set here, so the default from the After hook applies and the payment
		// is cancelled.
		app.click("title_right").type("edit_input_money", "100").click("btn_pay");
		assertEquals("支付已取消", app.lastToast());
		app.back();
		assertEquals("可用余额：￥0.00", text(app, "my_wallet_balance_number"));
	}

	@Test
	public void withdrawalNeedsAnAmountWithinTheBalance() {
		AppDriver app = wallet("13844440003");
		app.type("my_available_balance", "10").click("btn_next_pay");
		assertEquals("余额不足", app.lastToast());
		// Recharges 50 through the business layer, with no payment step. The wallet screen is then
		// reopened so it reads the new balance.
		new WalletManageBiz().RechargeWallet("50");
		app.back().click("my_wallet_layouts");
		// 0.05 gets the must-be-above-zero message even though it is positive. 50.01 is one cent
		// over the 50.00 balance and gets the maximum message.
		app.type("my_available_balance", "0.05").click("btn_next_pay");
		assertEquals("提现金额必须大于0", app.lastToast());
		app.type("my_available_balance", "50.01").click("btn_next_pay");
		assertEquals("最多可提现￥50.00", app.lastToast());
		assertEquals(MyWalletCashActivity.class, app.top().getClass());
	}

	@Test
	public void withdrawingTheWholeBalanceWithCentsTakesExactlyIt() {
		AppDriver app = wallet("13844440004");
		new WalletManageBiz().RechargeWallet("12.36");
		// Saves a bank account directly, so the withdrawal screen already has a card and the
		// add-card steps can be skipped.
		new WalletManageBiz().getAccountManage("C", "13844440004", "李四", "6222 0000 1111 2222", "2", "工商银行", "");
		// 12.36 is the whole balance; withdrawing it with its cents must leave exactly 0.00.
		app.back().click("my_wallet_layouts").type("my_available_balance", "12.36").click("wechat_pays")
				.click("btn_next_pay").type("login_password", "abc123").click("btn_commit_pay");
		assertEquals("提现申请已提交", app.lastToast());
		assertEquals("可用余额：￥0.00", text(app, "my_wallet_balance_number"));
	}

	@Test
	public void anAmountOfOnlyAPointIsAskedForAgain() {
		AppDriver app = wallet("13844440005");
		// A lone decimal point counts as no amount, on both the withdrawal and the recharge
		// screen.
		app.type("my_available_balance", ".").click("btn_next_pay");
		assertEquals("请输入提现金额", app.lastToast());
		app.click("title_right").type("edit_input_money", ".").click("btn_pay");
		assertEquals("请输入充值金额", app.lastToast());
	}
}
