/*
 * Shows the progress and state of one download as button text, and passes clicks, cancel and pause
 * on to the shared download code. setDownloadInfo gives the same DownloadInfo to the inner display
 * helper and to the click helper, then calls display with the helper, whose on...Display callbacks
 * set the text. The helper's download receiver is registered only while the view is attached to a
 * window. setContext and setmProgressBarCallBack must be called before anything is displayed,
 * because the helper reads mContext for strings and reports percentages to the callback.
 */
package com.beltato.supersdk.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.beltato.supersdk.callback.ProgressBarCallBack;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.utils.Utils;
import com.beltato.supersdk.utils.download.BaseDownloadClickHelper;
import com.beltato.supersdk.utils.download.BaseDownloadOperate;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory;
import com.beltato.supersdk.utils.download.DownloadInfo;
import com.beltato.supersdk.utils.download.abst.ADownloadDisplayHelper;
import com.beltato.supersdk.utils.download.intf.IDownloadView;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.text.DecimalFormat;

public class DownloadButton extends TextView implements View.OnClickListener,IDownloadView<DownloadInfo>{
	private DownloadButtonDisplayHelper   mDisplayHelper   = new DownloadButtonDisplayHelper(this);
	private BaseDownloadClickHelper<DownloadInfo> mClickHelper; 
	private DownloadInfo                  mDownloadInfo ;
	/**
	 * Set only through setContext, never from the constructor argument; the display helper, cancel
	 * and pause all use this value.
	 */
	private Context mContext;
	ProgressBarCallBack mProgressBarCallBack ;
	
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public void setmProgressBarCallBack(ProgressBarCallBack mProgressBarCallBack) {
		this.mProgressBarCallBack = mProgressBarCallBack;
	}

	public DownloadButton(Context context) {
		super(context);
		init();
	}
	public DownloadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DownloadButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		// The onDownloadedClick override is empty, so that callback does nothing for this button.
		mClickHelper = new BaseDownloadClickHelper<DownloadInfo>(this){
			@Override
			public void onDownloadedClick() {
			}
		};
		setOnClickListener(DownloadButton.this);		
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		// Paired with the unregister in onDetachedFromWindow, so broadcast updates reach the
		// button only while it is attached.
		mDisplayHelper.registerDownloadReceiver();
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		mDisplayHelper.unregisterDownloadReceiver();
		super.onDetachedFromWindow();
	}
	
	
	@Override
	public DownloadInfo getDownloadInfo() {
		return mDownloadInfo ;
	}

	@Override
	public void setDownloadInfo(DownloadInfo mDownloadInfo) {
		this.mDownloadInfo =mDownloadInfo ;
		// Both helpers get the info before display runs, because the helper's callbacks read
		// mInfo, which would otherwise still be null.
		mDisplayHelper.setDownloadInfo(mDownloadInfo);
		mClickHelper.setDownloadInfo(mDownloadInfo);
		this.mDownloadInfo.display(mDisplayHelper);
	}


	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	@Override
	public void onClick(View v) {
		// Requires setDownloadInfo to have been called; the info decides what to do with the click
		// helper.
		mDownloadInfo.onClick(mClickHelper);
	}

	@Override
	public boolean checkDownloadState(DownloadInfo info) {
		// Matches by identification rather than by object identity, so a different DownloadInfo
		// instance with an equal identification counts as this download.
		return mDownloadInfo.getIdentification().equals(info.getIdentification());
	}

	@Override
	public void cancel() {
		BaseDownloadOperate.cancelDownloadTask(mContext, mDownloadInfo);
	}
	@Override
	public void pause() {
		BaseDownloadOperate.pauseDownloadTask(mContext, mDownloadInfo);
	}

	@Override
	public BaseDownloadStateFactory.State getState() {
		return mDownloadInfo.getState().getState();
	}
	
	
	
	
	
	//可以处理每种状态的策略实现类对象
	public class DownloadButtonDisplayHelper extends ADownloadDisplayHelper<DownloadInfo>{
		private DownloadButton mDownloadButton;
		private DownloadInfo mInfo;
		public DownloadButtonDisplayHelper(DownloadButton view) {
			super(view);
			mDownloadButton = view;
		}
	
		@Override
		public void onDownloadNewDisplay() {
			mDownloadButton.setText("0.00%");
		}
	
		@Override
		public void onDownloadWaitDisplay() {
			mDownloadButton.setText(ReflectResource.getInstance(mContext).getString("beltato_update_wait"));
		}
	
		@Override
		public void onDownloadingDisplay() {
			DecimalFormat df = new DecimalFormat("0.00");
			// Example: dSize 512 and fSize 2048 give 100*512/2048 = 25.0, shown as "25.00%", with
			// 25 sent to the progress callback; 1 of 3 gives "33.33%" and 33. While fSize is still
			// 0 the text shows "0.00%" and 0 is sent.
			float downloadedSize = mInfo.getdSize();
			float fileSize= mInfo.getfSize();
			String percentText = df.format(fileSize > 0 ? 100*downloadedSize/fileSize : 0f);
			int percent = fileSize > 0 ? (int)(100*downloadedSize/fileSize) : 0;
			mProgressBarCallBack.forward(percent);
			mDownloadButton.setText(percentText+"%");
		}
	
		@Override
		public void onDownloadPausingDisplay() {
		}
	
		@Override
		public void onDownloadPausedDisplay() {
			mDownloadButton.setText(ReflectResource.getInstance(mContext).getString("super_update_btncontinue"));
		}
	
		@Override
		public void onDownloadCancelingDisplay() {
			mDownloadButton.setText(ReflectResource.getInstance(mContext).getString("super_update_canceling"));
		}
	
		@Override
		public void onDownloadFailedDisplay() {
			mDownloadButton.setText(ReflectResource.getInstance(mContext).getString("super_update_fail"));
		}
	
	
		@Override
		public void onDownloadedDisplay() {
			mDownloadButton.setText(ReflectResource.getInstance(mContext).getString("super_update_compete"));
			// 下载完成后
	        DialogManager2.getInstance().dismissLoadingDialog();
	        try {
	            // The install dialog appears only when mContext's class is in the foreground and
	            // the screen is unlocked; otherwise setPendingShow(true) records it for later. Any
	            // exception here is only printed.
	            if (Utils.isForeground(mContext, mContext.getClass()
	                    .getName())&& !Utils.screenIsLock(mContext)) {
	            	DialogManager2.getInstance().showInstallDialog(mContext);
	            } else {
	            	DialogManager2.getInstance().setPendingShow(true);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}
		
		@Override
		public void onDownloadNoneDisplay() {
			mDownloadButton.setText(ReflectResource.getInstance(mContext).getString("super_update_unknowfail"));
		}
		@Override
		public void onDownloadConnectDisplay() {
			mDownloadButton.setText(ReflectResource.getInstance(mContext).getString("super_update_connecting"));
		}
	
		@Override
		public void setDownloadInfo(DownloadInfo mInfo) {
			this.mInfo = mInfo;
		}
	
		@Override
		public DownloadInfo getDownloadInfo() {
			return mInfo;
		}
	}

	
	
}
