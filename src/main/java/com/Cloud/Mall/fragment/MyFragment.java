/*
 * Shows the signed-in user's profile page: name, company, portrait, membership badge and a set of
 * rows that each open another screen. getViews inflates the layout into view_Parent, and findViews
 * then reads every widget out of it, so findViews needs getViews to have run first. onResume fills
 * the name, company and portrait from the local database record for the current user id. onStart
 * queues a background user-info request, and on success redraws the membership badge from
 * TApplication.userBean. One shared Bundle and the context captured in initGetData are reused by
 * the click handler.
 */
package com.Cloud.Mall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.activity.HisCooperationActivity;
import com.Cloud.Mall.activity.HisPulseActivity;
import com.Cloud.Mall.activity.IndustryActivity;
import com.Cloud.Mall.activity.MemberRenewActivity;
import com.Cloud.Mall.activity.MembershipApplicationActivity;
import com.Cloud.Mall.activity.MyPersonalDataActivity;
import com.Cloud.Mall.activity.MySettingActivity;
import com.Cloud.Mall.activity.MySubjectActivity;
import com.Cloud.Mall.activity.MyWalletCashActivity;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.UserBean;
import com.Cloud.Mall.biz.LoginBiz;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.ActivityManageUtil;
import com.Cloud.Mall.utils.AsyncImageSetter;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.utils.IntentUtil;
import com.Cloud.Mall.view.TitleView;

public class MyFragment extends BaseFragment{
    /**
     * 标题栏样式
     */
    private TitleView titleView;
    /**
     * 头像
     */
    private ImageView head_icon;
    /**
     *角标头像
     */
    private ImageView head_icon_level;
    /**
     * 用户名
     */
    private TextView my_name;

    /**
     * 公司名
     */
    private TextView my_company;
    /**
     * 采购标准
     */
    private RelativeLayout my_purchase_standard;
    /**
     * 我的科目
     */
    private RelativeLayout my_subject;
    /**
     * 供应产品
     */
    private RelativeLayout my_supply_products;
    /**
     * 个人资料布局
     */
    private RelativeLayout my_personal_data;
    /**
     * 我的钱包布局
     */
    private RelativeLayout my_wallet;
    /**
     * 行业动态布局
     */
    private RelativeLayout my_line_activity;
    /**
     * 会员申请
     */
    private RelativeLayout my_member_Layout;
    /**
     * 会员状态
     */
    private ImageView my_member_state;
    /**
     * 开通/续约
     */
    private TextView my_member_operate;
    /**
     * 设置
     */
    private RelativeLayout my_setting;

    /**
     * Shared by every click. It is never cleared, and the purchase-standard and supply-products
     * rows write the same key, so each click overwrites the value the other row left.
     */
    private Bundle bundle=new Bundle();
    /**
     * 上下文
     */
    private Context context;


    @Override
    protected View getViews() {
        // The layout is inflated with a null parent. The result is kept in view_Parent so that
        // findViews can look up the child widgets from it.
        view_Parent= View.inflate(getActivity(), R.layout.fragment_my,null);
        return view_Parent;
    }

    @Override
    protected void findViews() {
        //---------titlelayout-----------
        titleView= (TitleView) view_Parent.findViewById(R.id.my_titleview);
        //---------nameLayout-----------
        head_icon= (ImageView) view_Parent.findViewById(R.id.my_head_icon);
        head_icon_level= (ImageView) view_Parent.findViewById(R.id.my_head_level);
        my_name= (TextView) view_Parent.findViewById(R.id.my_head_name);
        my_company= (TextView) view_Parent.findViewById(R.id.my_head_company);
        //---------middleLayout-----------
        my_purchase_standard= (RelativeLayout) view_Parent.findViewById(R.id.my_purchase_standard);
        my_subject= (RelativeLayout) view_Parent.findViewById(R.id.my_subject);
        my_supply_products= (RelativeLayout) view_Parent.findViewById(R.id.my_supply_products);
        //---------personalLayout-----------
        my_personal_data= (RelativeLayout) view_Parent.findViewById(R.id.my_personal_data_layouts);
        my_wallet= (RelativeLayout) view_Parent.findViewById(R.id.my_wallet_layouts);
        my_line_activity= (RelativeLayout) view_Parent.findViewById(R.id.my_line_activity_layouts);
        //---------membersLayout-----------
        my_member_Layout= (RelativeLayout) view_Parent.findViewById(R.id.my_member_layouts);
        my_member_state= (ImageView) view_Parent.findViewById(R.id.my_member_level);
        my_member_operate= (TextView) view_Parent.findViewById(R.id.my_member_accept);
        //---------otherLayout-----------
        my_setting= (RelativeLayout) view_Parent.findViewById(R.id.my_setting_layouts);
    }

    @Override
    protected void widgetListener() {
        // Every view gets its own listener instance. They all share one switch on the view id, so
        // a new row only needs a matching case in MyOnclickListener.
        head_icon.setOnClickListener(new MyOnclickListener());//头像
        my_purchase_standard.setOnClickListener(new MyOnclickListener());//采购标准
        my_subject.setOnClickListener(new MyOnclickListener());//我的科目
        my_supply_products.setOnClickListener(new MyOnclickListener());//供应产品
        my_personal_data.setOnClickListener(new MyOnclickListener());//个人资料布局
        my_wallet.setOnClickListener(new MyOnclickListener());//我的钱包布局
        my_line_activity.setOnClickListener(new MyOnclickListener());//行业动态布局
        my_setting.setOnClickListener(new MyOnclickListener());//设置布局
        my_member_Layout.setOnClickListener(new MyOnclickListener());//会员布局
    }

    @Override
    protected void init() {
        // The title text is read through the application-wide context rather than the fragment's
        // activity.
        titleView.setCenterTitle(TApplication.context.getString(R.string.main_foot_img_my));
    }

    @Override
    public void initGetData() {
        // This context is what MyOnclickListener uses for its string lookups and for the
        // membership navigation. A click that arrives before this runs would find it null.
        this.context=getActivity();
    }

    @Override
    public void onResume() {
        // Looks up the stored user by the id held in TApplication.userBean. When no record is
        // found, the name, company and portrait keep whatever they showed before. This runs on
        // every resume, so values stored while another screen was open show up on return.
        UserBean userInfo=DataBaseUtil.getUserBeanInfo(TApplication.userBean.getUser_Id());
        if(userInfo!=null){
            my_name.setText(userInfo.getUser_Name());
            my_company.setText(userInfo.getUser_Company());
            if(userInfo.getUser_Portrait()!=null){
                // The portrait is only requested when the stored value is non-null; otherwise the
                // previous image stays.
                AsyncImageSetter.setPortrait(head_icon,0,userInfo.getUser_Portrait());
            }
        }
        super.onResume();
    }

    /**
     * Redraws the badge from two string flags on TApplication.userBean. A tag of "0" shows the
     * not-opened icon and the authorize text, and hides the corner badge. A tag of "1" first shows
     * the corner badge, then picks an icon by expiry: "0" open, "1" expired, "2" expiring. Every
     * opened case shows the renew text. For example, tag "1" with expire "1" makes the corner
     * badge visible and then hides it again, leaving the expired icon. Any other values leave
     * every view unchanged.
     */
    private void updateMemberState(){
        if(TApplication.userBean.getUser_member_tag().equals("0")){//未开通
            my_member_state.setBackgroundResource(R.drawable.member_icon_not_open);
            my_member_operate.setText(TApplication.context.getString(R.string.my_member_goto_auth));
            head_icon_level.setVisibility(View.GONE);
        }else if(TApplication.userBean.getUser_member_tag().equals("1")){//已开通
            head_icon_level.setVisibility(View.VISIBLE);
            if(TApplication.userBean.getUser_expire().equals("0")){//未过期
                my_member_state.setBackgroundResource(R.drawable.member_icon_open);
                my_member_operate.setText(TApplication.context.getString(R.string.my_member_renew));
            }else if(TApplication.userBean.getUser_expire().equals("1")){//已过期
                my_member_state.setBackgroundResource(R.drawable.member_icon_expired);
                my_member_operate.setText(TApplication.context.getString(R.string.my_member_renew));
                head_icon_level.setVisibility(View.GONE);
            }else if(TApplication.userBean.getUser_expire().equals("2")){//即将过期
                my_member_state.setBackgroundResource(R.drawable.member_icon_expire);
                my_member_operate.setText(TApplication.context.getString(R.string.my_member_renew));
            }
        }
    }
    public void updateUserInfo() {
        // Runs the request through RequestExecutor, with LoginBiz.getUserInfo doing the actual
        // call inside sendRequest.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return new LoginBiz().getUserInfo();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The responseBean is not read here; the badge is rebuilt from
                // TApplication.userBean.
                updateMemberState();
            }
            // A failed request changes nothing, so the badge keeps its last drawn state.
            @Override
            public void onFail(ResponseBean responseBean) {

            }
        });
    }

    @Override
    public void onStart() {
        // The fetch is queued on every start, ahead of super.onStart, so the badge is refreshed
        // each time the page comes back into view.
        updateUserInfo();
        super.onStart();
    }

    public class MyOnclickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
               // The avatar and the personal-data row both open MyPersonalDataActivity.
               switch (view.getId()){
                   case R.id.my_head_icon:IntentUtil.gotoActivity(getActivity(),MyPersonalDataActivity.class);
                       break;
                   case R.id.my_purchase_standard:{
                       // Stores the purchase-standard label under the pulse key in the shared
                       // bundle and passes that bundle to HisPulseActivity.
                       bundle.putString(context.getString(R.string.key_intent_my_pulse),context.getString(R.string.my_purchase_standard));
                       IntentUtil.gotoActivity(getActivity(),HisPulseActivity.class,bundle);
                   }
                       break;
                   case R.id.my_subject:IntentUtil.gotoActivity(getActivity(),MySubjectActivity.class);
                           break;
                   case R.id.my_supply_products:{
                       // Uses the same key as the purchase-standard case but a different label,
                       // and opens HisCooperationActivity instead.
                       bundle.putString(context.getString(R.string.key_intent_my_pulse),context.getString(R.string.my_supply_products));
                       IntentUtil.gotoActivity(getActivity(),HisCooperationActivity.class,bundle);
                   }
                       break;
                   case R.id.my_personal_data_layouts:IntentUtil.gotoActivity(getActivity(),MyPersonalDataActivity.class);
                       break;
                   case R.id.my_member_layouts:
                       // Uses the same tag values as updateMemberState. "0" opens the application
                       // screen and "1" opens the renewal screen; any other tag makes the row do
                       // nothing.
                       if(TApplication.userBean.getUser_member_tag().equals("0")){
                           IntentUtil.gotoActivity(context, MembershipApplicationActivity.class);
                       }else if(TApplication.userBean.getUser_member_tag().equals("1")){
                            IntentUtil.gotoActivity(context, MemberRenewActivity.class);
                       }
                       break;
                   case R.id.my_wallet_layouts:IntentUtil.gotoActivity(getActivity(), MyWalletCashActivity.class);
                       break;
                   case R.id.my_line_activity_layouts:IntentUtil.gotoActivity(getActivity(), IndustryActivity.class);
                       break;
                   // Registers the current activity with ActivityManageUtil before opening
                   // settings.
                   case R.id.my_setting_layouts:ActivityManageUtil.getInstance().addActivity(getActivity());IntentUtil.gotoActivity(getActivity(), MySettingActivity.class);
                       break;
               }
        }

    }
}
