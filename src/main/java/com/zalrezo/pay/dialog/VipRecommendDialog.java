/*
 * Shows a prompt inflated from the kp_vip_recommend layout with two buttons. Back asks
 * DialogManager to close the not-bind tips dialog, and bind opens the account safety dialog for
 * the same context. Widgets are looked up by name through ReflectResource, which requires the
 * layout to be set first.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class VipRecommendDialog extends BaseDialog implements View.OnClickListener {

    View contentView;

    TextView bindButton,backButton;

    public VipRecommendDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_vip_recommend");
        setContentView(contentView);
        bindButton = (TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_btn_bind");
        backButton = (TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView,"btn_back");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance().closeNotBindTipsDialog();
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance().showAccountSafeDialog(mContext);
            }
        });
    }

    /**
     * Clicks are handled by the anonymous listeners set in onCreate, so this interface method is
     * never registered and stays empty.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Returns null rather than contentView.
     */
    @Override
    public View getContentView() {
        return null;
    }
}
