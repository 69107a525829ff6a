/*
 * Holds one product listing, which init reads from JSON. It covers the product itself, its
 * publisher's id, name, ratings and portrait, and the type, unit and region ids the product
 * belongs to. Each field is a string copied as sent, with an empty string for a missing key, so
 * prices, counts and ids are never parsed or checked here. All fields but product_unit are private
 * and reached through the paired getters and setters; product_unit is public and also has a pair.
 * Nothing links one field to another, so setting a type or region id does not update the matching
 * name.
 */
package com.Cloud.Mall.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductBean extends BaseBean {
	private static final long serialVersionUID = -1163301075099007020L;
	/**
	 * Read from the key pId, not from n_id as in most of the other beans.
	 */
	private String product_id;
	private String product_imgUrl;
	private String product_describe;
	private String product_name;
	/**
	 * The only public field, so it can be changed directly as well as through setProduct_unit.
	 */
	public String product_unit;
	private String product_cooper_zone;
	private String product_price;
	private String product_ohter_price;
	/**
	 * Comes from mId and identifies the publishing member, separate from product_id.
	 */
	private String product_releaseman_mid;//发布人ID
	private String product_releaseman_bad_total;
	private String product_releaseman_good_total;
	private String product_releaseman_name;//发布人账户
	/**
	 * Holds the region name from originRegion; its id comes from originRegionId and goes into
	 * product_delivery_addressId.
	 */
	private String product_delivery_address;
	private String product_releaseman_pulseCount;
	private String product_release_date;
	/**
	 * The publisher's portrait, read from c_member_portrait.
	 */
	private String product_releaseman_portrait;
	private String product_batch_number;
	/**
	 * Read from n_member_tag, so it holds the publisher's member tag.
	 */
	private String product_tag;
	private String product_messFrom;
	private String product_inventory_total;//库存数量
    
	private String product_type_name;//类型名称
	/**
	 * bigId comes from n_type_id and smallId from n_type_children_id, the same keys
	 * PulseSingleBean reads into ps_type_id and ps_type_children_id.
	 */
	private String product_type_bigId;//类型大ID
	private String product_type_smallId;//类型小ID
	private String product_unitId;//单位ID
	private String product_delivery_addressId;//配送地址ID
	
	@Override
	protected void init(JSONObject jSon) throws JSONException {
		// Each assignment stands alone, so their order does not matter, and a key the JSON lacks
		// leaves an empty string rather than throwing.
		product_id = jSon.optString("pId");
		product_imgUrl = jSon.optString("c_image_url");
		product_describe = jSon.optString("c_inventory_describe");
		product_releaseman_portrait = jSon.optString("c_member_portrait");
		product_name = jSon.optString("c_product_name");
		product_unit = jSon.optString("c_unit_name");
		product_cooper_zone = jSon.optString("cooperateRegion");
		// Both prices stay strings: an empty string means the price was absent, and any arithmetic
		// must parse them first.
		product_price = jSon.optString("f_price");
		product_ohter_price = jSon.optString("f_other_price");
		product_releaseman_mid= jSon.optString("mId");
		product_releaseman_bad_total = jSon.optString("n_bad_total");
		product_releaseman_good_total = jSon.optString("n_good_total");
		// The publisher's name comes from n_member_name, the key the other beans use for a member
		// name.
		product_releaseman_name = jSon.optString("n_member_name");
		product_delivery_address = jSon.optString("originRegion");
		product_releaseman_pulseCount = jSon.optString("pulseCount");
		product_release_date = jSon.optString("t_create_date");
		product_batch_number=jSon.optString("n_batch_number");
		product_tag=jSon.optString("n_member_tag");
		product_messFrom=jSon.optString("origin");
		product_inventory_total=jSon.optString("n_inventory_total");
		product_type_name=jSon.optString("c_type_name");
		product_type_bigId=jSon.optString("n_type_id");
		product_type_smallId=jSon.optString("n_type_children_id");
		product_unitId=jSon.optString("unitId");
		product_delivery_addressId=jSon.optString("originRegionId");
		
	}
	/**
	 * The getter and setter pairs do no conversion or checking. A setter can store null, which
	 * init never produces, because optString always falls back to an empty string.
	 */
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_imgUrl() {
		return product_imgUrl;
	}
	public void setProduct_imgUrl(String product_imgUrl) {
		this.product_imgUrl = product_imgUrl;
	}
	public String getProduct_describe() {
		return product_describe;
	}
	public void setProduct_describe(String product_describe) {
		this.product_describe = product_describe;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getProduct_unit() {
		return product_unit;
	}
	public void setProduct_unit(String product_unit) {
		this.product_unit = product_unit;
	}
	public String getProduct_cooper_zone() {
		return product_cooper_zone;
	}
	public void setProduct_cooper_zone(String product_cooper_zone) {
		this.product_cooper_zone = product_cooper_zone;
	}
	public String getProduct_price() {
		return product_price;
	}
	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}
	public String getProduct_ohter_price() {
		return product_ohter_price;
	}
	public void setProduct_ohter_price(String product_ohter_price) {
		this.product_ohter_price = product_ohter_price;
	}
	/**
	 * Returns the mId value, which identifies the releasing member, not the product.
	 */
	public String getProduct_releaseman_mid() {
		return product_releaseman_mid;
	}
	public void setProduct_releaseman_mid(String product_releaseman_mid) {
		this.product_releaseman_mid = product_releaseman_mid;
	}
	public String getProduct_releaseman_bad_total() {
		return product_releaseman_bad_total;
	}
	public void setProduct_releaseman_bad_total(String product_releaseman_bad_total) {
		this.product_releaseman_bad_total = product_releaseman_bad_total;
	}
	public String getProduct_releaseman_good_total() {
		return product_releaseman_good_total;
	}
	public void setProduct_releaseman_good_total(
			String product_releaseman_good_total) {
		this.product_releaseman_good_total = product_releaseman_good_total;
	}
	public String getProduct_releaseman_name() {
		return product_releaseman_name;
	}
	public void setProduct_releaseman_name(String product_releaseman_name) {
		this.product_releaseman_name = product_releaseman_name;
	}
	/**
	 * Returns the region name; getProduct_delivery_addressId gives the matching id.
	 */
	public String getProduct_delivery_address() {
		return product_delivery_address;
	}
	public void setProduct_delivery_address(String product_delivery_address) {
		this.product_delivery_address = product_delivery_address;
	}
	public String getProduct_releaseman_pulseCount() {
		return product_releaseman_pulseCount;
	}
	public void setProduct_releaseman_pulseCount(String product_releaseman_pulseCount) {
		this.product_releaseman_pulseCount = product_releaseman_pulseCount;
	}
	public String getProduct_release_date() {
		return product_release_date;
	}
	public void setProduct_release_date(String product_release_date) {
		this.product_release_date = product_release_date;
	}
	public String getProduct_releaseman_portrait() {
		return product_releaseman_portrait;
	}
	public void setProduct_releaseman_portrait(String product_releaseman_portrait) {
		this.product_releaseman_portrait = product_releaseman_portrait;
	}
	public String getProduct_batch_number() {
		return product_batch_number;
	}
	public void setProduct_batch_number(String product_batch_number) {
		this.product_batch_number = product_batch_number;
	}
	public String getProduct_tag() {
		return product_tag;
	}
	public void setProduct_tag(String product_tag) {
		this.product_tag = product_tag;
	}
	public String getProduct_messFrom() {
		return product_messFrom;
	}
	public void setProduct_messFrom(String product_messFrom) {
		this.product_messFrom = product_messFrom;
	}
	public String getProduct_inventory_total() {
		return product_inventory_total;
	}
	public void setProduct_inventory_total(String product_inventory_total) {
		this.product_inventory_total = product_inventory_total;
	}
	/**
	 * The type name and the two type ids are stored separately, so setting one leaves the others
	 * as they were.
	 */
	public String getProduct_type_name() {
		return product_type_name;
	}
	public void setProduct_type_name(String product_type_name) {
		this.product_type_name = product_type_name;
	}
	public String getProduct_type_bigId() {
		return product_type_bigId;
	}
	public void setProduct_type_bigId(String product_type_bigId) {
		this.product_type_bigId = product_type_bigId;
	}
	public String getProduct_type_smallId() {
		return product_type_smallId;
	}
	public void setProduct_type_smallId(String product_type_smallId) {
		this.product_type_smallId = product_type_smallId;
	}
	/**
	 * Returns the unitId value, which matches the name in product_unit only as the server sent the
	 * two.
	 */
	public String getProduct_unitId() {
		return product_unitId;
	}
	public void setProduct_unitId(String product_unitId) {
		this.product_unitId = product_unitId;
	}
	public String getProduct_delivery_addressId() {
		return product_delivery_addressId;
	}
	public void setProduct_delivery_addressId(String product_delivery_addressId) {
		this.product_delivery_addressId = product_delivery_addressId;
	}
	
	
}
