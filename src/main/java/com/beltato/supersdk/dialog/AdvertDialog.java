/*
 * Shows one promotional advert as a dialog, as either a text message or an image. The layout is
 * chosen by screen orientation, and the view is filled from the first entry of the list passed to
 * setAdvertData. Tapping the image or the show-more button opens the advert's URL in an
 * AdvertWebDialog. The check button only closes this dialog.
 */
package com.beltato.supersdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.base.BaseStateDialog;
import com.beltato.supersdk.model.ScreenType;
import com.beltato.supersdk.model.response.AdvertResult;
import com.beltato.supersdk.utils.imagepicker.AsynImageLoaderManager;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;

public class AdvertDialog extends BaseStateDialog implements
        View.OnClickListener {

	/**
	 * Must be called before the dialog is first shown, because onCreate passes this list straight
	 * to refreshAdvert, which reads element 0. A null or empty list throws there.
	 */
	public void setAdvertData(ArrayList<AdvertResult> advertData) {
		this.advertData = advertData;
	}

	public AdvertDialog(Context context) {
        super(context);
    }

    private View contentView;
    private ImageView imgAdvLeft;
    private TextView tvMsgContent;
    private TextView tvMsgTitle;
    private View vTxtmsg;
    private View vImage;
    private View btnShowMsg;

    private ArrayList<AdvertResult> advertData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Portrait uses the plain layout and any other screen type uses the landscape one. Both
		// layouts must contain every widget name looked up in initView.
		if (KPSuperSDK.getScreenType() == ScreenType.SCREEN_PORT) {
			contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_advert_layout");
		} else {
			contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_advert_layout_land");
		}
        
        setContentView(contentView);

        // Order matters: initView fills the view fields that initListener and refreshAdvert
        // dereference.
        initView();
        initListener();
        refreshAdvert(advertData);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * The content view is set directly in onCreate through setContentView, so nothing is supplied
     * here.
     */
    @Override
    public View getContentView() {
        return null;
    }

    private View tvCheck;

    private void initView() {
        tvCheck = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_complete_go_game_bt");
        imgAdvLeft = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_advert_image_left");
        vTxtmsg =   ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_view_txtmsg");
        vImage =   ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_msg_image");
        tvMsgContent = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_txt_game_content");
        tvMsgTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_msg_title");
        btnShowMsg = ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_showmore");
    }

    private void initListener() {
        tvCheck.setOnClickListener(this);
        imgAdvLeft.setOnClickListener(this);
        btnShowMsg.setOnClickListener(this);
    }

    /**
     * The web dialog is shown before setAdvertUrl is called. Its WebView is only created in its
     * onCreate, which runs during show, so setting the URL first would use a null WebView.
     */
    private void showAdvertWebDialog(String advertUrl, String title) {
        final AdvertWebDialog mAdvertWebDialog = new AdvertWebDialog(mContext, title);

        mAdvertWebDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                mAdvertWebDialog.dismiss();

            }
        });
        mAdvertWebDialog.show();
        mAdvertWebDialog.setAdvertUrl(advertUrl);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id, so the three registered views need distinct ids in the
        // layout.
        int viewId = v.getId();
        if (viewId == tvCheck.getId()) {

            exitDialog();

        } else if (viewId == imgAdvLeft.getId()) {
        	showAdvertWebDialog(advertData.get(0).getAdurl(), "推荐");
        } else if (viewId == btnShowMsg.getId()) {
        	// The web dialog opens first and then this dialog closes, so only the web page stays
        	// on screen.
        	showAdvertWebDialog(advertData.get(0).getAdurl(), "推荐");
        	exitDialog();
		}
    }

    private void exitDialog() {
        this.dismiss();
    }

    /**
     * Only the first advert is used. Type "7" shows a title and scrollable HTML text, type "6"
     * loads an image, and any other type closes the dialog. A null advert type throws on equals.
     */
    public void refreshAdvert(ArrayList<AdvertResult> adList) {
        AdvertResult imgAdvert = adList.get(0);
        if (imgAdvert.getAdverttype().equals("7")) {
        	vImage.setVisibility(View.GONE);
        	vTxtmsg.setVisibility(View.VISIBLE);
        	tvMsgTitle.setText(adList.get(0).getAdname());
        	tvMsgContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        	tvMsgContent.setText(Html.fromHtml(adList.get(0).getAdcontent(), null, null));
        	// The show-more button appears only when the first advert has a non-empty URL, so a
        	// text advert with no link offers no way to open the web dialog.
        	if (advertData.get(0).getAdurl() != null && !advertData.get(0).getAdurl().isEmpty()) {
        		btnShowMsg.setVisibility(View.VISIBLE);
			} else {
				btnShowMsg.setVisibility(View.GONE);
			}
		} else if (imgAdvert.getAdverttype().equals("6")) {
			vTxtmsg.setVisibility(View.GONE);
			AsynImageLoaderManager aslobj = new AsynImageLoaderManager();
	        // The image loads asynchronously, with the loading drawable shown until the download
	        // finishes.
	        aslobj.showImageAsyn(imgAdvLeft, adList.get(0).getAdimg(), ReflectResource.getInstance(mContext).getDrawable("ani_loading_dialog"), false);
		} else {
			vTxtmsg.setVisibility(View.GONE);
			dismiss();
		}
        
    }

    /**
     * The window attributes are changed after super.show, so the dim of 0.5 and full opacity apply
     * to the window now on screen.
     */
    @Override
	public void show() {
		super.show();
		WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.alpha = 1f; //透明度
        lp.dimAmount= 0.5f; //黑暗度
        getWindow().setAttributes(lp);
	}
}
