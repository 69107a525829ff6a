/*
 * Checks keyword search from the pulse-single tab and the cooperation tab: which pulse singles and
 * products match, the message for an empty keyword or no result, separate history for each kind,
 * and the adverts and load-more on the result pages. Setup creates content through the biz classes
 * against the server AppDriver starts, then clears TApplication.userBean and logs a different
 * member in through the login form. results and history read the lists' adapters. adverts reaches
 * into the server object by reflection so a test can change the adverts it sends, and
 * MyPulseSinglesRulesTest.serverDown makes a load-more fail.
 */
package com.Cloud.Mall.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.AdvertPagerAdapter;
import com.Cloud.Mall.adapter.ViewPagerAdapter;
import com.Cloud.Mall.bean.ProductBean;
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.biz.ProductBiz;
import com.Cloud.Mall.biz.PulsedSingleBiz;
import com.Cloud.Mall.configs.TApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 搜索：脉单页、合作页的搜索框，按关键字搜索脉单与产品，搜索记录 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** 会员经服务器接口发布脉单与产品：标题（名称）与描述成对给出，前两对为脉单，其余为产品 */
	private static void publish(String phone, String... titleAndDescribe) {
		AppDriver.startServer();
		new LoginBiz().register(phone, "abc123");
		// Steps two strings at a time, so an odd count throws ArrayIndexOutOfBoundsException on
		// the last pair.
		for (int i = 0; i < titleAndDescribe.length; i += 2) {
			// i is 0 and 2 for the first two pairs; from the third pair on (i = 4) each pair
			// becomes a product.
			if (i < 4)
				new PulsedSingleBiz().ReleasePulseSingle(titleAndDescribe[i], "100", titleAndDescribe[i + 1], "1", "5000",
						"200", "400", "401", "2027-01-01", "110100", "110000", "0", "", "", 0, 0);
			else
				new ProductBiz().ReleaseProduct(titleAndDescribe[i], "", "50", titleAndDescribe[i + 1], "1", "400", "402",
						"10", "25", "23", "110100", "110100", 0);
		}
		// Clearing the current member leaves login below to set its own.
		TApplication.userBean = null;
	}

	/** 注册资料已完善的会员并从登录界面登录 */
	private static AppDriver login(String phone) {
		new LoginBiz().register(phone, "abc123");
		// perfectData needs the id that register put in TApplication.userBean.
		new LoginBiz().perfectData("王五", "钛业公司", "", TApplication.userBean.getUser_Id(), "1");
		// Cleared so the launch shows the login form and the member logs in there.
		TApplication.userBean = null;
		return AppDriver.launch().type("edit_phone_num", phone).type("edit_password", "abc123").click("btn_txt_login");
	}

	/** 结果列表中脉单的标题或产品的名称 */
	private static List<String> results(AppDriver app, String listId) {
		ListView list = (ListView) app.view(listId);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Rows holding neither bean are skipped, so the count can be lower than the adapter's.
			if (item instanceof PulseSingleBean)
				names.add(((PulseSingleBean) item).ps_pulse_single_title);
			else if (item instanceof ProductBean)
				names.add(((ProductBean) item).getProduct_name());
		}
		return names;
	}

	/** 搜索界面列出的搜索记录 */
	private static List<String> history(AppDriver app) {
		ListView list = (ListView) app.view("search_listview");
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			words.add((String) list.getAdapter().getItem(i));
		return words;
	}

	/** 替身随列表下发的广告（运营录入的数据），测试就地改它 */
	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> adverts() throws Exception {
		// Reads the private pulseSingle field of the server object, then its adverts list.
		Field action = ApiServer.class.getDeclaredField("pulseSingle");
		action.setAccessible(true);
		Object pulseSingle = action.get(AppDriver.server);
		Field adverts = pulseSingle.getClass().getDeclaredField("adverts");
		adverts.setAccessible(true);
		// The list itself is returned, so a test's changes show in later replies.
		return (List<Map<String, String>>) adverts.get(pulseSingle);
	}

	/** 点广告打开的网址 */
	private static String opened(AppDriver app, android.view.View advert) {
		advert.performClick();
		// The data of the next Intent started from the top activity; if the click started nothing,
		// getNextStartedActivity returns null and this throws NullPointerException.
		return shadowOf(app.top()).getNextStartedActivity().getDataString();
	}

	@Test
	public void pulseResultAdvertsTurnOnePageAtATimeAndOpenSecureLinks() throws Exception {
		AppDriver.startServer();
		new LoginBiz().register("13940000005", "abc123");
		for (int i = 1; i <= 12; i++)
			new PulsedSingleBiz().ReleasePulseSingle("钛合金管" + i, "100", "要货", "1", "5000", "200", "400", "401",
					"2027-01-01", "110100", "110000", "0", "", "", 0, 0);
		// The first advert gets a secure link, checked at the end.
		adverts().get(0).put("c_content", "https://www.cloudmall.example/member");
		// 付费会员才能加载更多
		new LoginBiz().register("13940000006", "abc123");
		AppDriver.server.makePayingMember("13940000006");
		AppDriver app = login("13940000006");
		app.click("title_search").type("title_edit_search", "钛合金").click("title_right");
		// 加载更多没连上，再加载时取的还是第二页
		MyPulseSinglesRulesTest.serverDown(true);
		app.click("xlistview_footer_content");
		MyPulseSinglesRulesTest.serverDown(false);
		app.click("xlistview_footer_content");
		// Twelve rows after one failed and one successful load.
		assertEquals(12, results(app, "pulse_results_list").size());
		ViewPager pager = (ViewPager) app.view("pulse_results_viewpage");
		int first = pager.getCurrentItem();
		app.idle(5000);
		// 5000 ms turns the pager exactly one page, and 4000 ms more turns it one page further.
		assertEquals(first + 1, pager.getCurrentItem());
		app.idle(4000);
		assertEquals(first + 2, pager.getCurrentItem());
		assertEquals("https://www.cloudmall.example/member",
				opened(app, ((AdvertPagerAdapter) pager.getAdapter()).imageViews.get(0)));
	}

	@Test
	public void productResultsKeepTheirRowsAndAdvertsAfterLoadingMore() throws Exception {
		AppDriver.startServer();
		new LoginBiz().register("13940000007", "abc123");
		for (int i = 1; i <= 12; i++)
			new ProductBiz().ReleaseProduct("钳子" + i, "", "50", "好用", "1", "400", "402", "10", "25", "23", "110100",
					"110100", 0);
		TApplication.userBean = null;
		// 先是两张广告，第一张的链接是安全的网址
		Map<String, String> third = adverts().remove(2);
		adverts().get(0).put("c_content", "https://www.cloudmall.example/member");
		AppDriver app = login("13940000008").click("main_txt_cooperation").click("title_search");
		app.type("title_edit_search", "钳子").click("title_right");
		ViewPager pager = (ViewPager) app.view("procurement_advertising");
		assertEquals("https://www.cloudmall.example/member",
				opened(app, ((ViewPagerAdapter) pager.getAdapter()).imageViews.get(0).findViewById(R.id.view_img)));

		// 加载更多没连上，再加载时取的还是第二页，这时是三张广告：照样轮播，标出当前页的点
		MyPulseSinglesRulesTest.serverDown(true);
		app.click("xlistview_footer_content");
		MyPulseSinglesRulesTest.serverDown(false);
		// The failed load leaves a dialog that must be closed before the next click.
		app.dismissDialog();
		// Putting the third advert back gives three in the reply to the next load.
		adverts().add(third);
		app.click("xlistview_footer_content");
		assertEquals(12, results(app, "supply_product_list").size());
		app.idle(4000);
		// 4000 ms later the pager has moved from page 0 to page 1.
		assertEquals(1, pager.getCurrentItem());
		ImageView dot = (ImageView) ((LinearLayout) app.view("procurement_advertising_point_layout")).getChildAt(1);
		// The dot for page 1 shows the current-page drawable.
		assertEquals(R.drawable.bar_dot_current_page, shadowOf(dot.getDrawable()).getCreatedFromResId());

		// 看过一个产品回来，列表还是这12个
		app.item("supply_product_list", 2, null).back();
		List<String> products = results(app, "supply_product_list");
		assertEquals(12, products.size());
		// The set keeps all 12 names, so no product appears twice.
		assertEquals(12, new LinkedHashSet<String>(products).size());
	}

	@Test
	public void memberSearchesPulseSinglesAndProductsByKeywordFromTheTabs() {
		// Of the two pulse singles, one matches 钛合金 by title and the other only by description; of
		// the three products, one matches by name, one by description and one not at all.
		publish("13940000001", "钛合金管", "要货", "铝板", "要钛合金的包边", "钛合金锤", "轻便", "木柄锤", "钛合金锤头", "铁锹", "结实");
		AppDriver app = login("13940000002");

		// 脉单页的搜索框：标题或描述含关键字的脉单
		app.click("title_search");
		assertEquals(SearchOneActivity.class, app.top().getClass());
		app.type("title_edit_search", "钛合金").click("title_right");
		assertEquals(PulseSearchResultsActivity.class, app.top().getClass());
		// Both match, and the one published later, 铝板, comes first.
		assertEquals(Arrays.asList("铝板", "钛合金管"), results(app, "pulse_results_list"));

		// 回到搜索界面，记录中有刚才的关键字；清除后没有记录
		app.back();
		assertEquals(Arrays.asList("钛合金"), history(app));
		app.click("search_delete");
		assertEquals(0, history(app).size());
		app.back();

		// 合作页的搜索框：名称或描述含关键字的产品
		app.click("main_txt_cooperation").click("title_search");
		app.type("title_edit_search", "钛合金").click("title_right");
		assertEquals(ProductSearchActivity.class, app.top().getClass());
		List<String> products = results(app, "supply_product_list");
		// Order is not checked here, only that exactly the two matching products come back.
		assertEquals(2, products.size());
		assertTrue(products.containsAll(Arrays.asList("钛合金锤", "木柄锤")));
	}

	@Test
	public void emptyKeywordOrNoMatchGivesItsMessageAndEachKindKeepsItsOwnHistory() {
		publish("13940000003", "镍板", "要货", "镍丝", "要货");
		AppDriver app = login("13940000004");
		app.click("title_search").click("title_right");
		assertEquals("请输入搜索内容", app.lastToast());
		// An empty keyword is not recorded, and the clear button stays hidden.
		assertEquals(0, history(app).size());
		assertEquals(android.view.View.GONE, app.view("search_delete").getVisibility());

		// 没有结果：提示，留在搜索界面，关键字记下一次
		app.type("title_edit_search", "钨钢").click("title_right");
		assertEquals("没有搜索到相关内容", app.lastToast());
		assertEquals(SearchOneActivity.class, app.top().getClass());
		// Searching the same keyword again still leaves a single entry.
		app.click("title_right");
		assertEquals(Arrays.asList("钨钢"), history(app));

		// 点记录再次搜索
		app.type("title_edit_search", "镍").click("title_right").back();
		// Older keywords come first.
		assertEquals(Arrays.asList("钨钢", "镍"), history(app));
		// Position 1 is 镍, so its results return, with the one published later, 镍丝, first.
		app.item("search_listview", 1, null);
		assertEquals(Arrays.asList("镍丝", "镍板"), results(app, "pulse_results_list"));

		// 产品的搜索记录与脉单的分开；产品中没有镍
		app.back().back().click("main_txt_cooperation").click("title_search");
		// The product search starts with no history even though the pulse-single history holds two
		// keywords.
		assertEquals(0, history(app).size());
		app.type("title_edit_search", "镍").click("title_right");
		assertEquals("没有搜索到相关内容", app.lastToast());
		assertEquals(Arrays.asList("镍"), history(app));
	}
}
