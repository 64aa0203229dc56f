/*
 * Shows the first advert of a list as either a text message (type "7") or an image (type "6"),
 * choosing a portrait or landscape layout. The caller must pass the list through setAdvertData
 * before the dialog is created, because onCreate renders advertList right after binding widgets
 * and listeners, and every action reads only element 0. Showing the dialog marks the session
 * keep-alive, and detaching it from the window releases that session. The go-game button, the
 * image and the more button route to DialogManager to open the advert URL, offer account binding
 * or close.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.AsyncImageLoader;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.manager.SessionManager;
import com.beltato.supersdk.model.ScreenType;
import com.beltato.supersdk.model.response.AdvertResult;
import com.zalrezo.pay.api.AccountRequester;
import com.beltato.supersdk.utils.CLog;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;

public class AdvertDialog2 extends BaseDialog implements View.OnClickListener
{
    private View contentView;

    private ImageView leftImage;

    private View goGameButton;

    private TextView contentText, titleText;

    private View msgTextLayout;

    private View moreButton;

    /**
     * Must be non-empty before onCreate runs; only index 0 is ever displayed or acted on.
     */
    private ArrayList<AdvertResult> advertList;

    public void setAdvertData(ArrayList<AdvertResult> advertList)
    {
        this.advertList = advertList;
    }

    private View msgImage;

    public AdvertDialog2(Context context)
    {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_PORT)
        {
            contentView =
                    ReflectResource.getInstance(mContext).getLayoutView(
                            "pay_advert_layout");
        }
        else
        {
            contentView =
                    ReflectResource.getInstance(mContext).getLayoutView(
                            "pay_advert_layout_land");
        }
        setContentView(contentView);
        // advertList has to be set by this point, because refreshAdvert below reads its first
        // element.
        CLog.d("advert", "广告窗口:" + advertList);

        initView();
        initListener();
        refreshAdvert(advertList);
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Pairs with markKeepAlive in show(): once the window goes away, the session is released.
        SessionManager.getInstance().releaseSession(mContext);
    }

    private void initView()
    {
        goGameButton =
                ReflectResource.getInstance(mContext).getWidgetView(
                        contentView, "beltato_complete_go_game_bt");
        leftImage =
                (ImageView)ReflectResource.getInstance(mContext)
                        .getWidgetView(contentView, "beltato_advert_image_left");
        msgTextLayout =
                ReflectResource.getInstance(mContext).getWidgetView(
                        contentView, "kp_view_txtmsg");
        msgImage =
                ReflectResource.getInstance(mContext).getWidgetView(
                        contentView, "kp_msg_image");
        contentText =
                (TextView)ReflectResource.getInstance(mContext).getWidgetView(
                        contentView, "kp_txt_game_content");
        titleText =
                (TextView)ReflectResource.getInstance(mContext).getWidgetView(
                        contentView, "kp_msg_title");
        moreButton =
                ReflectResource.getInstance(mContext).getWidgetView(
                        contentView, "kp_btn_showmore");
    }

    private void initListener()
    {
        goGameButton.setOnClickListener(this);
        leftImage.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by comparing the clicked view's id with the ids of the bound widgets.
        int id = v.getId();
        if (id == goGameButton.getId())
        {
            handleGoGame();
        }
        else if (id == leftImage.getId())
        {
            // The image click reports the first advert's ad id and pid, then opens that advert's
            // URL in the web dialog with an empty title.
            AccountRequester.reportAdvertClick(mContext, "1",
                    advertList.get(0).getAdid(), advertList.get(0).getPid(),
                    "2");
            DialogManager.getInstance().showAdvertWebDialog(mContext,
                    advertList.get(0).getAdurl(), "");
        }
        else if (id == moreButton.getId())
        {
            // The more button opens the advert URL, then runs the same go-game handling, which
            // closes this dialog.
            DialogManager.getInstance().showAdvertWebDialog(mContext,
                    advertList.get(0).getAdurl(), "");
            handleGoGame();
        }
    }

    /**
     * If a user is logged in with no phone number and with either no email or an email ending in
     * the given domain suffix, the binding dialog is offered unless
     * PayConstants.KP_TIANTIAN_LAUNCHER is set. In every case the advert dialog is then closed and
     * LoginManager shows delayed support.
     */
    private void handleGoGame()
    {
        if (UserUtil.getLoginResult() != null
                && (TextUtils.isEmpty(UserUtil.getLoginResult().getEmail())
                        || UserUtil.getLoginResult().getEmail()
                                .endsWith("@mailhost.example"))
                && TextUtils.isEmpty(UserUtil.getLoginResult().getTele()))
        {
            if (!PayConstants.KP_TIANTIAN_LAUNCHER)
            {
                DialogManager.getInstance().showBindingHomeDialog(
                        mContext);
            }
        }
        else
        {
            DialogManager.getInstance().closeAdvertDialog();
        }

        DialogManager.getInstance().closeAdvertDialog();

        LoginManager.getInstance().requestOwnVouchers(mContext, "");
    }

    /**
     * The type, title, content and image come from the argument's first item, while the more
     * button's visibility is decided from the field advertList's first item.
     */
    public void refreshAdvert(ArrayList<AdvertResult> advertList)
    {
        AdvertResult advertResult = advertList.get(0);
        CLog.d("advert", "需要显示的广告:" + advertResult);
        // Type "7" is a text message: the image is hidden, the HTML content scrolls inside its
        // view, and the more button shows only when the advert has a non-null, non-empty URL.
        if (advertResult.getAdverttype().equals("7"))
        {
            msgImage.setVisibility(View.GONE);
            msgTextLayout.setVisibility(View.VISIBLE);
            titleText.setText(advertList.get(0).getAdname());
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
            contentText.setText(Html.fromHtml(
                    advertList.get(0).getAdcontent(), null, null));
            if (this.advertList.get(0).getAdurl() == null
                    || this.advertList.get(0).getAdurl().isEmpty())
            {
                this.moreButton.setVisibility(View.GONE);
            }
            else
            {
                this.moreButton.setVisibility(View.VISIBLE);
            }
        }
        else if (advertResult.getAdverttype().equals("6"))
        {
            // Type "6" hides the text area and loads the advert image asynchronously, with a
            // loading drawable shown as the placeholder.
            msgTextLayout.setVisibility(View.GONE);
            CLog.d("advert", "图片地址:" + advertList.get(0).getAdimg());
            AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
            asyncImageLoader.showImageAsyn(leftImage, advertList.get(0)
                    .getAdimg(), ReflectResource.getInstance(mContext)
                    .getDrawable("ani_loading_dialog"), true);
        }
        else
        {
            // Any other type has nothing to show, so the dialog dismisses itself as soon as it is
            // created.
            msgTextLayout.setVisibility(View.GONE);
            dismiss();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public void show()
    {
        super.show();
        // Marks the session keep-alive; onDetachedFromWindow releases it.
        SessionManager.getInstance().markKeepAlive();
        WindowManager.LayoutParams attr = this.getWindow().getAttributes();
        // The dialog is fully opaque over a background dimmed by half.
        attr.alpha = 1f;
        attr.dimAmount = 0.5f;
        this.getWindow().setAttributes(attr);
    }

    @Override
    public View getContentView()
    {
        return null;
    }

}
