/*
 * Shows one pulse bidding item and lets the viewer act on it according to its current stage. The
 * item id comes from the launching intent, and the details request runs on every onStart. A
 * successful response replaces bean, refills the bid list (recording the winning bidder), then
 * fills the header, images and description. Finally it sets the status texts and the action button
 * from ps_is_publisher and ps_flag. The button's click handler reads those same two fields to open
 * an edit, bidder, quotation, payment, confirmation or comment screen, or to send the
 * trade-confirmation request, which then reloads the details.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.adapter.DesImageApdater;
import com.Cloud.Mall.adapter.QuotationAdapter;
import com.Cloud.Mall.bean.DesImagesBean;
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.ShouldBean;
import com.Cloud.Mall.biz.PayBiz;
import com.Cloud.Mall.biz.PulsedSingleBiz;
import com.Cloud.Mall.configs.RequestCodeConfig;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.utils.StringUtil;
import com.Cloud.Mall.view.AutoSizeGridView;
import com.Cloud.Mall.view.AutoSizeListView;
import com.Cloud.Mall.view.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 脉冲竞价详情
 */
public class PulseDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned to this in initGetData. The adapters built in init, the dialogs and every BaseTask
     * in this class receive it, so it must be set before they are created.
     */
    private Context mContext;
    private TextView number_null;// 没有报价
    private TitleView titleView;
    private AutoSizeListView mlistView;// 竞拍列表
    private QuotationAdapter adapter;
    private Button btn_quotation;// 保证金按钮
    private TextView txt_praise;// 点赞人数
    private TextView txt_num;// 多少脉冲询价
    private TextView pulse_addtime;// 地区 发贴时间
    private TextView txt_describe_title;// 脉冲标题描述
    private TextView pulse_price;// 保证金报价
    private TextView pulse_number;// 脉冲数
    private TextView pulse_ensure;// 最低保证金
    private TextView txt_existing;// 现有模型描述
    private TextView subject_number;// 竞价个数
    private TextView pulse_name;// 脉冲看到的人
    private TextView txt_more;// 查看更多
    private TextView txt_remaining_time;// 状态
    private TextView txt_remaining_msg;// 状态说明
    private ImageView img_bidding;// 竞价中
    private AutoSizeGridView img_gridView;// 图片
    private DesImageApdater imageApdater = null;// 图片适配
    /**
     * Shared with imageApdater: setSingleInfo clears and refills this list in place before
     * notifying, and the grid click passes the same list to the preview screen.
     */
    private ArrayList<DesImagesBean> imagesBeans = null;// 图片实体
    /**
     * Read from the intent extras; stays empty if there are none. It is the id sent with the
     * details request and the state check, and the id passed to the payment and confirmation
     * screens.
     */
    private String singleID = "";
    /**
     * Null until the first successful load, then replaced on each load. The button handler returns
     * early while it is null, and notarizeDeal reads its ps_id.
     */
    private PulseSingleBean bean = null;
    /**
     * The same list object the QuotationAdapter shows; setCompetitiveList refills it in place, and
     * it is handed whole to BidderActivity.
     */
    private ArrayList<ShouldBean> list;
    private RelativeLayout foot;
    private ImageView pulse_portrait;// 脉冲看到的人头像
    private View pulse_details_yout; // 脉冲看到的人点赞人数

    /**
     * The three winner fields are written only when the item is opened and a bidder has
     * sh_bid_status "1". Otherwise they keep the values from an earlier load or stay empty.
     * setSingleInfo prints winBidding, and the comment screens receive the two ids.
     */
    private String winBidding = "";
    private String winBiddingID = "";// 中标人id
    private String winBiddingRecordID = "";// 中标报价id
    private String messReadString;// 1 是已读还是末读判断
    private String messId;// 消息id

    /**
     * True while the description is expanded; flipped on each tap of the "more" link.
     */
    private boolean isMore = false;

    /**
     * From the intent; when true, the publisher's name and portrait are shown even before the item
     * is opened.
     */
    private boolean isShowInfo = false;

    /**
     * Time in milliseconds of the last accepted button tap, used for the 2000 ms tap filter.
     */
    private long lastClickTime = 0; // 记录上次点击时间

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pulse_details;
    }

    @Override
    protected void findViews() {
        titleView = (TitleView) findViewById(R.id.pulse_details_titleview);
        mlistView = (AutoSizeListView) findViewById(R.id.pulse_details_list);
        btn_quotation = (Button) findViewById(R.id.btn_quotation);
        txt_more = (TextView) findViewById(R.id.txt_more);
        pulse_portrait = (ImageView) findViewById(R.id.img_pulse_portrait);
        pulse_name = (TextView) findViewById(R.id.txt_pulse_name);
        pulse_details_yout = findViewById(R.id.pulse_details_yout);
        txt_praise = (TextView) pulse_details_yout.findViewById(R.id.sp_txt_praise);
        txt_num = (TextView) pulse_details_yout.findViewById(R.id.sp_txt_num);
        pulse_addtime = (TextView) findViewById(R.id.txt_pulse_addtime);
        txt_describe_title = (TextView) findViewById(R.id.txt_describe);
        pulse_price = (TextView) findViewById(R.id.txt_pulse_price);
        pulse_number = (TextView) findViewById(R.id.txt_pulse_number);
        pulse_ensure = (TextView) findViewById(R.id.txt_pulse_ensure);
        txt_existing = (TextView) findViewById(R.id.txt_pulse_details);
        subject_number = (TextView) findViewById(R.id.subject_number);
        number_null = (TextView) findViewById(R.id.subject_number_null);
        txt_remaining_time = (TextView) findViewById(R.id.pulse_txt_remaining_time);
        txt_remaining_msg = (TextView) findViewById(R.id.pulse_txt_remaining_msg);
        img_bidding = (ImageView) findViewById(R.id.img_pulse_single_bidding);
        img_gridView = (AutoSizeGridView) findViewById(R.id.single_details_img_gridView);
        foot = (RelativeLayout) findViewById(R.id.foot);
    }

    @Override
    protected void init() {
        titleView.setCenterTitle(TApplication.context.getString(R.string.pulse_details));
        titleView.setLeftIcon(R.drawable.my_left_arrow);
        // Both adapters wrap lists that later code only clears and refills, never replaces.
        // Replacing a list object would leave its adapter showing the old one.
        list = new ArrayList<ShouldBean>();
        adapter = new QuotationAdapter(mContext, list);
        mlistView.setAdapter(adapter);
        imagesBeans = new ArrayList<DesImagesBean>();
        imageApdater = new DesImageApdater(mContext, imagesBeans);
        img_gridView.setAdapter(imageApdater);
        // Making the name view focusable in touch mode and requesting focus gives it the initial
        // focus on the screen.
        pulse_name.setFocusable(true);
        pulse_name.setFocusableInTouchMode(true);
        pulse_name.requestFocus();

    }

    @Override
    protected void onStart() {
        // The reload runs each time the activity starts, including when it comes back from the
        // edit, quote, payment or comment screens, so the shown stage follows the server. It runs
        // only when DialogUtil.showNetDialog returns true.
        if (DialogUtil.showNetDialog(mContext)) {
            getPulseDetails();
        }
        super.onStart();
    }

    @Override
    protected void initGetData() {
        mContext = this;
        // Without extras, singleID stays "", the message fields stay null and isShowInfo stays
        // false.
        if (getIntent().getExtras() != null) {
            singleID = getIntent().getExtras().getString(getString(R.string.key_intent_single_id));
            messReadString = getIntent().getExtras().getString(getString(R.string.key_intent_mess_read));
            messId = getIntent().getExtras().getString(getString(R.string.key_intent_message_id));
            isShowInfo = getIntent().getExtras().getBoolean(getString(R.string.key_intent_single_isShowInfo));
        }

    }

    @Override
    protected void widgetListener() {
        txt_more.setOnClickListener(this);
        titleView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_quotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked trace: a tap at 10000 ms is accepted. A tap at 11500 ms (1500 ms later)
                // is ignored and sets lastClickTime to 1. A tap at 11800 ms then differs by far
                // more than 2000 and is accepted.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime < 2000) {
                    lastClickTime = 1;
                    return;
                }
                lastClickTime = currentTime;
                // Taps before the first successful load do nothing.
                if (bean == null)
                    return;
                // The action is chosen from the same two fields setSingleInfo used to label the
                // button. ps_is_publisher must be non-null and ps_flag must parse as an integer,
                // or this handler throws. Flag values without a case do nothing.
                if (bean.ps_is_publisher.equals("YES")) {
                    int what = Integer.valueOf(bean.ps_flag);
                    switch (what) {
                    // Flags 1 and 9 open the release screen in update mode with the whole bean, so
                    // the publisher edits the existing item.
                    case 1:// 编辑
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt(getString(R.string.key_intent_single_is_update), 1);
                        bundle1.putSerializable(getString(R.string.key_intent_single_details_info), bean);
                        IntentUtil.gotoActivity(mContext, ReleaseNewPulseSingleActivity.class, bundle1);
                        break;
                    case 2:// 进行中

                        btn_quotation.setText(getString(R.string.should_offer_ongoing));
                        break;
                    // Hands BidderActivity the item id and the bid list, with the winner first as
                    // ordered by setCompetitiveList.
                    case 3:// 开标
                        btn_quotation.setText(getString(R.string.should_offer_opening));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(getString(R.string.key_intent_single_id), bean.ps_id);
                        bundle.putSerializable(getString(R.string.key_intent_bidder_list), list);
                        IntentUtil.gotoActivity(mContext, BidderActivity.class, bundle);
                        break;
                    // After the user confirms, notarizeDeal posts the confirmation; on success it
                    // reloads, so the button follows the new flag. Cancel does nothing.
                    case 6:// 等待公证交易
                        // 交易完成弹出 提示框
                        DialogUtil.onDialog(mContext, getString(R.string.should_notarize_transaction_msg),
                                getString(R.string.txt_ok), getString(R.string.txt_cacel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (DialogUtil.showNetDialog(mContext)) {
                                            notarizeDeal();
                                        }
                                    }
                                }, null);
                        break;
                    // The publisher rates the winning bidder. The member and bidding ids come from
                    // setCompetitiveList and are empty if no bid had winning status.
                    case 7:// 交易公证完评价
                        Bundle bundle3 = new Bundle();
                        bundle3.putString(getString(R.string.key_intent_member_id), winBiddingID);
                        bundle3.putString(getString(R.string.key_intent_is_publisher), "YES");
                        bundle3.putString(getString(R.string.key_intent_single_id), bean.ps_id);
                        bundle3.putString(getString(R.string.key_intent_bidding_id), winBiddingRecordID);
                        IntentUtil.gotoActivity(mContext, CommentActivity.class, bundle3);
                        break;
                    case 9:// 公告期
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt(getString(R.string.key_intent_single_is_update), 1);
                        bundle2.putSerializable(getString(R.string.key_intent_single_details_info), bean);
                        IntentUtil.gotoActivity(mContext, ReleaseNewPulseSingleActivity.class, bundle2);
                        break;

                    default:
                        break;
                    }
                } else if (bean.ps_is_publisher.equals("NO")) {
                    int what = Integer.valueOf(bean.ps_flag);
                    switch (what) {
                    case 1:// 进行中
                        // Quoting needs member tag "1" and an expiry flag other than "1". Then the
                        // server state check runs before the quotation screen opens. Expired
                        // members get a renewal dialog, and everyone else gets the membership
                        // application dialog.
                        if (TApplication.userBean.getUser_member_tag().equals("1")) {

                            if (!TApplication.userBean.getUser_expire().equals("1")) {// 未到期

                                // 查看脉冲是否已经结束
                                detectionPulsrState();
                            } else {
                                // 未续费
                                DialogUtil.onDialog(mContext, getString(R.string.member_applicate_title2),
                                        getString(R.string.txt_money1), getString(R.string.txt_cacel),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                IntentUtil.gotoActivity(mContext, MemberRenewActivity.class);
                                            }
                                        }, null);
                            }

                        } else {
                            // 普通会员
                            DialogUtil.onDialog(mContext, getString(R.string.member_applicate_title1),
                                    getString(R.string.txt_menber), getString(R.string.txt_cacel),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            IntentUtil.gotoActivity(mContext, MembershipApplicationActivity.class);
                                        }
                                    }, null);

                        }

                        break;
                    // The bidder confirms the trade through the same notarizeDeal request and
                    // reload as the publisher's flag 6.
                    case 7:// 公证交易
                        // 交易完成弹出 提示框
                        DialogUtil.onDialog(mContext, getString(R.string.should_notarize_transaction_msg2),
                                getString(R.string.txt_ok), getString(R.string.txt_cacel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (DialogUtil.showNetDialog(mContext)) {
                                            notarizeDeal();
                                        }
                                    }
                                }, null);

                        break;
                    // Here the bidder rates the publisher: the target is ps_member_id and the
                    // publisher marker is "NO".
                    case 9:// 公证交易完评价
                        Bundle bundle4 = new Bundle();
                        bundle4.putString(getString(R.string.key_intent_member_id), bean.ps_member_id);
                        bundle4.putString(getString(R.string.key_intent_is_publisher), "NO");
                        bundle4.putString(getString(R.string.key_intent_single_id), bean.ps_id);
                        bundle4.putString(getString(R.string.key_intent_bidding_id), winBiddingRecordID);
                        IntentUtil.gotoActivity(mContext, CommentActivity.class, bundle4);
                        break;
                    // Flags 11 and 12 pass singleID from the intent rather than bean.ps_id, an
                    // empty deposit value, and the title and description.
                    case 11:// 未付款
                        Bundle singlePayment = new Bundle();
                        singlePayment.putString(getString(R.string.key_intent_single_id), singleID);
                        singlePayment.putString(getString(R.string.key_intent_single_ensure_gold), "");
                        singlePayment.putString(getString(R.string.key_intent_single_title), bean.ps_pulse_single_title);
                        singlePayment.putString(getString(R.string.key_intent_single_describe), bean.ps_single_describe);
                        IntentUtil.gotoActivity(mContext, NotPaymentActivity.class, singlePayment);
                        break;
                    case 12:// 未确认
                        Bundle singleConfirm = new Bundle();
                        singleConfirm.putString(getString(R.string.key_intent_single_id), singleID);
                        singleConfirm.putString(getString(R.string.key_intent_single_ensure_gold), "");
                        singleConfirm.putString(getString(R.string.key_intent_single_title), bean.ps_pulse_single_title);
                        singleConfirm.putString(getString(R.string.key_intent_single_describe), bean.ps_single_describe);
                        IntentUtil.gotoActivity(mContext, PulseVerificationActivity.class, singleConfirm);
                        break;

                    default:
                        break;
                    }

                }

            }
        });
        img_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes imagesBeans, which holds only non-empty URLs. It can therefore
                // differ from an entry's img_id when earlier entries were skipped.
                Intent intent = new Intent(PulseDetailsActivity.this, PreviewActivity.class);
                intent.putExtra(getString(R.string.key_intent_des_list), imagesBeans);
                /**
                 * 返回放大图片位置
                 */
                intent.putExtra(getString(R.string.key_intent_des_list_index), position);
                intent.putExtra(getString(R.string.key_intent_des_img_preview), "1");
                startActivityForResult(intent, RequestCodeConfig.REQUEST_CODE_IMAGEDELETE);
            }
        });

    }

    // 报价状态监测
    public void detectionPulsrState() {
        // Asks PayBiz.stateDetection about singleID on the executor. The quotation screen opens
        // with the current bean only on success; on failure a dialog shows the server's info text.
        // Within this class it is reached only from the non-publisher flag 1 path.
        RequestExecutor.addTask(new BaseTask(mContext, getString(R.string.pay_ensure_money1), false) {

            @Override
            public ResponseBean sendRequest() {
                PayBiz payBiz = new PayBiz();
                return payBiz.stateDetection(singleID);
            }

            @Override
            public void onSuccess(ResponseBean result) {
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable(getString(R.string.key_intent_single_obj), bean);
                IntentUtil.gotoActivity(mContext, QuotationActivity.class, bundle1);
            }

            @Override
            public void onFail(ResponseBean result) {
                DialogUtil.showDialog(mContext, getString(R.string.dialog_title), result.getInfo(), null, null);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.txt_more:// 查看更多
            // Collapsed text is lifted to 100 lines and expanded text goes back to 4. The link
            // itself is visible only when the description is longer than 100 characters.
            if (!isMore) {
                txt_existing.setMaxLines(100);
                txt_more.setText("收起");
                // The conditional is a plain negation, so each tap flips the state.
                isMore = isMore ? false : true;
            } else {
                txt_existing.setMaxLines(4);
                txt_more.setText("查看更多");
                isMore = isMore ? false : true;
            }
            break;

        default:
            break;
        }
    }

    /**
     * 查询脉冲竞单
     */
    public void getPulseDetails() {
        // The task shows the loading text while sendRequest fetches the item for singleID.
        // onSuccess parses the response and drives the whole screen update.
        RequestExecutor.addTask(new BaseTask(mContext, TApplication.context.getString(R.string.single_getdata), true) {

            @Override
            protected void onNoMoreMsg(ResponseBean result) {
                super.onNoMoreMsg(result);
            }

            @Override
            public ResponseBean sendRequest() {
                PulsedSingleBiz resultBiz = new PulsedSingleBiz();

                return resultBiz.getPulseDetails(singleID);
            }

            @Override
            public void onSuccess(ResponseBean result) {
                // A response whose object serialises as "{}" carries no item, so the screen is
                // left as it was.
                if (result != null && !(result.getObject().toString().equals("{}"))) {
                    try {
                        // The payload is nested: the result object holds an "object" key with the
                        // item fields and a "bider_details" array. A missing key throws
                        // JSONException, which the catch below absorbs.
                        JSONObject jsObj = new JSONObject(result.getObject().toString());
                        jsObj = jsObj.getJSONObject("object");
                        // 竞拍列表
                        JSONArray bidderArray = jsObj.getJSONArray("bider_details");
                        // Order matters: bean is replaced first, then setCompetitiveList records
                        // the winner, and only then does setSingleInfo print winBidding.
                        bean = new PulseSingleBean();
                        bean.init(jsObj.toString());
                        setCompetitiveList(bidderArray, bean);
                        setSingleInfo(bean);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed load changes nothing, so whatever an earlier load showed stays on screen.
            @Override
            public void onFail(ResponseBean result) {

            }

        });

    }

    /**
     * 竞价列表
     *
     * @param array
     * @param singleBean
     * @throws JSONException
     */
    private void setCompetitiveList(JSONArray array, PulseSingleBean singleBean) throws JSONException {
        // An empty array hides the list and shows the no-bids text. It returns before list.clear
        // and the count update, so entries from an earlier load remain in the hidden list.
        if (array == null || array.toString().equals("[]")) {
            mlistView.setVisibility(View.GONE);
            number_null.setVisibility(View.VISIBLE);
            return;
        }

        list.clear();
        // The header is the bid label plus the count, for example three bids give "(3)" after the
        // label.
        subject_number.setText(getString(R.string.should_offer) + "(" + array.length() + ")");
        mlistView.setVisibility(View.VISIBLE);
        number_null.setVisibility(View.GONE);
        // Inside the loop, bean is the local ShouldBean, not the field. Matching entries go to the
        // front, and later matches land ahead of earlier ones. Example: bids A, B, C with B and C
        // matching give [A], then [B, A], then [C, B, A].
        for (int i = 0; i < array.length(); i++) {
            ShouldBean bean = new ShouldBean();
            bean.init(array.getJSONObject(i).toString());
            // After opening, winning bids are moved to the front and their bidder is recorded.
            // Before opening, the current user's own bids are moved to the front instead.
            if (singleBean.isOpening) {// 开标
                if (bean.sh_bid_status.equals("1")) {// 是否中标
                    winBidding = bean.sh_member_name;
                    winBiddingID = bean.sh_member_id;
                    winBiddingRecordID = bean.sh_id;
                    list.add(0, bean);
                } else {
                    list.add(bean);
                }
            } else {
                if (TApplication.userBean.getUser_Id().equals(bean.sh_member_id)) {// 报价过的把自己排到前面
                    list.add(0, bean);
                } else {
                    list.add(bean);
                }
            }
        }
        // The adapter shows the same list object, so one notify after the loop redraws all rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置页面数据
     *
     * @param bean
     */
    public void setSingleInfo(PulseSingleBean bean) {
        // A null bean leaves the whole screen unchanged.
        if (bean != null) {
            txt_praise.setText(bean.ps_good_total);
            txt_num.setText(bean.ps_count + TApplication.context.getString(R.string.single_pulse) + " · ");
            pulse_addtime.setText(bean.ps_region_parent_name + " | " + bean.ps_update_date);
            txt_describe_title.setText(bean.ps_pulse_single_title);
            // ps_tender_sum and ps_margin_cost must parse as floats. retain2Decimal formats them
            // for display, and a non-numeric value throws NumberFormatException.
            pulse_price.setText(TApplication.context.getString(R.string.single_cash_deposit_char)
                    + StringUtil.retain2Decimal(Float.valueOf(bean.ps_tender_sum)));
            pulse_number.setText(bean.ps_pulse_single_total + " " + bean.ps_unit_name);
            pulse_ensure.setText(TApplication.context.getString(R.string.single_cash_deposit2) + " "
                    + StringUtil.retain2Decimal(Float.valueOf(bean.ps_margin_cost)) + "+");
            txt_existing.setText(bean.ps_single_describe);

            txt_remaining_time.setText(bean.ps_tender_date);

            // The "more" link appears only when the description exceeds 100 characters.
            if (bean.ps_single_describe.length() > 100) {// 查看更多的显示与隐藏
                txt_more.setVisibility(View.VISIBLE);
            } else {
                txt_more.setVisibility(View.GONE);
            }

            String[] imgUrl = null;
            imagesBeans.clear();
            // The URL field is a JSON-like array kept as text. For example, ["a.jpg","b.jpg"]
            // loses its brackets and backslashes, splits on commas into "a.jpg" and "b.jpg", and
            // then has its quotes removed below.
            imgUrl = bean.ps_img_url.replace("[", "").replace("]", "").replace("\\", "").split(",");
            for (int i = 0; (imgUrl != null) && (i < imgUrl.length); i++) {
                // Entries that are empty once quotes are removed are skipped. An empty field
                // therefore splits to one empty entry and yields no images.
                if (TextUtils.isEmpty(imgUrl[i].replace("\"", "")))
                    continue;
                DesImagesBean imagesBean = new DesImagesBean();
                // img_id is the index in the split array, so ids have gaps where entries were
                // skipped.
                imagesBean.img_id = String.valueOf(i);
                imagesBean.img_path = imgUrl[i].replace("\"", "");
                imagesBeans.add(imagesBean);
            }
            imageApdater.notifyDataSetChanged();

            // Once the item is opened, the publisher is always shown and the adapter is told so.
            // Before that, the publisher is shown only when isShowInfo is set or the viewer is the
            // publisher; otherwise a placeholder name appears. Some flag cases below show the
            // publisher again.
            if (bean.isOpening) {// 此脉冲已开标
                img_bidding.setVisibility(View.VISIBLE);
                pulse_name.setText(bean.ps_member_name);
                AsyncImageSetter.setPortrait(pulse_portrait, 0, bean.ps_member_portrait);
                adapter.isOpening = bean.isOpening;
                adapter.notifyDataSetChanged();

            } else {// 还未开标

                if (isShowInfo) {
                    pulse_name.setText(bean.ps_member_name);
                    AsyncImageSetter.setPortrait(pulse_portrait, 0, bean.ps_member_portrait);
                } else {
                    if (bean.ps_member_id.equals(TApplication.userBean.getUser_Id())) {
                        pulse_name.setText(bean.ps_member_name);
                        AsyncImageSetter.setPortrait(pulse_portrait, 0, bean.ps_member_portrait);
                    } else {
                        pulse_name.setText(getString(R.string.txt_mystery_men));
                    }
                }

            }
            // foot and the button are shown, enabled and coloured as in the layout first, and some
            // flag cases hide, disable or recolour them again. So a button hidden or disabled by an
            // earlier load works again when a later load arrives with another ps_flag.
            foot.setVisibility(View.VISIBLE);
            btn_quotation.setVisibility(View.VISIBLE);
            btn_quotation.setEnabled(true);
            btn_quotation.setBackgroundResource(R.drawable.btn_orange_selector);
            btn_quotation.setTextColor(getResources().getColor(R.color.white));

            if (bean.ps_is_publisher.equals("YES")) {// 是否是发布人 true：发布人 false：非发布人
                adapter.is_publisher = true;
                adapter.notifyDataSetChanged();
                // ps_flag must parse as an integer. A value without a case keeps the defaults set
                // just above, along with the label already on the button.
                int what = Integer.valueOf(bean.ps_flag);
                switch (what) {
                // Flag 0 reveals the publisher and hides the whole footer, button included.
                case 0:
                    pulse_name.setText(bean.ps_member_name);
                    AsyncImageSetter.setPortrait(pulse_portrait, 0, bean.ps_member_portrait);
                    foot.setVisibility(View.GONE);
                    break;
                case 1:// 进行中

                    txt_remaining_time.setText(bean.ps_tender_date);
                    btn_quotation.setText(getString(R.string.should_edit));
                    break;
                // Flag 2 turns the button into a disabled, transparent status label and shows the
                // remaining time from ps_date.
                case 2:// 进行中

                    btn_quotation.setEnabled(false);
                    btn_quotation.setBackgroundColor(getResources().getColor(R.color.transparent));
                    btn_quotation.setTextColor(getResources().getColor(R.color.pulse_single_state_font_color));
                    btn_quotation.setText(getString(R.string.should_offer_ongoing));

                    txt_remaining_time.setText(getString(R.string.time_remaining) + bean.ps_date);
                    break;
                // Flag 3 shows the bidding-ended text with ps_date in the message. The button,
                // still enabled, opens BidderActivity when tapped.
                case 3:// 开标
                    txt_remaining_time.setText(getString(R.string.submitting_marker_should_end));
                    txt_remaining_msg.setVisibility(View.VISIBLE);
                    txt_remaining_msg.setText(getString(R.string.submitting_marker_should_end2) + bean.ps_date
                            + getString(R.string.submitting_marker_should_end1));
                    btn_quotation.setText(getString(R.string.should_offer_opening));
                    break;
                // Flag 4 keeps the footer but hides the button and shows the expired texts.
                case 4:// 已失效
                    foot.setVisibility(View.VISIBLE);
                    pulse_name.setText(bean.ps_member_name);
                    AsyncImageSetter.setPortrait(pulse_portrait, 0, bean.ps_member_portrait);
                    btn_quotation.setVisibility(View.GONE);
                    txt_remaining_time.setText(getString(R.string.should_lose_efficacy));
                    txt_remaining_msg.setVisibility(View.VISIBLE);
                    txt_remaining_msg.setText(getString(R.string.should_lose_efficacy1));
                    break;
                // Flags 5 to 8 show the bid date and winner name. winBidding is empty if
                // setCompetitiveList found no winning bid. Flag 5 disables the button on a blue
                // background, while the text colour keeps the white set above.
                case 5:// 进行公证 定价成功 等待公证交易
                    btn_quotation.setEnabled(false);
                    btn_quotation.setBackgroundResource(R.drawable.btn_blue_color3);

                    txt_remaining_time.setText(bean.ps_bid_date + getString(R.string.should_win_the_bidding_already));
                    txt_remaining_msg.setVisibility(View.VISIBLE);
                    txt_remaining_msg.setText(getString(R.string.win_the_bidding_person) + ":" + winBidding);
                    btn_quotation.setText(getString(R.string.should_await_notarize));

                    break;
                case 6:// 等待公证交易
                    btn_quotation.setText(getString(R.string.should_complete_notarize1));
                    txt_remaining_time.setText(bean.ps_bid_date + getString(R.string.should_win_the_bidding_already));
                    txt_remaining_msg.setVisibility(View.VISIBLE);
                    txt_remaining_msg.setText(getString(R.string.win_the_bidding_person) + ":" + winBidding);
                    break;
                case 7:// 交易公证完评价
                    btn_quotation.setText(getString(R.string.should_complete_evaluate));
                    txt_remaining_time.setText(bean.ps_bid_date + getString(R.string.should_win_the_bidding_already));
                    txt_remaining_msg.setVisibility(View.VISIBLE);
                    txt_remaining_msg.setText(getString(R.string.win_the_bidding_person) + ":" + winBidding);
                    break;
                // Flag 8 is a finished trade: the button is disabled with an orange background.
                case 8:// 完成交易
                    btn_quotation.setEnabled(false);
                    btn_quotation.setBackgroundResource(R.drawable.btn_orange_color3);
                    btn_quotation.setText(getString(R.string.should_complete_deal_finish));
                    txt_remaining_time.setText(bean.ps_bid_date + getString(R.string.should_win_the_bidding_already));
                    txt_remaining_msg.setVisibility(View.VISIBLE);
                    txt_remaining_msg.setText(getString(R.string.win_the_bidding_person) + ":" + winBidding);
                    break;
                // Flag 9 relabels the button for editing; tapping it opens the release screen in
                // update mode.
                case 9:// 公告期
                    txt_remaining_time.setText(getString(R.string.should_lose_efficacy));
                    // 流标 公告期
                    btn_quotation.setText(getString(R.string.should_edit));
                    break;

                }

            } else if (bean.ps_is_publisher.equals("NO")) {// 否
                int what = Integer.valueOf(bean.ps_flag);
                switch (what) {
                // As for the publisher, flag 0 reveals the publisher and hides the footer.
                case 0:
                    pulse_name.setText(bean.ps_member_name);
                    AsyncImageSetter.setPortrait(pulse_portrait, 0, bean.ps_member_portrait);
                    foot.setVisibility(View.GONE);
                    break;
                // Flag 1 is the only non-publisher stage that leads to quoting, through the
                // membership checks in the click handler.
                case 1:// 进行中
                    txt_remaining_time.setText(bean.ps_tender_date);
                    btn_quotation.setText(getString(R.string.should_offer));
                    break;
                case 2:// 进行中
                    btn_quotation.setEnabled(false);
                    btn_quotation.setBackgroundColor(getResources().getColor(R.color.transparent));
                    btn_quotation.setTextColor(getResources().getColor(R.color.pulse_single_state_font_color));
                    btn_quotation.setText(getString(R.string.should_offer_already));

                    txt_remaining_time.setText(getString(R.string.time_remaining) + bean.ps_date);
                    break;
                case 3:// 开标

                    // Flag 3 hides the button while the bidder waits for the opening.
                    btn_quotation.setVisibility(View.GONE);
                    txt_remaining_time.setText(getString(R.string.should_offer_waiting));
                    txt_remaining_msg.setVisibility(View.VISIBLE);
                    txt_remaining_msg.setText(getString(R.string.should_offer_waiting_msg));
                    break;
                // Flag 4 hides the whole footer, unlike the publisher's flag 4, which keeps it.
                case 4:// 已失效

                    foot.setVisibility(View.GONE);
                    pulse_name.setText(bean.ps_member_name);
                    AsyncImageSetter.setPortrait(pulse_portrait, 0, bean.ps_member_portrait);
                    btn_quotation.setVisibility(View.GONE);
                    txt_remaining_time.setText(getString(R.string.should_lose_efficacy));
                    txt_remaining_msg.setVisibility(View.VISIBLE);
                    txt_remaining_msg.setText(getString(R.string.should_lose_efficacy3));
                    break;
                // Flag 5 reveals the publisher, hides the button and shows the expired title with
                // its own message.
                case 5:// 进行公证 定价成功
                    foot.setVisibility(View.VISIBLE);
                    pulse_name.setText(bean.ps_member_name);
                    AsyncImageSetter.setPortrait(pulse_portrait, 0, bean.ps_member_portrait);
                    btn_quotation.setVisibility(View.GONE);
                    txt_remaining_time.setText(getString(R.string.should_lose_efficacy));
                    txt_remaining_msg.setVisibility(View.VISIBLE);
                    txt_remaining_msg.setText(getString(R.string.should_lose_efficacy4));

                    break;
                // Flag 6 hides the button and uses the alternate winning-text suffix.
                case 6:// 等待公证交易
                    btn_quotation.setVisibility(View.GONE);
                    txt_remaining_time.setText(bean.ps_bid_date + getString(R.string.should_win_the_bidding_already1));
                    txt_remaining_msg.setVisibility(View.VISIBLE);
                    txt_remaining_msg.setText(getString(R.string.win_the_bidding_person) + ":" + winBidding);
                    break;
                // Flag 7 keeps the button enabled; tapping it asks for the trade confirmation.
                case 7:// 交易公证完评价
                    btn_quotation.setText(getString(R.string.should_notarize_transaction1));
                    txt_remaining_time.setText(bean.ps_bid_date + getString(R.string.should_win_the_bidding_already));
                    txt_remaining_msg.setVisibility(View.VISIBLE);
                    txt_remaining_msg.setText(getString(R.string.win_the_bidding_person) + ":" + winBidding);
                    break;
                case 8:// 完成交易
                    btn_quotation.setEnabled(false);
                    btn_quotation.setBackgroundResource(R.drawable.btn_blue_color3);
                    btn_quotation.setText(getString(R.string.should_complete_notarize));
                    txt_remaining_time.setText(bean.ps_bid_date + getString(R.string.should_win_the_bidding_already));
                    txt_remaining_msg.setVisibility(View.VISIBLE);
                    txt_remaining_msg.setText(getString(R.string.win_the_bidding_person) + ":" + winBidding);

                    break;
                case 9:// 完成交易
                    btn_quotation.setText(getString(R.string.should_complete_evaluate));
                    txt_remaining_time.setText(bean.ps_bid_date + getString(R.string.should_win_the_bidding_already));
                    txt_remaining_msg.setVisibility(View.VISIBLE);
                    txt_remaining_msg.setText(getString(R.string.win_the_bidding_person) + ":" + winBidding);
                    break;
                // Flag 10 disables the button while the other side confirms.
                case 10:// 等待对方公证
                    btn_quotation.setEnabled(false);
                    btn_quotation.setBackgroundResource(R.drawable.btn_blue_color3);
                    btn_quotation.setText(getString(R.string.should_complete_await_evaluate));
                    txt_remaining_time.setText(bean.ps_bid_date + getString(R.string.should_win_the_bidding_already));
                    txt_remaining_msg.setVisibility(View.VISIBLE);
                    txt_remaining_msg.setText(getString(R.string.win_the_bidding_person) + ":" + winBidding);
                    break;
                // Flags 11 and 12 show a two-line status: the pending step, a line break, then the
                // remaining time from ps_date.
                case 11:// 未付款 完成报价未交付保证金
                    btn_quotation.setText(getString(R.string.should_complete_payment));
                    txt_remaining_time.setText(getString(R.string.should_complete_no_payment) + "\n" + getString(R.string.time_remaining)
                            + bean.ps_date);
                    break;
                case 12:// 未确认 已支付，待确认
                    btn_quotation.setText(getString(R.string.should_complete_confirmed));
                    txt_remaining_time.setText(getString(R.string.should_complete_no_confirmed) + "\n" + getString(R.string.time_remaining)
                            + bean.ps_date);
                    break;
                // Flag 13 reveals the publisher, hides the button and shows the expired texts.
                case 13:// 流标
                    foot.setVisibility(View.VISIBLE);
                    pulse_name.setText(bean.ps_member_name);
                    AsyncImageSetter.setPortrait(pulse_portrait, 0, bean.ps_member_portrait);
                    btn_quotation.setVisibility(View.GONE);
                    txt_remaining_time.setText(getString(R.string.should_lose_efficacy));
                    txt_remaining_msg.setVisibility(View.VISIBLE);
                    txt_remaining_msg.setText(getString(R.string.should_lose_efficacy1));
                    break;

                }

            }

        }

    }

    /**
     * 交易完成
     */
    public void notarizeDeal() {
        // Posts the trade confirmation for bean.ps_id. It is reached only from click paths that
        // have already returned when bean is null.
        RequestExecutor.addTask(new BaseTask(mContext, getString(R.string.txt_upload_data_msg), false) {

            @Override
            public ResponseBean sendRequest() {
                PulsedSingleBiz resultBiz = new PulsedSingleBiz();
                return resultBiz.notarizeDeal(bean.ps_id);
            }

            @Override
            public void onSuccess(ResponseBean result) {
                // Details reload only when the status equals the success constant. Any other
                // status, and onFail, change nothing on screen.
                if (result != null && result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
                    getPulseDetails();
                }

            }

            @Override
            public void onFail(ResponseBean result) {
            }
        });
    }

}
