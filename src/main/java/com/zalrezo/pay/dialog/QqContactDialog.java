/*
 * Shows a QQ contact number passed to the constructor, with "QQ:" in front; for example, "12345"
 * displays as "QQ:12345". The back button is looked up and wired inline, with no field kept for
 * it.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class QqContactDialog extends BaseDialog {

    View contentView;

    TextView qqView;
    private String qq;

    public QqContactDialog(Context context, String qq) {
        super(context);
        this.qq = qq;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_vip_replace");
        setContentView(contentView);

        // Closing goes through DialogManager's closeFindGameLevelerDialog, not a close method
        // named for this class.
        ReflectResource.getInstance(mContext).getWidgetView(contentView,"btn_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().closeFindGameLevelerDialog();
            }
        });

        qqView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_qq_tv");
        qqView.setText("QQ:" + qq);
    }

    @Override
    public View getContentView() {
        return null;
    }

}
