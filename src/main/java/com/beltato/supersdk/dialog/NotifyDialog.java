/*
 * Shows a notice built from a NotifyInfo, either as a text title with HTML content or as a single
 * remote image. setShowContent must be called before the dialog is created, because initView reads
 * notifyInfo during onCreate. Whether the close button appears comes from the notice itself.
 */
package com.beltato.supersdk.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.supersdk.model.response.NotifyInfo;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class NotifyDialog extends BaseNothingDialog {

	public NotifyDialog(Context context) {
		super(context);

	}

	private View contentView;
	private TextView tvTitle;
	private TextView tvContent;
	private View btnClose;
	private View tvNext;
	private NotifyInfo notifyInfo;

    private View llTxt;
    private ImageView imImage;
    
	/**
	 * Returns this so it can be chained before show. Without it, notifyInfo stays null and
	 * onCreate throws.
	 */
	public NotifyDialog setShowContent(NotifyInfo info) {
		this.notifyInfo = info;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_float_login");
		setContentView(contentView);
		initView();

	}

    private void initView() {
        tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_float_notify_title");
        tvContent = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_float_notify_content");
        btnClose = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_complete_go_game_bt");
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        // A notice that cannot be closed hides its only close button.
        if (notifyInfo.isCanClose()) {
			btnClose.setVisibility(View.VISIBLE);
		} else {
			btnClose.setVisibility(View.GONE);
		}
        
        llTxt = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_notify_txt");
        imImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_notify_img");
        // A content type of 2 means image only, and any other value shows the text block. For the
        // image case the parent's background is made fully transparent so only the image shows.
        if (notifyInfo.getContentType() == 2) {
        	llTxt.setVisibility(View.GONE);
        	((View) imImage.getParent()).setBackgroundColor(0x00000000);
            imImage.setVisibility(View.VISIBLE);
            // Appending "" turns a null URL into the text "null" instead of passing null to the
            // loader.
            ImageLoader.getInstance().displayImage(notifyInfo.getImgurl() + "", imImage, getOptions(mContext));
		} else {
			llTxt.setVisibility(View.VISIBLE);
			imImage.setVisibility(View.GONE);
	        tvTitle.setText(notifyInfo.getTitle() + "");
	        // A null title or content appears as the word "null", and the content is parsed as
	        // HTML.
	        tvContent.setText(Html.fromHtml(notifyInfo.getContent() + ""));
		}
    }

    /**
     * Builds new options on each call. Images are cached on disk but not in memory and are decoded
     * as RGB_565, which uses 2 bytes per pixel against 4 for ARGB_8888. Loading starts after 100
     * ms and each image fades in over 100 ms.
     */
    public static DisplayImageOptions getOptions(Context context){
        DisplayImageOptions	options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .considerExifParams(true)
                .delayBeforeLoading(100)//int delayInMillis为你设置的下载前的延迟时间
                .resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
                .displayer(new FadeInBitmapDisplayer(100))//淡入
                .build();
        return options;
    }

}
