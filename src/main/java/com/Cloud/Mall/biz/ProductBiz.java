/*
 * Sends the product calls to the server and hands back the server's reply. Each method starts from
 * the header map that SystemUtil.getPostHeadMap builds for one ServerConfig method constant. It
 * adds its own fields and posts the map through SystemBiz.sendPost with SERVER_CONNECT_TIMEOUT. It
 * returns the ResponseBean without parsing it, so callers read the reply themselves. The list,
 * release, update and business-message calls read the logged-in user from TApplication.userBean,
 * so that bean must be set before they run.
 */
package com.Cloud.Mall.biz;

import android.text.TextUtils;

import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

public class ProductBiz {
	/**
	 * 产品列表
	 */
	public ResponseBean getProductList(String page, String pageSize,
			String typeId, String typeChildId, String regionParentId,String likeStr) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_GETPRODUCTLIST);
		// The caller's phone comes from the logged-in user, not from a parameter.
		data.put("mPhone", TApplication.userBean.getUser_Phone());
		data.put("page", page);
		data.put("pageSize", pageSize);
		data.put("typeId", typeId);
		data.put("typeChildId", typeChildId);
		// The code value "1000" is moved into regionId and regionParentId is sent blank. Any other
		// value, null or empty included, goes out as regionParentId with regionId blank. For
		// example, "1000" sends regionId="1000", regionParentId="", and "37" sends regionId="",
		// regionParentId="37".
		if(!TextUtils.isEmpty(regionParentId)&&regionParentId.equals("1000")){
			data.put("regionId", "1000");
			data.put("regionParentId","");
		}else{
			data.put("regionId","");
			data.put("regionParentId",regionParentId);
		}
		data.put("likeStr", likeStr);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		return rb;
	}

	/**
	 * 单个用户产品列表
	 */
	public ResponseBean getOnesProductList(String uId, String page,
			String pageSize) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_GETONESPRODUCTLIST);
		data.put("uId", uId);
		data.put("page", page);
		data.put("pageSize", pageSize);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		return rb;
	}

	/**
	 * 获得产品详细信息
	 */
	public ResponseBean getProductDetails(String pID) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_GETPRODUCDETAILS);
		data.put("pId", pID);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		return rb;
	}

	/**
	 * 发布产品
	 */
	public ResponseBean ReleaseProduct(String name, String imageUrl,
			String inventory, String describe, String unitId, String type1Id,
			String type2Id, String batchNumber, String price,
			String otherPrice, String originId, String cooperateId,int isDe) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_RELEASEPROCUNT);
		// The publisher id is the logged-in user's id.
		data.put("mId", TApplication.userBean.getUser_Id());
		data.put("name", name);
		data.put("imageUrl", imageUrl);
		data.put("inventory", inventory);
		data.put("describe", describe);
		data.put("unitId", unitId);
		data.put("type1Id", type1Id);
		// When isDe is 1, the type2Id argument is sent as the free-text typeName and tChildrenId
		// is blank, and no type2Id key is added. Any other isDe value sends it as type2Id with
		// typeName blank.
		if(isDe==1){
			data.put("tChildrenId", "");
			data.put("typeName", type2Id);
		}else{
			data.put("type2Id", type2Id);
			data.put("typeName", "");
		}
		data.put("batchNumber", batchNumber);
		data.put("price", price);
		data.put("otherPrice", otherPrice);
		data.put("originId", originId);
		data.put("cooperateId", cooperateId);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		return rb;
	}

	/**
	 * 根据产品Id删除产品
	 */
	public ResponseBean deleteProductByid(String pID) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_CLEARPROCUNTBYPID);
		data.put("pId", pID);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		return rb;
	}

	/**
	 * 修改产品
	 */
	public ResponseBean updateProduct(String pid, String name,
			String imageUrl, String inventory, String describe, String unitId,
			String type1Id, String type2Id, String batchNumber, String price,
			String otherPrice, String originId, String cooperateId,int isDe) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_UPDATEPROCUNTBYPID);
		// pId picks the product to change; the other fields match ReleaseProduct.
		data.put("pId", pid);
		data.put("mId", TApplication.userBean.getUser_Id());
		data.put("name", name);
		data.put("imageUrl", imageUrl);
		data.put("inventory", inventory);
		data.put("describe", describe);
		data.put("unitId", unitId);
		data.put("type1Id", type1Id);
		// The isDe branch matches ReleaseProduct: 1 sends type2Id's value as typeName, anything
		// else sends it as type2Id.
		if(isDe==1){
			data.put("tChildrenId", "");
			data.put("typeName", type2Id);
		}else{
			data.put("type2Id", type2Id);
			data.put("typeName", "");
		}
		data.put("batchNumber", batchNumber);
		data.put("price", price);
		data.put("otherPrice", otherPrice);
		data.put("originId", originId);
		data.put("cooperateId", cooperateId);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		return rb;
	}

	/**
	 * 发送商务信息
	 **/
	public ResponseBean sendBusinessMess(String content, String mId, String pId,
			String c_product_name, String purchaseNumber, String expectUnitPrice) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_SENDPRODUCTMESS);
		data.put("content", content);
		// mId为发送人（当前登录用户），uId为接收人（产品发布人）
		data.put("mId", TApplication.userBean.getUser_Id());
		// The method's mId argument goes out under the uId key, while the mId key carries the
		// logged-in user's id.
		data.put("uId", mId);
		data.put("pId", pId);
		data.put("c_product_name", c_product_name);
		data.put("purchaseNumber", purchaseNumber);
		data.put("expectUnitPrice", expectUnitPrice);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		return rb;
	}

}
