/*
 * Shows a confirmation after a phone, email or real-name binding succeeds, then leads on to the
 * gift details. The caller must call setBindInfo before the dialog is first shown, because
 * onCreate reads bindType once, when it sets the label. When "next" is clicked, giftInfo is passed
 * unchanged to the gift details dialog and this dialog dismisses itself.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseNothingDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 绑定成功 领取礼包弹窗
 */
public class GiftBindSuccessDialog extends BaseNothingDialog implements View.OnClickListener
{

    /**
     * 主体视图
     */
	private View contentView;
    
    /**
     * 提示礼包绑定类型TextView
     */
    private TextView bindWayText;
    
    /**
     * 下一步按钮
     */
	private TextView nextButton;
	
	/**
	 * 绑定类型：0：手机绑定，1：邮箱绑定 ，2：实名认证
	 */
	private int bindType = 0;

	private boolean bindSuccessFlag = false;
	
	private GiftInfo giftInfo = null;

	public GiftBindSuccessDialog( Context context)
	{
		super(context);
	}

	/**
	 * Only stores the values. Call it before show(), since bindType is read only in initView and
	 * later changes do not update the label.
	 */
	public void setBindInfo( int bindType, GiftInfo giftInfo)
	{
		this.bindSuccessFlag = bindSuccessFlag;
		this.bindType = bindType;
		this.giftInfo = giftInfo;
	}
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_bind_gift_layout");
        
        setContentView(contentView);

        initView();

        initListener();
    }
    
    /**
     * 设置界面数据
     */
    private void initView()
    {
        nextButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_binding_next");
        bindWayText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "tv_bind_gift_way");
        
        // Picks the success text from bindType. For example, 1 gives the email message. Any value
        // outside 0 to 2 leaves whatever text the layout already holds.
        switch ( bindType )
        {
        case 0:
            bindWayText.setText("手机绑定成功!");
        	break;
        case 1:
            bindWayText.setText("邮箱绑定成功!");
        	break;
        case 2:
            bindWayText.setText("实名认证成功!");
        	break;
        default:
        	break;
        }
    }
    
    /**
     * 设置监听器
     */
    private void initListener()
    {
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // nextButton is the only view given this listener, so in practice every click takes this
        // branch.
        if ( v.getId() == nextButton.getId() )
        {
        	// 进入礼包详情界面
        	DialogManager.getInstance().showGetGiftDetailsDialog(mContext, giftInfo,false);
        	// Dismissed after the details dialog is requested, so the details dialog takes its
        	// place.
        	dismiss();
        }
    }

}
