/*
 * Tests the supply page of pulse singles as different members see it. Singles are published
 * straight through the Biz calls against the test server before anyone logs in. A member then
 * registers, completes the profile, pays for membership if the test asks, and logs in through the
 * login screen with AppDriver. Checks read titles from list adapters, texts of single views and
 * the advert pager, and cover the located city, type and city filters, the non-member limit,
 * refresh, paging by ten and advert links. Each test sets the amap.location property as needed,
 * and it is cleared after each one.
 */
package com.Cloud.Mall.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.activity.MembershipApplicationActivity;
import com.Cloud.Mall.activity.PulseSearchResultsActivity;
import com.Cloud.Mall.adapter.AdvertPagerAdapter;
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.biz.MemberBiz;
import com.Cloud.Mall.biz.PulsedSingleBiz;
import com.Cloud.Mall.configs.TApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 脉单页：别人发布的脉单、广告、定位城市、按类别与城市筛选、分页 */
@RunWith(RobolectricTestRunner.class)
public class SupplyFragmentTest {

	@After
	public void noFix() {
		System.clearProperty("amap.location");
	}

	/** 一个会员经服务器接口发布脉单：标题、类别（大类,小类）、城市（省份,城市） */
	private static void publish(String phone, String... singles) {
		// The server must run before register; login depends on this call or on an explicit
		// startServer.
		AppDriver.startServer();
		// register leaves the new user in TApplication.userBean (login reads it right after the
		// same call), and it is cleared at the end.
		new LoginBiz().register(phone, "abc123");
		// Arguments come in threes: title, "big,small" type, "province,city" region; a count not
		// divisible by 3 runs past the array, and each pair must split into two parts.
		for (int i = 0; i < singles.length; i += 3) {
			String[] type = singles[i + 1].split(",");
			String[] region = singles[i + 2].split(",");
			// region[1] is passed before region[0]; all other arguments are the same fixed values
			// for every single.
			new PulsedSingleBiz().ReleasePulseSingle(singles[i], "100", "要货", "1", "5000", "200", type[0], type[1],
					"2027-01-01", region[1], region[0], "0", "", "", 0, 0);
		}
		TApplication.userBean = null;
	}

	/** 注册一个资料已完善的会员（付费会员或非会员），从登录界面登录 */
	private static AppDriver login(String phone, boolean paying) {
		new LoginBiz().register(phone, "abc123");
		// Uses the id that register just stored; 李四 is the name the list later shows on the
		// member's own singles.
		new LoginBiz().perfectData("李四", "云商贸易公司", "", TApplication.userBean.getUser_Id(), "1");
		if (paying)
			new MemberBiz().memberRenew("1", "100");
		TApplication.userBean = null;
		return AppDriver.launch().type("edit_phone_num", phone).type("edit_password", "abc123").click("btn_txt_login");
	}

	/** 列表显示的脉单标题，从新到旧 */
	private static List<String> titles(AppDriver app, String listId) {
		// Keeps only PulseSingleBean items, so rows of other types never appear among the titles.
		ListView list = (ListView) app.view(listId);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof PulseSingleBean)
				titles.add(((PulseSingleBean) list.getAdapter().getItem(i)).ps_pulse_single_title);
		return titles;
	}

	private static String text(AppDriver app, String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	@Test
	public void memberBrowsesOthersPulseSinglesByLocatedCityTypeAndCity() {
		// The two with region 330000,330100 are all the located list should show; 钢筋 and 钢管 share
		// type 300,302; 钢筋 and 水泥 share region 420000,420500.
		publish("13920000001", "钢管", "300,302", "330000,330100", "电缆", "200,201", "330000,330100",
				"钢筋", "300,302", "420000,420500", "水泥", "300,301", "420000,420500");
		System.setProperty("amap.location", "30.2741,120.1551,浙江省,杭州市,西湖区,文三路");
		AppDriver app = login("13920000002", false);

		// 脉单页：定位到杭州，只列杭州的脉单，发布人不露名；广告三张
		assertEquals("杭州市", text(app, "txt_locading"));
		// Newest first: 电缆 was published after 钢管.
		assertEquals(List.of("电缆", "钢管"), titles(app, "supply_recommended_list"));
		// Another member's single shows 神秘人 instead of the publisher's name.
		assertEquals("神秘人", text(app, "txt_name"));
		assertEquals(3, ((ViewGroup) app.view("adv_Point")).getChildCount());

		// 按类别：建筑材料 > 钢材，各城市的钢材
		app.click("title_left").item("type_list", 2, null).item("small_type_list", 1, null).idle(600);
		assertEquals(PulseSearchResultsActivity.class, app.top().getClass());
		assertEquals("钢材", text(app, "pulse_results_type_name"));
		// The type filter spans cities, so both 300,302 singles appear, newest first.
		assertEquals(List.of("钢筋", "钢管"), titles(app, "pulse_results_list"));

		// 再按城市：湖北省 > 宜昌市
		app.click("pulse_results_add_name").item("provinces_list", 3, null).item("city_list", 1, null);
		assertEquals("宜昌市", text(app, "pulse_results_add_name"));
		// Adding the city keeps the type, which leaves only 钢筋.
		assertEquals(List.of("钢筋"), titles(app, "pulse_results_list"));
	}

	@Test
	public void nonMemberSeesFourWithTheMembershipFooterAndRefreshDropsTheCity() {
		publish("13920000011", "一", "100,101", "110000,110100", "二", "100,101", "310000,310100", "三", "100,101",
				"420000,420100", "四", "100,101", "440000,440100", "五", "100,101", "330000,330200");
		AppDriver app = login("13920000012", false);

		// 定位失败：列全国，非会员只见4条，底部是开通会员，没有加载更多
		assertEquals("定位失败", text(app, "txt_locading"));
		// A non-member gets the four newest, so 一, the oldest, is left out.
		assertEquals(List.of("五", "四", "三", "二"), titles(app, "supply_recommended_list"));
		assertEquals(View.VISIBLE, app.view("foot_member_relati").getVisibility());
		assertEquals(View.GONE, app.view("xlistview_footer_content").getVisibility());

		// 点定位重新定位到成都，成都没有脉单
		System.setProperty("amap.location", "30.5728,104.0668,四川省,成都市,武侯区,人民南路");
		// Tapping the city label locates again with the new property.
		app.click("txt_locading");
		assertEquals("成都市", text(app, "txt_locading"));
		assertEquals(List.of(), titles(app, "supply_recommended_list"));
		assertEquals("没有更多脉单了", app.lastToast());

		// 下拉刷新回到全国
		app.pull("supply_recommended_list");
		assertEquals("全国", text(app, "txt_locading"));
		assertEquals(List.of("五", "四", "三", "二"), titles(app, "supply_recommended_list"));

		// 自己发布的也在列表里，显示自己的名字
		new PulsedSingleBiz().ReleasePulseSingle("六", "100", "要货", "1", "5000", "200", "100", "101", "2027-01-01",
				"110100", "110000", "0", "", "", 0, 0);
		app.pull("supply_recommended_list");
		// Still only the four newest: 六 pushes 二 out.
		assertEquals(List.of("六", "五", "四", "三"), titles(app, "supply_recommended_list"));
		assertEquals("李四", text(app, "txt_name"));

		// 底部开通会员进入会员申请
		app.click("foot_member_relati");
		assertEquals(MembershipApplicationActivity.class, app.top().getClass());
	}

	@Test
	public void payingMemberPagesByTenUntilNoMore() {
		List<String> singles = new ArrayList<String>();
		// Twelve singles with one type and one region, titled 脉单1 to 脉单12.
		for (int i = 1; i <= 12; i++)
			singles.addAll(List.of("脉单" + i, "100,101", "440000,440300"));
		publish("13920000021", singles.toArray(new String[0]));
		System.setProperty("amap.location", "22.5431,114.0579,广东省,深圳市,南山区,深南大道");
		AppDriver app = login("13920000022", true);
		assertEquals("深圳市", text(app, "txt_locading"));
		assertEquals(10, titles(app, "supply_recommended_list").size());

		// 加载更多：第2页的两条接在后面，再加载就没有更多了
		ListView list = (ListView) app.view("supply_recommended_list");
		// Scrolls to the last row and idles so the load-more footer can be reached before the
		// click.
		list.setSelection(list.getCount() - 1);
		app.idle(100).click("xlistview_footer_content");
		assertEquals(12, titles(app, "supply_recommended_list").size());
		// Page 2 appends the two oldest, so 脉单1 ends the list.
		assertEquals("脉单1", titles(app, "supply_recommended_list").get(11));

		// A third page is empty: the count stays 12 and a toast says so.
		app.click("xlistview_footer_content");
		assertEquals(12, titles(app, "supply_recommended_list").size());
		assertEquals("没有更多脉单了", app.lastToast());
	}

	/** 点广告页，返回它打开的链接 */
	private static String open(AppDriver app, View page) {
		page.performClick();
		// Robolectric records started activities instead of running them; getNextStartedActivity
		// takes the oldest unread intent, so each call uses up one click's intent, and it is null
		// if the click started nothing.
		return shadowOf(app.top()).getNextStartedActivity().getDataString();
	}

	/** 栈顶界面的控制器：在请求回来之前暂停界面，如锁屏 */
	private static ActivityController<?> topController(AppDriver app) throws Exception {
		// Reads AppDriver's private stack by reflection; its last entry is the top screen, and
		// that entry's controller field is Robolectric's ActivityController. Renaming either field
		// makes this throw NoSuchFieldException.
		Field stack = AppDriver.class.getDeclaredField("stack");
		stack.setAccessible(true);
		List<?> screens = (List<?>) stack.get(app);
		Object top = screens.get(screens.size() - 1);
		Field controller = top.getClass().getDeclaredField("controller");
		controller.setAccessible(true);
		return (ActivityController<?>) controller.get(top);
	}

	@Test
	public void advertLinksOpenAsGivenAndTheBannerRestsWhileTheScreenIsAway() throws Exception {
		AppDriver.startServer();
		// The server's advert list is changed in place before login, so the app loads the changed
		// list.
		List<Map<String, String>> adverts = AppDriver.server.adverts();
		// Dropping the third advert leaves two.
		adverts.remove(2);
		adverts.get(0).put("c_content", "https://www.cloudmall.example/member");
		adverts.get(1).put("c_content", "http://www.cloudmall.example/industry");
		AppDriver app = login("13920000031", false);
		ViewPager pager = (ViewPager) app.view("supply_advertising");
		List<View> pages = ((AdvertPagerAdapter) pager.getAdapter()).imageViews;
		// 两张广告各有一份重复页：完整的链接原样打开
		assertEquals(4, pages.size());
		assertEquals("https://www.cloudmall.example/member", open(app, pages.get(0)));
		assertEquals("http://www.cloudmall.example/industry", open(app, pages.get(3)));

		// 点定位后马上锁屏，列表在界面暂停后才回来：广告不在后台翻页，回到前台再翻
		System.setProperty("amap.location", "30.2741,120.1551,浙江省,杭州市,西湖区,文三路");
		// performClick starts locating without the driver settling, so the pause below comes
		// before the list returns.
		app.view("txt_locading").performClick();
		ActivityController<?> main = topController(app);
		main.pause();
		// settle lets the answer arrive while the screen is paused, and the city still updates.
		app.settle();
		assertEquals("杭州市", text(app, "txt_locading"));
		int page = pager.getCurrentItem();
		// Ten seconds paused must not turn the banner; five seconds after resume turn it by
		// exactly one page.
		app.idle(10000);
		assertEquals(page, pager.getCurrentItem());
		main.resume();
		app.idle(5000);
		assertEquals(page + 1, pager.getCurrentItem());
	}

	@Test
	public void aLateLocatedCityKeepsTheTappedProvince() {
		publish("13920000041", "钢筋", "300,302", "420000,420500", "钢管", "300,302", "330000,330100");
		System.setProperty("amap.location", "30.2741,120.1551,浙江省,杭州市,西湖区,文三路");
		AppDriver app = login("13920000042", false);
		// The same type filter as above, then the city picker with the fourth province opened.
		app.click("title_left").item("type_list", 2, null).item("small_type_list", 1, null).idle(600)
				.click("pulse_results_add_name").item("provinces_list", 3, null);
		// 回到省份列表又开始定位，定位回来之前点湖北省，再选宜昌市
		app.view("title_left").performClick();
		((ListView) app.view("provinces_list")).performItemClick(null, 3, 0);
		app.settle();
		app.item("city_list", 1, null);
		// The late fix must not replace the tapped province: the second city is still 宜昌市, and
		// only 钢筋 is listed.
		assertEquals("宜昌市", text(app, "pulse_results_add_name"));
		assertEquals(List.of("钢筋"), titles(app, "pulse_results_list"));
	}
}
