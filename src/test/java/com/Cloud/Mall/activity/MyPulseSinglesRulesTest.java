package com.Cloud.Mall.activity;

import android.view.View;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.bean.UserBean;
import com.Cloud.Mall.biz.SPulseBiz;
import com.Cloud.Mall.configs.TApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

/** 我的采购标、我的标的与他人脉单的列表规则：空列表、分页、删除、他人看到的 */
@RunWith(RobolectricTestRunner.class)
public class MyPulseSinglesRulesTest {

	@Test
	public void emptyListsSayNoMoreDataAndPagesHoldTen() throws Exception {
		member("13877770101", "张三", null);
		AppDriver a = loggedIn("13877770101").click("main_txt_my").click("my_purchase_standard");
		assertEquals("没有更多数据了", a.lastToast());
		assertEquals(0, rows(a, "hispulse_listview"));
		a.back().click("my_subject");
		assertEquals("没有更多数据了", a.lastToast());
		assertEquals(0, rows(a, "my_subject_listview"));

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
		win(first, "13877770113");
		TApplication.userBean = b;

		AppDriver app = loggedIn("13877770112").click("main_txt_my").click("my_subject");
		assertEquals("盘螺采购", rowText(app, "my_subject_listview", 0, "mysubject_product_name"));
		// 应标中的不能删，未中标的能删
		assertEquals(View.GONE, row(app, "my_subject_listview", 0, "delete_mysubject").getVisibility());
		assertEquals(View.VISIBLE, row(app, "my_subject_listview", 1, "delete_mysubject").getVisibility());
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

		AppDriver app = loggedIn("13877770121").click("main_txt_my").click("my_purchase_standard");
		assertEquals(View.VISIBLE, row(app, "hispulse_listview", 0, "edit_pulse").getVisibility());
		assertEquals(View.VISIBLE, row(app, "hispulse_listview", 1, "pulse_third_layout").getVisibility());
		assertEquals("中标人：李四", rowText(app, "hispulse_listview", 1, "pulse_txt_winning_bidder"));
		app.item("hispulse_listview", 2, "pulse_my_evaluate_button").click("android:button1");
		assertEquals("交易已确认", app.lastToast());
		assertEquals("等待公证", rowText(app, "hispulse_listview", 1, "pulse_remaining_days"));

		app = loggedIn("13877770122").click("main_txt_shang_pulse").item("takingPulse_list", 0, null)
				.click("his_pulse_layout");
		assertEquals("他的脉单", text(app, "title_txt_center"));
		assertEquals(2, rows(app, "hispulse_listview"));
		assertEquals(View.GONE, row(app, "hispulse_listview", 0, "edit_pulse").getVisibility());
		assertEquals(View.GONE, row(app, "hispulse_listview", 1, "pulse_third_layout").getVisibility());
		assertEquals("等待公证", rowText(app, "hispulse_listview", 1, "pulse_remaining_days"));
	}
}
