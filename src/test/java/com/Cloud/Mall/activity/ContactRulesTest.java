package com.Cloud.Mall.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.bean.BusinessContactsBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.biz.SPulseBiz;
import com.Cloud.Mall.utils.DataBaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import contactstub.PhoneContacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 通讯录的字母排序、拼音搜索与同步规则 */
@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {

	private static String names(AppDriver app) {
		ListView list = (ListView) app.view("invite_friend_listview");
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			BusinessContactsBean bean = (BusinessContactsBean) list.getItemAtPosition(i);
			out.append(bean.sortLetters).append(bean.sp_name).append(' ');
		}
		return out.toString().trim();
	}

	private static String text(AppDriver app, String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	@Test
	public void contactsSortByPinyinLetterWithOthersLastAndFilterByPinyin() {
		PhoneContacts.set(new String[] { "张三", "13933330002" }, new String[] { "110报警", "110" },
				new String[] { "Amy", "13933330003" }, new String[] { "李四", "13933330004" },
				new String[] { "阿明", "13933330005" }, new String[] { "王五", "13933330006" });
		ContactsTest.register("13933330001", "赵六");
		AppDriver app = AppDriver.open(InviteContactActivity.class);
		assertEquals("A阿明 AAmy L李四 W王五 Z张三 #110报警", names(app));
		assertEquals("有6位联系人未加入", text(app, "friend_number"));

		app.type("invite_search_editText", "zh");
		assertEquals("Z张三", names(app));
		app.type("invite_search_editText", "王");
		assertEquals("W王五", names(app));
		app.type("invite_search_editText", "xyz");
		assertEquals(View.VISIBLE, app.view("txt_no_result").getVisibility());
		assertEquals(View.GONE, app.view("friend_number").getVisibility());
	}

	@Test
	public void emptyPhoneBookIsAReadFailure() {
		PhoneContacts.set();
		AppDriver app = ContactsTest.register("13933330011", "孙七").click("btn_continue");
		// 回到主界面时脉单页还会提示没有更多脉单
		assertTrue(ShadowToast.showedToast("读取通讯录失败"));
		assertEquals(MainActivity.class, app.top().getClass());

		app = AppDriver.open(UpdataContactActivity.class).click("btn_update_now");
		assertEquals("读取通讯录失败", app.lastToast());
		assertEquals("同步失败", text(app, "btn_update_now"));
	}

	@Test
	public void syncCountsOnlyNewMemberContacts() {
		PhoneContacts.set(new String[] { "周八", "13933330021" }, new String[] { "吴九", "13933330022" },
				new String[] { "郑十", "13933330023" });
		ContactsTest.register("13933330021", "周八").click("btn_continue");
		ContactsTest.register("13933330022", "吴九");
		AppDriver app = AppDriver.open(UpdataContactActivity.class).click("btn_update_now");
		assertEquals("已同步1位联系人", text(app, "txt_dialog_contents"));
		assertEquals("同步完成", text(app, "btn_update_now"));

		app = AppDriver.open(UpdataContactActivity.class).click("btn_update_now");
		assertEquals("没有需要同步的联系人", text(app, "txt_dialog_contents"));
	}

	@Test
	public void storedContactsAddUpByPageAndStayWhenTheServerIsUnreachable() {
		PhoneContacts.set(new String[] { "周一", "13933330031" }, new String[] { "钱二", "13933330032" },
				new String[] { "孙三", "13933330033" });
		ContactsTest.register("13933330031", "周一").click("btn_continue");
		ContactsTest.register("13933330032", "钱二").click("btn_continue");
		AppDriver app = ContactsTest.register("13933330033", "孙三").click("btn_continue").click("btn_add_All");
		// 第二页不删掉第一页存下的联系人
		new SPulseBiz().getBusinessPulseList("", "1", "1");
		new SPulseBiz().getBusinessPulseList("", "2", "1");
		assertEquals(2, DataBaseUtil.getPulseAll("13933330033").size());
		// 连不上服务器时，商脉页照样列出存下的联系人，也不删掉它们
		AppDriver.server.stop();
		app.click("main_txt_shang_pulse");
		assertEquals(2, DataBaseUtil.getPulseAll("13933330033").size());
	}

	@Test
	public void syncTriedWithoutANetworkCanBeTriedAgain() {
		PhoneContacts.set(new String[] { "钱一", "13933330031" });
		AppDriver.startServer();
		new LoginBiz().register("13933330032", "abc123");
		AppDriver app = AppDriver.open(UpdataContactActivity.class);
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = shadowOf(manager);
		NetworkInfo connected = manager.getActiveNetworkInfo();
		network.setActiveNetworkInfo(null);
		app.click("btn_update_now");
		assertEquals("网络连接不可用，请检查网络设置", app.dialogText());
		app.dismissDialog();
		network.setActiveNetworkInfo(connected);
		app.click("btn_update_now");
		assertEquals("同步完成", text(app, "btn_update_now"));
	}

	@Test
	public void addContactsScreenOpenedWithoutAListShowsNone() {
		AppDriver app = AppDriver.open(AddContactActivity.class);
		assertEquals("有0位联系人已注册", text(app, "friend_number"));
	}
}
