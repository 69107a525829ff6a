/*
 * Tests My purchases and My quotes from the My page and a contact's pulse list from the contact
 * page. It also supplies helpers that MyPulseSinglesRulesTest imports. publish, quote and win act
 * for whoever is in TApplication.userBean and call the biz classes directly. row, rowText and rows
 * read the XListView-style lists, whose adapter position 0 is a pull-down header. Tests build two
 * or three members, set bids and winners on the server, then log in and check each row's labels
 * and actions.
 */
package com.Cloud.Mall.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.UserBean;
import com.Cloud.Mall.biz.PayBiz;
import com.Cloud.Mall.biz.ProductBiz;
import com.Cloud.Mall.biz.PulsedSingleBiz;
import com.Cloud.Mall.biz.SPulseBiz;
import com.Cloud.Mall.configs.TApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.Cloud.Mall.activity.PulseDetailsTest.loggedIn;
import static com.Cloud.Mall.activity.PulseDetailsTest.member;
import static com.Cloud.Mall.activity.PulseDetailsTest.text;
import static org.junit.Assert.assertEquals;

/** 我的采购标、我的标的（从我的页进入）与联系人的脉单（从联系人页进入） */
@RunWith(RobolectricTestRunner.class)
public class MyPulseSinglesTest {

	/** 当前会员发布脉单（上海市，一张图片），应标一小时后截止，返回脉单ID */
	static String publish(String title) throws Exception {
		// The tender deadline is one hour from now. The new id is read from the reply's JSON as
		// object.n_id.
		String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000));
		ResponseBean reply = new PulsedSingleBiz().ReleasePulseSingle(title, "100", title + "，含运费", "1", "50000",
				"3000", "300", "302", end, "310100", "310000", "0", "/upload/1.png", "", 0, 0);
		return new JSONObject(reply.getObject().toString()).getJSONObject("object").getString("n_id");
	}

	/** 当前会员从钱包付保证金报价 */
	static void quote(String id, String money) {
		// The wallet password is checked first, then the offer is made with "Y" for the wallet
		// deposit.
		new PayBiz().checkPassword("abc123");
		new PulsedSingleBiz().ShouldOffer(id, money, "Y");
	}

	/** 发布人在应标截止后选 phone 的报价中标 */
	static void win(String id, String phone) throws Exception {
		// Tendering is closed on the server first, so a winner can be chosen. The loop marks as
		// won ("1") every bid whose member phone matches; if no bid matches, nothing changes.
		AppDriver.server.endTender(id);
		JSONArray quotes = new JSONObject(new PulsedSingleBiz().getPulseDetails(id).getObject().toString())
				.getJSONObject("object").getJSONArray("bider_details");
		for (int i = 0; i < quotes.length(); i++)
			if (quotes.getJSONObject(i).getString("c_member_phone").equals(phone))
				new PulsedSingleBiz().updateWinningState(quotes.getJSONObject(i).getString("n_id"), "1", id);
	}

	/** 列表第 n 条（从 0 起）中的视图 */
	static View row(AppDriver app, String list, int n, String id) {
		AdapterView<?> view = (AdapterView<?>) app.view(list);
		// Child index = n + 1 - first visible position: +1 skips the header, and the subtraction
		// turns an adapter position into a child index. For n = 0 with nothing scrolled, that is
		// child 1. Rows off screen make getChildAt return null.
		View row = view.getChildAt(n + 1 - view.getFirstVisiblePosition());
		return row.findViewById(row.getResources().getIdentifier(id, "id", "com.Cloud.Mall"));
	}

	static String rowText(AppDriver app, String list, int n, String id) {
		return ((TextView) row(app, list, n, id)).getText().toString();
	}

	/** 列表的条数（不算下拉头与加载更多） */
	static int rows(AppDriver app, String list) {
		// With headers or footers the list's adapter is a HeaderViewListAdapter. The wrapped
		// adapter counts only data rows.
		return ((HeaderViewListAdapter) ((AdapterView<?>) app.view(list)).getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void myPulseSinglesFromTheMyPageOpenAndEdit() throws Exception {
		member("13877770001", "张三", null);
		publish("螺纹钢采购");

		AppDriver a = loggedIn("13877770001").click("main_txt_my").click("my_purchase_standard");
		assertEquals(HisPulseActivity.class, a.top().getClass());
		assertEquals("我的采购标", text(a, "title_txt_center"));
		assertEquals("螺纹钢采购", rowText(a, "hispulse_listview", 0, "pulse_product_name"));
		assertEquals("已有0人应标", rowText(a, "hispulse_listview", 0, "pulse_marked_number"));
		a.item("hispulse_listview", 1, null);
		assertEquals(PulseDetailsActivity.class, a.top().getClass());
		assertEquals("螺纹钢采购", text(a, "txt_describe"));

		// Editing republishes the same pulse in place: one row, with the new name.
		a.back().item("hispulse_listview", 1, "edit_pulse");
		assertEquals(ReleaseNewPulseSingleActivity.class, a.top().getClass());
		assertEquals("螺纹钢采购", text(a, "single_edit_prodcut_anme"));
		a.type("single_edit_prodcut_anme", "盘螺采购").click("title_right");
		assertEquals("发布成功", a.lastToast());
		assertEquals(HisPulseActivity.class, a.top().getClass());
		assertEquals(1, rows(a, "hispulse_listview"));
		assertEquals("盘螺采购", rowText(a, "hispulse_listview", 0, "pulse_product_name"));
	}

	@Test
	public void myQuotesFromTheMyPageConfirmTheDealAndDeleteTheLostOne() throws Exception {
		member("13877770011", "张三", null);
		UserBean a = TApplication.userBean;
		String won = publish("螺纹钢采购");
		String lost = publish("盘螺采购");
		member("13877770012", "李四", "10000");
		UserBean b = TApplication.userBean;
		quote(won, "3000.00");
		quote(lost, "3000.00");
		member("13877770013", "王五", "10000");
		quote(lost, "3500.00");
		TApplication.userBean = a;
		win(won, "13877770012");
		win(lost, "13877770013");
		new PulsedSingleBiz().notarizeDeal(won);
		// b won the first pulse and lost the newer one to c. Only the won pulse was notarized by
		// a.
		TApplication.userBean = b;

		AppDriver app = loggedIn("13877770012").click("main_txt_my").click("my_subject");
		assertEquals(MySubjectActivity.class, app.top().getClass());
		assertEquals("我的标的", text(app, "title_txt_center"));
		assertEquals("盘螺采购", rowText(app, "my_subject_listview", 0, "mysubject_product_name"));
		assertEquals("未中标", rowText(app, "my_subject_listview", 0, "mysubject_remaining_days"));
		assertEquals("保证金已退还", rowText(app, "my_subject_listview", 0, "my_cash"));
		assertEquals("螺纹钢采购", rowText(app, "my_subject_listview", 1, "mysubject_product_name"));
		assertEquals("确认交易", rowText(app, "my_subject_listview", 1, "mysubject_btn_evaluate"));
		// Adapter position 2 is data row 1, the won pulse.
		app.item("my_subject_listview", 2, null);
		assertEquals(PulseDetailsActivity.class, app.top().getClass());
		assertEquals("螺纹钢采购", text(app, "txt_describe"));

		// After b confirms, the won row offers go-evaluate. Deleting the lost row leaves only the
		// won one.
		app.back().item("my_subject_listview", 2, "mysubject_btn_evaluate").click("android:button1");
		assertEquals("去评价", rowText(app, "my_subject_listview", 1, "mysubject_btn_evaluate"));
		app.item("my_subject_listview", 1, "delete_mysubject").click("android:button1");
		assertEquals("删除成功", app.lastToast());
		assertEquals(1, rows(app, "my_subject_listview"));
		assertEquals("螺纹钢采购", rowText(app, "my_subject_listview", 0, "mysubject_product_name"));
	}

	@Test
	public void publisherEvaluatesTheWinnerFromMyPulseSingles() throws Exception {
		member("13877770031", "张三", null);
		UserBean a = TApplication.userBean;
		String id = publish("螺纹钢采购");
		member("13877770032", "李四", "10000");
		quote(id, "3000.00");
		TApplication.userBean = a;
		win(id, "13877770032");
		new PulsedSingleBiz().notarizeDeal(id);
		// After two notarizeDeal calls the publisher's row offers evaluation. Evaluating returns
		// to the list with deal-completed status and the evaluation details shown.
		new PulsedSingleBiz().notarizeDeal(id);

		AppDriver app = loggedIn("13877770031").click("main_txt_my").click("my_purchase_standard");
		assertEquals("去评价", rowText(app, "hispulse_listview", 0, "pulse_my_evaluate_button"));
		app.item("hispulse_listview", 1, "pulse_my_evaluate_button").click("comment_txt_pad").click("title_right");
		assertEquals("评价成功", app.lastToast());
		assertEquals(HisPulseActivity.class, app.top().getClass());
		assertEquals("交易完成", rowText(app, "hispulse_listview", 0, "pulse_remaining_days"));
		assertEquals(View.VISIBLE, row(app, "hispulse_listview", 0, "pulse_my_evaluate_details").getVisibility());
		// 详情页不再让发布人评价；中标人评价后交易完成
		assertEquals("交易完成", text(app.item("hispulse_listview", 1, null), "btn_quotation"));
		// Once the winner also evaluates from the details screen, its quotation button reads deal
		// completed.
		AppDriver b = PulseDetailsTest.details("13877770032").click("btn_quotation").click("title_right");
		assertEquals("交易完成", text(b, "btn_quotation"));
	}

	@Test
	public void aContactsPulseSinglesFromTheContactPage() throws Exception {
		member("13877770021", "张三", null);
		publish("盘螺采购");
		publish("螺纹钢采购");
		// The first member has two pulses and one product. The second member's product must not
		// count toward the first member's totals.
		new ProductBiz().ReleaseProduct("螺纹钢", "", "50", "现货", "1", "100", "101", "10", "5", "", "", "", 0);
		member("13877770022", "李四", null);
		new ProductBiz().ReleaseProduct("盘螺", "", "50", "现货", "1", "100", "101", "10", "5", "", "", "", 0);
		new SPulseBiz().updateTOSPulse("13877770022", "13877770021");

		// 商脉页与联系人页上是张三的脉单数与产品数
		AppDriver app = loggedIn("13877770022").click("main_txt_shang_pulse");
		// takingPulse_list has no header, so child 0 is the first contact. The detail page then
		// shows 2 pulses and 1 product.
		assertEquals("2脉单", ((TextView) ((ListView) app.view("takingPulse_list")).getChildAt(0)
				.findViewById(R.id.sp_txt_contact_sp)).getText().toString());
		app.item("takingPulse_list", 0, null);
		assertEquals(TakingPulseActivity.class, app.top().getClass());
		assertEquals("2", text(app, "his_purchase_standard_number"));
		assertEquals("1", text(app, "his_cooperative_information_number"));
		app.click("his_pulse_layout");
		assertEquals(HisPulseActivity.class, app.top().getClass());
		assertEquals("他的脉单", text(app, "title_txt_center"));
		assertEquals("螺纹钢采购", rowText(app, "hispulse_listview", 0, "pulse_product_name"));
		assertEquals("张三", rowText(app, "hispulse_listview", 0, "pulse_people_name"));
		app.item("hispulse_listview", 1, null);
		assertEquals(PulseDetailsActivity.class, app.top().getClass());
		assertEquals("应标", text(app, "btn_quotation"));
	}
}
