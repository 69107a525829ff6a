/*
 * Builds and posts the pulse-order calls: listing, search counts, publishing or editing, details,
 * bidding, bid status, deal confirmation, rating and deletion. Each call fills a header map from
 * SystemUtil.getPostHeadMap and posts it through SystemBiz.sendPost. Only getSearchList touches
 * the reply: it parses the datalist into SearchResultBean when the request succeeded and isBig is
 * true. Several calls identify the user by the logged-in phone in TApplication.userBean.
 */
package com.Cloud.Mall.biz;

import com.Cloud.Mall.bean.BaseBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.ResponseManage;
import com.Cloud.Mall.bean.SearchResultBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

public class PulsedSingleBiz {
	/**
	 * 获得脉单列表
	 */
	public ResponseBean getPulseSingleList(String typeId, String typeChildId,
			String regionId, String regionParentId, String page,
			String pageSize,String likeStr) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_GETPULSESINGLE);
		data.put("mPhone", TApplication.userBean.getUser_Phone());
		data.put("typeId", typeId);
		data.put("typeChildId", typeChildId);
		data.put("regionId", regionId);
		data.put("regionParentId", regionParentId);
		data.put("page", page);
		data.put("pageSize", pageSize);
		data.put("likeStr", likeStr);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		return rb;
	}

	/** 查询得到相应产品的数量和最低价 **/
	public ResponseBean getSearchList(String likeStr,String id,Boolean isBig) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_FINDPULSESINGLECOUNT);
		data.put("likeStr", likeStr);
		data.put("typeId", id);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT,data);
		// Parsing runs only on a successful reply with isBig true; otherwise the raw reply is
		// returned. isBig is unboxed here, so a null argument throws NullPointerException.
		if(ResponseManage.chekSuccess(rb)){
			if(isBig){
				BaseBean.setResponseObjectList(rb, SearchResultBean.class, "datalist");
			}
		}
		return rb;
	}

	/**
	 * 发布或修改脉单
	 */
	public ResponseBean ReleasePulseSingle(String singleTitle,
			String singleTotal, String singleDescribe, String unitId,
			String tenderSum, String marginCost, String typeId,
			String tChildrenId, String tenderDate, String regionId,
			String rParentId, String tradeStatus, String url,
			String singleID,int isUpdate,int isDe){
		// isUpdate picks the endpoint: 0 adds a new order and 1 updates order singleID. Any other
		// value leaves data null, so the first put below throws NullPointerException.
		HashMap<String, String> data =null;
		if(isUpdate==0){
			data = SystemUtil.getPostHeadMap(ServerConfig.METHOD_ADDPULSESINGLE);
		}else if(isUpdate==1){
			data = SystemUtil.getPostHeadMap(ServerConfig.METHOD_UPDATEMYPLUSESINGLE);
			// Only the update call carries the order id.
			data.put("pId",singleID);
		}
		data.put("mPhone", TApplication.userBean.getUser_Phone());
		data.put("singleTitle", singleTitle);
		data.put("singleTotal", singleTotal);
		data.put("singleDescribe", singleDescribe);
		data.put("unitId", unitId);
		data.put("tenderSum", tenderSum);
		data.put("marginCost", marginCost);
		data.put("typeId", typeId);
		data.put("tenderDate", tenderDate);
		data.put("regionId", regionId);
		data.put("rParentId", rParentId);
		data.put("tradeStatus", tradeStatus);
		data.put("url", url);
		// When isDe is 1, the tChildrenId argument is sent as free-text typeName with tChildrenId
		// blank. Any other value sends it as the child type id with typeName blank.
		if(isDe==1){
			data.put("tChildrenId", "");
			data.put("typeName", tChildrenId);
		}else{
			data.put("tChildrenId", tChildrenId);
			data.put("typeName", "");
		}
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		return rb;
	}

	/**
	 * 获得脉信详细信息
	 */
	public ResponseBean getPulseDetails(String nId) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_GETPULSESINGLEDETAIL);
		data.put("mPhone", TApplication.userBean.getUser_Phone());
		data.put("nId", nId);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		return rb;
	}

	// 投标
	public ResponseBean ShouldOffer(String nId, String money, String flag) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_ADDPRICE2PULSESINGLE);
		// The bid is tied to the logged-in user's phone; flag is passed through unchanged.
		data.put("mPhone", TApplication.userBean.getUser_Phone());
		data.put("nId", nId);
		data.put("money", money);
		data.put("flag", flag);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		return rb;
	}

	/**
	 * 更新中标状态
	 */
	public ResponseBean updateWinningState(String nId, String bidStatus,
			String pId) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_UPDATEBIDSTATUS);
		// No user field is sent; the order and the bidder are named only by nId and pId.
		data.put("bidStatus", bidStatus);
		data.put("nId", nId);
		data.put("pId", pId);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		return rb;
	}

	// 确认成交
	public ResponseBean notarizeDeal(String nId) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_UPDATETRADESTATUS);
		data.put("nId", nId);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		return rb;
	}

	// 评价
	public ResponseBean addevaluate(String nId, String isPublisher, String eva,
			String pId,String bId) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_ADDEVALUATE);
		data.put("nId", nId);
		data.put("isPublisher", isPublisher);
		data.put("eva", eva);
		data.put("pId", pId);
		data.put("bId", bId);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		return rb;
	}

	/**
	 * Unlike the other calls, the phone comes from the caller rather than from
	 * TApplication.userBean.
	 */
	public ResponseBean deletePulse(String nId, String mPhone, String flag) {
		HashMap<String, String> map = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_DELETEPULSEBYID);
		map.put("nId", nId);
		map.put("mPhone", mPhone);
		map.put("flag", flag);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT,map);
		return rb;
	}
}
