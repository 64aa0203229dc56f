/*
 * Shows a dialog with three tabbed, pull-to-refresh lists of activities (all, VIP, common), each
 * paged in from the server and opened in a web dialog when tapped. onCreate looks up the views,
 * attaches the listeners and then loads the first tab; each other tab loads on its first
 * selection. For every tab the same index 0, 1 or 2 picks the page view, list, adapter, page
 * counter, request and callback, so requestActivities, handlePageResult, handleLoadError and
 * showEmptyView all switch on it. A refresh resets the tab's page to 1 and clears its list, while
 * a load-more reuses the current page counter, which handlePageResult advances after every
 * successful response.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalrezo.pay.account.ActivityDataRequest;
import com.zalrezo.pay.adapter.ActivityListAdapter;
import com.zalrezo.pay.adapter.PagerViewAdapter;
import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.KPGetActivityDataCallBack;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.SessionManager;
import com.zalrezo.pay.model.kpresponse.ActivityInfo;
import com.zalrezo.pay.model.kpresponse.ActivityPageInfo;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.util.ViewPageUtils;
import com.zalrezo.pay.widget.ViewPagerCompat;
import com.zalrezo.pay.widget.pullrefresh.RefreshListView;
import com.zalrezo.pay.widget.pullrefresh.RefreshTextView;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.List;

public class ActivityCenterView extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	View contentView;
	// ///////////buttons////////////////////////
	TextView backButton, allTab, vipTab, commonTab;
	// ///////////keep viewPage////////////////////////
	private ViewPagerCompat viewPager;
	// ///////////ActivityInfo ArrayList////////////////////////
	private ArrayList<ActivityInfo> vipActivities = new ArrayList<ActivityInfo>();
	private ArrayList<ActivityInfo> commonActivities = new ArrayList<ActivityInfo>();
	/**
	 * Per-tab backing lists: handlePageResult appends each response's rows to them, a refresh
	 * clears them, and onItemClick indexes into them by row id.
	 */
	private ArrayList<ActivityInfo> allActivities = new ArrayList<ActivityInfo>();
	/**
	 * Page views and tab labels are added in the order all, VIP, common, so a pager position
	 * doubles as the tab index used everywhere else.
	 */
	ArrayList<View> pageViews = new ArrayList<View>();
	List<TextView> tabViews = new ArrayList<TextView>();
	// ////////ViewAdapter////////////////////////
	ActivityListAdapter allAdapter, vipAdapter, commonAdapter;
	PagerViewAdapter pagerAdapter;
	private KPGetActivityDataCallBack vipDataCallBack, commonDataCallBack;
	private ActivityDataRequest allRequest, vipRequest, commonRequest;
	/**
	 * Next page number to request per tab. It starts at 1, is reset to 1 on refresh and is
	 * incremented after each successful response: after page 1 arrives allPage becomes 2, and the
	 * next load-more asks for page 2.
	 */
	private int allPage = 1, vipPage = 1, commonPage = 1;;
	/**
	 * Rows requested per page; a response with fewer rows than this is treated as the last page.
	 */
	private int pageSize = 20;
	private KPGetActivityDataCallBack allDataCallBack;
	
	RefreshListView allListView, vipListView, commonListView;
	RefreshTextView allRefreshTextView, vipRefreshTextView, commonRefreshTextView;

	View allPageView, vipPageView, commonPageView;
	
	/**
	 * When false, onDetachedFromWindow never notifies SessionManager.
	 */
	private boolean loginCheckEnabled = true ;

	public ActivityCenterView(Context context, boolean loginCheckEnabled) {
		super(context);
		this.loginCheckEnabled = loginCheckEnabled ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"kp_action_center");
		setContentView(contentView);
		// The order matters: views must be looked up before listeners attach to them, and the
		// listeners must be in place before initData starts the first refresh.
		iniView();
		initListeners();
		initData();
	}

	@Override
	public View getContentView() {
		return null;
	}
	
	private void iniView() {
		viewPager = (ViewPagerCompat) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_activity_center_vp");
		allTab = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_activity_center_all_tv");
		vipTab = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_activity_center_vip_tv");
		commonTab = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_gift_center_common_tv");
		backButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_activity_btn_back");
		// The all tab starts highlighted because the pager opens on position 0.
		allTab.setBackground(ReflectResource.getInstance(mContext).getDrawable(
				"kp_tab_press"));
		// The same layout is inflated three times so that each tab gets its own list and refresh
		// text view.
		allPageView = ReflectResource.getInstance(mContext)
				.getLayoutView("pay_activity_list_layout");
		vipPageView = ReflectResource.getInstance(mContext)
				.getLayoutView("pay_activity_list_layout");
		commonPageView = ReflectResource.getInstance(mContext)
				.getLayoutView("pay_activity_list_layout");
		
		allListView = (RefreshListView) ReflectResource.getInstance(mContext)
				.getWidgetView(allPageView, "beltato_content_listview");
		vipListView = (RefreshListView) ReflectResource.getInstance(mContext)
				.getWidgetView(vipPageView, "beltato_content_listview");
		commonListView = (RefreshListView) ReflectResource.getInstance(mContext)
				.getWidgetView(commonPageView, "beltato_content_listview");
		allRefreshTextView = (RefreshTextView) ReflectResource
				.getInstance(mContext).getWidgetView(allPageView,
						"beltato_content_refresh_textView");
		vipRefreshTextView = (RefreshTextView) ReflectResource.getInstance(
				mContext).getWidgetView(vipPageView,
				"beltato_content_refresh_textView");
		commonRefreshTextView = (RefreshTextView) ReflectResource.getInstance(
				mContext).getWidgetView(commonPageView,
				"beltato_content_refresh_textView");
	}

	/**
	 * The second argument is a tab index 0–2, not a page number; the page comes from that tab's
	 * counter. Every caller passes false, so the list is shown and the empty text hidden before
	 * the request starts.
	 */
	private void requestPage(boolean isFirst, int pageIndex) {
		showEmptyView(isFirst, pageIndex);
		requestActivities(pageIndex);
	}

	private void initData() {
		allPage = 1;
		vipPage = 1;
		commonPage = 1;
		pageSize =20;
		tabViews.add(allTab);
		tabViews.add(vipTab);
		tabViews.add(commonTab);

		allAdapter = new ActivityListAdapter(allActivities, mContext);
		allListView.setAdapter(allAdapter);
		vipAdapter = new ActivityListAdapter(vipActivities, mContext);
		vipListView.setAdapter(vipAdapter);
		commonAdapter = new ActivityListAdapter(commonActivities, mContext);
		commonListView.setAdapter(commonAdapter);

		pageViews.add(allPageView);
		pageViews.add(vipPageView);
		pageViews.add(commonPageView);
		pagerAdapter = new PagerViewAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);

		// Each callback carries its tab index so that one shared handler can route success and
		// failure to the right tab.
		allDataCallBack = new KPGetActivityDataCallBack() {

			@Override
			public void onRequestSuccess(ActivityPageInfo result) {
				handlePageResult(result, 0);
			}

			@Override
			public void onRequestFailure() {
				handleLoadError(0);
			}
		};

		vipDataCallBack = new KPGetActivityDataCallBack() {

			@Override
			public void onRequestSuccess(ActivityPageInfo result) {
				handlePageResult(result, 1);
			}

			@Override
			public void onRequestFailure() {
				handleLoadError(1);
			}
		};

		commonDataCallBack = new KPGetActivityDataCallBack() {

			@Override
			public void onRequestSuccess(ActivityPageInfo result) {
				handlePageResult(result, 2);
			}

			@Override
			public void onRequestFailure() {
				handleLoadError(2);
			}
		};
		// Only the first tab is loaded here; the other tabs start their first refresh from
		// onPageSelected when the user first switches to them.
		allListView.firstRefresh();
		viewPager.setCurrentItem(0);
	}

	/**
	 * Cancels any earlier request still held for the tab before replacing it, so each tab keeps a
	 * single request object; an index outside 0–2 does nothing.
	 */
	private void requestActivities(int type) {
		// activity type codes: "-2" all, "-1" vip, "0" common
		switch (type) {
		case 0:
			if (allRequest != null) {
				allRequest.cancel();
			}
			allRequest = new ActivityDataRequest(mContext);
			allRequest.request(allPage, pageSize, "-2",
					allDataCallBack);
			break;
		case 1:
			if (vipRequest != null) {
				vipRequest.cancel();
			}
			vipRequest = new ActivityDataRequest(mContext);
			vipRequest.request(vipPage, pageSize, "-1",
					vipDataCallBack);
			break;
		case 2:
			if (commonRequest != null) {
				commonRequest.cancel();
			}
			commonRequest = new ActivityDataRequest(mContext);
			commonRequest.request(commonPage, pageSize, "0",
					commonDataCallBack);
			break;
		}
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		allTab.setOnClickListener(this);
		vipTab.setOnClickListener(this);
		commonTab.setOnClickListener(this);
		// /////////////list view listener////////////////////////
		allListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh restarts from page 1 and empties the list first, so the
				// response replaces the old rows instead of being appended to them.
				allPage = 1;
				allActivities.clear();
				allAdapter.notifyDataSetChanged();
				requestPage(false, 0);
			}
		});

		allListView.setOnLoadListener(new RefreshListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// Load-more keeps the list and asks for the page currently held in allPage.
				requestPage(false, 0);
			}
		});

		allListView.setOnItemClickListener(this);

		allRefreshTextView.setRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Tapping the full-page message shown after an error or an empty result restarts
				// the tab through the list's own refresh.
				allListView.firstRefresh();
			}

		});

		vipListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				vipPage = 1;
				vipActivities.clear();
				vipAdapter.notifyDataSetChanged();
				requestPage(false, 1);
			}
		});

		vipListView.setOnLoadListener(new RefreshListView.OnLoadListener() {

			@Override
			public void onLoad() {
				requestPage(false, 1);
			}
		});

		vipListView.setOnItemClickListener(this);
		vipRefreshTextView.setRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				vipListView.firstRefresh();
			}

		});

		commonListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				commonPage = 1;
				commonActivities.clear();
				commonAdapter.notifyDataSetChanged();
				requestPage(false, 2);
			}
		});

		commonListView.setOnLoadListener(new RefreshListView.OnLoadListener() {

			@Override
			public void onLoad() {
				requestPage(false, 2);
			}
		});

		commonListView.setOnItemClickListener(this);
		commonRefreshTextView.setRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				commonListView.firstRefresh();
			}

		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Highlights the tab that matches the new position and clears the backgrounds of
				// the others.
				ViewPageUtils
						.setBackground(tabViews, arg0, ReflectResource
								.getInstance(mContext).getDrawable("kp_tab_press"), null);
				switch (arg0) {
				case 0:
					// isUseFirstRefresh keeps a tab that already had its first refresh from
					// reloading, so switching back does not refetch.
					if (!allListView.isUseFirstRefresh()) {
						allListView.firstRefresh();
					}
					break;
				case 1:
					if (!vipListView.isUseFirstRefresh()) {
						vipListView.firstRefresh();
					}
					break;
				case 2:
					if (!commonListView.isUseFirstRefresh()) {
						commonListView.firstRefresh();
					}
					break;

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	/**
	 * Runs on a successful response for the given tab, and the page counter advances even when the
	 * page is short. Example with pageSize 20: 20 rows end a refresh if the list was empty or a
	 * load-more if it was not; 5 rows end both states; 0 rows on an empty list show the empty-tab
	 * message instead of the list.
	 */
	private void handlePageResult(final ActivityPageInfo result, int type) {
		RefreshTextView refreshView = null;
		RefreshListView listView = null;
		ArrayList<ActivityInfo> activities = null;
		// Hides the empty text first; it is shown again below only for an empty first page.
		showEmptyView(false, type);

		switch (type) {
		case 0:
			refreshView = allRefreshTextView;
			listView = allListView;
			allPage++;
			activities = allActivities;
			break;
		case 1:
			refreshView = vipRefreshTextView;
			listView = vipListView;
			vipPage++;
			activities = vipActivities;
			break;
		case 2:
			refreshView = commonRefreshTextView;
			listView = commonListView;
			commonPage++;
			activities = commonActivities;
			break;
		}

		if (result.getRows() != null
				&& result.getRows().size() < pageSize) {
			// These size tests run before this response's rows are appended, so an empty list here
			// means nothing was loaded before this page.
			if (activities.size() == 0 && activities.size() == 0
					&& result.getRows().size() == 0) {
				showEmptyView(true, type);
				refreshView.setErrEmpty("暂无此类活动，看看别的活动吧");
			} else {
				listView.refreshComplete();
				listView.loadComplete();
			}
		} else {
			if (activities.size() == 0 && activities.size() == 0) {
				listView.refreshComplete();
			} else {
				listView.loadComplete();
			}
		}
		// The rows are appended only after the completion states are set, and setResultSize
		// receives this page's row count, or 0 when the response has no rows.
		if (result != null && result.getRows() != null) {
			listView.setResultSize(result.getRows().size());
			if (result != null && result.getRows() != null) {
				switch (type) {
				case 0:
					allActivities.addAll(result.getRows());
					allAdapter.notifyDataSetChanged();
					break;
				case 1:
					vipActivities.addAll(result.getRows());
					vipAdapter.notifyDataSetChanged();
					break;
				case 2:
					commonActivities.addAll(result.getRows());
					commonAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else {
			listView.setResultSize(0);
		}
	}

	/**
	 * A failure on a tab with nothing loaded replaces the list with the error text; when rows are
	 * already shown, the list stays and only its load-more reports the error.
	 */
	private void handleLoadError(int type) {
		switch (type) {
		case 0:
			if (allActivities.size() == 0) {
				showEmptyView(true, 0);
				allRefreshTextView.setErrText();
			} else {
				showEmptyView(false, 0);
				allListView.loadErr();
			}
			break;
		case 1:
			if (vipActivities.size() == 0) {
				showEmptyView(true, 1);
				vipRefreshTextView.setErrText();
			} else {
				showEmptyView(false, 1);
				vipListView.loadErr();
			}
			break;
		case 2:
			if (commonActivities.size() == 0) {
				showEmptyView(true, 2);
				commonRefreshTextView.setErrText();
			} else {
				showEmptyView(false, 2);
				commonListView.loadErr();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, DialogManager is also told to close this dialog.
		DialogManager.getInstance().closeVIPActivityCenterDialog();
	}

	/**
	 * A tab's empty/error text and its list are never visible together: true displays the text,
	 * false displays the list.
	 */
	private void showEmptyView(boolean show, int type) {
		RefreshTextView text = null;
		RefreshListView listView = null;

		switch (type) {
		case 0:
			text = allRefreshTextView;
			listView = allListView;
			break;
		case 1:
			text = vipRefreshTextView;
			listView = vipListView;
			break;
		case 2:
			text = commonRefreshTextView;
			listView = commonListView;
			break;
		}

		if (show) {
			text.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			text.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Tab clicks only move the pager; loading and highlighting follow from onPageSelected.
		int id = v.getId();
		if (id == backButton.getId()) {
			DialogManager.getInstance().closeVIPActivityCenterDialog();
		} else if (allTab.getId() == id) {
			viewPager.setCurrentItem(0);
		} else if (vipTab.getId() == id) {
			viewPager.setCurrentItem(1);
		} else if (commonTab.getId() == id) {
			viewPager.setCurrentItem(2);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Pairs with onDetachedFromWindow, which may report the detach to SessionManager.
		SessionManager.getInstance().onDialogAttached();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			// SessionManager hears of the detach only when login checks are on, a login result
			// exists and none of the account, VIP or gift package center dialogs is showing. Any
			// exception or error is printed and swallowed, so window detach never fails because of
			// it.
			if (loginCheckEnabled) {
				if (UserUtil.getLoginResult() != null
						&& !DialogManager.getInstance().isAccountCenterDialogShow()
						&& !DialogManager.getInstance().isVipCenterDialogShow()
						&& !DialogManager.getInstance().isGiftPackageCenterDialogShow()) {
					SessionManager.getInstance().onDialogDetached(mContext);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
		ActivityInfo info = null;
		// The list is chosen from the pager's current page, not from the clicked view, and the row
		// id indexes into it; ids outside the list, including negative ones, are ignored.
		switch (viewPager.getCurrentItem()) {
		case 0:
			if (id >= allActivities.size() || id < 0) {
				return;
			}
			info = allActivities.get((int) id);
			break;
		case 1:

			if (id >= vipActivities.size() || id < 0) {
				return;
			}
			info = vipActivities.get((int) id);
			break;
		case 2:
			if (id >= commonActivities.size() || id < 0) {
				return;
			}
			info = commonActivities.get((int) id);
			break;
		}
		// Opens the chosen activity's URL in the web dialog under the fixed title.
		DialogManager.getInstance().showAdvertWebDialog(mContext, info.getUrl(),
				"活动推荐");
	}
}
