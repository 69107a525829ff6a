/*
 * Shows a success notice with a caller-supplied heading and result text, plus a finish button in
 * the title bar that closes the dialog and then notifies the registered onClickCallBack.
 */
package com.Cloud.Mall.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.view.TitleView;

public class SuccessDialog extends BaseDialog {
    @Override
    public void initView() {

    }

    public interface onClickCallBack {
        void back();
    }

    private Context context;
    private String titleString = "";
    private String resultsString = "";
    private TitleView mTitleView;
    private TextView txt_results;
    private onClickCallBack onCall;

    /**
     * The strings are only stored here; init writes them into the views after findViews has looked
     * those views up.
     */
    public SuccessDialog(Context context, String title, String results) {
        super(context);
        this.context = context;
        this.titleString = title;
        this.resultsString = results;
    }


    private TextView txt_title;

    @Override
    protected int getWindowAnimations() {
        return 0;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_success;
    }


    @Override
    protected void findViews() {
        mTitleView = (TitleView) findViewById(R.id.success_titleview);
        txt_title = (TextView) findViewById(R.id.ti_title);
        txt_results = (TextView) findViewById(R.id.ti_results);
    }

    @Override
    protected void init() {
        // The centre title is always the recharge-success string, whatever title is passed in; the
        // title argument fills txt_title instead.
        mTitleView.setCenterTitle(context.getString(R.string.my_wallet_recharge_success));
        mTitleView.setRightTitle(context.getString(R.string.txt_finsh));
        txt_title.setText(titleString);
        txt_results.setText(resultsString);

    }

    @Override
    protected void widgetListener() {
        mTitleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed first and the callback runs afterwards; with no callback
                // set, the button only closes the dialog.
                dismiss();
                if (onCall != null) {
                    onCall.back();
                }
            }
        });
    }

    public void setonClickCallBack(onClickCallBack onCall) {
        this.onCall = onCall;
    }
}
