/*
 * Shows a gift-package center dialog with three swipeable tab pages, each backed by its own list,
 * plus a search mode that swaps the pager for one results list. A pull-to-refresh on a tab clears
 * that tab's list and calls requestGifts, while a load-more calls it without clearing. The tab's
 * KPGetGiftsListCallBack then routes the response into onGiftsLoaded or onLoadFailed along with
 * the tab index. Index 0, 1 and 2 select the all, VIP and common tabs and 3 selects search, and
 * every switch in the class keeps this convention.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrezo.pay.account.GiftRequest;
import com.zalrezo.pay.adapter.GiftCenterAdapter;
import com.zalrezo.pay.adapter.PagerViewAdapter;
import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.KPGetGiftsListCallBack;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.SessionManager;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.util.ViewPageUtils;
import com.zalrezo.pay.widget.ViewPagerCompat;
import com.zalrezo.pay.widget.pullrefresh.RefreshListView;
import com.zalrezo.pay.widget.pullrefresh.RefreshTextView;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-礼包中心
 */
public class GiftCenterDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Root view inflated in onCreate; every widget below is looked up inside it by resource name.
	 */
	View contentView; 
	ViewPagerCompat viewPager;
	
	TextView backText,allTab,vipTab,commonTab;
	LinearLayout topLayout;
	
	//搜索相关
	LinearLayout searchButton;
	LinearLayout cancelSearchView;
	EditText searchInput;
	TextView searchBackText;
	LinearLayout contentLayout;
	LinearLayout searchTopLayout,bagTypeSelect;
	ListView searchResultList;
	LinearLayout noDataLayout;
	ImageView searchIcon;
	
	/**
	 * Ordered by tab index 0 to 2, so pager position, tabViews position and list index all agree.
	 */
	List<View> pageViews = new ArrayList<View>();
	/**
	 * Backing lists handed to the adapters in initData; the tab lists are cleared and appended in
	 * place so their adapters keep the same instances, while searchGifts is replaced in
	 * onGiftsLoaded and re-passed through setGifts.
	 */
	private ArrayList<GiftInfo> vipGifts = new ArrayList<GiftInfo>();
	private ArrayList<GiftInfo> commonGifts = new ArrayList<GiftInfo>();
	private ArrayList<GiftInfo> allGifts = new ArrayList<GiftInfo>();
	private ArrayList<GiftInfo> searchGifts = new ArrayList<GiftInfo>();
	/**
	 * Same order as pageViews so ViewPageUtils.setBackground can highlight the tab at the selected
	 * pager index.
	 */
	List<TextView> tabViews = new ArrayList<TextView>();
	/**
	 * Per-tab page counters: they start at 1, are raised by one on each successful load of that
	 * tab, and are reset to 1 on pull-to-refresh.
	 */
	private int allPage = 1;
	private int vipPage = 1;
	private int commonPage = 1;
	/**
	 * A response with fewer items than this is treated as the last page in onGiftsLoaded.
	 */
	private int pageSize = 20;
	/**
	 * When true, onItemClick reads from searchGifts instead of the current tab's list.
	 */
	boolean searchMode=false;
	private String searchKeyword ="";
	View allPageView,vipPageView,commonPageView;
	RefreshListView allListView,vipListView,commonListView;
	RefreshTextView allRefreshText,vipRefreshText,commonRefreshText;
	
	/**
	 * Only gates the SessionManager notification in onDetachedFromWindow.
	 */
	private boolean closeOnDetach = true;
	
	/**
	 * One request slot per list; for the tabs, the previous request is cancelled before a new one
	 * replaces it.
	 */
	GiftRequest allGiftRequest,vipGiftRequest,commonGiftRequest,searchGiftRequest;
	KPGetGiftsListCallBack allGiftCallback,vipGiftCallback,commonGiftCallback,searchGiftCallback;
	
	GiftCenterAdapter allGiftAdapter,vipGiftAdapter,commonGiftAdapter,searchGiftAdapter;
	
	public GiftCenterDialog(Context context,boolean closeOnDetach) {
		super(context);
		this.closeOnDetach = closeOnDetach;
	}

	/**
	 * Order matters: iniView must resolve the widgets before bindListeners and initData
	 * dereference them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_bag_center");
		setContentView(contentView);
		iniView();
		bindListeners();
		initData();
	}

	/**
	 * Each getWidgetView result is cast directly, so a layout whose widget type differs from the
	 * cast fails here with a ClassCastException.
	 */
	private void iniView(){
		
		bagTypeSelect=(LinearLayout) ReflectResource
				.getInstance(mContext).getWidgetView(contentView,"bag_type_select_ly");
		
		viewPager = (ViewPagerCompat) ReflectResource
				.getInstance(mContext).getWidgetView(contentView,"kp_giftpackage_center_vp");
		
		backText = (TextView) ReflectResource
				.getInstance(mContext).getWidgetView(contentView,"kp_gift_center_btn_back_tv");
		
		searchIcon = (ImageView) ReflectResource
				.getInstance(mContext).getWidgetView(contentView,"kp_gift_center_btn_search_tv");
		
		allTab = (TextView) ReflectResource
				.getInstance(mContext).getWidgetView(contentView,"kp_gift_center_all_tv");
		vipTab = (TextView) ReflectResource
				.getInstance(mContext).getWidgetView(contentView,"kp_gift_center_vip_tv");
		commonTab = (TextView) ReflectResource
				.getInstance(mContext).getWidgetView(contentView,"kp_gift_center_common_tv");
		topLayout = (LinearLayout) ReflectResource
				.getInstance(mContext).getWidgetView(contentView,"kp_float_top_ly");
		
		searchTopLayout = (LinearLayout) ReflectResource
				.getInstance(mContext).getWidgetView(contentView,"kp_search__float_top_ly");
		
		searchBackText = (TextView) ReflectResource
				.getInstance(mContext).getWidgetView(contentView,"kp_search_back_tv");
		
		cancelSearchView = (LinearLayout) ReflectResource
				.getInstance(mContext).getWidgetView(contentView,"kp_cancel_search_tv");
		
		searchButton = (LinearLayout) ReflectResource
				.getInstance(mContext).getWidgetView(contentView,"kp_search_iv");
		
		searchInput = (EditText) ReflectResource
				.getInstance(mContext).getWidgetView(contentView,"kp_input_et");
		
		noDataLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_no_data_ly");
		searchResultList = (ListView) ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_search_result_lv");
		contentLayout = (LinearLayout)ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_gift_center_content_ly");
		
		
		// The all tab starts highlighted because the pager opens on page 0; the search header
		// stays hidden until the search icon is tapped.
		allTab.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_tab_press"));
		searchTopLayout.setVisibility(View.GONE);
		
		// The same layout is inflated three times so each tab owns a separate list and
		// refresh-text instance.
		allPageView = ReflectResource.getInstance(mContext).getLayoutView("pay_activity_list_layout");
		vipPageView = ReflectResource.getInstance(mContext).getLayoutView("pay_activity_list_layout");
		commonPageView= ReflectResource.getInstance(mContext).getLayoutView("pay_activity_list_layout");
		allListView = (RefreshListView) ReflectResource.getInstance(mContext).getWidgetView(allPageView,"beltato_content_listview");
		vipListView = (RefreshListView) ReflectResource.getInstance(mContext).getWidgetView(vipPageView,"beltato_content_listview");
		commonListView = (RefreshListView) ReflectResource.getInstance(mContext).getWidgetView(commonPageView,"beltato_content_listview");
		
		allRefreshText = (RefreshTextView) ReflectResource.getInstance(mContext).getWidgetView(allPageView,"beltato_content_refresh_textView");
		vipRefreshText = (RefreshTextView) ReflectResource.getInstance(mContext).getWidgetView(vipPageView,"beltato_content_refresh_textView");
		commonRefreshText = (RefreshTextView) ReflectResource.getInstance(mContext).getWidgetView(commonPageView,"beltato_content_refresh_textView");
		
		
	}
	
	/**
	 * Sets the tab's list or error visibility, then starts a request for that index.
	 */
	private void refreshTab(boolean errorVisible,int index){
		setTabErrorVisible(errorVisible, index);
		requestGifts(index);
	}
	
	/**
	 * Toggles between a tab's refresh/error text and its list; index 3 returns early because
	 * search has no such pair.
	 */
	private void setTabErrorVisible(boolean visible,int index){
		RefreshTextView refreshTextView = null;
		RefreshListView refreshListView = null;
		
		switch (index) {
			case 0:
				refreshTextView = allRefreshText;
				refreshListView = allListView;
				break;
			case 1:
				refreshTextView = vipRefreshText;
				refreshListView = vipListView;
				break;
			case 2:
				refreshTextView = commonRefreshText;
				refreshListView = commonListView;
				break;
			case 3:
				return;
			default:
				break;
		}
		if(visible){
			refreshTextView.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);
		}else{
			refreshTextView.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Merges a successful response into the list for index. Tabs first decide the list's end state
	 * against pageSize, then append. With pageSize 20: an empty tab receiving 0 gifts shows the
	 * empty message. Receiving 12 gifts is a short page, so both refresh and load are marked
	 * complete. Receiving 20 gifts into an empty tab completes a refresh, and into a non-empty tab
	 * completes a load.
	 */
	private void onGiftsLoaded(ArrayList<GiftInfo> gifts,int index){
		setTabErrorVisible(false, index);
		RefreshTextView refreshTextView = null;
		RefreshListView refreshListView = null;
		ArrayList<GiftInfo> infos  = null;
		
		switch (index) {
			case 0:
				refreshTextView = allRefreshText;
				refreshListView = allListView;
				// The counter advances for every success, including an empty one.
				allPage++;
				infos = allGifts;
				break;
			case 1:
				refreshTextView = vipRefreshText;
				refreshListView = vipListView;
				vipPage++;
				infos = vipGifts;
				break;
			case 2:
				refreshTextView = commonRefreshText;
				refreshListView = commonListView;
				commonPage++;
				infos = commonGifts;
				break;
			case 3:
				// Search replaces the result list wholesale and hides the pager; a null or empty
				// result swaps the list for noDataLayout instead.
				searchGifts = gifts;
				searchGiftAdapter.setGifts(searchGifts);
				searchResultList.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				if(gifts != null && gifts.size() != 0){
				}else{
					searchResultList.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
				return;
			default:
				break;
		}
		// infos is read before the new gifts are appended, so a size of 0 here means the tab was
		// empty before this response.
		if(gifts != null && gifts.size()<pageSize){
			if (gifts.size() == 0 && infos.size() == 0 && infos.size() == 0) {
				setTabErrorVisible(true, index);
				refreshTextView.setErrEmpty("暂无礼包，看看的活动吧");					
			}else {	//若有数据已经加载完成，则不需要在显示刷新按钮
				refreshListView.refreshComplete();
				refreshListView.loadComplete();
			}
		}else{			
			if (infos.size() == 0 && infos.size() == 0) {
				refreshListView.refreshComplete();
			}else {
				refreshListView.loadComplete();
			}
		}
		
		// setResultSize receives the size of this batch, not the running total, and 0 for a null
		// or empty batch.
		if(gifts != null && gifts.size()!=0){
			refreshListView.setResultSize(gifts.size());
			if(gifts != null && gifts.size()>0){
				switch (index) {
					case 0:
						allGifts.addAll(gifts);
						allGiftAdapter.notifyDataSetChanged();
						break;
					case 1:
						vipGifts.addAll(gifts);
						vipGiftAdapter.notifyDataSetChanged();
						break;
					case 2:
						commonGifts.addAll(gifts);
						commonGiftAdapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
			}
		}else{	//集合尺寸为0
			refreshListView.setResultSize(0);
		}
		
	}
	
	/**
	 * On failure, a tab with no items shows the error text (with its retry), while a tab that
	 * already has items keeps its list and marks only the load as failed; index 3 matches no case,
	 * so a failed search changes nothing on screen.
	 */
	private void onLoadFailed(int index){
		switch (index) {
		case 0:
			if (allGifts.size() == 0 && allGifts.size() == 0) {
				setTabErrorVisible(true, 0);
				allRefreshText.setErrText();
			} else {
				setTabErrorVisible(false, 0);
				allListView.loadErr();
			}
			break;
		case 1:
			if (vipGifts.size() == 0 && vipGifts.size() == 0) {
				setTabErrorVisible(true, 1);
				vipRefreshText.setErrText();
			} else {
				setTabErrorVisible(false, 1);
				vipListView.loadErr();
			}
			break;
		case 2:
			if (commonGifts.size() == 0 && commonGifts.size() == 0) {
				setTabErrorVisible(true, 2);
				commonRefreshText.setErrText();
			} else {
				setTabErrorVisible(false, 2);
				commonListView.loadErr();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resets the counters and wires adapters, pager pages, per-index callbacks and the page
	 * listener, then loads the first tab.
	 */
	private void initData(){
		allPage = 1;
		vipPage = 1;
		commonPage = 1;
		pageSize = 20;
		
		tabViews.add(allTab);
		tabViews.add(vipTab);
		tabViews.add(commonTab);
		
		allGiftAdapter = new GiftCenterAdapter(allGifts, mContext);
		allListView.setAdapter(allGiftAdapter);
		vipGiftAdapter = new GiftCenterAdapter(vipGifts, mContext);
		vipListView.setAdapter(vipGiftAdapter);
		commonGiftAdapter = new GiftCenterAdapter(commonGifts, mContext);
		commonListView.setAdapter(commonGiftAdapter);
		
		pageViews.add(allPageView);
		pageViews.add(vipPageView);
		pageViews.add(commonPageView);
		PagerViewAdapter pagerAdapter = new PagerViewAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		
		// Each callback is bound to a fixed index so responses land in the matching list even if
		// the user has since switched tabs.
		allGiftCallback = new KPGetGiftsListCallBack() {

			@Override
			public void onRequestSuccess(ArrayList<GiftInfo> gifts) {
				onGiftsLoaded(gifts, 0);
			}

			@Override
			public void onRequestFailure() {
				onLoadFailed(0);
			}
		};
		
		vipGiftCallback = new KPGetGiftsListCallBack() {

			@Override
			public void onRequestSuccess(ArrayList<GiftInfo> gifts) {
				onGiftsLoaded(gifts, 1);
			}

			@Override
			public void onRequestFailure() {
				onLoadFailed(1);
			}
		};
		
		commonGiftCallback = new KPGetGiftsListCallBack() {

			@Override
			public void onRequestSuccess(ArrayList<GiftInfo> gifts) {
				onGiftsLoaded(gifts, 2);
			}

			@Override
			public void onRequestFailure() {
				onLoadFailed(2);
			}
		};

		// After search results arrive, the input is made focusable again and given focus.
		searchGiftCallback = new KPGetGiftsListCallBack() {

			@Override
			public void onRequestSuccess(ArrayList<GiftInfo> gifts) {
				onGiftsLoaded(gifts, 3);
				searchInput.setFocusable(true);
				searchInput.setFocusableInTouchMode(true);
				searchInput.requestFocus();
			}

			@Override
			public void onRequestFailure() {
				onLoadFailed(3);
			}
		};
		
		searchGiftAdapter = new GiftCenterAdapter(searchGifts, mContext);
		searchResultList.setAdapter(searchGiftAdapter);
		
		// On page change, the tab highlight follows the pager and each tab's list gets its first
		// refresh on first visit, unless isUseFirstRefresh reports it already used.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				ViewPageUtils.setBackground(tabViews, index,ReflectResource.getInstance(mContext).getDrawable("kp_tab_press"), null);
				switch (index) {
				case 0:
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
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// The all tab is loaded here directly rather than through the page listener.
		allListView.firstRefresh();
		viewPager.setCurrentItem(0);
	}
	
	/**
	 * Starts a list request for index with its own first argument and callback. Tabs ask for the
	 * tab's next page of "20" with an empty keyword, and search asks with "1000" and searchKeyword. For tabs,
	 * any in-flight request of the same index is cancelled first, so an older response cannot
	 * append after a newer refresh.
	 */
	private void requestGifts(int index){
		switch (index) {
		case 0:
			if (allGiftRequest != null) {
				allGiftRequest.cancel();
			}
			allGiftRequest = new GiftRequest(mContext);
			allGiftRequest.requestGiftList("-2", "0", "", "20", "" + allPage, index, allGiftCallback);
			break;
		case 1:
			if (vipGiftRequest != null) {
				vipGiftRequest.cancel();
			}
			vipGiftRequest = new GiftRequest(mContext);
			vipGiftRequest.requestGiftList("-1", "0", "", "20", "" + vipPage, index, vipGiftCallback);
			break;
		case 2:
			if (commonGiftRequest != null) {
				commonGiftRequest.cancel();
			}
			commonGiftRequest = new GiftRequest(mContext);
			commonGiftRequest.requestGiftList("0", "0", "", "20", "" + commonPage, index, commonGiftCallback);
			break;
		case 3:
			if (searchGiftRequest != null) {
				searchGiftRequest.cancel();
			}
			searchGiftRequest = new GiftRequest(mContext);
			searchGiftRequest.requestGiftList("-2", "0", searchKeyword, "1000", "1",index, searchGiftCallback);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Routes all clicks and item clicks to this dialog, and gives each tab list its own refresh,
	 * load-more and retry handlers.
	 */
	private void bindListeners(){
		searchResultList.setOnItemClickListener(this);
		searchButton.setOnClickListener(this);
		cancelSearchView.setOnClickListener(this);
		searchBackText.setOnClickListener(this);
		allTab.setOnClickListener(this);
		vipTab.setOnClickListener(this);
		backText.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
		commonTab.setOnClickListener(this);
		// The search, done and go IME actions run the same search as the search button and also
		// turn search mode on; returning false leaves the IME's default handling in place.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
			@Override
			 public boolean onEditorAction(TextView  v, int actionId, KeyEvent event){
				// Clears the shown results before requesting, so stale rows vanish while the new
				// search runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
					searchMode = true;
					searchKeyword = searchInput.getText().toString();
					searchGifts.clear();
					searchGiftAdapter.setGifts(searchGifts);
					requestGifts(3);
				}
				return false;
			 }
		});
		// Pull-to-refresh restarts the tab: the page is reset and the list is cleared and redrawn
		// before the request, so the response in onGiftsLoaded is treated as a first page.
		allListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				allPage=1;
				allGifts.clear();
				allGiftAdapter.notifyDataSetChanged();
				refreshTab(false, 0);
			}
		});
		
		// Load-more requests without clearing, so the response is appended to the existing rows.
		allListView.setOnLoadListener(new RefreshListView.OnLoadListener() {

			@Override
			public void onLoad() {
				refreshTab(false, 0);
			}
		});
		allListView.setOnItemClickListener(this);
		// Retry from the error text goes through the list's firstRefresh rather than calling
		// requestGifts directly.
		allRefreshText.setRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				allListView.firstRefresh();
			}
		});
		
		vipListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				vipPage = 1;
				vipGifts.clear();
				vipGiftAdapter.notifyDataSetChanged();
				refreshTab(false, 1);
			}
		});
		
		vipListView.setOnLoadListener(new RefreshListView.OnLoadListener() {

			@Override
			public void onLoad() {
				refreshTab(false, 1);
			}
		});
		
		vipListView.setOnItemClickListener(this);
		vipRefreshText.setRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				vipListView.firstRefresh();
			}
		});
		
		commonListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				commonPage=1;
				commonGifts.clear();
				commonGiftAdapter.notifyDataSetChanged();
				refreshTab(false, 2);
			}
		});
		
		commonListView.setOnLoadListener(new RefreshListView.OnLoadListener() {

			@Override
			public void onLoad() {
				refreshTab(false, 2);
			}
		});
		
		commonListView.setOnItemClickListener(this);
		commonRefreshText.setRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				commonListView.firstRefresh();
			}
		});
	}

	@Override
	public View getContentView() {
		return null;
	}

	/**
	 * Dispatches by comparing view ids; both back buttons close the whole dialog through
	 * DialogManager.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == allTab.getId()){
			viewPager.setCurrentItem(0);
		}else if(id ==vipTab.getId()){
			viewPager.setCurrentItem(1);
		}else if(id == commonTab.getId()){
			viewPager.setCurrentItem(2);
		}else if(id == backText.getId()||id == searchBackText.getId()){
			DialogManager.getInstance().closeGiftPackageCenterDialog();
		}else if (id == searchIcon.getId()) {
			// Entering search only swaps the header and content views; no request is sent until
			// the search button or an IME action.
			searchMode = true;
			bagTypeSelect.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			searchTopLayout.setVisibility(View.VISIBLE);
			searchResultList.setVisibility(View.VISIBLE);
		}else if(id == cancelSearchView.getId()){
			// Leaving search restores the tab UI but keeps searchGifts and searchKeyword as they
			// were.
			searchMode = false;
			bagTypeSelect.setVisibility(View.VISIBLE);
			searchTopLayout.setVisibility(View.GONE);
			searchResultList.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
		}else if(id == searchButton.getId()){
			// Unlike the IME path, this does not set searchMode.
			searchKeyword = searchInput.getText().toString();
			searchGifts.clear();
			searchGiftAdapter.setGifts(searchGifts);
			requestGifts(3);
		}
	}
	
	private void findGift(ArrayList<GiftInfo> gifts,GiftInfo gift){
		for(GiftInfo eachGift:gifts){
			if(eachGift.getGiftId() == gift.getGiftId()){
				break;
			}
		}
	}
	
	/**
	 * getDataType selects the list with the same 0 to 3 convention, and the matching adapter is
	 * then redrawn; any other value is ignored.
	 */
	public void updateGift(GiftInfo giftInfo) {
		switch (giftInfo.getDataType()) {
		case 0:
			findGift(allGifts, giftInfo);
			allGiftAdapter.notifyDataSetChanged();
			break;
		case 1:
			findGift(vipGifts, giftInfo);
			vipGiftAdapter.notifyDataSetChanged();
			break;
		case 2:
			findGift(commonGifts, giftInfo);
			commonGiftAdapter.notifyDataSetChanged();
			break;
		case 3:
			findGift(searchGifts, giftInfo);
			searchGiftAdapter.setGifts(searchGifts);
			break;
		default:
			break;
		}
	}

	/**
	 * Closing through DialogManager follows the default back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		DialogManager.getInstance().closeGiftPackageCenterDialog();
	}

	/**
	 * Chooses the list by searchMode first, then by the pager's current page, and silently ignores
	 * a row id outside that list's range; the picked gift opens the details dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int currentIndex = viewPager.getCurrentItem();
		GiftInfo info = null;
		if(searchMode){
			if(id>=searchGifts.size()||id<0){
				return;
			}
			info = searchGifts.get(position);
		}else{
			switch (currentIndex) {
			case 0:
				if(id>=allGifts.size()||id<0){
					return;
				}
				info = allGifts.get((int)id);
				break;
			case 1:
				if(id>=vipGifts.size()||id<0){
					return;
				}
				info = vipGifts.get((int)id);
				break;
			case 2:
				if(id>=commonGifts.size()||id<0){
					return;
				}
				info = commonGifts.get((int)id);
				break;
			default:
				if(id>=searchGifts.size()||id<0){
					return;
				}
				info = searchGifts.get(position);
				break;
			}
		}
		DialogManager.getInstance().showGetGiftDetailsDialog(mContext, info, false);
	}



	/**
	 * Reports every attach of this dialog to SessionManager.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		SessionManager.getInstance().onDialogAttached();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// onDialogDetached runs only when closeOnDetach is set, a login result exists and none of
		// the account, VIP center or VIP activity dialogs is showing; any Exception or Throwable
		// is printed, so detaching never propagates a failure.
		try {
			if (closeOnDetach && UserUtil.getLoginResult() != null 
			&& !DialogManager.getInstance().isAccountCenterDialogShow()
			&& !DialogManager.getInstance().isVipCenterDialogShow()
			&& !DialogManager.getInstance().isVIPActivityCenterDialogShow()) {
				SessionManager.getInstance().onDialogDetached(mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch(Throwable e){
			e.printStackTrace();
		}
		
	}
	
}
