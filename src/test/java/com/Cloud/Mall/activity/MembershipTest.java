/*
 * Tests the membership application and paid renewal screens under the My tab, for members that
 * WalletTest.loggedIn creates. pickDate sets a date relative to today in the reservation dialog.
 * The WXAPIFactory answer is a shared static: it is set to ERR_OK only where a payment must
 * succeed, and the @After method sets it back to user-cancel after every test, so the next test
 * starts from a cancelled payment.
 */
package com.Cloud.Mall.activity;

import android.widget.DatePicker;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.configs.TApplication;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

	/** 在预约时间对话框中选择今天起 days 天后的日期 */
	private static void pickDate(AppDriver app, int days) {
		// Calendar.add rolls over month and year ends. Calendar.MONTH and DatePicker.updateDate
		// both count months from 0, so the value passes straight through.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		app.click("member_reservation_time");
		((DatePicker) app.view("dialog_date")).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		app.click("dia_ok");
	}

	@After
	public void unpaid() {
		WXAPIFactory.setAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
	}

	@Test
	public void appliesSeesThePrivilegesAndAPaidRenewalMakesAMember() {
		AppDriver app = WalletTest.loggedIn("13855550001").click("main_txt_my").click("my_member_layouts");
		app.click("title_right");
		assertEquals(MembershipPrivilegesActivity.class, app.top().getClass());
		assertEquals("应标报价", ((TextView) app.view("membership_privilges_contents1")).getText().toString());
		app.back();
		pickDate(app, 3);
		app.type("input_place_again", "杭州市西湖区文三路1号").type("members_phone_number", "13855550001")
				.click("member_application_commit");
		// 回到主界面时脉单页还会提示没有更多脉单
		assertTrue(ShadowToast.showedToast("申请已提交，请等待客服联系"));
		assertEquals(MainActivity.class, app.top().getClass());
		// Submitting an application does not make a member: the tag stays "0" until a paid
		// renewal.
		assertEquals("0", TApplication.userBean.getUser_member_tag());

		app.start(MemberRenewActivity.class).click("member_oneyear_layout");
		// The one-year option shows a price of 600.
		assertEquals("￥ 600", ((TextView) app.view("pay_money_number")).getText().toString());
		WXAPIFactory.setAnswer(BaseResp.ErrCode.ERR_OK);
		app.click("wechat_pays").click("btn_ensure_pay");
		assertTrue(ShadowToast.showedToast("续费成功"));
		assertEquals(MainActivity.class, app.top().getClass());
		assertEquals("1", TApplication.userBean.getUser_member_tag());
		// After a paid renewal the tag is "1" and the expire flag "0". The end time must begin
		// with today plus one year in yyyy-MM-dd form.
		assertEquals("0", TApplication.userBean.getUser_expire());
		Calendar end = Calendar.getInstance();
		end.add(Calendar.YEAR, 1);
		assertTrue(TApplication.userBean.getUser_member_end_time()
				.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime())));
		app.click("main_txt_my");
		assertEquals("续费", ((TextView) app.view("my_member_accept")).getText().toString());
	}

	@Test
	public void applicationNeedsALaterDateAPlaceAndAPhone() {
		AppDriver app = WalletTest.loggedIn("13855550002").click("main_txt_my").click("my_member_layouts");
		app.click("member_application_commit");
		assertEquals("请选择预约时间", app.lastToast());
		// pickDate(app, 0) chooses today, which is refused because the time must be later than
		// now. One day ahead is accepted.
		pickDate(app, 0);
		assertEquals("预约时间必须晚于当前时间", app.lastToast());
		pickDate(app, 1);
		app.click("member_application_commit");
		assertEquals("请输入预约地点", app.lastToast());
		app.type("input_place_again", "杭州").type("members_phone_number", "").click("member_application_commit");
		assertEquals("请输入联系电话", app.lastToast());
		// A 10-digit number fails the phone format check, and the form stays open.
		app.type("members_phone_number", "2385555000").click("member_application_commit");
		assertEquals("请输入正确的手机号码", app.lastToast());
		assertEquals(MembershipApplicationActivity.class, app.top().getClass());
	}

	@Test
	public void unpaidRenewalLeavesTheMember() {
		AppDriver app = WalletTest.loggedIn("13855550003").start(MemberRenewActivity.class).click("member_twoyear_layout");
		// With the default cancel answer the payment is cancelled and the pay screen stays.
		// getUserInfo re-reads the member from the server, confirming no membership and an empty
		// end time.
		app.click("btn_ensure_pay");
		assertEquals("支付已取消", app.lastToast());
		assertEquals(EnsurePayActivity.class, app.top().getClass());
		new LoginBiz().getUserInfo();
		assertEquals("0", TApplication.userBean.getUser_member_tag());
		assertEquals("", TApplication.userBean.getUser_member_end_time());
	}
}
