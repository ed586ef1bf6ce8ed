/*
 * Builds the home tab, which shows a 16:9 auto-scrolling banner with dot indicators above a grid
 * of channels. When the view is created it sizes the banner. It then creates two handlers, passes
 * them to ChannelLoader and InfoRepository, and asks each for cached data before fresh data.
 * Replies come back as messages: channel lists on uiHandler refill the grid, and banner lists on
 * the weakly referencing WeakHandler go to setBannerData. Tapping a grid cell opens
 * WrapFragmentActivity with that Channel, and onDestroy drops every message still queued on both
 * handlers.
 */
package com.eldero.android.product.application.control.tabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.DisplayUtils;
import com.eldero.android.platform.widget.AutoScrollViewPager;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.application.control.adapter.HomeGridAdapter;
import com.eldero.android.product.components.ComponentNavigator;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.adapter2.ImagePagerAdapter;
import com.eldero.android.product.components.base.indexFrame.data.ChannelLoader;
import com.eldero.android.product.components.base.indexFrame.data.Channel;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 项目的主页类
 */
@ContentView(R.layout.product_tab_left)
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.home_gridview)
    private MyGridView gridView;
    /**
     * The adapter is built around this exact list, so it is refilled in place and never
     * reassigned.
     */
    private List<Channel> gridItems = new ArrayList<Channel>();// 添加到GridView的item
    /**
     * Replaced wholesale by each channel reply and then copied into gridItems by refreshGrid.
     */
    private List<Channel> fetchedItems = new ArrayList<Channel>();// 请求到的工程列表数据
    private HomeGridAdapter gridAdapter;
    /**
     * Static, so it is shared by every HomeFragment and outlives any one of them; onItemClick
     * writes it before refreshing the adapter.
     */
    public static int selectedPosition = 0;// 选中的position

    // 轮播图
    @ViewInject(R.id.home_banner_viewpager)
    private AutoScrollViewPager bannerViewPager;
    @ViewInject(R.id.home_banner_rl)
    private RelativeLayout bannerLayout;
    @ViewInject(R.id.dian)
    private LinearLayout dotsLayout;

    protected List<InfoEntity> bannerInfos = new ArrayList<InfoEntity>();
    protected ImagePagerAdapter bannerAdapter;
    /**
     * Holds the raw pager position, which can be large such as 1501; updateDots reduces it modulo
     * the banner count.
     */
    protected int currentBannerIndex = 0;

    // 工程频道数据处理
    protected InfoRepository infoLoader;
    private ChannelLoader indexFrameLoader;
    private Handler uiHandler;
    private WeakHandler callbackHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initBannerView();
        // The banner is sized and given its listener before loading starts, so banner data
        // arriving later through the handlers finds the pager already configured.
        onInituiHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolling starts in onResume but only stops in onStop, and both steps depend on the same
        // config flag.
        if (AppConfig.BANNER_AUTO_SCROLL) {
            // 开启轮播
            bannerViewPager.startAutoScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // 关闭轮播
        if (AppConfig.BANNER_AUTO_SCROLL) {
            bannerViewPager.stopAutoScroll();// 停止自动轮播
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so a loader reply queued after
        // destruction never reaches this fragment's views.
        callbackHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置轮播
     */
    private void initBannerView() {
        gridView.setFocusable(false);
        // 获得屏幕的宽
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        // 计算轮播图的高
        int bannerMaxHeight = (int) (screenWidth * 9 / 16);
        // 设置轮播控件的宽高
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, bannerMaxHeight);
        bannerLayout.setLayoutParams(params);
        // 设置滑动监听
        bannerViewPager.setOnPageChangeListener(pageChangeListener);
        // 间隔4S滑动
        bannerViewPager.setInterval(4000L);
        // 滑动样式
        bannerViewPager.setSlideBorderMode(1);
    }

    /**
     * 初始化接口回调内容
     */
    @SuppressLint("HandlerLeak")
    private void onInituiHandler() {
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Code 123 carries a List<Channel> in obj. A null or empty list still replaces
                // fetchedItems but leaves the grid showing its old items.
                if (msg.what == 123) {
                    fetchedItems = (List<Channel>) msg.obj;
                    if (fetchedItems != null && fetchedItems.size() > 0) {
                        refreshGrid();
                    }
                } else if (msg.what == ChannelLoader.errorWhat) {
                    // On a loader error it falls back to the cached channel list, which replies
                    // through this same handler.
                    indexFrameLoader.loadCachedChannels();
                } else if (msg.what == InfoRepository.TYPE_LIST) {
                    // A TYPE_LIST reply builds a fragment for the entity, and it is swapped in
                    // only when the host is a SlideMenuActivity and the fragment is non-null.
                    InfoEntity entity = (InfoEntity) msg.obj;
                    Fragment fragment = ComponentNavigator.createFragment(getActivity(), entity, "", "");
                    if (getActivity() != null && getActivity() instanceof SlideMenuActivity) {
                        if (fragment != null) {
                            ((SlideMenuActivity) getActivity()).switchContent(fragment);
                        }
                    }

                }
            }
        };
        // Because it holds the fragment only weakly, banner replies still queued cannot keep a
        // finished fragment in memory.
        callbackHandler = new WeakHandler(this);
        // 加载数据
        indexFrameLoader = new ChannelLoader(getActivity(), uiHandler);
        infoLoader = new InfoRepository(getActivity(), callbackHandler);
        gridAdapter = new HomeGridAdapter(gridItems, getActivity());
        gridView.setAdapter(gridAdapter);
        // 加载数据
        loadData();
        gridView.setOnItemClickListener(this);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The local query and cached channels run first so saved content appears at once, and the
        // network requests then overwrite it when they reply.
        infoLoader.queryLocalList("712", 1);
        indexFrameLoader.loadCachedChannels();

        // 请求轮播图数据
        infoLoader.requestList("712", 1, "", "", "", 1, true);
        indexFrameLoader.requestChannels();
    }

    /**
     * 设置轮播数据
     */
    public void setBannerData(List<InfoEntity> bannerList) {
        // Stores the caller's list reference as given; updateDots reads it on every page change.
        bannerInfos = bannerList;
        bannerAdapter = new ImagePagerAdapter(getActivity(), bannerInfos);
        bannerViewPager.setAdapter(bannerAdapter);
        if (bannerInfos.size() > 1) {
            // Starting far from 0 leaves room to swipe backwards. With 3 banners the pager starts
            // at 1500, and 1500 % 3 = 0 maps to the first dot.
            bannerViewPager.setCurrentItem(bannerInfos.size() * 500);
        }
        currentBannerIndex = 0;
        updateDots();
    }

    /**
     * 刷新工程和业务项目的数据
     */
    private void refreshGrid() {
        // Clearing and refilling the list the adapter holds, rather than assigning a new list,
        // keeps the adapter and the data in step.
        gridItems.clear();// 先清空原有数据
        gridItems.addAll(fetchedItems);
        gridAdapter.notifyDataSetChanged();// 刷新适配器
    }

    /**
     * 点击item进详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes gridItems, so it is valid only while the grid shows exactly that
        // list.
        selectedPosition = position;
        gridAdapter.notifyDataSetChanged();
        Intent intent = new Intent(getActivity(), WrapFragmentActivity.class);
        intent.putExtra("from", "home");
        // putExtra accepts this only because Channel is Serializable or Parcelable, so the
        // receiver gets a copy of it.
        intent.putExtra("baseFrameEntity", gridItems.get(selectedPosition));
        startActivity(intent);
    }

    /**
     * 轮播监听
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Receives the raw pager position, not an index into bannerInfos.
            currentBannerIndex = position;
            updateDots();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * 设置轮播的点点
     */
    public void updateDots() {
        // Every page change rebuilds all the dots from scratch.
        dotsLayout.removeAllViews();
        // With an empty list the loop never runs, so the modulo below never divides by zero.
        TextView[] dots = new TextView[bannerInfos.size()];
        if (getActivity() != null) {
            for (int i = 0; i < bannerInfos.size(); i++) {
                dots[i] = new TextView(getActivity());
                // 设置点的高宽
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DisplayUtils.dip2px(getActivity(), 12.0F),
                        DisplayUtils.dip2px(getActivity(), 8.0F));
                // 设置右边的间距
                params.setMargins(0, 0, DisplayUtils.dip2px(getActivity(), 2.0F), 0);
                dots[i].setLayoutParams(params);
                // Example: with 3 banners and index 1501, 1501 % 3 = 1, so the second dot gets the
                // selected background.
                if (i == (currentBannerIndex % bannerInfos.size())) {
                    dots[i].setBackgroundResource(R.drawable.radio);// 选中
                } else {
                    dots[i].setBackgroundResource(R.drawable.radio_select);
                }
                dotsLayout.addView(dots[i]);
            }
        }
    }

    /**
     * Being static, it holds no hidden reference to the outer fragment; fragmentRef is its only
     * link.
     */
    static class WeakHandler extends Handler {
        WeakReference<HomeFragment> fragmentRef;

        WeakHandler(HomeFragment fragment) {
            fragmentRef = new WeakReference<HomeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // May return null once the fragment has been collected; the reply is then dropped.
            HomeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Banners arrive in two forms: TYPE_MORE puts the list in the data bundle under
            // "infolist", and code 456 puts it in obj. An empty list leaves the current banner in
            // place in both cases.
            if (msg.what == InfoRepository.TYPE_MORE) {
                Bundle bundle = msg.getData();
                List<InfoEntity> infoList = (List<InfoEntity>) bundle.getSerializable("infolist");
                if (infoList != null && infoList.size() > 0) {
                    fragment.setBannerData(infoList);
                }
            } else if (msg.what == 456) {
                List<InfoEntity> infoList = (List<InfoEntity>) msg.obj;
                if (infoList != null && infoList.size() > 0) {
                    fragment.setBannerData(infoList);
                }
            }
        }
    }
}
