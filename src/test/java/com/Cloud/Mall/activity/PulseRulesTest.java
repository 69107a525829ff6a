/*
 * Checks the rules around quoting on a pulse single: deposit amount, payment password, wallet
 * balance, payment channel, membership, and the order in which quotes, winner choice, deal
 * confirmation and evaluation are accepted. Setup reuses PulseDetailsTest's helpers, and tests
 * switch the acting member by assigning TApplication.userBean. Some tests go through the screens
 * with AppDriver, others call the biz classes directly and compare the server's answer through
 * info. detail and balance read the server's state back to show that refused payments left no
 * quote and no charge behind.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.PayBiz;
import com.Cloud.Mall.biz.PulsedSingleBiz;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.bean.UserBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.Cloud.Mall.activity.PulseDetailsTest.balance;
import static com.Cloud.Mall.activity.PulseDetailsTest.details;
import static com.Cloud.Mall.activity.PulseDetailsTest.member;
import static com.Cloud.Mall.activity.PulseDetailsTest.publish;
import static com.Cloud.Mall.activity.PulseDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 报价与保证金、中标与交易的规则 */
@RunWith(RobolectricTestRunner.class)
public class PulseRulesTest {

	/** 当前会员看到的脉单详情 */
	private static JSONObject detail(String id) throws Exception {
		// bider_details in this object holds the quotes recorded on the pulse single.
		return new JSONObject(new PulsedSingleBiz().getPulseDetails(id).getObject().toString()).getJSONObject("object");
	}

	private static String info(ResponseBean result) {
		// Turns a reply into one comparable string: "ok" for status 10000, otherwise the server's
		// message.
		return result.getStatus().equals("10000") ? "ok" : result.getInfo();
	}

	@Test
	public void walletPaymentNeedsAnEnsureMoneyTheLowestOneTheRightPasswordAndEnoughBalance() throws Exception {
		member("13866660101", "张三", null);
		String id = publish();
		member("13866660102", "李四", "3200");

		// Submitting with no deposit entered or chosen.
		AppDriver b = details("13866660102").click("btn_quotation").click("title_right");
		assertEquals("请输入或选择保证金", b.lastToast());
		// 2000 is below the 3000 minimum publish sets.
		b.type("set_promise_money", "2000").click("title_right");
		assertEquals("保证金不能低于采购方要求的最低保证金", b.lastToast());
		// 3500 passes the minimum but exceeds the 3200 in the wallet, so the app offers a recharge
		// before asking for any password.
		b.type("set_promise_money", "3500").click("title_right").click("balance_pays").click("should_btn_pay");
		assertEquals("钱包余额不足，是否去充值？", b.dialogText());
		// button2 declines the recharge; back returns to the quote form, where 3000 fits both the
		// minimum and the balance.
		b.click("android:button2").back().type("set_promise_money", "3000").click("title_right");
		b.click("balance_pays").click("should_btn_pay").type("edit_pass", "abc999").click("pv_btn_pay");
		assertEquals("密码错误", b.dialogText());

		// 未付保证金的报价不留下：未验证密码，或验证后余额不足
		assertEquals("请先验证支付密码", info(new PulsedSingleBiz().ShouldOffer(id, "3000.00", "Y")));
		new PayBiz().checkPassword("abc123");
		assertEquals("钱包余额不足", info(new PulsedSingleBiz().ShouldOffer(id, "3500.00", "Y")));
		// After all these refusals no quote exists and the wallet still holds the full 3200.00.
		assertEquals(0, detail(id).getJSONArray("bider_details").length());
		assertEquals("3200.00", balance());
	}

	@Test
	public void cancelledWeChatOrAlipayAndAnUnconfirmedBankTransferKeepNoQuote() throws Exception {
		member("13866660111", "张三", null);
		String id = publish();
		// Member with an empty wallet, so only the other payment channels are tried.
		member("13866660112", "李四", "0");

		AppDriver b = details("13866660112").click("btn_quotation").type("set_promise_money", "3000").click("title_right");
		b.click("wechat_pays").click("should_btn_pay");
		assertEquals("支付已取消", b.dialogText());
		b.click("android:button1").click("alipay_pays").click("should_btn_pay");
		assertEquals("支付已取消", b.dialogText());
		b.click("android:button1").click("offline_pays").click("should_btn_pay");
		// Bank transfer does not fail here: it opens a payment notice carrying a six-digit code.
		assertEquals(NotPaymentActivity.class, b.top().getClass());
		String code = text(b, "np_txt_3");
		assertTrue(code.matches("[0-9]{6}"));
		assertTrue(text(b, "np_txt_2").startsWith("收款银行：中国工商银行"));
		b.click("np_btn_payment");
		// The following page repeats the same code shown on the notice.
		assertEquals("区分码：" + code, text(b, "v_txt_msg21"));
		b.back();
		assertEquals(PulseDetailsActivity.class, b.top().getClass());
		// The details page shows a pending state, yet the server records no quote before the
		// transfer is confirmed.
		assertEquals("待确认", text(b, "btn_quotation"));
		assertEquals(0, detail(id).getJSONArray("bider_details").length());
	}

	@Test
	public void quotesWinnerDealAndEvaluationsGoOnlyInTheirOrder() throws Exception {
		member("13866660121", "张三", null);
		UserBean a = TApplication.userBean;
		String id = publish();
		PulsedSingleBiz biz = new PulsedSingleBiz();
		// The publisher may not quote on their own pulse single.
		assertEquals("不能对自己发布的脉单报价", info(new PayBiz().stateDetection(id)));
		member("13866660122", "李四", "5000");
		UserBean b = TApplication.userBean;
		new PayBiz().checkPassword("abc123");
		assertEquals("ok", info(biz.ShouldOffer(id, "3000.00", "Y")));
		// A second quote by the same member is refused.
		assertEquals("您已应标，请勿重复报价", info(new PayBiz().stateDetection(id)));
		String quote = detail(id).getJSONArray("bider_details").getJSONObject(0).getString("n_id");

		TApplication.userBean = a;
		// Choosing a winner and confirming the deal are both refused while bidding is still open.
		assertEquals("应标尚未截止", info(biz.updateWinningState(quote, "1", id)));
		assertEquals("当前不能确认交易", info(biz.notarizeDeal(id)));
		AppDriver.server.endTender(id);
		member("13866660123", "王五", "5000");
		// After the deadline a further member can no longer quote.
		assertEquals("该脉单已截止应标", info(new PayBiz().stateDetection(id)));
		assertEquals("交易完成后才能评价", info(biz.addevaluate(b.getUser_Id(), "YES", "G", id, quote)));
		// The winner can be chosen after the deadline, and only once.
		assertEquals("ok", info(biz.updateWinningState(quote, "1", id)));
		assertEquals("已选定中标人", info(biz.updateWinningState(quote, "1", id)));
		// Two confirmations are accepted and a third is refused.
		assertEquals("ok", info(biz.notarizeDeal(id)));
		assertEquals("ok", info(biz.notarizeDeal(id)));
		assertEquals("当前不能确认交易", info(biz.notarizeDeal(id)));
		// 评价按脉单、中标的报价与 isPublisher 定，没有中标报价的不行
		assertEquals("评价对象不正确", info(biz.addevaluate(a.getUser_Id(), "YES", "G", id, "")));
		// The first evaluation against the winning quote is accepted; a second is refused even
		// with a different grade.
		assertEquals("ok", info(biz.addevaluate(b.getUser_Id(), "YES", "G", id, quote)));
		assertEquals("您已评价过", info(biz.addevaluate(b.getUser_Id(), "YES", "D", id, quote)));
	}

	@Test
	public void nonMemberIsSentToTheMembershipApplication() throws Exception {
		member("13866660131", "张三", null);
		publish();
		// null money gives no membership, so quoting is stopped before any deposit form appears.
		member("13866660132", "李四", null);
		AppDriver c = details("13866660132").click("btn_quotation");
		assertEquals("您还不是会员，申请会员后才能应标", c.dialogText());
		c.click("android:button1");
		assertEquals(MembershipApplicationActivity.class, c.top().getClass());
	}

	@Test
	public void walletPaymentsWithCentsLeaveTheExactBalance() throws Exception {
		member("13866660141", "张三", null);
		UserBean a = TApplication.userBean;
		publish();
		// 6000.05 − 3000.02 leaves 3000.03, and paying exactly that must end at 0.00, so any
		// rounding error in the cents would show in the balance.
		member("13866660142", "李四", "6000.05");
		AppDriver b = details("13866660142").click("btn_quotation").type("set_promise_money", "3000.02").click("title_right");
		b.click("balance_pays").click("should_btn_pay").type("edit_pass", "abc123").click("pv_btn_pay");
		assertEquals("应标成功", text(b, "successful_txt_title"));
		// 余下的3000.03正好付张三新发布的脉单的保证金
		UserBean own = TApplication.userBean;
		TApplication.userBean = a;
		publish();
		TApplication.userBean = own;
		// title_right closes the result page, back leaves the details, and pull reloads the list
		// so the newly published pulse single is the one opened.
		b.click("title_right").back().pull("supply_recommended_list").item("supply_recommended_list", 2, null)
				.click("btn_quotation").type("set_promise_money", "3000.03").click("title_right");
		b.click("balance_pays").click("should_btn_pay").type("edit_pass", "abc123").click("pv_btn_pay");
		assertEquals("应标成功", text(b, "successful_txt_title"));
		assertEquals("0.00", balance());
	}

	@Test
	public void quoteRefusedAfterThePasswordCheckSaysWhy() throws Exception {
		member("13866660151", "张三", null);
		String first = publish();
		publish();
		member("13866660152", "李四", "5000");
		AppDriver b = details("13866660152");
		// 另一台手机上已从钱包付了另一张脉单的保证金，本机记的余额还是5000
		new PayBiz().checkPassword("abc123");
		// This leaves 2000 on the server.
		new PulsedSingleBiz().ShouldOffer(first, "3000.00", "Y");
		// The app still holds 5000, so its own balance check passes and the refusal comes from the
		// server after the password, shown as a dialog.
		b.click("btn_quotation").type("set_promise_money", "3000").click("title_right");
		b.click("balance_pays").click("should_btn_pay").type("edit_pass", "abc123").click("pv_btn_pay");
		assertEquals("钱包余额不足", b.dialogText());
	}

	@Test
	public void resultPageWithoutAStateShowsItsTitle() {
		Context context = RuntimeEnvironment.getApplication();
		// Only a title extra is passed, with no state.
		AppDriver app = AppDriver.open(new Intent(context, SuccessfulActivity.class)
				.putExtra(context.getString(R.string.key_intent_action_title), "应标报价"));
		assertEquals("应标报价", text(app, "title_txt_center"));
	}

	@Test
	public void otherBiddersKeepTheirNumbersWhenTheListIsDrawnAgain() throws Exception {
		member("13866660141", "张三", null);
		String id = publish();
		member("13866660142", "李四", "5000");
		new PayBiz().checkPassword("abc123");
		new PulsedSingleBiz().ShouldOffer(id, "3000.00", "Y");
		member("13866660143", "王五", "5000");
		new PayBiz().checkPassword("abc123");
		new PulsedSingleBiz().ShouldOffer(id, "3500.00", "Y");
		// 王五自己的报价在第一行，李四是1号应标人；滚动或刷新时列表再画，编号不变
		AppDriver c = details("13866660143");
		ListView list = (ListView) c.view("pulse_details_list");
		// Each round draws row 0, the viewer's own quote, then row 1 with no view to reuse; the
		// second round shows that drawing again keeps the other bidder's number.
		for (int i = 0; i < 2; i++) {
			list.getAdapter().getView(0, null, list);
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("1号应标人", ((TextView) row.findViewById(R.id.people_name)).getText().toString());
		}
	}
}
