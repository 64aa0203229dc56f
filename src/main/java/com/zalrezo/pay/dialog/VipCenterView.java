/*
 * Shows the VIP center dialog: the user's avatar, name, VIP level and growth progress, a privilege
 * grid, a rotating banner of VIP activities and a list of gifts. onCreate binds the widgets, then
 * registers the callbacks, then builds the adapters and starts the gift and activity requests, in
 * that order because the requests hand over callbacks made in the previous step. The callbacks
 * fill the same lists the adapters wrap and switch each section between its content and its
 * placeholder. Detaching from the window cancels the requests, stops the banner and, when
 * setNeedRefresh(true) was called, refreshes the VIP data.
 */
package com.zalrezo.pay.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.KPGetGiftsListCallBack;
import com.zalrezo.pay.callback.KPVipActCallBack;
import com.zalrezo.pay.callback.PrivilegeTypeInfoCallBack;
import com.zalrezo.pay.callback.UCGetUserInfoCallBack;
import com.zalrezo.pay.main.BeltatoMainPay;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.manager.SessionManager;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.zalrezo.pay.model.kpresponse.VipActInfo;
import com.zalrezo.pay.model.response.NewUCUserInfoResult;
import com.zalrezo.pay.model.response.VipPTypeListResult;
import com.zalrezo.pay.model.response.VipPrivilegeTypeResult;
import com.zalrezo.pay.account.GiftRequest;
import com.zalrezo.pay.account.VipActTask;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.util.Utils;
import com.zalrezo.pay.widget.AutoScrollViewPager;
import com.zalrezo.pay.widget.CircleImageView;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP中心
 */
public class VipCenterView extends BaseDialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	View contentView;
	TextView backButton;
	TextView userNameText;
	ImageView levelUpWayImage;
	TextView moreVipText;
	TextView vipSetText;
	TextView levelText;
	TextView expValueText;
	ProgressBar expProgressBar;
	TextView tipsText;
	LinearLayout popWindowLayout;
	GridView privilegeGrid;
	AutoScrollViewPager adViewPager;
	ListView giftListView;
	LinearLayout noGiftLayout;// 没有礼包
	LinearLayout noActivityLayout;// 没有活动
	LinearLayout giftLayout;
	TextView actionMoreText;
	TextView moreGiftPackageText;
	private KPVipActCallBack vipActCallBack;
	private KPGetGiftsListCallBack giftsListCallBack;
	CircleImageView userAvatar;
	private GiftRequest giftsRequest;
	private VipActTask vipActRequest;
	com.zalrezo.pay.adapter.GiftCenterAdapter giftAdapter;
	com.zalrezo.pay.adapter.VipActBannerAdapter vipActAdapter;
	List<GiftInfo> giftList = new ArrayList<GiftInfo>();
	ArrayList<GiftInfo> giftItems = new ArrayList<GiftInfo>();
	com.zalrezo.pay.adapter.PrivilegeTypeAdapter privilegeAdapter;
	ArrayList<VipPTypeListResult> privilegeTypeList;
	ArrayList<VipActInfo> vipActItems = new ArrayList<VipActInfo>();
	/**
	 * Read only in onDetachedFromWindow, where true triggers a VIP info refresh.
	 */
	boolean needRefresh = false;
	/**
	 * Screen width source used to scale the level-up image in the privilege callback.
	 */
	DisplayMetrics displayMetrics;

	public VipCenterView(Context context) {
		super(context);
		BeltatoMainPay.closeSdkFloatWindowDontJuage();
		displayMetrics = new DisplayMetrics();
		// An Application context has no window, so its resource metrics are used; any other
		// context is unwrapped to its Activity to read the real display size.
		if (mContext instanceof Application) {
			displayMetrics = mContext.getApplicationContext().getResources()
					.getDisplayMetrics();
		} else {
			scanForActivity(mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
		}
	}

	/**
	 * 关闭时是否需要刷新VIP信息
	 * 
	 * @param needRefresh
	 */
	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	/**
	 * Unwraps nested ContextWrapper base contexts until an Activity is found; returns null if the
	 * chain ends without one.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext)
				.getLayoutView("kp_vip");
		setContentView(contentView);

		// Order matters: widgets must be bound before listeners reference them, and callbacks must
		// exist before initAdapters passes them to the requests.
		iniView();
		initListeners();
		initAdapters();
	}

	private void iniView() {
		ReflectResource rs = ReflectResource.getInstance(mContext);
		backButton = (TextView) rs
				.getWidgetView(contentView, "kp_vip_back_bt");
		userNameText = (TextView) rs.getWidgetView(contentView,
				"kp_vip_user_name");
		levelUpWayImage = (ImageView) rs.getWidgetView(contentView,
				"kp_vip_level_up_way_iv");
		moreVipText = (TextView) rs
				.getWidgetView(contentView, "kp_more_vip_tv");
		vipSetText = (TextView) rs.getWidgetView(contentView, "kp_vip_set_tv");
		levelText = (TextView) rs
				.getWidgetView(contentView, "kp_vip_level_tv");
		expValueText = (TextView) rs.getWidgetView(contentView,
				"kp_vip_exp_value_tv");
		expProgressBar = (ProgressBar) rs.getWidgetView(contentView,
				"kp_vip_exp_pb");
		tipsText = (TextView) rs.getWidgetView(contentView, "kp_vip_tips_tv");
		popWindowLayout = (LinearLayout) rs.getWidgetView(contentView,
				"kp_popwindow_ly");
		privilegeGrid = (GridView) rs.getWidgetView(contentView,
				"kp_vip_privilege_gv");
		giftListView = (ListView) rs.getWidgetView(contentView,
				"kp_vip_gift_package_lv");
		noGiftLayout = (LinearLayout) rs.getWidgetView(contentView,
				"kp_no_gift_ly");
		noActivityLayout = (LinearLayout) rs.getWidgetView(contentView,
				"kp_activity_nodata_ly");
		adViewPager = (AutoScrollViewPager) rs.getWidgetView(contentView,
				"kp_ad_view_icv");
		giftLayout = (LinearLayout) rs
				.getWidgetView(contentView, "kp_gift_ly");
		actionMoreText = (TextView) rs.getWidgetView(contentView,
				"kp_action_more_tv");
		moreGiftPackageText = (TextView) rs.getWidgetView(contentView,
				"kp_more_giftpackage_tv");
		userAvatar = (CircleImageView) rs.getWidgetView(contentView,
				"kp_vip_user_iv");
		userAvatar.setBorderWidth(0);
		userAvatar.setBorderColor(0xffffff);
		// 默认
		giftListView.setVisibility(View.GONE);
		noGiftLayout.setVisibility(View.VISIBLE);
		noActivityLayout.setVisibility(View.VISIBLE);
		adViewPager.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(
				UserUtil.getLoginResult().getImg(), userAvatar,
				ImageLoaderOptions.getAccountImageOptions(mContext));
		adViewPager.setInterval(3000);
		adViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_NONE);
		adViewPager.setCycle(true);
		adViewPager.setBorderAnimation(true);
	}

	/**
	 * Marks only the entry at index type as selected and clears the loaded flag on every entry, so
	 * the privilege center dialog opens on that tab; privilegeTypeList must already be set by the
	 * privilege callback.
	 */
	private void selectPrivilege(int type) {
		for (int i = 0; i < privilegeTypeList.size(); i++) {
			privilegeTypeList.get(i).setLoaded(false);
			if (i == type) {
				privilegeTypeList.get(i).setSelected(true);
			} else {
				privilegeTypeList.get(i).setSelected(false);
			}
		}
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		levelUpWayImage.setOnClickListener(this);
		moreVipText.setOnClickListener(this);
		vipSetText.setOnClickListener(this);
		moreGiftPackageText.setOnClickListener(this);
		actionMoreText.setOnClickListener(this);
		com.zalrezo.pay.manager.CallbackRegistry.getInstance()
				.setUCGetUserInfoCallBack(new UCGetUserInfoCallBack() {

					@Override
					public void onRequestSuccess(NewUCUserInfoResult data) {
						// The result is stored globally before the views are updated, so other
						// screens see the same VIP data.
						UserUtil.setUcUserInfoResult(data);
						if (data.getVipInfo() != null) {
							levelText.setText("V" + data.getVipInfo().getVIP());
							expValueText.setText(data.getVipInfo()
									.getGrowthValue()
									+ "/"
									+ data.getVipInfo()
											.getNextVipGrowthValue());
							// Example: growth value 150 and next value "300" give the text
							// "150/300" and a half-filled bar; the next value is parsed as an
							// integer, so it must be numeric text.
							int progress = data.getVipInfo()
									.getGrowthValue();
							int max = Integer.valueOf(data.getVipInfo()
									.getNextVipGrowthValue());
							expProgressBar.setMax(max);
							expProgressBar.setProgress(progress);
						}
						// The bubble appears only when VIP info, its hint and non-empty bubble
						// text are all present; any missing piece hides it.
						if (data.getVipInfo() != null
								&& data.getVipInfo().getHint() != null
								&& !TextUtils.isEmpty(data.getVipInfo()
										.getHint().getBubbleContent())) {
							tipsText.setText(data.getVipInfo().getHint()
									.getBubbleContent());
							popWindowLayout.setVisibility(View.VISIBLE);
						} else {
							popWindowLayout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onRequestFailure() {
					}
				});
		com.zalrezo.pay.manager.CallbackRegistry.getInstance()
				.setPrivilegeTypeInfoCallBack(new PrivilegeTypeInfoCallBack() {
					@Override
					public void onRequestSuccess(VipPrivilegeTypeResult data) {
						// Kept in a field so both the grid click handler and the "more" button can
						// open the privilege center with it.
						privilegeTypeList = data.getPTypeList();
						ImageLoader.getInstance().displayImage(
								data.getGrowthImgPath(), levelUpWayImage,
								ImageLoaderOptions.getLandOptions(mContext),
								new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri,
											View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
												.getLayoutParams();
										// Height follows the screen width while keeping the
										// image's aspect ratio, e.g. screen 1080, image 540x200
										// gives 1080*200/540 = 400.
										int dw = displayMetrics.widthPixels;
										int bw = loadedImage.getWidth();
										int bh = loadedImage.getHeight();
										// 按屏幕宽度等比缩放图片高度
										params.height = dw * bh / bw;
										params.width = view.getWidth();
										view.setLayoutParams(params);
										((ImageView) view)
												.setImageBitmap(loadedImage);
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
									}
								});
						privilegeAdapter = new com.zalrezo.pay.adapter.PrivilegeTypeAdapter(
								mContext, data.getPTypeList());
						privilegeGrid.setAdapter(privilegeAdapter);
						privilegeGrid
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// The grid position becomes the selected tab in the dialog
										// that opens next.
										selectPrivilege(position);
										DialogManager
												.getInstance()
												.showPrivilegeCenterDialog(
														mContext,
														privilegeTypeList);
									}
								});
					}

					@Override
					public void onRequestFailure() {
						ToastUtil.showToast("特权数据加载失败", mContext);
					}
				});

		vipActCallBack = new KPVipActCallBack() {

			@Override
			public void onRequestSuccess(List<VipActInfo> datas) {
				// The adapter wraps this same list, so it is refilled in place rather than
				// replaced, and a notify redraws the banner.
				vipActItems.clear();
				vipActItems.addAll(datas);
				if (datas != null && datas.size() > 0) {
					vipActAdapter.notifyDataSetChanged();
					adViewPager.setVisibility(View.VISIBLE);
					noActivityLayout.setVisibility(View.GONE);
				} else {
					adViewPager.setVisibility(View.GONE);
					noActivityLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onRequestFailure() {
			}
		};

		giftsListCallBack = new KPGetGiftsListCallBack() {

			@Override
			public void onRequestSuccess(ArrayList<GiftInfo> data) {
				// A null result leaves the current views untouched; an empty one shows the no-gift
				// placeholder.
				if (data != null) {
					if (data.size() > 0) {
						giftItems.clear();
						// Copies into giftItems, the list the adapter wraps, then resizes the
						// ListView from the item count so it shows every row.
						giftItems.addAll((ArrayList<GiftInfo>) data.clone());
						giftAdapter.notifyDataSetChanged();
						Utils.setListViewHeightBasedOnDp(giftListView, 88);
						giftListView.setVisibility(View.VISIBLE);
						noGiftLayout.setVisibility(View.GONE);
					} else {

						giftListView.setVisibility(View.GONE);
						noGiftLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onRequestFailure() {
				giftListView.setVisibility(View.GONE);
				noGiftLayout.setVisibility(View.VISIBLE);
				ToastUtil.showToast("礼包数据获取失败", mContext);
			}
		};

		giftListView.setOnItemClickListener(this);
	}

	private void initAdapters() {
		// Both adapters take the lists the callbacks refill, so later notifyDataSetChanged calls
		// show the new data.
		vipActAdapter = new com.zalrezo.pay.adapter.VipActBannerAdapter(mContext,
				vipActItems);
		adViewPager.setAdapter(vipActAdapter);
		giftAdapter = new com.zalrezo.pay.adapter.GiftCenterAdapter(giftItems,
				mContext);
		giftListView.setAdapter(giftAdapter);
		// Phone-login accounts show the phone number; all others show the account user name.
		if ("1".equals(UserUtil.getLoginResult().getIsTelLogin())) {
			// 手机用户
			userNameText.setText(UserUtil.getLoginResult().getTele());
		} else {
			userNameText.setText(UserUtil.getLoginResult().getUcusername());
		}

		LoginManager.getInstance().requestUserInfo(mContext);
		LoginManager.getInstance().requestPrivilegeTypes(mContext);

		giftsRequest = new GiftRequest(mContext);
		giftsRequest.requestGifts("-2", "0", "", "3", "1", -1,
				giftsListCallBack);
		vipActRequest = new VipActTask(mContext);
		vipActRequest.loadVipActs(vipActCallBack);
	}

	/**
	 * Redraws the gift list only when the given gift's id matches one currently listed; the
	 * changed data must already be in the stored item, because nothing is copied here.
	 */
	public void refreshGift(GiftInfo vipGiftItem) {
		for (GiftInfo vipGiftItem2 : giftItems) {
			if (vipGiftItem2.getGiftId() == vipGiftItem.getGiftId()) {
				giftAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public View getContentView() {
		// Content is set in onCreate instead, so this always returns null.
		return null;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id against each bound widget; ids that match none do nothing.
		int clickId = v.getId();
		if (clickId == backButton.getId()) {
			DialogManager.getInstance().closeVipCenterDialog();
		} else if (clickId == levelUpWayImage.getId()) {
			LoginManager.getInstance().showGrowthDetails(mContext);
		} else if (clickId == moreVipText.getId()) {
			// Opens the privilege center on the first tab only after the privilege data has
			// loaded; before that, a toast is shown instead.
			if (privilegeTypeList != null && privilegeTypeList.size() > 0) {
				selectPrivilege(0);
				DialogManager.getInstance().showPrivilegeCenterDialog(mContext,
						privilegeTypeList);
			} else {
				ToastUtil.showToast("暂无数据显示", mContext);
			}
		} else if (vipSetText.getId() == clickId) {
			// 进入点击查看VIP特权设置说明页面
			DialogManager.getInstance().showVipPrivilegeSetDialog(mContext);
		} else if (moreGiftPackageText.getId() == clickId) {
			// 更多礼包
			DialogManager.getInstance().showmGiftPackageCenterDialog(mContext);
		} else if (actionMoreText.getId() == clickId) {
			// 更多活动
			DialogManager.getInstance().showVIPActivityCenterDialog(mContext);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adViewPager != null) {
			adViewPager.startAutoScroll();
		}
		// The banner only scrolls while attached; stopped again in onDetachedFromWindow.
		SessionManager.getInstance().checkVipLevel();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling both requests keeps their callbacks from touching a detached view; every
		// exception is caught so detaching always completes, even if onCreate never created the
		// requests.
		try {
			vipActRequest.cancelRequest();
			giftsRequest.cancelRequest();
			if (adViewPager != null) {
				adViewPager.stopAutoScroll();
			}
			// 关闭时刷新一下，vip部分数据
			if (needRefresh) {
				SessionManager.getInstance().refreshVipInfo(mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Besides the default back handling, DialogManager is told to close this dialog, the same
		// path the back button uses.
		DialogManager.getInstance().closeVipCenterDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int clickId = parent.getId();
		GiftInfo vipGiftItem = null;
		// The row id is used as the index into giftItems, so it must match the gift's position; a
		// click from any other list passes a null gift to the details dialog.
		if (clickId == giftListView.getId()) {
			vipGiftItem = giftItems.get((int) id);
		}
		DialogManager.getInstance().showGetGiftDetailsDialog(mContext,
				vipGiftItem, false);
	}
}
