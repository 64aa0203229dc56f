/*
 * The paged lists of the gift, activity and voucher screens: pull the top down past the header's
 * height and let go to refresh (OnRefreshListener), reach the end of the list to load the next
 * page (OnLoadListener). Every screen asks for PAGE_SIZE rows a page, so setResultSize with the
 * size of the page just received leaves load-more open after a full page and closes it ("已全部
 * 加载") after a short one. firstRefresh shows the header refreshing and starts a refresh without
 * a pull, and marks the list as started (isUseFirstRefresh). refreshComplete hides the header,
 * loadComplete ends a load, loadErr offers the failed load again on a tap of the footer.
 * The header and footer are the layouts pay_refresh_list_header and pay_refresh_list_footer.
 */
package com.zalrezo.pay.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltato.supersdk.utils.resloader.ReflectResource;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private static final int PAGE_SIZE = 20;
	/** Finger distance per pixel the header moves. */
	private static final float PULL_RATIO = 2f;

	private static final int HEADER_DONE = 0, HEADER_PULL = 1, HEADER_RELEASE = 2, HEADER_REFRESHING = 3;
	private static final int FOOTER_HIDDEN = 0, FOOTER_MORE = 1, FOOTER_LOADING = 2, FOOTER_FULL = 3,
			FOOTER_ERROR = 4;

	private View header, footerContent;
	private TextView headerText, footerText;
	private ProgressBar headerProgress, footerProgress;
	private int headerHeight;
	private int headerState = HEADER_DONE;
	private int footerState = FOOTER_HIDDEN;
	private float startY = -1;
	private boolean useFirstRefresh;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		ReflectResource res = ReflectResource.getInstance(context);
		header = res.getLayoutView("pay_refresh_list_header");
		headerText = (TextView) res.getWidgetView(header, "kp_refresh_header_tv");
		headerProgress = (ProgressBar) res.getWidgetView(header, "kp_refresh_header_pb");
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		addHeaderView(header, null, false);

		View footer = res.getLayoutView("pay_refresh_list_footer");
		footerContent = res.getWidgetView(footer, "kp_refresh_footer_ly");
		footerText = (TextView) res.getWidgetView(footer, "kp_refresh_footer_tv");
		footerProgress = (ProgressBar) res.getWidgetView(footer, "kp_refresh_footer_pb");
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (footerState == FOOTER_MORE || footerState == FOOTER_ERROR) {
					startLoad();
				}
			}
		});
		addFooterView(footer, null, false);

		setHeaderState(HEADER_DONE, 0);
		setFooterState(FOOTER_HIDDEN);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	public void firstRefresh() {
		useFirstRefresh = true;
		setSelection(0);
		startRefresh();
	}

	public boolean isUseFirstRefresh() {
		return useFirstRefresh;
	}

	public void refreshComplete() {
		setHeaderState(HEADER_DONE, 0);
	}

	public void loadComplete() {
		if (footerState == FOOTER_LOADING) {
			setFooterState(FOOTER_MORE);
		}
	}

	public void loadErr() {
		setFooterState(FOOTER_ERROR);
	}

	/** Size of the page just received: a full page leaves more to load, a short one ends the list. */
	public void setResultSize(int size) {
		if (size >= PAGE_SIZE) {
			setFooterState(FOOTER_MORE);
		} else if (size > 0 || getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			setFooterState(FOOTER_FULL);
		} else {
			setFooterState(FOOTER_HIDDEN);
		}
	}

	private void startRefresh() {
		setHeaderState(HEADER_REFRESHING, 0);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void startLoad() {
		if (headerState == HEADER_REFRESHING) {
			return;
		}
		setFooterState(FOOTER_LOADING);
		if (loadListener != null) {
			loadListener.onLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && footerState == FOOTER_MORE
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (headerState == HEADER_REFRESHING) {
				break;
			}
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			float pulled = startY < 0 ? 0 : (ev.getY() - startY) / PULL_RATIO;
			if (pulled > 0 && getFirstVisiblePosition() == 0) {
				setHeaderState(pulled >= headerHeight ? HEADER_RELEASE : HEADER_PULL, (int) pulled);
				setSelection(0);
				return true;
			} else if (headerState != HEADER_DONE) {
				setHeaderState(HEADER_DONE, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (headerState == HEADER_RELEASE) {
				startRefresh();
			} else if (headerState == HEADER_PULL) {
				setHeaderState(HEADER_DONE, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** pulled is how far the header shows while pulling; other states show all of it or none. */
	private void setHeaderState(int state, int pulled) {
		headerState = state;
		switch (state) {
		case HEADER_PULL:
			header.setPadding(0, pulled - headerHeight, 0, 0);
			headerText.setText("下拉刷新");
			headerProgress.setVisibility(View.GONE);
			break;
		case HEADER_RELEASE:
			header.setPadding(0, pulled - headerHeight, 0, 0);
			headerText.setText("松开刷新");
			headerProgress.setVisibility(View.GONE);
			break;
		case HEADER_REFRESHING:
			header.setPadding(0, 0, 0, 0);
			headerText.setText("正在刷新...");
			headerProgress.setVisibility(View.VISIBLE);
			break;
		default:
			header.setPadding(0, -headerHeight, 0, 0);
			break;
		}
	}

	private void setFooterState(int state) {
		footerState = state;
		footerContent.setVisibility(state == FOOTER_HIDDEN ? View.GONE : View.VISIBLE);
		footerProgress.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case FOOTER_MORE:
			footerText.setText("上拉加载更多");
			break;
		case FOOTER_LOADING:
			footerText.setText("正在加载...");
			break;
		case FOOTER_FULL:
			footerText.setText("已全部加载");
			break;
		case FOOTER_ERROR:
			footerText.setText("加载失败，点击重试");
			break;
		}
	}
}
