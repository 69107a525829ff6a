/*
 * Checks contact rules on the invite, add, sync and business-contacts screens, with the phone book
 * set per test through PhoneContacts and members created by ContactsTest.register. Helpers turn
 * the list's beans into letter-plus-name strings, read a view's text, find a contact's position,
 * and fetch a row's portrait after its view is reused for another contact. Tests cover letter
 * sorting and pinyin search, an empty phone book, sync counts, stored contacts kept across pages
 * and a stopped server, retrying a sync without network, numbers that are not eleven digits, and
 * portraits in reused rows.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.BusinessContactsBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.biz.SPulseBiz;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.biz.UploadFileBiz;
import com.Cloud.Mall.configs.TApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import contactstub.PhoneContacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
			// Each item becomes its sort letter followed directly by its name, items joined by
			// spaces, so a row reads like Z张三.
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
		// Names sort under their letter and the 110 entry, with no letter, comes last under #; the
		// registering number is not in the phone book, so all six are counted as not joined.
		assertEquals("A阿明 AAmy L李四 W王五 Z张三 #110报警", names(app));
		assertEquals("有6位联系人未加入", text(app, "friend_number"));

		// The search matches the pinyin letters of 张三, a Chinese character matches directly, and
		// xyz matches nothing, showing the no-result text and hiding the count.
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
		// The sync button's own label reports the outcome.
		assertEquals("同步失败", text(app, "btn_update_now"));
	}

	@Test
	public void syncCountsOnlyNewMemberContacts() {
		PhoneContacts.set(new String[] { "周八", "13933330021" }, new String[] { "吴九", "13933330022" },
				new String[] { "郑十", "13933330023" });
		ContactsTest.register("13933330021", "周八").click("btn_continue");
		ContactsTest.register("13933330022", "吴九");
		// Of the three entries only 周八 is another registered member and 郑十 is not registered at
		// all, so one contact is synced; a second sync finds nothing new.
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
		// The shadow lets the test remove the active network and later restore the same
		// NetworkInfo saved just before.
		ShadowConnectivityManager network = shadowOf(manager);
		NetworkInfo connected = manager.getActiveNetworkInfo();
		// With no active network the sync shows the network dialog instead of reaching the server.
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
		// Opened without a list of contacts, the screen reports zero registered.
		assertEquals("有0位联系人已注册", text(app, "friend_number"));
	}

	@Test
	public void aNumberThatIsNotElevenDigitsIsNotInvitedAndTheContactStays() {
		PhoneContacts.set(new String[] { "报警", "110" });
		ContactsTest.register("13933330041", "冯一");
		// Tapping the invite button of the only row, whose number 110 is not eleven digits, sends
		// no SMS and shows a failure text.
		AppDriver app = AppDriver.open(InviteContactActivity.class).item("invite_friend_listview", 0, "contact_adds");
		assertNull(app.lastSms());
		assertEquals("发送失败", text(app, "contact_phone"));
		// After 1500 ms the row shows its number again and is still in the list.
		app.idle(1500);
		assertEquals(1, ((ListView) app.view("invite_friend_listview")).getCount());
		assertEquals("110", text(app, "contact_phone"));
	}

	/** 列表中名为name的一项的位置 */
	private static int position(ListView list, String name) {
		// Returns the first position whose name matches, and throws with the name when there is
		// none.
		for (int i = 0; i < list.getCount(); i++)
			if (((BusinessContactsBean) list.getItemAtPosition(i)).sp_name.equals(name))
				return i;
		throw new IllegalArgumentException(name);
	}

	/**
	 * 等from的头像从文件服务器载入，再把这一行的视图复用来显示to（滚动时那样），返回其头像：
	 * to没有头像，应显示默认头像
	 */
	private static ImageView recycledPortrait(AppDriver app, String listId, int portraitId, String from, String to) {
		ListView list = (ListView) app.view(listId);
		View row = list.getChildAt(position(list, from) - list.getFirstVisiblePosition());
		ImageView portrait = (ImageView) row.findViewById(portraitId);
		// Polls at most 250 times 20 ms for the loader to set a bitmap on the portrait.
		for (int i = 0; i < 250 && !(portrait.getDrawable() instanceof BitmapDrawable); i++)
			app.idle(20);
		assertTrue(portrait.getDrawable() instanceof BitmapDrawable);
		// Passing the existing row as the reused view makes the adapter redraw it for the other
		// contact, so portrait is the same ImageView.
		list.getAdapter().getView(position(list, to), row, list);
		return portrait;
	}

	@Test
	public void aRecycledRowShowsNoPortraitForAContactWithoutOne() throws Exception {
		PhoneContacts.set(new String[] { "钱一", "13933330051" }, new String[] { "孙二", "13933330052" },
				new String[] { "周三", "13933330053" });
		ContactsTest.register("13933330051", "钱一").click("btn_continue");
		ContactsTest.register("13933330052", "孙二").click("btn_continue").click("btn_add_All");
		// 孙二上传头像
		File picture = File.createTempFile("portrait", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		String path = new UploadFileBiz().getUpLoad(picture.getPath()).getObject().toString();
		new LoginBiz().perfectData("孙二", "孙二贸易公司", path, TApplication.userBean.getUser_Id(), "1");

		// 周三 registers last, and continuing opens the add screen listing 孙二 and 钱一.
		AppDriver app = ContactsTest.register("13933330053", "周三").click("btn_continue");
		assertEquals(AddContactActivity.class, app.top().getClass());
		ImageView portrait = recycledPortrait(app, "add_friend_listview", R.id.contact_img_portrait, "孙二", "钱一");
		// The reused row must not keep 孙二's bitmap when showing 钱一, on this screen and on the
		// business-contacts list.
		assertFalse(portrait.getDrawable() instanceof BitmapDrawable);
		app.click("btn_add_All").click("main_txt_shang_pulse");
		portrait = recycledPortrait(app, "takingPulse_list", R.id.sp_img_contact_portrait, "孙二", "钱一");
		assertFalse(portrait.getDrawable() instanceof BitmapDrawable);
	}
}
