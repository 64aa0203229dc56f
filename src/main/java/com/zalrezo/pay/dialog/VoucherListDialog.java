/*
 * Shows the user's vouchers in one pull-to-refresh list, loading usable vouchers page by page and
 * then, once the last usable page arrives, requesting unusable ones into the same list with their
 * canuse flag set to false. In landscape, vouchers are grouped two per row as "left"/"right" maps
 * in voucherPairs, shown by VoucherPairAdapter; otherwise they are appended to usableVouchers,
 * shown by VoucherListAdapter. The refresh and load listeners and both response callbacks share
 * pageIndex, pageSize and hasMoreData. show() starts loading through useListView.firstRefresh, and
 * each reload method rebuilds its callback before sending the request.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.pay.adapter.VoucherListAdapter;
import com.zalrezo.pay.adapter.VoucherPairAdapter;
import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.VoucherListCallback;
import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.SessionManager;
import com.beltato.supersdk.model.ScreenType;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.model.response.VouchersResult;
import com.zalrezo.pay.model.response.VouchersResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.zalrezo.pay.widget.pullrefresh.RefreshListView;
import com.zalrezo.pay.widget.pullrefresh.RefreshTextView;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我有代金券弹窗
 * 
 */
public class VoucherListDialog extends BaseDialog implements
		View.OnClickListener {
	/**
	 * 每页请求的数目
	 */
	private int pageSize;

	/**
	 * 返回按钮
	 */
	private TextView returnButton;
	/**
	 * 标题TextView
	 */
	private TextView tvTitle;
	/**
	 * 可用gridview，以及其它可用gridview父布局
	 */
	private RefreshListView useListView;
	/**
	 * 可用gridview的empty view
	 */
	private RefreshTextView emptyView;
	/**
	 * 可用gridview其他父布局
	 */
	private RelativeLayout useLayout;
	/**
	 * 整个界面的布局
	 */
	private View contentView;

	/**
	 * 可用代金券列表
	 */
	private ArrayList<VouchersResult> usableVouchers;
	/**
	 * 可用代金券列表适配器
	 */
	private VoucherListAdapter voucherAdapter;
	/**
	 * 代金券对列表
	 */
	private ArrayList<HashMap<String, VouchersResult>> voucherPairs;
	/**
	 * 代金券对列表适配器
	 */
	private VoucherPairAdapter voucherPairAdapter;
	/**
	 * 当前请求的页码
	 */
	private int pageIndex;
	/**
	 * 是否含有更多的数据
	 */
	private boolean hasMoreData = true;
	/**
	 * 是否含有更多的不可用代金券
	 */
	private boolean hasMoreUnusableData = true;
	/**
	 * 请求可用代金券返回的callback
	 */
	private VoucherListCallback usableRequest;
	/**
	 * 请求不可用代金券返回的callback
	 */
	private VoucherListCallback unusableRequest;

	/**
	 * Opens the usage-tips web dialog through onClick.
	 */
	private View howToUseButton;
	/**
	 * 点击切换到显示历史代金券按钮
	 */
	private View historyButton;
	/**
	 * 淡出动画
	 */
	private AnimationSet fadeOutAnim;
	/**
	 * 淡入动画
	 */
	private AnimationSet fadeInAnim;

	/**
	 * Only stores the context; views, lists and callbacks are created in onCreate.
	 */
	public VoucherListDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"pay_my_voucher_list");
		setContentView(contentView);
		// The order matters: initData sets the adapter on useListView, so initViews must run
		// first, and initListener needs the views it finds.
		initAnimations();
		initViews();
		initData();
		initListener();
	}

	private void initViews() {
		returnButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_pay_return");
		tvTitle = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_pay_title");
		useLayout = (RelativeLayout) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_my_voucher_layout_use");
		useListView = (RefreshListView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_my_voucher_gridView_use");
		emptyView = (RefreshTextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_my_voucher_gridView_empty_use");
		howToUseButton = ReflectResource.getInstance(mContext).getWidgetView(
				contentView, "tv_howtouse");
		historyButton = ReflectResource.getInstance(mContext).getWidgetView(
				contentView, "tv_history");
		
		tvTitle.setText(ReflectResource.getInstance(mContext).getString("beltato_account_vouchers"));
		useLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化动画
	 */
	private void initAnimations() {
		// fadeOutAnim fades from alpha 1 to 0 over 150 ms, and fadeInAnim fades from 0 to 1
		// over 150 ms after a 100 ms start offset; with fill-after off, a view goes back to its
		// normal alpha once the animation ends.
		fadeOutAnim = new AnimationSet(true);
		AlphaAnimation disappearAnimation = new AlphaAnimation(1, 0);
		disappearAnimation.setDuration(150);
		fadeOutAnim.addAnimation(disappearAnimation);
		fadeOutAnim.setFillAfter(false);
		fadeInAnim = new AnimationSet(true);
		AlphaAnimation appearAnimation = new AlphaAnimation(0, 1);
		appearAnimation.setDuration(150);
		appearAnimation.setStartOffset(100);
		fadeInAnim.addAnimation(appearAnimation);
		fadeInAnim.setFillAfter(false);
	}

	private void initData() {
		// Paging starts at page 1 with 20 items per page; pageIndex goes back to 1 on a pull
		// refresh and after the last page of usable vouchers.
		pageSize = 20;
		pageIndex = 1;
		voucherPairs = new ArrayList<HashMap<String, VouchersResult>>();
		usableVouchers = new ArrayList<VouchersResult>();
		// The callbacks and the refresh listener repeat this same screen-type check, so they
		// always fill the list whose adapter is set here.
		if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND) {
			voucherPairAdapter = new VoucherPairAdapter(mContext, voucherPairs);
			useListView.setAdapter(voucherPairAdapter);
		} else {
			voucherAdapter = new VoucherListAdapter(mContext, usableVouchers);
			useListView.setAdapter(voucherAdapter);
		}
		// These two calls only build the callbacks; no request is sent until a reload method runs.
		loadUsableVouchers();
		loadUnusableVouchers();
		
		
	}

	private void loadUsableVouchers() {
		usableRequest = new VoucherListCallback(mContext, "canuse") {

			@Override
			public void onGetSuccess(String s) {
				try {
					// Any exception during decoding or reading the result, for example a missing
					// pages object, is caught below and sent to onGetFail.
					ResultWrapper<VouchersResultWrapper> vouchersObj = HttpToolkit
							.dataSwitchAndDecodeData(s,
									VouchersResultWrapper.class);
					if (CheckUtil.checkCode(vouchersObj, mContext)) {
						// When there is no data, the list state decides the error display: a
						// full-screen error text if nothing is loaded yet, otherwise the list's
						// load-error footer.
						if (vouchersObj.getData() == null) {
							if (usableVouchers.size() == 0
									&& voucherPairs.size() == 0) {
								setShowEmptyData(true);
								emptyView.setErrText();
							} else {
								setShowEmptyData(false);
								useListView.loadErr();
							}
						} else if (vouchersObj.getData().getRdata() != null
								&& vouchersObj.getData().getRdata().size() != 0
								|| usableVouchers.size() != 0
								|| voucherPairs.size() != 0) {
							// This branch is taken when the page has items or the list already
							// holds some; pageIndex moves to the next page before the page's items
							// are added.
							pageIndex = pageIndex + 1;
							// On the last page, paging stops (hasMoreData false, pageIndex back to
							// 1) and unusable vouchers are requested from page 1. Example: with 25
							// usable vouchers, page 1 brings 20 and pageIndex becomes 2, then page
							// 2 brings 5 marked last, so the unusable request goes out.
							if (vouchersObj.getData().getPages()
									.getIsLastPage().equals("1")) {
								if (usableVouchers.size() == 0
										&& voucherPairs.size() == 0
										&& vouchersObj.getData().getRdata()
												.size() == 0) {
									emptyView.setEmpty();
								} else {
									useListView.refreshComplete();
									hasMoreData = false;
									pageIndex = 1;
									useListView.loadComplete();
								}
								hasMoreData = false;
								pageIndex = 1;
								// 可用代金券已加载完，继续加载不可用代金券
								reloadUnusableVouchers(false);
							} else {
								// The list sizes are checked before this page is appended, so
								// empty lists mean this was the first page and the pull-refresh
								// header finishes; otherwise the load-more footer finishes.
								if (usableVouchers.size() == 0
										&& voucherPairs.size() == 0) {
									useListView.refreshComplete();
								} else {
									useListView.loadComplete();
								}
							}
							if (vouchersObj.getData().getRdata() == null) {
								useListView.setResultSize(0);
							} else {
								useListView.setResultSize(vouchersObj.getData()
										.getRdata().size());
								if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND) {
									// 横屏时每两个代金券组成一行
									HashMap<String, VouchersResult> pairMap = null;
									// Items are paired by index: even indexes start a row as
									// "left", odd indexes complete it as "right". With 5 items,
									// rows are (0,1), (2,3) and (4, none); the unpaired last item
									// is added as a left-only row, and the unusable pass may fill
									// its right slot later.
									for (int i = 0; i < vouchersObj.getData()
											.getRdata().size(); i++) {
										if (i % 2 == 0) {
											pairMap = new HashMap<String, VouchersResult>();
											pairMap.put("left", vouchersObj
													.getData().getRdata()
													.get(i));
											if (i == vouchersObj.getData()
													.getRdata().size() - 1) {
												voucherPairs.add(pairMap);
												break;
											}
										} else {
											pairMap.put("right", vouchersObj
													.getData().getRdata()
													.get(i));
											voucherPairs.add(pairMap);
										}
									}
									voucherPairAdapter.notifyDataSetChanged();
								} else {
									// In portrait, the page is appended to the flat list in server
									// order.
									usableVouchers.addAll(vouchersObj.getData()
											.getRdata());
									voucherAdapter.notifyDataSetChanged();
								}
							}
						} else {
							// With no items on this page and nothing loaded yet, the empty view is
							// shown and paging stops, but the unusable request still goes out.
							emptyView.setEmpty();
							hasMoreData = false;
							pageIndex = 1;
							reloadUnusableVouchers(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e(e.getMessage());
					onGetFail();
				}
			}

			@Override
			public void onGetFail() {
				// The error display follows the same rule as a missing data object: an empty list
				// gets the error text, and a filled one gets the footer error.
				if (usableVouchers.size() == 0 && voucherPairs.size() == 0) {
					setShowEmptyData(true);
					emptyView.setErrText();
				} else {
					useListView.loadErr();
				}
			}
		};
	}

	private void loadUnusableVouchers() {
		// Follows the same layout as the usable callback, but it never changes hasMoreData and
		// never starts another request.
		unusableRequest = new VoucherListCallback(mContext, "cantuse") {

			@Override
			public void onGetSuccess(String s) {
				try {
					ResultWrapper<VouchersResultWrapper> vouchersObj = HttpToolkit
							.dataSwitchAndDecodeData(s,
									VouchersResultWrapper.class);
					if (CheckUtil.checkCode(vouchersObj, mContext)) {
						if (vouchersObj.getData() == null) {
							if (usableVouchers.size() == 0
									&& voucherPairs.size() == 0) {
								setShowEmptyData(true);
								emptyView.setErrText();
							} else {
								setShowEmptyData(false);
								useListView.loadErr();
							}
						} else if (vouchersObj.getData().getRdata() != null
								&& vouchersObj.getData().getRdata().size() != 0
								|| usableVouchers.size() != 0
								|| voucherPairs.size() != 0) {
							// pageIndex is the same counter the usable pass reset to 1, so this
							// response moves it forward.
							pageIndex = pageIndex + 1;
							if (vouchersObj.getData().getPages()
									.getIsLastPage().equals("1")) {
								if (usableVouchers.size() == 0
										&& voucherPairs.size() == 0
										&& vouchersObj.getData().getRdata()
												.size() == 0) {
									emptyView.setEmpty();
								} else {
									useListView.refreshComplete();
									useListView.loadComplete();
								}
								hasMoreUnusableData = false;
							} else {
								if (usableVouchers.size() == 0
										&& voucherPairs.size() == 0) {
									useListView.refreshComplete();
								} else {
									useListView.loadComplete();
								}
							}
							// Each unusable voucher gets canuse false before it joins the shared
							// list, so every item carries its own flag.
							if (vouchersObj.getData() != null
									&& vouchersObj.getData().getRdata() != null) {
								for (VouchersResult v : vouchersObj.getData()
										.getRdata()) {
									v.setCanuse(false);
								}
								useListView.setResultSize(vouchersObj.getData()
										.getRdata().size());
							}
							if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND) {
								if (vouchersObj.getData().getRdata() != null) {
									HashMap<String, VouchersResult> pairMap = null;
									for (int i = 0; i < vouchersObj.getData()
											.getRdata().size(); i++) {
										// 先补齐上一行缺少的右侧代金券
										if (i == 0
												&& voucherPairs != null
												&& voucherPairs.size() != 0
												&& (pairMap = voucherPairs
														.get(voucherPairs
																.size() - 1))
														.get("right") == null) {
											pairMap.put("right", vouchersObj
													.getData().getRdata()
													.get(i));
											vouchersObj.getData().getRdata()
													.remove(0);
											i = -1;
										} else if (i % 2 == 0) {
											pairMap = new HashMap<String, VouchersResult>();
											pairMap.put("left", vouchersObj
													.getData().getRdata()
													.get(i));
											if (i == vouchersObj.getData()
													.getRdata().size() - 1) {
												voucherPairs.add(pairMap);
												break;
											}
										} else {
											pairMap.put("right", vouchersObj
													.getData().getRdata()
													.get(i));
											voucherPairs.add(pairMap);
										}
									}
									voucherPairAdapter.notifyDataSetChanged();
								}
							} else {
								// In portrait, unusable vouchers are appended after the usable
								// ones already in the list.
								usableVouchers.addAll(vouchersObj.getData()
										.getRdata());
								voucherAdapter.notifyDataSetChanged();
							}
						} else {
							// Reached only when this page has no items and the list is still
							// empty, so the empty view is shown.
							setShowEmptyData(true);
							emptyView.setEmpty();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e(e.getMessage());
					onGetFail();
				}
			}

			// A failed unusable request shows the error text when the list is still empty, and
			// otherwise leaves the list as it is.
			@Override
			public void onGetFail() {
				if (usableVouchers.size() == 0 && voucherPairs.size() == 0) {
					useListView.refreshComplete();
					setShowEmptyData(true);
					emptyView.setErrText();
				}
			}
		};
	}

	private void initListener() {
		// The history button's listener is set at the end of this method; all three buttons go to
		// onClick.
		returnButton.setOnClickListener(this);
		howToUseButton.setOnClickListener(this);

		useListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull refresh resets paging, clears only the list backing the current adapter,
				// and requests usable page 1 with the list visible.
				hasMoreData = true;
				hasMoreUnusableData = true;
				pageIndex = 1;
				if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND) {
					voucherPairs.clear();
					voucherPairAdapter.notifyDataSetChanged();
				} else {
					usableVouchers.clear();
					voucherAdapter.notifyDataSetChanged();
				}
				reloadUsableVouchers(false);
			}
		});
		useListView.setOnLoadListener(new RefreshListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// Load-more requests another usable page only while hasMoreData is true; it
				// becomes false after the last usable page, and then unusable pages are requested
				// until their last page.
				if (hasMoreData) {
					reloadUsableVouchers(false);
				} else if (hasMoreUnusableData) {
					reloadUnusableVouchers(false);
				}
			}
		});
		emptyView.setRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The empty view's refresh calls useListView.firstRefresh, the same call show()
				// uses to start loading.
				useListView.firstRefresh();
			}
		});
		View.OnClickListener advertListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The advert address is read from NetAddressUriSetting by key, and nothing opens
				// when that address is empty.
				String advertUrl = NetAddressUriSetting.getInstance(mContext)
						.loadKey("99997");
				if (!TextUtils.isEmpty(advertUrl)) {
					DialogManager.getInstance().showAdvertWebDialog(mContext,
							advertUrl, "");
				}
			}
		};
		emptyView.setClickListener(advertListener);

		historyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == returnButton.getId()) {
			DialogManager.getInstance().closeMyVouchersDialog();
		} else if (id == howToUseButton.getId()){
			// Opens a fixed tips page in the advert web dialog with its own title.
			DialogManager.getInstance().showAdvertWebDialog(mContext,
					"http://sdk.example/adnotice?id=6", "使用贴士");
		} else if (id == historyButton.getId()) {
			// Opens the history dialog with null as its second argument.
			DialogManager.getInstance().showHistoryVouchersDialog(mContext, null);
		}
	}

	private void reloadUsableVouchers(boolean showEmptyData) {
		// Visibility is set first, then a fresh callback is built, then the request is sent with
		// the current pageIndex and pageSize; the usable request passes "1" as its fourth argument
		// and the unusable one passes "2".
		setShowEmptyData(showEmptyData);
		loadUsableVouchers();
		AccountRequester
				.requestVoucherList(mContext, "99999", pageIndex, pageSize, "1", usableRequest);
	}

	private void reloadUnusableVouchers(boolean showEmptyData) {
		setShowEmptyData(showEmptyData);
		loadUnusableVouchers();
		AccountRequester.requestVoucherList(mContext, "99999", pageIndex, pageSize, "2",
				unusableRequest);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default dismissal, DialogManager is told to close this dialog.
		DialogManager.getInstance().closeMyVouchersDialog();
	}

	@Override
	public View getLoadFailedView() {
		// The failure view and the content view are both the whole root layout, while getEmptyView
		// returns null because emptyView is handled inside this class.
		return contentView;
	}

	@Override
	public View getEmptyView() {
		return null;
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	/**
	 * 设置显示的empty data
	 * 
	 * @param hasEmptyData
	 * true 显示空数据视图
	 */
	private void setShowEmptyData(boolean hasEmptyData) {
		// Exactly one of emptyView and useListView is visible after every call.
		if (hasEmptyData) {
			emptyView.setVisibility(View.VISIBLE);
			useListView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			useListView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The session is told every time this dialog attaches, but on detach it is told only when
		// the account center dialog is not showing.
		SessionManager.getInstance().onDialogShown();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (!DialogManager.getInstance().isAccountCenterDialogShow()) {
			SessionManager.getInstance().onDialogDetached(mContext);
		}
	}

	@Override
	public void show() {
		super.show();
		// super.show() runs onCreate on the first show, so useListView exists before firstRefresh
		// starts the first load.
		useListView.firstRefresh();
	}
}
