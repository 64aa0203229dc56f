/*
 * Shows a start label for a download and exposes its click helper for other code to use. It
 * mirrors DownloadButton, but only the new-download state changes its text. setDownloadInfo passes
 * the same info to the display and click helpers, then calls display with the display helper. The
 * receiver is registered while the view is attached and removed on detach. No click listener is
 * set here, so clicks reach the click helper only through code that gets it from getmClickHelper.
 */
package com.beltato.supersdk.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beltato.supersdk.utils.download.BaseDownloadClickHelper;
import com.beltato.supersdk.utils.download.BaseDownloadOperate;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory;
import com.beltato.supersdk.utils.download.DownloadInfo;
import com.beltato.supersdk.utils.download.abst.ADownloadDisplayHelper;
import com.beltato.supersdk.utils.download.intf.IDownloadView;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class DownloadStartButton extends TextView implements IDownloadView<DownloadInfo>{
	private DownloadButtonDisplayHelper   mDisplayHelper   = new DownloadButtonDisplayHelper(this);
	/**
	 * Built in a field initializer, so it exists before any constructor body runs; its
	 * onDownloadedClick does nothing.
	 */
	private BaseDownloadClickHelper<DownloadInfo> mClickHelper = new BaseDownloadClickHelper<DownloadInfo>(DownloadStartButton.this){
		@Override
		public void onDownloadedClick() {
        }
	}; 
	private DownloadInfo                  mDownloadInfo ;
	
	
	
	/**
	 * The only way for outside code to drive this button's click helper, since the button does not
	 * register itself as a click listener.
	 */
	public BaseDownloadClickHelper<DownloadInfo> getmClickHelper() {
		return mClickHelper;
	}
	public DownloadStartButton(Context context) {
		super(context);
		init();
	}
	public DownloadStartButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DownloadStartButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		
	}
	
	
	@Override
	protected void onAttachedToWindow() {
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
		mDisplayHelper.setDownloadInfo(mDownloadInfo);
		mClickHelper.setDownloadInfo(mDownloadInfo);
		// The helpers get the info first, so any callback that reads mInfo sees it.
		this.mDownloadInfo.display(mDisplayHelper);
	}


	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	@Override
	public boolean checkDownloadState(DownloadInfo info) {
		// Compares identifications, so mDownloadInfo must already be set.
		return mDownloadInfo.getIdentification().equals(info.getIdentification());
	}

	@Override
	public void cancel() {
		// Uses the view's own context, so unlike DownloadButton no setContext call is needed.
		BaseDownloadOperate.cancelDownloadTask(getContext(), mDownloadInfo);
	}
	@Override
	public void pause() {
		BaseDownloadOperate.pauseDownloadTask(getContext(), mDownloadInfo);
	}
	@Override
	public BaseDownloadStateFactory.State getState() {
		return mDownloadInfo.getState().getState();
	}
	
	
	
	
	
	//可以处理每种状态的策略实现类对象
	public class DownloadButtonDisplayHelper extends ADownloadDisplayHelper<DownloadInfo>{
		private DownloadStartButton mDownloadButton;
		private DownloadInfo mInfo;
		public DownloadButtonDisplayHelper(DownloadStartButton view) {
			super(view);
			mDownloadButton = view;
		}
	
		@Override
		public void onDownloadNewDisplay() {
			try {
				// Loads the label through ReflectResource with a null context; if that throws, a
				// built-in Chinese label is used instead.
				mDownloadButton.setText(ReflectResource.getInstance(null).getString("super_update_beginupdate"));
			} catch (Exception e) {
				mDownloadButton.setText("开始更新");
			}
			
		}
	
		/**
		 * This and the remaining state callbacks are empty, so in those states the text keeps
		 * whatever was last shown.
		 */
		@Override
		public void onDownloadWaitDisplay() {
		}
	
		@Override
		public void onDownloadingDisplay() {
		}
	
		@Override
		public void onDownloadPausingDisplay() {
		}
	
		@Override
		public void onDownloadPausedDisplay() {
		}
	
		@Override
		public void onDownloadCancelingDisplay() {
		}
	
		@Override
		public void onDownloadFailedDisplay() {
		}
	
	
		@Override
		public void onDownloadedDisplay() {
		}
		
		@Override
		public void onDownloadNoneDisplay() {
		}
		@Override
		public void onDownloadConnectDisplay() {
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
