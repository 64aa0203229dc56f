/*
 * Shows a full-screen sign-in panel whose layout and list widget depend on the screen orientation:
 * portrait uses a vertical ListView and landscape a HorizontialListView. onCreate inflates the
 * layout, then loadViews binds the widgets, loadSignInfo registers a sign-info handler with
 * CallbackRegistry and wires the download and icon clicks, and loadAppInfo requests app details to
 * fill the icon and button label. The sign-in data arrives later through that shared handler, so
 * the adapters are built only when it fires. Tapping the content, pressing back, or tapping the
 * download button or icon closes the dialog through DialogManager.
 */
package com.zalrezo.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrezo.pay.adapter.SignGridAdapter;
import com.zalrezo.pay.adapter.SignListAdapter;
import com.zalrezo.pay.base.BaseNothingDialog;
import com.zalrezo.pay.callback.GetSignInfoCallBack;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.GoodyBagManager;
import com.zalrezo.pay.manager.LoginManager;
import com.beltato.supersdk.model.ScreenType;
import com.zalrezo.pay.model.response.APKResultInfo;
import com.zalrezo.pay.model.response.UCSignInfoResult;
import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.ApkInfoCallback;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.UserStatsParams;
import com.zalrezo.pay.util.Utils;
import com.zalrezo.pay.widget.HorizontialListView;
import com.beltato.supersdk.utils.PackageUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SignInDialog extends BaseNothingDialog
{
    /**
     * Bound only in portrait; it stays null in landscape, where signGridView is used instead.
     */
    ListView signListView;

    TextView functionText;

    TextView signTimeText;

    /**
     * Bound only in landscape; it stays null in portrait.
     */
    HorizontialListView signGridView;

    TextView downloadButton;

    ImageView appIcon;

    /**
     * Only the portrait branch assigns this field; the landscape branch builds its own local
     * SignGridAdapter.
     */
    SignListAdapter signInAdapter;

    View contentView;

    /**
     * The window features are requested here, before onCreate calls setContentView, because a
     * title feature cannot be requested once content has been set.
     */
    public SignInDialog(Context context)
    {
        super(context);
        // 隐藏标题和状态栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // PayConstants.CURRENT_SCREEN_TYPE is read again in loadViews and in the sign-info
        // handler, so it has to stay the same from onCreate until the data arrives, or the handler
        // would reach the list widget that was never bound.
        if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_PORT)
        {
            contentView =
                    ReflectResource.getInstance(mContext)
                            .getLayoutView("kp_sign_in_list_port");
        }
        else
        {
            contentView =
                    ReflectResource.getInstance(mContext)
                            .getLayoutView("kp_sign_in_list_land");
        }
        // A tap on the root view itself, not only outside it, closes this dialog and asks
        // DialogManager to refresh the account center, the same as the back key.
        contentView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                DialogManager.getInstance().closeAccountSignInDialog();
                DialogManager.getInstance().refreshAccountCenterDialog(true);
            }
        });
        setContentView(contentView);
        // Order matters: loadViews must fill the widget fields before loadSignInfo attaches
        // listeners to downloadButton and appIcon, and before loadAppInfo's callback writes to
        // them.
        loadViews();
        loadSignInfo();
        loadAppInfo();
    }

    private void loadViews()
    {
        functionText =
                (TextView)ReflectResource.getInstance(mContext)
                        .getWidgetView(contentView, "kp_sign_funtion_tv");
        signTimeText =
                (TextView)ReflectResource.getInstance(mContext)
                        .getWidgetView(contentView, "kp_activity_sign_time_tv");
        if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_PORT)
        {
            signListView =
                    (ListView)ReflectResource.getInstance(mContext)
                            .getWidgetView(contentView, "kp_sign_lv");
        }
        else
        {
            signGridView =
                    (HorizontialListView)ReflectResource
                            .getInstance(mContext)
                            .getWidgetView(contentView, "kp_sign_sign_gv");
        }
        downloadButton =
                (TextView)ReflectResource.getInstance(mContext)
                        .getWidgetView(contentView, "kp_btn_sign_download");

        appIcon =
                (ImageView)ReflectResource.getInstance(mContext)
                        .getWidgetView(contentView, "kp_app_icon");

        // Starts hidden; the callbacks in loadAppInfo change only its label, and nothing in this
        // class makes it visible.
        downloadButton.setVisibility(View.INVISIBLE);

    }

    private void loadAppInfo()
    {
        // Today's sign-in is sent before the app-info request; both use the dialog's context.
        LoginManager.getInstance().signIn(this.mContext);
        AccountRequester.requestApkInfo(mContext, new ApkInfoCallback(mContext)
        {
            @Override
            public void onApkInfo(APKResultInfo result)
            {
                try
                {
                    // Any exception from reading the icon URL or from ImageLoader is only logged
                    // and does not stop the label update below.
                    LogUtil.i("icon:" + result.getAppicon());
                    ImageLoader.getInstance().displayImage(result.getAppicon(),
                            appIcon);
                }
                catch (Exception e)
                {
                    LogUtil.e(e.getMessage());
                }
                // The label depends on whether the package named in the result is installed on the
                // device: installed gives the open text, otherwise the download-and-install text.
                if (PackageUtil.isPackageInstalled(SignInDialog.this.mContext,
                        result.getPackname()))
                {
                    downloadButton.setText("立即打开");
                }
                else
                {
                    downloadButton.setText("下载并安装");
                }
            }

            @Override
            public void onGetFail()
            {
                // On failure the label falls back to the download text with an arrow suffix, so
                // the button still gets a label.
                downloadButton.setText("下载并安装>>");
            }
        });

    }

    private void loadSignInfo()
    {
        // 用于设置最后点击任意区域消失
        setCanceledOnTouchOutside(true);
        // The handler is registered in the shared CallbackRegistry, and the result arrives
        // whenever other code invokes it, so the views must already be bound by then.
        CallbackRegistry.getInstance().setGetSignInfoCallBack(
                new GetSignInfoCallBack()
                {

                    @Override
                    public void onRequestSuccess(UCSignInfoResult result)
                    {

                        // 数据到了以后进行数据绑定操作
                        if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_PORT)
                        {
                            signInAdapter =
                                    new SignListAdapter(mContext, result
                                            .getUserSignInfo());
                            signListView.setAdapter(signInAdapter);
                            // Called only after setAdapter, because the sizing is based on the
                            // children the adapter supplies; the same holds for the width sizing
                            // in the landscape branch.
                            Utils.setListViewHeightBasedOnChildren(signListView,
                                    0);
                        }
                        else
                        {
                            SignGridAdapter signInAdapter =
                                    new SignGridAdapter(mContext,
                                            result.getUserSignInfo());
                            // Scrolls to the last completed day before the adapter is attached;
                            // the returned index is not used here.
                            scrollToLastSigned(result.getUserSignInfo());
                            signGridView.setAdapter(signInAdapter);
                            Utils.setListViewWidthBasedOnChildren(signGridView,
                                    0);
                        }
                        // The sign description is HTML, and LinkMovementMethod makes any links in
                        // it tappable.
                        Spanned spanned =
                                Html.fromHtml(result.getSignStrategy()
                                        .getSginDESC());
                        functionText.setText(spanned);
                        functionText.setMovementMethod(LinkMovementMethod
                                .getInstance());
                        signTimeText.setText("活动有效期："
                                + result.getSignStrategy().getBeginTime() + "/"
                                + result.getSignStrategy().getEndTime());
                    }

                    @Override
                    public void onRequestFailure()
                    {
                        ToastUtil.showToast("签到数据加载失败", mContext);
                    }

                });

        downloadButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The download button and the app icon do the same thing: they record the same
                // user action, open the goody bag with the same arguments, and then close this
                // dialog.
                UserStatsParams.getUserStatsParams(mContext).saveUserAct(
                        UserStatsParams.UserAct.HOME_SIGN_DOWNLOAD);
                GoodyBagManager.getInstance().jumpToGoodyBag(mContext, false,
                        true, 3, "");
                DialogManager.getInstance().closeAccountSignInDialog();
            }
        });
        appIcon.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                UserStatsParams.getUserStatsParams(mContext).saveUserAct(
                        UserStatsParams.UserAct.HOME_SIGN_DOWNLOAD);
                GoodyBagManager.getInstance().jumpToGoodyBag(mContext, false,
                        true, 3, "");
                DialogManager.getInstance().closeAccountSignInDialog();
            }
        });
    }

    /**
     * Scans the whole list and keeps the latest index whose getComplete() is 1, so the result is
     * the last completed entry. Example: completes 1,1,0,1,0 give 3, and the grid scrolls to
     * position 3. An empty list or a list with no completed entry returns -1 and leaves the scroll
     * position unchanged.
     */
    private int scrollToLastSigned(List<UCSignInfoResult.UserSignInfoBean> signInList)
    {
        int targetPos = -1;
        for (int index = 0; index < signInList.size(); index++)
        {
            if (signInList.get(index).getComplete() == 1)
            {
                targetPos = index;
            }
        }
        if (targetPos != -1)
        {
            signGridView.scrollTo(targetPos);
        }
        return targetPos;
    }

    /**
     * Back closes the dialog, refreshes the account center and returns true, so the default cancel
     * handling does not also run; other keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                DialogManager.getInstance().closeAccountSignInDialog();
                DialogManager.getInstance().refreshAccountCenterDialog(true);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Unwraps ContextWrapper layers recursively until it reaches an Activity; it returns null if
     * given null or if the chain ends at a context that is neither an Activity nor a wrapper.
     */
    private Activity scanForActivity(Context context)
    {
        if (context == null)
            return null;
        else if (context instanceof Activity)
            return (Activity)context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper)context).getBaseContext());
        return null;
    }

    @Override
    public void show()
    {
        super.show();

        Display display =
                this.getWindow().getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams attr =
                this.getWindow().getAttributes();
        // The dialog spans the full display width, and its height is the display height minus the
        // top of the Activity's visible frame. Example: a display 1920 high with a frame top of 72
        // gives a dialog 1848 high.
        attr.width = display.getWidth();
        Rect rectangle = new Rect();
        // This needs mContext to resolve to an Activity through scanForActivity, because the
        // Activity's decor view supplies the visible frame.
        Window window = scanForActivity(mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int screenHeight = rectangle.top;
        attr.height = display.getHeight() - screenHeight;
        attr.dimAmount = 0.5f;
        this.getWindow().setAttributes(attr);

        // 设置点击外围消失
        this.setCanceledOnTouchOutside(true);
    }

}
