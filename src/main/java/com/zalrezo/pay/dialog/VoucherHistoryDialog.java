/*
 * Shows a paged, pull-to-refresh list of past vouchers, all marked as unusable. Every show()
 * starts a first refresh of the list. The refresh listener resets pageNo and hasMore, clears the
 * current rows and calls requestPage. requestPage builds a new callback in requestVouchers and
 * asks AccountRequester for page pageNo of size pageSize. The callback decodes the reply and
 * advances or resets the paging state. It then adds the vouchers to either the flat list or the
 * two-per-row list, chosen by the current screen type, and switches between the empty view and the
 * list.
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
import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.manager.DialogManager;
import com.beltato.supersdk.model.ScreenType;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.model.response.VouchersResult;
import com.zalrezo.pay.model.response.VouchersResultWrapper;
import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.VoucherListCallback;
import com.zalrezo.pay.util.CheckUtil;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.zalrezo.pay.widget.pullrefresh.RefreshListView;
import com.zalrezo.pay.widget.pullrefresh.RefreshTextView;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 历史代金券 弹出dialog
 */
public class VoucherHistoryDialog extends BaseDialog implements
		View.OnClickListener {
	// 根布局
	private View contentView;

	/**
	 * Stands in for the list when nothing has loaded yet or the first load fails; pulling it
	 * refreshes the list, and clicking it opens a web dialog.
	 */
	private RefreshTextView emptyView;
	/**
	 * Pull-to-refresh list whose refresh and load-more callbacks drive all paging.
	 */
	private RefreshListView listView;
	private TextView tvTitle;
	private TextView returnView;

	// 如何使用布局
	private View howToUseView;
	// 历史记录布局
	private View historyView;

	// 当前页码与每页条数
	private int pageNo, pageSize;

	// 是否还有更多
	private boolean hasMore = true;

	private RelativeLayout useLayout;

	// 不可用的代金券列表
	private ArrayList<VouchersResult> vouchers;
	/**
	 * Landscape rows: each map holds a "left" voucher and, except possibly the last row of a page,
	 * a "right" one; only this list or vouchers is ever filled, chosen by CURRENT_SCREEN_TYPE.
	 */
	private ArrayList<HashMap<String, VouchersResult>> pairedVouchers;
	// 不可用代金券 适配器
	private VoucherListAdapter vouchersAdapter;
	/**
	 * Created only in landscape, while vouchersAdapter is created only in portrait, so the adapter
	 * for the other orientation stays null.
	 */
	private VoucherPairAdapter pairedAdapter;

	private AnimationSet fadeInAnim;
	private AnimationSet fadeOutAnim;

	/**
	 * Replaced by requestVouchers before every page request, so each request gets its own callback
	 * instance.
	 */
	private VoucherListCallback requestCallback;

	public VoucherHistoryDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext)
				.getLayoutView("pay_my_voucher_list");
		setContentView(contentView);
		// Views must exist before initData, because it sets the adapter on listView, and the
		// listeners are attached last.
		initAnimations();
		initViews();
		initData();
		initListener();
	}

	private void initViews() {
		returnView = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_pay_return");
		tvTitle = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_pay_title");
		useLayout = (RelativeLayout) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_my_voucher_layout_use");
		listView = (RefreshListView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_my_voucher_gridView_use");
		emptyView = (RefreshTextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView,
						"beltato_my_voucher_gridView_empty_use");
		howToUseView = ReflectResource.getInstance(mContext).getWidgetView(
				contentView, "tv_howtouse");
		historyView = ReflectResource.getInstance(mContext).getWidgetView(
				contentView, "tv_history");
		// 设置初始展示内容
		tvTitle.setText("历史代金券");
		useLayout.setVisibility(View.VISIBLE);
		historyView.setVisibility(View.GONE);
		howToUseView.setVisibility(View.GONE);
	}

	/**
	 * Both fades last 150 ms; the fade-in waits 100 ms before starting, and fillAfter is false so
	 * views return to their normal alpha afterwards.
	 */
	private void initAnimations() {
		fadeOutAnim = new AnimationSet(true);
		AlphaAnimation alphaDismiss = new AlphaAnimation(1.0f, 0f);
		alphaDismiss.setDuration(150);
		fadeOutAnim.addAnimation(alphaDismiss);
		fadeOutAnim.setFillAfter(false);

		fadeInAnim = new AnimationSet(true);
		AlphaAnimation alphaShow = new AlphaAnimation(0f, 1.0f);
		alphaShow.setDuration(150);
		alphaShow.setStartOffset(100);
		fadeInAnim.addAnimation(alphaShow);
		fadeInAnim.setFillAfter(false);
	}

	private void initData() {
		// 页码加载从1开始
		pageSize = 20;
		pageNo = 1;

		pairedVouchers = new ArrayList<HashMap<String, VouchersResult>>();
		vouchers = new ArrayList<VouchersResult>();

		if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND) {
			pairedAdapter = new VoucherPairAdapter(mContext, pairedVouchers);
			listView.setAdapter(pairedAdapter);
		} else {
			vouchersAdapter = new VoucherListAdapter(mContext, vouchers);
			listView.setAdapter(vouchersAdapter);
		}

		// Only builds the callback; no request is sent until requestPage runs.
		requestVouchers();
	}

	private void requestVouchers() {
		requestCallback = new VoucherListCallback(mContext, "historyvoucher") {
			@Override
			public void onGetSuccess(String t) {
				try {
					ResultWrapper<VouchersResultWrapper> result = (ResultWrapper<VouchersResultWrapper>) HttpToolkit
							.dataSwitchAndDecodeData(t,
									VouchersResultWrapper.class);
					// If checkCode rejects the result, this callback changes no view.
					if (CheckUtil.checkCode(result, mContext)) {
						// With no data object, the empty view shows error text when nothing has
						// loaded yet; otherwise the list reports a load error and keeps its rows.
						if (result.getData() == null) {
							if (vouchers.size() == 0
									&& pairedVouchers.size() == 0) {
								// 没有数据，显示图片展示文案
								setShowEmptyData(true);
								emptyView.setErrText();
							} else {
								setShowEmptyData(false);
								listView.loadErr();
							}
						} else if ((result.getData().getRdata() == null || result
								.getData().getRdata().size() == 0)
								&& vouchers.size() == 0
								&& pairedVouchers.size() == 0) {
							// An empty first page shows the empty state and leaves pageNo
							// unchanged.
							emptyView.setEmpty();
							setShowEmptyData(true);
						} else {
							// 此时页码就会 +1
							pageNo++;
							// 判断此次结果是否是最后一页
							if (result.getData().getPages().getIsLastPage()
									.equals("1")) {
								if (vouchers.size() == 0
										&& pairedVouchers.size() == 0
										&& result.getData().getRdata().size() == 0) {
									emptyView.setEmpty();
								} else {
									// On the last page, hasMore = false stops onLoad from sending
									// more requests until the next pull-to-refresh, which sets it
									// back to true.
									listView.refreshComplete();
									hasMore = false;
									pageNo = 1;
									listView.loadComplete();
								}
							} else {// 不是最后一页
								// The lists have not been appended to yet, so both being empty
								// means this is the first page after a refresh and the refresh
								// indicator is closed; otherwise the load-more indicator is.
								if (vouchers.size() == 0
										&& pairedVouchers.size() == 0) {

									listView.refreshComplete();
								} else {

									listView.loadComplete();
								}
							}
							if (result.getData().getRdata() == null) {
								listView.setResultSize(0);
							} else {
								// Every history voucher is forced to not usable before it reaches
								// either adapter.
								for (VouchersResult v : result.getData()
										.getRdata())
									v.setCanuse(false);
								listView.setResultSize(result.getData()
										.getRdata().size());
								// Pairing example: with 5 vouchers, i=0 starts a row with v0, i=1
								// adds v1 and stores the row, i=2 and i=3 do the same, and i=4
								// starts a row with v4 alone, stores it because it is the last
								// index, and breaks, giving 3 rows. Each page is paired on its
								// own, so the first voucher of the next page starts a new row.
								if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND) {
									// 横屏时每两张代金券合为一行
									HashMap<String, VouchersResult> pairedMap = null;
									for (int i = 0; i < result.getData()
											.getRdata().size(); i++) {
										if (i % 2 == 0) {
											pairedMap = new HashMap<String, VouchersResult>();
											pairedMap.put("left", result
													.getData().getRdata()
													.get(i));
											if (i == result.getData()
													.getRdata().size() - 1) {
												pairedVouchers.add(pairedMap);
												break;
											}
										} else {
											pairedMap.put("right", result
													.getData().getRdata()
													.get(i));
											pairedVouchers.add(pairedMap);
										}
									}
									pairedAdapter.notifyDataSetChanged();
								} else {
									vouchers.addAll(result.getData().getRdata());
									vouchersAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				} catch (Exception e) {
					// Any failure while decoding or walking the reply, including a null nested
					// field, is logged and handled the same as a failed request.
					e.printStackTrace();
					LogUtil.e(e.getMessage());
					onGetFail();
				}
			}

			@Override
			public void onGetFail() {
				// Shows the empty view with the error text if nothing is loaded, otherwise a load
				// error on the list.
				if (vouchers.size() == 0 && pairedVouchers.size() == 0) {
					setShowEmptyData(true);
					emptyView.setErrText();
				} else {
					listView.loadErr();
				}
			}
		};
	}

	private void initListener() {
		returnView.setOnClickListener(this);
		howToUseView.setOnClickListener(this);

		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Paging restarts from page 1, and the current rows are cleared so that the
				// response replaces them instead of being appended.
				hasMore = true;
				// 页码加载从1开始
				pageNo = 1;
				if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND) {
					pairedVouchers.clear();
					pairedAdapter.notifyDataSetChanged();
				} else {
					vouchers.clear();
					vouchersAdapter.notifyDataSetChanged();
				}

				requestPage(false);
			}
		});
		listView.setOnLoadListener(new RefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Ignored once the last page has been seen; a pull-to-refresh sets hasMore back to
				// true.
				if (hasMore) {
					requestPage(false);
				}
			}
		});
		emptyView.setRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refreshing from the empty view hands off to the list's own first refresh.
				listView.firstRefresh();
			}
		});
		View.OnClickListener advertClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = NetAddressUriSetting.getInstance(mContext)
						.loadKey("99997");
				if (!TextUtils.isEmpty(url)) {
					DialogManager.getInstance().showAdvertWebDialog(mContext,
							url, "");
				}
			}
		};
		emptyView.setClickListener(advertClickListener);
		historyView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the return view is handled; clicks from the other views given this listener fall
		// through.
		if (v.getId() == returnView.getId()) {
			dismiss();
		}
	}

	private void requestPage(boolean isReplacePage) {
		// Both callers pass false, so the list is shown while the page loads.
		setShowEmptyData(isReplacePage);
		// 请求数据
		requestVouchers();
		AccountRequester.requestVoucherPage(mContext, "0", pageNo, pageSize,
				"3", requestCallback);
	}

	@Override
	public void onBackPressed() {
		// Back is routed to DialogManager instead of the default dialog handling.
		DialogManager.getInstance().closeHistoryVouchersDialog();
	}

	@Override
	public View getLoadFailedView() {
		return contentView;
	}

	@Override
	public View getEmptyView() {
		// The whole content view serves as the load-failed view; no separate empty view is given
		// to the base class.
		return null;
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	/**
	 * Shows exactly one of the empty view and the list, never both.
	 */
	private void setShowEmptyData(boolean flag){
		if(flag){
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void show() {
		super.show();
		// Starts a first refresh of the list after the dialog is shown, every time it is shown.
		listView.firstRefresh();
	}
}
