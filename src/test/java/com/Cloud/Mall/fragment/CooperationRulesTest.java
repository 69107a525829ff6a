/*
 * Robolectric tests of the rules for cooperative products. They cover the order of checks on the
 * publish form, the ranges on the purchase-message form, the price-tier dialog, paging ten rows at
 * a time, deletion and how it reaches every list, the cooperation page's advert banner, and
 * recycled list rows. Most products are created directly through ProductBiz as the current member.
 * Their lists are then opened through the "my" tab or by intent with the owner's uid. Shared
 * helpers come from CooperationTest. Server outages are simulated with
 * MyPulseSinglesRulesTest.serverDown or by stopping AppDriver.server.
 */
package com.Cloud.Mall.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.R;
import com.Cloud.Mall.activity.HisCooperationActivity;
import com.Cloud.Mall.activity.MainActivity;
import com.Cloud.Mall.activity.MyPulseSinglesRulesTest;
import com.Cloud.Mall.activity.PreviewActivity;
import com.Cloud.Mall.activity.ProductDetailsActivity;
import com.Cloud.Mall.activity.ReleaseCooperativeProductActivity;
import com.Cloud.Mall.adapter.ViewPagerAdapter;
import com.Cloud.Mall.bean.ProductBean;
import com.Cloud.Mall.biz.ProductBiz;
import com.Cloud.Mall.configs.TApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.Cloud.Mall.fragment.CooperationTest.confirm;
import static com.Cloud.Mall.fragment.CooperationTest.fill;
import static com.Cloud.Mall.fragment.CooperationTest.member;
import static com.Cloud.Mall.fragment.CooperationTest.price;
import static com.Cloud.Mall.fragment.CooperationTest.rows;
import static com.Cloud.Mall.fragment.CooperationTest.signIn;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CooperationRulesTest {

	/** 会员uid的产品列表（他人的合作产品） */
	private static AppDriver hisProducts(String uid) {
		// Opens the product list by intent, with the owner's uid under the key_intent_his_product
		// string. This shows any member's products without navigating to them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisCooperationActivity.class);
		intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.key_intent_his_product), uid);
		return AppDriver.open(intent);
	}

	private static void publish(String name) {
		// Publishes as whoever TApplication.userBean holds at the time. Every call sends the same
		// fields except the name, so products differ only by name.
		new ProductBiz().ReleaseProduct(name, "", "", "说明", "1", "100", "101", "10", "5", "", "", "", 0);
	}

	@Test
	public void missingFieldsGiveTheirMessagesInOrder() throws Exception {
		CooperationTest.pictureInAlbum("saw.png");
		AppDriver app = member("13814140011", "赵六").start(ReleaseCooperativeProductActivity.class);
		// Each submit stops at the first missing field, so the messages prove the order: name,
		// type, price, ship-from place, cooperation zone, description, picture.
		app.click("title_right");
		assertEquals("请输入产品名称", app.lastToast());
		app.type("product_name", "手锯").click("title_right");
		assertEquals("请选择产品类型", app.lastToast());
		fill(app, "手锯").click("title_right");
		assertEquals("请输入价格", app.lastToast());
		price(app, "12", "", "").click("title_right");
		assertEquals("请选择发货地", app.lastToast());
		app.click("product_sendplace_layout").item("provinces_list", 0, null).item("city_list", 0, null).click("title_right");
		assertEquals("请选择合作区域", app.lastToast());
		// Picking a zone clears that message. The description is then emptied so its check fires
		// next.
		app.click("product_cooperation_zone_layout").item("zone_list", 0, "cbx_province").click("title_right");
		app.type("product_describe", "").click("title_right");
		assertEquals("请输入产品描述", app.lastToast());
		// 预览中删掉唯一的图片后，图片也是必填的
		app.type("product_describe", "木工用").item("product_img_gridView", 1, null);
		assertEquals(PreviewActivity.class, app.top().getClass());
		app.click("title_right").click("del_txt_delete");
		assertEquals(ReleaseCooperativeProductActivity.class, app.top().getClass());
		app.click("title_right");
		assertEquals("请添加产品图片", app.lastToast());

		// 采购信息：内容、数量、价格依次检查，数量和价格有范围
		publish("钢卷尺");
		// Position 1 opens the newest product, the one just published.
		app = hisProducts(TApplication.userBean.getUser_Id()).item("his_cooperation_listview", 1, null);
		assertEquals(ProductDetailsActivity.class, app.top().getClass());
		app.click("product_btn_contact").click("title_right");
		assertEquals("请输入采购内容", app.lastToast());
		app.type("edit_contennts", "要一批").click("title_right");
		assertEquals("请输入采购数量", app.lastToast());
		// An 11-digit quantity and 100001 both get the same message as zero would, so quantities
		// over 100000 are rejected with it; 10 then passes.
		app.type("edit_purchase_number", "12345678901").click("title_right");
		assertEquals("采购数量必须大于0", app.lastToast());
		app.type("edit_purchase_number", "100001").click("title_right");
		assertEquals("采购数量必须大于0", app.lastToast());
		app.type("edit_purchase_number", "10").click("title_right");
		assertEquals("请输入期望价格", app.lastToast());
		app.type("edit_price", "0").click("title_right");
		assertEquals("期望价格必须大于0", app.lastToast());
		// No message reaches the server until every check passes.
		assertEquals(0, AppDriver.server.partnerMessages(TApplication.userBean.getUser_Id()).size());
		// 期望单价可带小数
		app.type("edit_price", "12.5").click("title_right");
		assertEquals("发布成功", app.lastToast());
		// The stored message body holds the quantity and the expected unit price, and the decimal
		// price stays 12.5.
		assertTrue(AppDriver.server.partnerMessages(TApplication.userBean.getUser_Id()).get(0).get("c_business_content")
				.contains("10吨，期望单价12.5元"));
	}

	@Test
	public void publishingWithTheServerUnreachableTellsSo() throws Exception {
		CooperationTest.pictureInAlbum("saw.png");
		AppDriver app = member("13814140015", "郑十").start(ReleaseCooperativeProductActivity.class);
		CooperationTest.place(price(fill(app, "手锯"), "12", "", ""), 0, 0, 0, 1);
		// 图片上传和发布都连不上服务器
		AppDriver.server.stop();
		app.click("title_right");
		assertEquals("网络连接不可用，请检查网络设置", app.lastToast());
		assertEquals(ReleaseCooperativeProductActivity.class, app.top().getClass());
	}

	@Test
	public void priceTiersAreCheckedInOrder() {
		AppDriver app = member("13814140014", "吴九").start(ReleaseCooperativeProductActivity.class);
		// Opening the price dialog and saving it untouched shows that at least one tier is
		// required.
		app.click("product_price_layout").click("title_right");
		assertEquals("请至少设置一档价格", app.lastToast());
		// Adding a second tier with only its quantity makes the first tier's missing price the
		// first complaint.
		app.click("add_new_price").type("edit_number2", "10").click("title_right");
		assertEquals("请输入第一档价格", app.lastToast());
		app.type("edit_price1", "0").click("title_right");
		// 0 is below the allowed range of 1 to 10000000.
		assertEquals("价格须为1到10000000元", app.lastToast());
		app.type("edit_price1", "25").type("edit_number2", "1").click("title_right");
		// Quantity 1 is below 2, the smallest allowed start quantity for the second tier.
		assertEquals("第二档起批数量须为2到100000", app.lastToast());
		app.type("edit_number2", "10").click("title_right");
		assertEquals("请输入第二档价格", app.lastToast());
		app.type("edit_price2", "25").click("title_right");
		// An equal price is rejected, so the second tier must be strictly cheaper than the first.
		assertEquals("第二档价格必须低于第一档", app.lastToast());
		app.type("edit_price2", "18").click("title_right");
		// The summary reads: first price, then the second tier's start quantity and price.
		assertEquals("25，起批量10：18", CooperationTest.text(app, "product_price"));
		// 再打开时是原来的两档；取消第二档后只剩一档
		app.click("product_price_layout");
		assertEquals("18", CooperationTest.text(app, "edit_price2"));
		// Clicking add_new_price again removes the second tier, so the summary shows only the
		// first price.
		app.click("add_new_price").click("title_right");
		assertEquals("25", CooperationTest.text(app, "product_price"));
	}

	@Test
	public void productsComeTenAPageUntilNoMore() {
		member("13814140012", "孙七");
		String uid = TApplication.userBean.getUser_Id();
		for (int i = 1; i <= 12; i++)
			publish("扳手" + i);
		AppDriver app = hisProducts(uid);
		// Twelve products at ten per page: the first load shows ten and one footer click adds the
		// last two. A second click reports there is no more and adds nothing.
		assertEquals(10, rows(app, "his_cooperation_listview"));
		app.click("xlistview_footer_content");
		assertEquals(12, rows(app, "his_cooperation_listview"));
		app.click("xlistview_footer_content");
		assertEquals("没有更多数据了", app.lastToast());
		assertEquals(12, rows(app, "his_cooperation_listview"));
	}

	@Test
	public void deletingOnALaterPageReloadsPageOneAndAFailedLoadAsksAgain() {
		member("13814140015", "郑十");
		for (int i = 1; i <= 12; i++)
			publish("扳手" + i);
		AppDriver app = signIn("13814140015").click("main_txt_my").click("my_supply_products")
				.click("xlistview_footer_content");
		assertEquals(12, rows(app, "his_cooperation_listview"));
		// Deleting on the second page reloads page one: ten rows remain, and the first is the
		// eleventh product because the twelfth was deleted.
		app.item("his_cooperation_listview", 1, "delete");
		confirm(app);
		assertEquals(10, rows(app, "his_cooperation_listview"));
		assertEquals("扳手11", CooperationTest.text(app, "product_item_txt_title"));
		// The failed load shows a dialog, which must be dismissed. Once the server is back, the
		// next load brings page two, which gives 11 rows after the deletion.
		MyPulseSinglesRulesTest.serverDown(true);
		app.click("xlistview_footer_content");
		app.dismissDialog();
		MyPulseSinglesRulesTest.serverDown(false);
		app.click("xlistview_footer_content");
		assertEquals(11, rows(app, "his_cooperation_listview"));
	}

	@Test
	public void deletedProductLeavesEveryList() {
		member("13814140013", "周八");
		String uid = TApplication.userBean.getUser_Id();
		publish("老虎钳");
		publish("螺丝刀");
		AppDriver app = signIn("13814140013").click("main_txt_my").click("my_supply_products");
		assertEquals(2, rows(app, "his_cooperation_listview"));
		// 新发布的在前：删掉螺丝刀
		app.item("his_cooperation_listview", 1, "delete");
		confirm(app);
		assertTrue(ShadowToast.showedToast("删除成功"));
		assertEquals(1, rows(app, "his_cooperation_listview"));
		assertEquals("老虎钳", CooperationTest.text(app, "product_item_txt_title"));
		// 合作页和别人看到的列表中也没有了
		app.back().click("main_txt_cooperation");
		List<String> names = new ArrayList<String>();
		// The cooperation list holds rows other than products, so only ProductBean items are
		// collected by name.
		ListView list = (ListView) app.view("procurement_list");
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof ProductBean)
				names.add(((ProductBean) list.getAdapter().getItem(i)).getProduct_name());
		assertTrue(names.contains("老虎钳"));
		assertFalse(names.contains("螺丝刀"));
		// Another member's view of the owner's products also no longer has the deleted one.
		assertEquals(1, rows(hisProducts(uid), "his_cooperation_listview"));
	}

	@Test
	public void cooperationListPagesOnAfterAFailedLoadAndAnOpenedProduct() {
		member("13814140015", "郑十");
		for (int i = 1; i <= 12; i++)
			publish("扳手" + i);
		AppDriver app = signIn("13814140015").click("main_txt_cooperation");
		assertEquals(10, rows(app, "procurement_list"));
		// 点在广告栏那一行（不在图片上）：不是商品，留在合作页
		app.item("procurement_list", 1, null);
		assertEquals(MainActivity.class, app.top().getClass());
		// 加载更多时网络断了；网络好了再加载，来的是第2页
		MyPulseSinglesRulesTest.serverDown(true);
		app.click("xlistview_footer_content");
		MyPulseSinglesRulesTest.serverDown(false);
		assertEquals(10, rows(app, "procurement_list"));
		app.click("xlistview_footer_content");
		assertEquals(12, rows(app, "procurement_list"));
		// 看过一个产品回来，再加载没有更多，也没有重复
		app.item("procurement_list", 2, null).back().click("xlistview_footer_content");
		assertEquals(12, rows(app, "procurement_list"));
		assertEquals("没有更多数据了", app.lastToast());
	}

	/** 点广告页上的图片，返回它打开的链接 */
	private static String open(AppDriver app, View page) {
		// Clicks the page's image view, then reads the data URI of the activity it started,
		// through the shadow of the top activity.
		page.findViewById(R.id.view_img).performClick();
		return shadowOf(app.top()).getNextStartedActivity().getDataString();
	}

	@Test
	public void cooperationBannerOpensLinksAsGivenAndFollowsTheAdvertsOfEachReply() {
		member("13814140016", "钱一");
		for (int i = 1; i <= 12; i++)
			publish("扳手" + i);
		// The server's advert list is edited in place. The third advert is held back for the first
		// load, and the first advert's link gets an https scheme.
		List<Map<String, String>> adverts = AppDriver.server.adverts();
		Map<String, String> third = adverts.remove(2);
		adverts.get(0).put("c_content", "https://www.cloudmall.example/member");
		AppDriver app = signIn("13814140016").click("main_txt_cooperation");
		ViewPager pager = (ViewPager) app.view("procurement_advertising");
		List<View> pages = ((ViewPagerAdapter) pager.getAdapter()).imageViews;
		// 两张广告各有一份重复页：https链接原样打开，没有协议的加上http://
		assertEquals(4, pages.size());
		assertEquals("https://www.cloudmall.example/member", open(app, pages.get(0)));
		assertEquals("https://www.cloudmall.example/member", open(app, pages.get(2)));
		assertEquals("http://www.cloudmall.example/industry", open(app, pages.get(3)));

		// 翻到第2页后运营加了第三张广告，加载更多的回复带来三张：广告栏换成这三张，圆点跟着翻页
		app.idle(4000);
		adverts.add(third);
		// The load-more reply carries three adverts, and the banner is replaced by exactly three
		// pages.
		app.click("xlistview_footer_content");
		assertEquals(3, pager.getAdapter().getCount());
		app.idle(4000);
		// After another 4000 ms the pager is on item 2 and the third dot uses the current-page
		// drawable, so the dots follow the pager.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(pager, pages.get(2).getParent());
		LinearLayout dots = (LinearLayout) app.view("procurement_viewpager_point_layout");
		assertEquals(R.drawable.bar_dot_current_page, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
	}

	/** 把列表第from项那一行的视图复用来显示第to项（滚动时那样），返回该视图 */
	private static View recycled(AppDriver app, String listId, int from, int to) {
		ListView list = (ListView) app.view(listId);
		// The adapter counts header views first, so both positions are shifted by the header
		// count. The child index also subtracts the first visible position, because getChildAt
		// counts only rows on screen.
		int headers = list.getHeaderViewsCount();
		// Passing an existing row as the convertView makes the adapter reuse it the way scrolling
		// does.
		return list.getAdapter().getView(headers + to, list.getChildAt(headers + from - list.getFirstVisiblePosition()), list);
	}

	@Test
	public void aRecycledRowShowsAndActsOnTheProductItNowShows() {
		member("13814140015", "郑十");
		publish("老虎钳");
		// 没有价格的产品
		new ProductBiz().ReleaseProduct("螺丝刀", "", "", "说明", "1", "100", "101", "10", "", "", "", "", 0);
		// 新发布的在前：合作页老虎钳那一行复用来显示螺丝刀，不留老虎钳的价格
		AppDriver app = signIn("13814140015").click("main_txt_cooperation");
		View row = recycled(app, "procurement_list", 1, 0);
		assertEquals("螺丝刀", ((TextView) row.findViewById(R.id.supply_item_txt_title)).getText().toString());
		// The reused row must clear the price left over from the product it showed before.
		assertEquals("", ((TextView) row.findViewById(R.id.supply_item_txt_price)).getText().toString());
		// 我的供应产品中螺丝刀那一行复用来显示老虎钳，删除的是老虎钳
		app.click("main_txt_my").click("my_supply_products");
		// The delete button on a row reused from the other product must act on the product the row
		// now shows.
		recycled(app, "his_cooperation_listview", 0, 1).findViewById(R.id.delete).performClick();
		// settle lets the click's pending work finish before the dialog is confirmed.
		app.settle();
		confirm(app);
		assertEquals(1, rows(app, "his_cooperation_listview"));
		assertEquals("螺丝刀", CooperationTest.text(app, "product_item_txt_title"));
	}
}
