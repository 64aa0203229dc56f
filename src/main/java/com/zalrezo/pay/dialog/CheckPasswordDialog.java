/*
 * Asks for the current password and, once it is confirmed, continues the security flow according
 * to the purpose. Commit trims the input into the password field, registers a
 * UCPasswordCheckCallBack, then calls checkPassword with the logged-in username, the password and
 * 3. On success the callback opens the next dialog for purposes 1, 2 and 5; on failure it shows a
 * toast. It needs UserUtil.getLoginResult() to be non-null, because getUsername is called on it.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.UCPasswordCheckCallBack;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class CheckPasswordDialog extends BaseDialog implements View.OnClickListener
{
    private View contentView;
    
    private TextView inputTipsText;
    
    private CustomText oldPwdInput;
    
    private TextView commitButton;
    
    /**
     * 返回按钮
     */
    private TextView returnButton;
    
    /**
     *  标题栏文字
     */
    private TextView titleText;
    
    private String password;

    public CheckPasswordDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_check_password_layout");
        setContentView(contentView);
        // 初始化控件
        initViews();
        // 初始化按钮监听事件
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initViews()
    {
        returnButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_return");
        commitButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_modify_commit_bt");
        inputTipsText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_person_input_tips");
        oldPwdInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_modify_oldpwd_et");
        
        titleText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_title");
        titleText.setText(ReflectResource.getInstance(mContext).getString("check_pwd_text"));
        
        CheckUtil.inputFilterSpace(oldPwdInput);
    }

    /**
     * 初始化监听事件
     */
    private void initListener()
    {
        commitButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();

        if( viewId == commitButton.getId())
        {
            // Trimming drops leading and trailing spaces. An empty password is not rejected here
            // and is sent as it is.
            password = oldPwdInput.getText().toString().trim();
            verifyPassword();
        }
        else if(viewId == returnButton.getId())
        {
            DialogManager.getInstance().closeCheckPasswordDialog();
        }
    }
    
    private void verifyPassword()
    {
        // The callback is registered before checkPassword, so the answer always has a handler
        // waiting.
        CallbackRegistry.getInstance().setUCPasswordCheckCallBack(new UCPasswordCheckCallBack()
        {
            
            @Override
            public void onCheckSuccess()
            {
                DialogManager.getInstance().closeCheckPasswordDialog();
                // Purpose is read when the check succeeds. 1 opens the phone binding change
                // dialog, 2 opens the email check dialog, and 5 opens the password change dialog
                // with the verified password passed on. Any other purpose just closes.
                switch (UserUtil.getSafeFlowInfo().getPurpose())
                {
                    case 1:
                        DialogManager.getInstance().showPhoneNumBindingAlterDialog(mContext);
                        break;
                    case 2:
                       DialogManager.getInstance().showSendEmaillCheckDialog(mContext);
                       break;
                   case 5:
                       DialogManager.getInstance().showModifyPwdDialog(mContext, null, password);
                       break;
                    default:
                        break;
                }
                DialogManager.getInstance().closeCheckPasswordDialog();
            }
            
            @Override
            public void onCheckFailed(String result)
            {
               if(TextUtils.isEmpty(result)){
                   // An empty failure message falls back to a stock retry string; otherwise the
                   // given message is shown.
                   ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_pwd_check_failure_retry"), mContext);
               }else{
                   ToastUtil.showToast(result, mContext);
               }
            }
        });
       LoginManager.getInstance().checkPassword(mContext,UserUtil.getLoginResult().getUsername(), password, 3);
    }

    /**
     * The loading, failure, empty and content views are all null, since the layout is set directly
     * in onCreate.
     */
    @Override
    public View getLoadingView()
    {
        return null;
    }

    @Override
    public View getLoadFailedView()
    {
        return null;
    }

    @Override
    public View getEmptyView()
    {
        return null;
    }

    @Override
    public View getContentView()
    {
        return null;
    }

    /**
     * Android delivers both key-down and key-up here, so a back press can call
     * closeCheckPasswordDialog more than once. onBackPressed below calls it as well. The event
     * still goes on to default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        switch (event.getKeyCode())
        {
        case KeyEvent.KEYCODE_BACK:
            DialogManager.getInstance().closeCheckPasswordDialog();
            break;

        default:
            break;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        DialogManager.getInstance().closeCheckPasswordDialog();
    }

}
