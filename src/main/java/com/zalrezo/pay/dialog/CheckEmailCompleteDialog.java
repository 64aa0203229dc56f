/*
 * Tells the user the email check is done and, on commit, continues the security flow chosen by
 * UserUtil.getSafeFlowInfo().getPurpose(). Commit first registers a callback with
 * CallbackRegistry, then starts the request for that purpose. Purposes 3 and 5 log the user out
 * instead of sending a request. When a request succeeds, the callback picks the next dialog and
 * closes this one.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.CheckEmailChangeTelValidCallBack;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.DialogStackManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.manager.SessionManager;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class CheckEmailCompleteDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * 主体视图
     */
	private View contentView;

    /**
     * 返回按钮
     */
    private TextView returnButton;
    
    /**
     *  标题栏文字
     */
    private TextView titleText;
    
    /**
     *  提交按钮
     */
    private TextView commitButton;
    
    private TextView tipsText;

    public CheckEmailCompleteDialog(Context context)
    {
        super(context);
    }

    @Override
    public View getContentView()
    {
        // Returns null; the layout is set directly in onCreate with setContentView.
        return null;
    }

    @Override
    public void onClick(View v)
    {
    	int viewId = v.getId();
    	if(returnButton.getId()==viewId){
    		DialogManager.getInstance().closeCheckEmaillFinishDialog();
    	}else if(commitButton.getId()==viewId){ //根据不同的场景跳到相应的界面
    	    // Registered before the request below starts, so an answer cannot arrive before a
    	    // handler is in place.
    	    CallbackRegistry.getInstance().setCheckEmailChangeTelValidCallBack(new CheckEmailChangeTelValidCallBack()
            {
                @Override
                public void Success()
                {
                	// Purpose is read again when the callback runs, not when the click happened. 1
                	// and 3 open the phone binding change dialog, and 4 opens the email sending
                	// dialog. This dialog closes for every purpose, including ones with no next
                	// dialog.
                	switch (UserUtil.getSafeFlowInfo().getPurpose())
                    {
                        case 1:
                        case 3:
                        	DialogManager.getInstance().showPhoneNumBindingAlterDialog(mContext);
                            break;

                        case 4:
                        	DialogManager.getInstance().showSendEmaillCheckDialog(mContext);
                            break;

                        default:
                            break;
                    }
                    DialogManager.getInstance().closeCheckEmaillFinishDialog();
                }

                @Override
                public void Failure()
                {
                    // Failure only shows a toast and leaves this dialog open for another try.
                    ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_check_failure_and_retry"), mContext);
                }
            });
			// Purpose 1 calls checkMailConfirmed with 4, and purpose 4 calls it with 6. Purposes 3
			// and 5 log out with a toast, which follows the logout for 3 and precedes it for 5.
			// Any other purpose does nothing.
			switch (UserUtil.getSafeFlowInfo().getPurpose())
			{
				case 1:
					LoginManager.getInstance().checkMailConfirmed(mContext,4);
					break;
				case 3:
				    logoutAccount();
				    ToastUtil.showToast("手机绑定完成后,请重新登录", mContext);
					break;
				case 4:
					LoginManager.getInstance().checkMailConfirmed(mContext,6);
					break;
				case 5:
				    ToastUtil.showToast("密码修改完成后，请重新登录", mContext);
				    logoutAccount();
					break;
				default:
					break;
			}
		}
    }
    
    // 退出登录
    public void logoutAccount()
    {
        // The steps run in order inside one try, so an exception skips everything after it. For
        // example, a failure in closeAll means the login prompt never opens. The exception is only
        // logged.
        try
        {
            KPAppSetting.getInstance(mContext).saveBooleanKey(PayConstants.LOGIN_ACCOUNT, false);
            SessionManager.getInstance().clearSession();
            UserUtil.setLoginResult(null);
            //执行回调
            if (CallbackRegistry.getInstance().getLogoutCallBack() != null)
            {
                // The logout callback is optional and runs only if one is registered.
                CallbackRegistry.getInstance().getLogoutCallBack().onLogout();
            }
            DialogStackManager.getInstance().closeAll();
            DialogManager.getInstance().closeAfterLanding();
            // Last step: with the session cleared and all dialogs closed, the login flow is
            // started again.
            UserUtil.userlogin(mContext);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.d("", "关闭所有窗体出现异常：" + e.getMessage());
        }
    }

    @Override
	protected void onCreate( Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"pay_check_emaill_complete_tips_layout");
		setContentView(contentView);

		iniView();
		// 初始化按钮监听事件
		initListener();

	}
	private void iniView(){
		commitButton = (TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_email_check_commit_tv");
		returnButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_return");
		tipsText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_email_tips_tv");
		titleText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_title");
		titleText.setText(ReflectResource.getInstance(mContext).getString("check_tips_text"));
	}
	/**
	 * The commit button becomes visible only when a caller invokes this; until then the layout
	 * decides.
	 */
	public void showCommitButton(){
		commitButton.setVisibility(View.VISIBLE);
	}
	
	private void initListener(){
		returnButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Runs the default back handling and also asks DialogManager to close this dialog.
        DialogManager.getInstance().closeCheckEmaillFinishDialog();
    }

}
