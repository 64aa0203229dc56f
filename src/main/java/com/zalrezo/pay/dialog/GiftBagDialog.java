/*
 * Shows gift lists in three swipeable pages, all, VIP and civilian, each a ListView with its own
 * GiftListAdapter inside a ViewPager. Tapping a tab moves the pager. Each page change highlights
 * the matching tab and requests that page's gifts through GiftRequest, unless that page has
 * already loaded. Results are routed to an adapter by the first gift's data type, and that loaded
 * flag is then set. onLoadStart is called once, after the first request, and every result or
 * failure ends with onLoadSuccess.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrezo.pay.account.GiftRequest;
import com.zalrezo.pay.adapter.GiftListAdapter;
import com.zalrezo.pay.adapter.PagerViewAdapter;
import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.KPGetGiftsListCallBack;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.zalrezo.pay.util.ViewPageUtils;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.List;

public class GiftBagDialog extends BaseDialog implements View.OnClickListener {

    View contentView;
    TextView backButton;
    ViewPager viewPager;

    private TextView allGiftsTab;
    private TextView vipGiftsTab;
    private TextView civilianGiftsTab;

    ListView allGiftsList;
    ListView vipGiftsList;
    ListView civilianGiftsList;

    PagerViewAdapter pagerAdapter;

    GiftListAdapter allGiftsAdapter;
    GiftListAdapter vipGiftsAdapter;
    GiftListAdapter civilianGiftsAdapter;

    /**
     * Pages, tabs and loadGiftsForTab cases share one order: position 0 is all, 1 is VIP and 2 is
     * civilian.
     */
    List<View> pageViews = new ArrayList<>();
    private ArrayList<GiftInfo> vipGifts = new ArrayList<>();
    private ArrayList<GiftInfo> civilianGifts = new ArrayList<>();
    private ArrayList<GiftInfo> allGifts = new ArrayList<>();
    List<TextView> tabViews = new ArrayList<>();
    private KPGetGiftsListCallBack giftsCallback;
    /**
     * Each flag is set only by a non-empty successful result. After an empty list or a failure,
     * that page is requested again the next time it is selected.
     */
    private boolean allLoaded = false;
    private boolean vipLoaded = false;
    private boolean civilianLoaded = false;

    public GiftBagDialog(Context context) {
        super(context);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DialogManager.getInstance().closeUserGiftPackageDIalog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_bag_my_index");
        setContentView(contentView);
        iniView();
        bindListeners();
        setupTabs();
    }

    /**
     * Needs iniView to have run, since it uses the tab views and viewPager.
     */
    private void setupTabs() {
        tabViews.add(allGiftsTab);
        tabViews.add(vipGiftsTab);
        tabViews.add(civilianGiftsTab);

        allGiftsList = new ListView(mContext);
        vipGiftsList = new ListView(mContext);
        civilianGiftsList = new ListView(mContext);

        allGiftsAdapter = new GiftListAdapter(allGifts, mContext);
        allGiftsList.setAdapter(allGiftsAdapter);
        vipGiftsAdapter = new GiftListAdapter(vipGifts, mContext);
        vipGiftsList.setAdapter(vipGiftsAdapter);
        civilianGiftsAdapter = new GiftListAdapter(civilianGifts, mContext);
        civilianGiftsList.setAdapter(civilianGiftsAdapter);

        pageViews.add(allGiftsList);
        pageViews.add(vipGiftsList);
        pageViews.add(civilianGiftsList);

        pagerAdapter = new PagerViewAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        // The first tab is highlighted by hand because no page-selected event fires for the
        // initial page.
        allGiftsTab.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_tab_press"));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the tab at the same position as the new page and clears the others'
                // backgrounds.
                ViewPageUtils.setBackground(tabViews, position, ReflectResource.getInstance(mContext).getDrawable("kp_tab_press"), null);
                loadGiftsForTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Page 0 is requested explicitly for the same reason the first tab is highlighted by hand.
        // The load indicator starts after that request is sent.
        loadGiftsForTab(0);
        onLoadStart();
    }


    /**
     * The three requests differ only in their first argument and in the position passed through. A
     * position outside 0–2 requests nothing.
     */
    private void loadGiftsForTab(int position) {
        switch (position) {
            case 0:
                if (!allLoaded) {
                    // all gifts
                    new GiftRequest(mContext).requestGifts("-2", "1", "", "10000", "1", position, giftsCallback);
                }
                break;
            case 1:
                if (!vipLoaded) {
                    // vip gifts
                    new GiftRequest(mContext).requestGifts("-1", "1", "", "10000", "1", position, giftsCallback);
                }
                break;
            case 2:
                if (!civilianLoaded) {
                    // civilian gifts
                    new GiftRequest(mContext).requestGifts("0", "1", "", "10000", "1", position, giftsCallback);
                }
                break;
        }
    }

    private void iniView() {
        backButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_giftbag_btn_back_tv");
        viewPager = (ViewPager) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_giftbag_vp");
        allGiftsTab = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_bag_myall_tv");
        vipGiftsTab = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_vip_gifts_tv");
        civilianGiftsTab = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_civilian_gifts_tv");
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        allGiftsTab.setOnClickListener(this);
        vipGiftsTab.setOnClickListener(this);
        civilianGiftsTab.setOnClickListener(this);

        // Passed to every GiftRequest. bindListeners runs before setupTabs in onCreate, so this is
        // already set when the first request is made.
        giftsCallback = new KPGetGiftsListCallBack() {
            @Override
            public void onRequestSuccess(ArrayList<GiftInfo> sender) {
                if (sender.size() > 0) {
                    // The target list is chosen by the first gift's data type, not by which page
                    // asked. A type outside 0–2 is dropped, and an empty list changes nothing, yet
                    // the load still ends.
                    int type = sender.get(0).getDataType();
                    switch (type) {
                        case 0:
                            allGiftsAdapter.setGifts(sender);
                            allLoaded = true;
                            break;
                        case 1:
                            vipGiftsAdapter.setGifts(sender);
                            vipLoaded = true;
                            break;
                        case 2:
                            civilianGiftsAdapter.setGifts(sender);
                            civilianLoaded = true;
                            break;
                    }
                }
                onLoadSuccess();
            }

            @Override
            public void onRequestFailure() {
                ToastUtil.showToast("礼包数据加载失败！", mContext);
                // A failure still ends the load state, so the indicator does not stay up.
                onLoadSuccess();
            }
        };
        // Routes results to the adapters the same way as giftsCallback. Only the failure toast
        // text differs.
        CallbackRegistry.getInstance().setKPGetGiftsListCallBack(new KPGetGiftsListCallBack() {
            @Override
            public void onRequestSuccess(ArrayList<GiftInfo> sender) {
                if (sender.size() > 0) {
                    int type = sender.get(0).getDataType();
                    switch (type) {
                        case 0:
                            allGiftsAdapter.setGifts(sender);
                            allLoaded = true;
                            break;
                        case 1:
                            vipGiftsAdapter.setGifts(sender);
                            vipLoaded = true;
                            break;
                        case 2:
                            civilianGiftsAdapter.setGifts(sender);
                            civilianLoaded = true;
                            break;
                    }
                }
                onLoadSuccess();
            }

            @Override
            public void onRequestFailure() {
                ToastUtil.showToast("礼包中心数据加载失败！", mContext);
                onLoadSuccess();
            }
        });
    }

    @Override
    public View getContentView() {
        // Returns the pager rather than the full inflated layout.
        return viewPager;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == backButton.getId()) {
            DialogManager.getInstance().closeUserGiftPackageDIalog();
        } else if (allGiftsTab.getId() == id) {
            // A tab tap reaches loadGiftsForTab only through onPageSelected. Tapping the tab of
            // the page already shown triggers no new request.
            viewPager.setCurrentItem(0);
        } else if (vipGiftsTab.getId() == id) {
            viewPager.setCurrentItem(1);
        } else if (civilianGiftsTab.getId() == id) {
            viewPager.setCurrentItem(2);
        }
    }
}
