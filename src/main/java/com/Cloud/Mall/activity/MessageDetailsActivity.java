/*
 * Shows the message detail layout under a title bar whose back arrow finishes the activity. It
 * also holds a helper that queues a request through RequestExecutor and MessageBiz to update a
 * message's tag on the server. The activity is kept as context so that helper's failure dialog can
 * attach to it.
 */
package com.Cloud.Mall.activity;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.MessageBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.DialogUtil;
import com.Cloud.Mall.view.TitleView;

/**
 * 消息详情
 */
public class MessageDetailsActivity extends BaseActivity {

    private TitleView titleView;
    private Context context;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_message_details;
    }

    @Override
    protected void findViews() {
        titleView = (TitleView) findViewById(R.id.my_messdetails_titleview);
    }

    @Override
    protected void init() {
        titleView.setCenterTitle(TApplication.context.getString(R.string.mess_details));
        titleView.setLeftIcon(R.drawable.my_left_arrow);
    }

    @Override
    protected void initGetData() {
        // Stored for updateMessState's failure dialog, which is shown against this activity.
        context=this;
    }

    @Override
    protected void widgetListener() {
        titleView.setLeftOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * 更新消息状态
     */
    private void updateMessState(final String id){
        // Uses BaseTask's no-argument constructor, unlike the requests in the other pages, which
        // pass a context and a message. sendRequest passes the id straight to
        // MessageBiz.updateMessageTag.
        RequestExecutor.addTask(new BaseTask() {
            @Override
            public ResponseBean sendRequest() {
                return new MessageBiz().updateMessageTag( id);
            }

            @Override
            public void onSuccess(ResponseBean result) {
                if(result!=null){
                    if(result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS)){
                        
                    }
                }
            }

            @Override
            public void onFail(ResponseBean result) {
                // A failed reply raises a dialog only when it carries info; a null result or null
                // info is ignored.
                if(result!=null&&result.getInfo()!=null){
                    DialogUtil.showOneBtnDialogPrompt(context, TApplication.context.getString(R.string.dialog_title_reminber), result.getInfo().toString());
                }
            }
        });
    }
}
