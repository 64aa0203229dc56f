/*
 * Shows one tab and one ViewPager page per VIP type and fills each page's list from the server
 * only when the page is first needed. The VIP list passed to the constructor is the shared state.
 * Index i matches both the child at i in indexLayout and the page at i in pageViewList. Its
 * selected flag marks the current page, and its loaded flag records pages already filled. onCreate
 * must run iniView, initListeners and initPages in that order: initPages needs the views from
 * iniView and the callback built in initListeners. Page changes, tab clicks and the initial
 * selection all lead to PrivilegeListLoader requests, whose results arrive through
 * privilegeCallback.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrezo.pay.adapter.ListViewPagerAdapter;
import com.zalrezo.pay.adapter.PrivilegeListAdapter;
import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.UCGetPrivilegeListCallBack;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.response.NewUCUserInfoResult;
import com.zalrezo.pay.model.response.VipPTypeListResult;
import com.zalrezo.pay.account.PrivilegeListLoader;
import com.zalrezo.pay.util.ViewPageUtils;
import com.beltato.supersdk.utils.ScreenUtils;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 特权中心
 */
public class PrivilegeCenterDialog extends BaseDialog implements View.OnClickListener {

    LinearLayout tabLayout;
    ViewPager privilegeViewPager;
    TextView backButton;
    /**
     * 标签页面容器的HorizontalScrollView
     */
    HorizontalScrollView tabScrollView ;
    List<ListView> listViews;
    /**
     * 标签窗口适配器
     */
    ListViewPagerAdapter pagerAdapter;
    /**
     * 标签导线容器
     */
    LinearLayout indexLayout;

    /**
     * These are the pages handed to the pager adapter. Position i belongs to vipTypeList.get(i),
     * and its ListView may be swapped for a text view when no data comes back.
     */
    private List<View> pageViewList;

    View contentView;

    private List<VipPTypeListResult> vipTypeList;

    /**
     * 用户获取到的特权列表数据
     */
    List<NewUCUserInfoResult.PrivilegeListBean> privilegeList = new ArrayList<>();

    /**
     * Assigned in initListeners; every list request in this dialog reports back through this one
     * callback.
     */
    UCGetPrivilegeListCallBack privilegeCallback;

    /**
     * Index of the page whose request produced the result now being handled.
     */
    private int resultIndex = -1;

    PrivilegeListAdapter privilegeAdapter;
    /**
     * 标签页面集合
     */
    List<TextView> tabViews = new ArrayList<>();
    /**
     * 标签滚动接口Handler
     */
    final Handler handler = new Handler(){
        // msg.what carries a tab index. The handler paints that tab as pressed and scrolls the
        // strip to it. The no-argument Handler is bound to the Looper of the thread that created
        // the dialog, which lets the Timer thread in initPages reach the views.
        @Override
        public void handleMessage(Message msg) {
            //滚动的坐标是和标签一样的坐标位置
            View childAt = indexLayout.getChildAt(msg.what);
            //设置选中标签的背景
            childAt.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_tab_press"));
            tabScrollView.smoothScrollTo(childAt.getLeft(),childAt.getTop());
        }
    };

    public PrivilegeCenterDialog(Context context, List<VipPTypeListResult> vipList) {
        super(context);
        // The list is kept by reference, and this dialog changes its selected and loaded flags in
        // place.
        this.vipTypeList = vipList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_vipcenter_viplist");
        setContentView(contentView);
        iniView();
        initListeners();
        initPages();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        privilegeViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //页面选中时重置标签背景并更新选中状态
                for (int i = 0; i < vipTypeList.size(); i++) {
                    indexLayout.getChildAt(i).setBackgroundColor(Color.WHITE);
                    if(i==position){
                        vipTypeList.get(i).setSelected(true);
                    }else{
                        vipTypeList.get(i).setSelected(false);
                    }

                }
                //设置背景
                View childAt = indexLayout.getChildAt(position);
                childAt.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_tab_press"));
                //将标签栏平滑滚动到当前标签的位置
                tabScrollView.smoothScrollTo(childAt.getLeft(),childAt.getTop());

                // A page is requested only while its loaded flag is false. The flag is set only
                // after a non-null result fills a ListView, so a failed or null load is requested
                // again on the next visit.
                if(!vipTypeList.get(position).isLoaded()){
                    onLoadStart();
                    new PrivilegeListLoader(mContext).requestPrivilegeList(vipTypeList.get(position).getID(),"100","1",pageCallback(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //请求特权列表的回调
        privilegeCallback = new UCGetPrivilegeListCallBack() {
            // The result is matched to the page that made the request, through resultIndex set by
            // pageCallback. For example, with three types and page 1 requested,
            // pageViewList.get(1) gets a new PrivilegeListAdapter over the list, and
            // vipTypeList.get(1) is marked loaded.
            @Override
            public void onRequestSuccess(List<NewUCUserInfoResult.PrivilegeListBean> list) {
                for (int i = 0; i < vipTypeList.size(); i++) {
                    if(i == resultIndex){
                        // A null list replaces page i with a plain text view. Doing remove and
                        // then add at the same index keeps every other page aligned with its tab,
                        // and the loaded flag stays false.
                        if (list == null) {
                            TextView emptyView = new TextView(mContext);
                            emptyView.setText("暂无数据");
                            pageViewList.remove(i);
                            pageViewList.add(i,emptyView);
                        }else{
                            View view = pageViewList.get(i);
                            // The instanceof check means a page already swapped for a text view is
                            // left as it is when later data arrives for that index.
                            if (view instanceof ListView) {
                                privilegeAdapter = new PrivilegeListAdapter(mContext,list);
                                ((ListView) view).setAdapter(privilegeAdapter);
                                vipTypeList.get(i).setLoaded(true);
                            }
                        }
                    }
                }
                // The pager adapter is notified once per response, after the loop. onLoadSuccess
                // then ends the loading state started before the request.
                pagerAdapter.notifyDataSetChanged();
                onLoadSuccess();
            }

            @Override
            public void onRequestFailure() {
                ToastUtil.showToast("特权中心数据加载失败",mContext);
                // Failure only shows a toast and ends the loading state. No flag changes, so the
                // same page is requested again when it is next selected.
                onLoadSuccess();
            }
        };
    }

    private UCGetPrivilegeListCallBack pageCallback(final int index) {
        return new UCGetPrivilegeListCallBack() {
            @Override
            public void onRequestSuccess(List<NewUCUserInfoResult.PrivilegeListBean> list) {
                resultIndex = index;
                privilegeCallback.onRequestSuccess(list);
            }

            @Override
            public void onRequestFailure() {
                privilegeCallback.onRequestFailure();
            }
        };
    }

    private void initPages() {
        // -1 means no type arrived flagged as selected. In that case no tab is repainted, nothing
        // is loaded and the pager stays on its first page.
        int firstLoadIndex = -1;
        listViews = new ArrayList<>();
        pageViewList = new ArrayList<>();
        // A null or empty list adds no tabs and leaves the pager without an adapter.
        if (vipTypeList != null) {
            if (vipTypeList.size() > 0) {
                for (int i = 0; i < vipTypeList.size(); i++) {
                    ListView listView = new ListView(mContext);
                    try {
                        // The divider is cast to GradientDrawable and made fully transparent, so
                        // the divider height below only adds spacing. If the resource is missing
                        // or of another type, the exception is swallowed and the list keeps its
                        // default divider, still 10 dp high.
                        GradientDrawable divider = (GradientDrawable) ReflectResource.getInstance(mContext).getDrawable("divider_pay");
                        divider.setColor(Color.argb(0,0,0,0));
                        listView.setDivider(divider);
                    } catch (Exception e) {
                        // 分隔线资源无法使用时保留默认分隔线
                    }
                    listView.setDividerHeight(ScreenUtils.dip2px(mContext, 10.0F));
                    privilegeAdapter = new PrivilegeListAdapter(mContext, privilegeList);
                    listView.setAdapter(privilegeAdapter);
                    pageViewList.add(listView);
                    // If several types arrive flagged as selected, the last one wins, because the
                    // index is overwritten on each match.
                    if (vipTypeList.get(i).isSelected()) {
                        firstLoadIndex = i;
                    }
                }
                // addTabs must run before the loop below, which calls indexLayout.getChildAt(j)
                // for every index.
                addTabs();
                pagerAdapter = new ListViewPagerAdapter(pageViewList);
                privilegeViewPager.setAdapter(pagerAdapter);
                if (firstLoadIndex != -1) {
                    // Paints all tabs white and clears every flag except firstLoadIndex. addTabs
                    // had already painted each flagged tab, so the handler repaints only the
                    // chosen one.
                    for (int j = 0; j < vipTypeList.size(); j++) {
                        indexLayout.getChildAt(j).setBackgroundColor(Color.WHITE);
                        if(j==firstLoadIndex){
                            vipTypeList.get(j).setSelected(true);
                        }else{
                            vipTypeList.get(j).setSelected(false);
                        }

                    }
                    final int firstIndex = firstLoadIndex;
                    // The highlight and scroll are delayed 400 ms through the Timer and handler.
                    // This gives the tab strip time to be laid out, since before layout
                    // childAt.getLeft returns 0 and the scroll would not move.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            //传递position的值
                            handler.sendEmptyMessage(firstIndex);
                            timer.cancel();
                        }
                        //400毫秒后执行
                    },400L);

                    // The first page is requested directly here rather than through
                    // onPageSelected, and only if it has not been loaded.
                    if (!vipTypeList.get(firstLoadIndex).isLoaded()){
                        onLoadStart();
                        new PrivilegeListLoader(mContext).requestPrivilegeList(vipTypeList.get(firstLoadIndex).getID(),"100","1",pageCallback(firstLoadIndex));
                    }
                    privilegeViewPager.setCurrentItem(firstLoadIndex);
                }
            }
        }
    }

    /**
     * 添加ViewPager对应的导线，在indexLayout里面
     */
    private void addTabs() {
        for (int i = 0; i < vipTypeList.size(); i++) {
            TextView textView = (TextView) ReflectResource.getInstance(mContext).getLayoutView("kp_indexitem_layout");
            textView.setText(vipTypeList.get(i).getPTypeName());
            //设置tab面板的宽高和边距
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each tab is 105 by 48 dp with 6 dp margins on both sides, converted to pixels. Each
            // tab therefore takes 117 dp of strip width.
            params.height = ScreenUtils.dip2px(mContext,48.0F);
            params.width = ScreenUtils.dip2px(mContext,105.0F);
            params.leftMargin = ScreenUtils.dip2px(mContext,6.0F);
            params.rightMargin = ScreenUtils.dip2px(mContext,6.0F);
            textView.setLayoutParams(params);
            // tabIndex captures the loop index for the click listener. Setting the page then fires
            // onPageSelected, which resets backgrounds and flags and loads data when needed.
            final int tabIndex = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击标签的时候，切换背景和切换页面
                    ViewPageUtils.setBackground(tabViews, tabIndex,
                            ReflectResource.getInstance(mContext).getDrawable("kp_tab_press"),
                            null);
                    privilegeViewPager.setCurrentItem(tabIndex);
                }
            });
            if(vipTypeList.get(i).isSelected()){
                textView.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_tab_press"));
            }
            indexLayout.addView(textView);
        }
    }

    private void iniView() {
        tabLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_vip_list_tab_ly");
        privilegeViewPager = (ViewPager) ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_privilege_center_vp");
        backButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_btn_back_tv");
        tabScrollView = (HorizontalScrollView) ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_index_hsv");
        indexLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_index_ly");
    }

    @Override
    public View getContentView() {
        // Returns the pager rather than the inflated root view.
        return privilegeViewPager;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == backButton.getId()) {
            DialogManager.getInstance().closePrivilegeCenterDialog();
        }
        //遍历tab面板，为被点击的标签设置背景
        for (TextView tabView : tabViews) {
            if (tabView.getId() == i) {
                tabView.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_tab_press"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default dismissal, closing is also routed through DialogManager, matching the
        // back button.
        DialogManager.getInstance().closePrivilegeCenterDialog();
    }

}
