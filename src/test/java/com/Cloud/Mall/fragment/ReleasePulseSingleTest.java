/*
 * Drives the form for publishing a pulse single end to end through AppDriver under Robolectric.
 * Each test makes a member with member or signIn from CooperationTest, opens the form with the
 * title bar's right button, fills in or leaves out fields, and submits with that same button. It
 * then checks toasts, the top screen and what list adapters hold. Photos come from pictures placed
 * in the album beforehand with pictureInAlbum. One test publishes, views the result as a second
 * member and then edits it; the others cover the validation order, a failed upload, the type
 * dialog and the image picker's marking.
 */
package com.Cloud.Mall.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.R;
import com.Cloud.Mall.activity.MainActivity;
import com.Cloud.Mall.activity.PreviewActivity;
import com.Cloud.Mall.activity.PulseDetailsActivity;
import com.Cloud.Mall.activity.ReleaseNewPulseSingleActivity;
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.dialog.SearchTypeDialog;
import com.Cloud.Mall.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.Cloud.Mall.fragment.CooperationTest.member;
import static com.Cloud.Mall.fragment.CooperationTest.pictureInAlbum;
import static com.Cloud.Mall.fragment.CooperationTest.signIn;
import static com.Cloud.Mall.fragment.CooperationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 发布、修改脉单：从脉单页标题栏右边的按钮进入 */
@RunWith(RobolectricTestRunner.class)
public class ReleasePulseSingleTest {

	/** 脉单页列表中的脉单，从新到旧 */
	private static List<PulseSingleBean> singles(AppDriver app) {
		// Reads the adapter, not the visible rows, so rows scrolled off screen count too; items
		// that are not PulseSingleBean are skipped, so an index here can differ from a list
		// position.
		ListView list = (ListView) app.view("supply_recommended_list");
		List<PulseSingleBean> singles = new ArrayList<PulseSingleBean>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof PulseSingleBean)
				singles.add((PulseSingleBean) list.getAdapter().getItem(i));
		return singles;
	}

	/**
	 * Sets the wheel's item directly, without a scroll gesture, and returns the driver so the
	 * dialog's confirm click can be chained.
	 */
	private static AppDriver wheel(AppDriver app, String id, int n) {
		((WheelView) app.view(id)).setCurrentItem(n);
		return app;
	}

	/**
	 * Submits and expects a rejection: the toast must name the missing field and the form must
	 * still be on top, so nothing was published.
	 */
	private static void missing(AppDriver app, String message) {
		app.click("title_right");
		assertEquals(message, app.lastToast());
		assertEquals(ReleaseNewPulseSingleActivity.class, app.top().getClass());
	}

	/** 在预览的图片上点一下：time 时按下，50 ms 后抬起 */
	private static void tap(AppDriver app, long time) {
		// Both events carry the same down time, which ties the up to its down as one gesture; the
		// up comes 50 ms later at the same point (100,100 in the pager). settle runs what the
		// touch posted before the caller checks the screen.
		View pager = app.view("activity_viewpager_type");
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		app.settle();
	}

	@After
	public void noFix() {
		// System properties last for the whole JVM, so a location set by one test would otherwise
		// leak into later tests.
		System.clearProperty("amap.location");
	}

	@Test
	public void publishInTheLocatedCityWithTwoPhotosSeenByAnotherMemberThenEdit() throws Exception {
		// Values are latitude, longitude, province, city, district and address; the checks below
		// expect the city 杭州市 from this.
		System.setProperty("amap.location", "30.2741,120.1551,浙江省,杭州市,西湖区,文三路");
		// Two album pictures give the picker cells 0 and 1 to tick.
		pictureInAlbum("switch1.png");
		pictureInAlbum("switch2.png");
		AppDriver a = member("13915150001", "赵六");
		a.click("title_right");
		assertEquals(ReleaseNewPulseSingleActivity.class, a.top().getClass());
		a.type("single_edit_prodcut_anme", "开关面板").type("single_num", "500").click("single_txt_unit");
		// Unit wheel index 2 gives 件, as asserted below; the second big type and then its second
		// small type give 开关插座.
		wheel(a, "page", 2).click("unit_ok").type("single_total_price", "8000").click("single_prodcut_class")
				.item("type_list", 1, null).item("small_type_list", 1, null).click("single_time_limit");
		// Term wheel index 4 gives 7天; the third province and its first city give 杭州市; the first
		// two album pictures are ticked through their image views and then confirmed.
		wheel(a, "page", 4).click("unit_ok").click("single_addres").item("provinces_list", 2, null)
				.item("city_list", 0, null).type("single_describe", "86型，白色")
				.item("single_img_gridView", 0, null).click("dia_txt_photo").item("id_gridView", 0, "id_item_image")
				.item("id_gridView", 1, "id_item_image").click("photo_txt_ok").click("single_txt_commission");
		// The deposit wheel here has the id page3; index 3 shows as 300.
		wheel(a, "page3", 3).click("price_txt_ok");
		assertEquals("件", text(a, "single_txt_unit"));
		assertEquals("开关插座", text(a, "single_prodcut_class"));
		assertEquals("7天", text(a, "single_time_limit"));
		assertEquals("杭州市", text(a, "single_addres"));
		assertEquals("300", text(a, "single_txt_commission"));
		// Three cells for two photos: the form's grid holds one cell more than its pictures, while
		// the details grid below shows just 2.
		assertEquals(3, ((GridView) a.view("single_img_gridView")).getAdapter().getCount());
		a.click("title_right");
		assertEquals("发布成功", a.lastToast());
		assertEquals(MainActivity.class, a.top().getClass());
		// After a successful publish the app is back on MainActivity, and the new single is the
		// first bean.
		assertEquals("开关面板", singles(a).get(0).ps_pulse_single_title);

		// 另一会员在脉单页定位到杭州的列表里看到它：城市、数量、单位、预算、保证金、两张图片
		AppDriver b = member("13915150002", "孙七");
		assertEquals("杭州市", text(b, "txt_locading"));
		assertTrue(text(b, "txt_addtime").startsWith("杭州市 | "));
		PulseSingleBean seen = singles(b).get(0);
		assertEquals("开关面板", seen.ps_pulse_single_title);
		// Count and unit are stored apart; joined with a space they must read 500 件.
		assertEquals("500 件", seen.ps_pulse_single_total + " " + seen.ps_unit_name);
		assertEquals("8000", seen.ps_tender_sum);
		assertEquals("300", seen.ps_margin_cost);
		// Both uploaded paths sit in one string: splitting on commas gives 2 parts, and the string
		// starts with a bracket, a quote and /upload/.
		assertEquals(2, seen.ps_img_url.split(",").length);
		assertTrue(seen.ps_img_url.startsWith("[\"/upload/"));

		// 发布人在脉单详情里修改：原来的内容都在，改标题和预算
		a = signIn("13915150001").item("supply_recommended_list", 2, null);
		assertEquals(PulseDetailsActivity.class, a.top().getClass());
		assertEquals("开关面板", text(a, "txt_describe"));
		// The details line starts with the province, while the list line starts with the city.
		assertTrue(text(a, "txt_pulse_addtime").startsWith("浙江省 | "));
		// On the publisher's own details, btn_quotation opens the same form, filled with the
		// stored values.
		a.click("btn_quotation");
		assertEquals(ReleaseNewPulseSingleActivity.class, a.top().getClass());
		assertEquals("开关面板", text(a, "single_edit_prodcut_anme"));
		assertEquals("件", text(a, "single_txt_unit"));
		assertEquals("开关插座", text(a, "single_prodcut_class"));
		assertEquals("杭州市", text(a, "single_addres"));
		assertEquals(3, ((GridView) a.view("single_img_gridView")).getAdapter().getCount());
		// Only the title and budget are retyped; submitting an edit returns to the details screen,
		// not to MainActivity.
		a.type("single_edit_prodcut_anme", "防水开关面板").type("single_total_price", "9000").click("title_right");
		assertEquals("发布成功", a.lastToast());
		assertEquals(PulseDetailsActivity.class, a.top().getClass());
		assertEquals("防水开关面板", text(a, "txt_describe"));
		assertEquals(2, ((GridView) a.view("single_details_img_gridView")).getAdapter().getCount());

		// Signing in again reloads the second member's list, so it shows the edit.
		b = signIn("13915150002");
		seen = singles(b).get(0);
		assertEquals("防水开关面板", seen.ps_pulse_single_title);
		assertEquals("9000", seen.ps_tender_sum);
		assertEquals(2, seen.ps_img_url.split(",").length);
		// 改的是原来的脉单，没有多出一个
		for (PulseSingleBean single : singles(b))
			assertTrue(!single.ps_pulse_single_title.equals("开关面板"));

		// 按类别开关插座、再按城市浙江省 > 杭州市筛选，也在结果里
		b.click("title_left").item("type_list", 1, null).item("small_type_list", 1, null).idle(600)
				.click("pulse_results_add_name").item("provinces_list", 2, null).item("city_list", 0, null);
		assertEquals("杭州市", text(b, "pulse_results_add_name"));
		// Position 2 of the results adapter is cast straight to a bean, so that slot must hold a
		// PulseSingleBean.
		assertEquals("防水开关面板", ((PulseSingleBean) ((ListView) b.view("pulse_results_list")).getAdapter().getItem(2)).ps_pulse_single_title);
	}

	@Test
	public void eachMissingFieldIsToldInOrder() throws Exception {
		pictureInAlbum("switch1.png");
		AppDriver a = member("13915150011", "周八");
		a.click("title_right");
		// The title is checked first; each later step fills only the field the last toast named,
		// so the toasts follow the form's validation order.
		missing(a, "请输入脉单标题");
		a.type("single_edit_prodcut_anme", "电线");
		missing(a, "请输入数量");
		a.type("single_num", "20").click("single_txt_unit");
		// 取消不选单位
		a.click("unit_cacel");
		missing(a, "请选择单位");
		// Confirming without turning the wheel keeps its starting item, which the list at the end
		// shows as 吨.
		a.click("single_txt_unit").click("unit_ok");
		missing(a, "请输入预算");
		a.type("single_total_price", "6000");
		missing(a, "请选择类型");
		a.click("single_prodcut_class").item("type_list", 1, null).item("small_type_list", 0, null);
		missing(a, "请选择期限");
		a.click("single_time_limit").click("unit_ok");
		missing(a, "请选择地区");
		// The fourth province and its second city give 宜昌市.
		a.click("single_addres").item("provinces_list", 3, null).item("city_list", 1, null);
		assertEquals("宜昌市", text(a, "single_addres"));
		missing(a, "请输入描述");
		a.type("single_describe", "袋装");
		missing(a, "请添加图片");
		a.item("single_img_gridView", 0, null).click("dia_txt_photo").item("id_gridView", 0, "id_item_image")
				.click("photo_txt_ok");
		missing(a, "请设置保证金");
		// 预览中双击图片放大，不关闭；单击才回来
		a.item("single_img_gridView", 1, null);
		assertEquals(PreviewActivity.class, a.top().getClass());
		// Taps at time and time+150 are 150 ms apart and form a double tap, which must zoom
		// without closing; the tap at time+1000 stands alone and closes the preview once
		// idle(1000) has run.
		long time = SystemClock.uptimeMillis();
		tap(a, time);
		tap(a, time + 150);
		assertEquals(PreviewActivity.class, a.top().getClass());
		tap(a, time + 1000);
		a.idle(1000);
		assertEquals(ReleaseNewPulseSingleActivity.class, a.top().getClass());
		// Back on the form, the grid still holds the picture plus its extra cell.
		assertEquals(2, ((GridView) a.view("single_img_gridView")).getAdapter().getCount());
		// 保证金为0不收，滚轮对话框不关
		a.click("single_txt_commission").click("price_txt_ok");
		assertEquals("价格必须大于0", a.lastToast());
		// Index 5 on this wheel gives 50.
		wheel(a, "page4", 5).click("price_txt_ok");
		assertEquals("50", text(a, "single_txt_commission"));
		a.click("title_right");
		assertEquals("发布成功", a.lastToast());
		assertEquals("吨", singles(a).get(0).ps_unit_name);
	}

	@Test
	public void publishingWithTheServerUnreachableTellsSo() throws Exception {
		pictureInAlbum("switch1.png");
		AppDriver a = member("13915150021", "吴九");
		// Fills every field as the validation test does, so the network is the only failure left.
		a.click("title_right").type("single_edit_prodcut_anme", "电线").type("single_num", "20")
				.click("single_txt_unit").click("unit_ok").type("single_total_price", "6000")
				.click("single_prodcut_class").item("type_list", 1, null).item("small_type_list", 0, null)
				.click("single_time_limit").click("unit_ok").click("single_addres").item("provinces_list", 3, null)
				.item("city_list", 1, null).type("single_describe", "袋装").item("single_img_gridView", 0, null)
				.click("dia_txt_photo").item("id_gridView", 0, "id_item_image").click("photo_txt_ok")
				.click("single_txt_commission");
		wheel(a, "page4", 5).click("price_txt_ok");
		// 图片上传和发布都连不上服务器
		AppDriver.server.stop();
		a.click("title_right");
		assertEquals("网络连接不可用，请检查网络设置", a.lastToast());
		assertEquals(ReleaseNewPulseSingleActivity.class, a.top().getClass());
	}

	@Test
	public void typeDialogShowsTheSmallTypesAgainAfterTheCustomEntry() {
		AppDriver a = member("13915150022", "郑十");
		// Shows the dialog directly on the top screen instead of through the supply page; settle
		// lets it lay out.
		new SearchTypeDialog(a.top()).show();
		a.settle();
		a.item("type_list", 1, null);
		int small = ((ListView) a.view("small_type_list")).getAdapter().getCount();
		assertTrue(small > 0);
		// 进自定义类型，再用左上角返回小类列表
		a.click("type_rest").click("title_left");
		assertEquals(small, ((ListView) a.view("small_type_list")).getAdapter().getCount());
	}

	@Test
	public void aPickedImageStaysMarkedWhenItsCellIsShownAgain() throws Exception {
		pictureInAlbum("socket1.png");
		pictureInAlbum("socket2.png");
		AppDriver a = member("13915150021", "吴九");
		a.click("title_right").item("single_img_gridView", 0, null).click("dia_txt_photo")
				.item("id_gridView", 0, "id_item_image");
		// 滚回来时第一张图片的格子（这里用第二格的视图）重新显示，仍为选中（变暗）
		GridView grid = (GridView) a.view("id_gridView");
		// Asks for position 0 while passing cell 1's view as convertView, as a ListView does when
		// it recycles a cell scrolled back in; the ticked picture must still carry a color filter,
		// which darkens it.
		View cell = grid.getAdapter().getView(0, grid.getChildAt(1), grid);
		assertNotNull(((ImageView) cell.findViewById(R.id.id_item_image)).getColorFilter());
	}
}
