/*
 * Helpers shared by the cooperation tests, plus one end-to-end test. In it, member A publishes a
 * product with a picture and two price tiers, and member B finds it, reads its details and sends a
 * purchase message. B's search then filters it by ship-from city, and finally A edits the product
 * and deletes it. Members are registered through LoginBiz against the test server, then signed in
 * on the login screen. The helpers return the driver so steps can chain. On the publish form,
 * fill, price and place are applied in turn before the final submit.
 */
package com.Cloud.Mall.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.Cloud.Mall.AppDriver;
import com.Cloud.Mall.R;
import com.Cloud.Mall.activity.HisCooperationActivity;
import com.Cloud.Mall.activity.ProductDetailsActivity;
import com.Cloud.Mall.activity.ReleaseCooperativeProductActivity;
import com.Cloud.Mall.activity.SendBusinessInforActivity;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CooperationTest {

	static String text(AppDriver app, String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	/** 注册资料已完善的会员（密码abc123）并从登录界面登录 */
	static AppDriver member(String phone, String name) {
		// The server starts before registering. perfectData uses the uid that register leaves in
		// TApplication.userBean.
		AppDriver.startServer();
		new LoginBiz().register(phone, "abc123");
		new LoginBiz().perfectData(name, "五金商行", "", TApplication.userBean.getUser_Id(), "1");
		return signIn(phone);
	}

	/** 退出登录后会员phone从登录界面登录（密码abc123） */
	static AppDriver signIn(String phone) {
		Context context = RuntimeEnvironment.getApplication();
		// Clearing the stored login state and the in-memory user makes the launch show the login
		// screen instead of resuming the previous member.
		SpUtil.getSpUtil(context.getString(R.string.login_user_info), Context.MODE_PRIVATE)
				.putSPValue(context.getString(R.string.sp_login_state), 0);
		TApplication.userBean = null;
		return AppDriver.launch().type("edit_phone_num", phone).type("edit_password", "abc123").click("btn_txt_login");
	}

	/** 列表中的数据行数 */
	static int rows(AppDriver app, String id) {
		ListView list = (ListView) app.view(id);
		// The adapter also counts header and footer views, so they are subtracted to leave only
		// data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** 点对话框的确定 */
	static void confirm(AppDriver app) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// settle lets the work started by the click finish before the caller asserts.
		app.settle();
	}

	/** 手机相册里放一张图片 */
	static void pictureInAlbum(String name) throws Exception {
		// Writes a 40 by 40 green PNG into DCIM/Camera on external storage; mkdirs creates the
		// folder if it is missing.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(dir, name)));
	}

	/** 在发布界面填好价格、发货地、合作区域以外的各项：类型为第一个大类的第一个小类，单位为第一个，库存500，图片从相册选第一张 */
	static AppDriver fill(AppDriver app, String name) {
		app.type("product_name", name).click("txt_product_type").item("type_list", 0, null)
				.item("small_type_list", 0, null).click("units_btn").item("grisView_imageView", 0, "textview_item")
				.type("product_inventory", "500").type("product_describe", "不锈钢，盒装");
		// The picture comes last: grid item 0, then the photo option, the first album image, and
		// OK.
		return app.item("product_img_gridView", 0, null).click("dia_txt_photo").click("id_item_image").click("photo_txt_ok");
	}

	/** 在价格对话框中填价格并保存；number2为空时只有一档 */
	static AppDriver price(AppDriver app, String price1, String number2, String price2) {
		app.click("product_price_layout").type("edit_price1", price1);
		// When number2 is empty, add_new_price is skipped, so only the first tier is saved.
		if (!number2.isEmpty())
			app.click("add_new_price").type("edit_number2", number2).type("edit_price2", price2);
		return app.click("title_right");
	}

	/** 发货地为省份列表第province行下的城市第city行，合作区域为省份列表的两行 */
	static AppDriver place(AppDriver app, int province, int city, int zone1, int zone2) {
		// Two zone rows are ticked, and title_right saves the zone choice. The caller clicks
		// title_right again to publish.
		return app.click("product_sendplace_layout").item("provinces_list", province, null).item("city_list", city, null)
				.click("product_cooperation_zone_layout").item("zone_list", zone1, "cbx_province")
				.item("zone_list", zone2, "cbx_province").click("title_right");
	}

	@Test
	public void publishFindBuyEditDelete() throws Exception {
		pictureInAlbum("hammer.png");
		// 会员A发布带图片的产品
		AppDriver a = member("13814140001", "李四");
		String aId = TApplication.userBean.getUser_Id();
		a.click("main_txt_cooperation").click("title_right");
		assertEquals(ReleaseCooperativeProductActivity.class, a.top().getClass());
		// 两档价格，发货地浙江省宁波市，合作区域浙江省、湖北省
		place(price(fill(a, "羊角锤"), "25", "10", "18"), 2, 1, 2, 3).click("title_right");
		assertEquals("产品发布成功", a.lastToast());
		assertEquals("羊角锤", text(a, "supply_item_txt_title"));
		// The two tiers, 25 and 18, are shown as a range from lowest to highest.
		assertEquals("￥18.00-25.00 / 吨", text(a, "supply_item_txt_price"));
		assertEquals("宁波市", text(a, "supply_item_txt_batch"));

		// 会员B在合作页找到它，打开详情，发送采购信息
		AppDriver b = member("13814140002", "王五");
		b.click("main_txt_cooperation");
		assertEquals("羊角锤", text(b, "supply_item_txt_title"));
		// Position 2 opens the product, since the banner row is at position 1 of the cooperation
		// list.
		b.item("procurement_list", 2, null);
		assertEquals(ProductDetailsActivity.class, b.top().getClass());
		assertEquals("羊角锤", text(b, "product_txt_title"));
		assertEquals("1/1", text(b, "viewpager_current_index"));
		assertEquals("不锈钢，盒装", text(b, "product_explain_details"));
		// The details list each tier: the first from 1 up to the second tier's start quantity, the
		// second from that quantity on.
		assertEquals("￥25.00/1-10.00吨\n￥18.00/起批量10.00吨", text(b, "txt_price"));
		assertEquals("500.00吨", text(b, "product_inventory_number"));
		assertEquals("宁波市", text(b, "product_send_palace"));
		assertEquals("浙江省,湖北省", text(b, "product_cooperation_zone"));
		b.click("product_btn_contact");
		assertEquals(SendBusinessInforActivity.class, b.top().getClass());
		b.type("edit_contennts", "要两百把").type("edit_purchase_number", "200").type("edit_price", "20")
				.click("title_right");
		assertEquals("发布成功", b.lastToast());
		assertEquals(ProductDetailsActivity.class, b.top().getClass());
		List<Map<String, String>> messages = AppDriver.server.partnerMessages(aId);
		assertEquals(1, messages.size());
		// The message body gives the quantity and the expected unit price first, then the purchase
		// content.
		assertTrue(messages.get(0).get("c_business_content").contains("200吨，期望单价20元：要两百把"));
		assertEquals("羊角锤", messages.get(0).get("t_details"));

		// 产品搜索按城市筛选：按发货地，宁波市有，杭州市没有
		b.back().click("title_search").type("title_edit_search", "锤").click("title_right");
		// Province row 2, city row 1 is the product's ship-from city, so there is one result; city
		// row 0 finds none.
		b.click("supply_product_positioning").item("provinces_list", 2, null).item("city_list", 1, null);
		assertEquals(1, rows(b, "supply_product_list"));
		b.click("supply_product_positioning").item("provinces_list", 2, null).item("city_list", 0, null);
		assertEquals(0, rows(b, "supply_product_list"));

		// A在"我的"页面改价格，再删除
		a = signIn("13814140001");
		a.click("main_txt_my").click("my_supply_products");
		assertEquals(HisCooperationActivity.class, a.top().getClass());
		a.item("his_cooperation_listview", 1, "edit");
		assertEquals("25，起批量10：18", text(a, "product_price"));
		assertEquals("500", text(a, "product_inventory"));
		assertEquals("宁波市", text(a, "txt_product_sendplace"));
		// The editor joins zones with the Chinese enumeration comma, while the details page joins
		// them with a plain comma.
		assertEquals("浙江省、湖北省", text(a, "product_cooperation_zone"));
		// 改第二档价格、库存、发货地（杭州市），合作区域去掉湖北省、加上广东省
		a.click("product_price_layout").type("edit_price2", "15").click("title_right").type("product_inventory", "300");
		// Zone row 3 was already ticked, so ticking it again removes it and row 4 adds another
		// province, as the zone assertion below shows.
		place(a, 2, 0, 3, 4).click("title_right");
		assertEquals(HisCooperationActivity.class, a.top().getClass());
		// The list shows the price range without decimals, lowest price first.
		assertTrue(text(a, "product_item_txt_price").startsWith("￥15-25"));
		a.item("his_cooperation_listview", 1, null);
		assertEquals("300.00吨", text(a, "product_inventory_number"));
		assertEquals("杭州市", text(a, "product_send_palace"));
		assertEquals("浙江省,广东省", text(a, "product_cooperation_zone"));
		a.back();
		a.item("his_cooperation_listview", 1, "delete");
		confirm(a);
		assertTrue(ShadowToast.showedToast("删除成功"));
		assertEquals(0, rows(a, "his_cooperation_listview"));
	}
}
