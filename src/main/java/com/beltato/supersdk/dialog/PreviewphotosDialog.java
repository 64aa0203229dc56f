/*
 * Shows a full-screen image preview in one of two modes. With a non-empty imageUrl it loads that
 * single remote image and hides delete. Otherwise it shows photos from the shared PictrueData
 * store, where swiping and delete both step through the store. Deleting reports the removed id to
 * the NoticeListener, drops the photo from the store, and closes the preview through
 * DialogManager2 once the store is empty.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.supersdk.callback.NoticeListener;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.model.PictrueData;
import com.beltato.supersdk.utils.NormalLoadPictrueUtils;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 查看大图dialog
 *
 */
@SuppressLint("ValidFragment")
public class PreviewphotosDialog extends BaseNothingDialog implements
		View.OnClickListener {

	private View contentView;

	private ImageView kp_preview_back_tv;

	private TextView kp_preview_title_tv;

	private TextView kp_preview_del_tv;

	private ImageView kp_preview_iv;

	private NoticeListener mNoticeListener;

	/**
	 * This class's own context field, set in the constructor and used for resources and for
	 * finding the host Activity in show.
	 */
	private Context mContext;

	/**
	 * The x position of the last touch down and touch up, compared to detect a horizontal swipe.
	 */
	float x1 = 0;
	float x2 = 0;

	/**
	 * A non-empty value selects single remote-image mode, which disables swiping and delete.
	 */
	String imageUrl = null;

	Handler mHandler = new Handler();
	
	@SuppressLint("ValidFragment")
	public PreviewphotosDialog(Context context, NoticeListener NoticeListner, String imageUrl) {
		super(context);
		// The window feature must be requested before the content view is set, which happens later
		// in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Drawable transpant = new ColorDrawable(Color.TRANSPARENT);
		this.getWindow().setBackgroundDrawable(transpant);
		
		mContext = context;
		mNoticeListener = NoticeListner;
		this.imageUrl = imageUrl;
	}

	/**
	 * Unwraps ContextWrapper layers until it reaches an Activity. It returns null if there is
	 * none.
	 */
	private Activity scanForActivity(Context cont) {
		if (cont == null)
			return null;
		else if (cont instanceof Activity)
			return (Activity) cont;
		else if (cont instanceof ContextWrapper)
			return scanForActivity(((ContextWrapper) cont).getBaseContext());

		return null;
	}
	
	@Override
	public void show() {
		super.show();
		// The window is sized after super.show, to the display width and the display height minus
		// the status bar. For example, a 1920-pixel-tall display with frame.top at 72 gives a
		// height of 1848. The context must wrap an Activity, or scanForActivity returns null here.
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();//使用设备的物理像素表示

		Rect frame = new Rect();
		scanForActivity(mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int mStatusHeight = frame.top;
		lp.height = display.getHeight() - mStatusHeight;

		// No dim is applied, and the focus flags are cleared so the window can take focus and show
		// the soft keyboard.
		lp.dimAmount = 0;
		getWindow().setAttributes(lp);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		

		if (!TextUtils.isEmpty(imageUrl)) {
			
		}else {
			// Swipes are tracked only in store mode, and with fewer than two photos the touch is
			// not used for swiping.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				x1 = event.getX();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				x2 = event.getX();
				if (PictrueData.getInstance().getLists().size() < 2) {
					return super.onTouchEvent(event);
				}

				// 水平滑动超过50像素时切换到下一张
				if (x1 - x2 > 50) {
					// Either direction past 50 pixels shows getNextPhotoModel's image. For
					// example, down at 300 and up at 220 gives 80, which is more than 50, so the
					// image changes.
					kp_preview_iv.setImageBitmap(PictrueData.getInstance()
							.getNextPhotoModel().getOriginalImg());
				} else if (x2 - x1 > 50) {
					kp_preview_iv.setImageBitmap(PictrueData.getInstance()
							.getNextPhotoModel().getOriginalImg());
				}
		}
		
			
		}
		
		
		return super.onTouchEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"kp_service_preview_photo");
		setContentView(contentView);

		kp_preview_back_tv = (ImageView) ReflectResource
				.getInstance(mContext).getWidgetView(contentView,
						"kp_preview_back_tv");
		kp_preview_title_tv = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_preview_title_tv");
		kp_preview_del_tv = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_preview_del_tv");
		kp_preview_iv = (ImageView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_preview_iv");

		kp_preview_back_tv.setOnClickListener(this);

		kp_preview_del_tv.setOnClickListener(this);

		kp_preview_title_tv.setText(ReflectResource.getInstance(mContext)
				.getString("super_photo")
				+ "");

		// The first image shown is the store photo whose id is getPremierid, if the store has it.
		if (PictrueData.getInstance().getPhotoModel(
				PictrueData.getInstance().getPremierid()) != null) {
			kp_preview_iv.setImageBitmap(PictrueData.getInstance()
					.getPhotoModel(PictrueData.getInstance().getPremierid())
					.getOriginalImg());
		}
	
		// In remote mode delete is hidden and the image is fetched from the URL, replacing any
		// store image set above.
		if (!TextUtils.isEmpty(imageUrl)) {
			kp_preview_del_tv.setVisibility(View.GONE);
			new NormalLoadPictrueUtils().getPicture(imageUrl, kp_preview_iv);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == kp_preview_back_tv.getId()) {
			DialogManager2.getInstance().dismissPreviewPhotosDialog();

		} else if (view.getId() == kp_preview_del_tv.getId()) {
			// Captured before advancing, so the listener and remove() both get the id read when
			// delete was tapped.
			String shownId = PictrueData.getInstance().getPremierid();
			// 如果还有图，展示下一个
			try {
				// If there is no next photo, the exception is swallowed and the current image
				// stays until the list check below.
				kp_preview_iv.setImageBitmap(PictrueData.getInstance()
						.getNextPhotoModel().getOriginalImg());
			} catch (Exception e) {
			}

			if (mNoticeListener != null) {
				mNoticeListener.onDialogDelClick(shownId);
			}

			PictrueData.getInstance().remove(shownId);
			// Closes the preview once the last photo has been removed.
			if (PictrueData.getInstance().getLists().size() == 0) {
				DialogManager2.getInstance().dismissPreviewPhotosDialog();
			}
		}
	}

}
