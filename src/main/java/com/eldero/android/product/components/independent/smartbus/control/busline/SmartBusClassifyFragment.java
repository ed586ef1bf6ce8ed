/*
 * Hosts a two-page ViewPager, one page per direction of a bus line, under a header with a back
 * control and a map link. onActivityCreated reads the title and message arguments, sets up the
 * header, builds the pager adapter and connects the tab indicator to the pager. readArguments must
 * run first, because initViews and the adapter use the fields it sets. Page 0 gets a
 * BusLineSecondFragment and page 1 a BusLineFirstFragment, and both receive this fragment's own
 * argument Bundle. Page changes update currentPage, which the map link sends to
 * SmartBusMainActivity along with the line keyword.
 */
package com.eldero.android.product.components.independent.smartbus.control.busline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.platform.thirdgit.viewPagerIndicator.TabPageIndicator;
import com.eldero.android.product.components.independent.smartbus.control.activity.SmartBusMainActivity;
import com.eldero.android.product.components.independent.smartbus.model.entity.ClassifyInfoEntity;

import java.util.ArrayList;

/*
 * 上行下行的页面
 */

public class SmartBusClassifyFragment extends Fragment implements View.OnClickListener {

    protected TabPageIndicator tabIndicator;
    protected FragmentPagerAdapter pagerAdapter;
    protected ArrayList<ClassifyInfoEntity> classifyList;
    private ViewPager viewPager;
    /**
     * Static, so it is shared by every instance; readArguments replaces it with a new two-entry
     * list each time.
     */
    protected static ArrayList<String> classifyNames;
    protected Fragment currentFragment;

    /**
     * Static; both page listeners check it for null before calling it.
     */
    protected static PageSelectListener pageListener;

    /**
     * This same Bundle object is handed to both pages, so keys put for one page are visible in the
     * other.
     */
    protected Bundle arguments;

    private RelativeLayout topBackLayout;
    private ImageView settingImg;
    private ImageView backArrow;
    private RelativeLayout topBtnLayout;
    private TextView titleText, mapText;

    private View rootView;
    private String title, message;
    /**
     * Holds the first non-zero pixel offset seen during a drag, and is reset to 0 whenever
     * scrolling goes idle.
     */
    private int scrollOffset = 0;
    /**
     * Sent as "index" to the map screen.
     */
    private int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflater is cloned with the StyledIndicators theme, so views in
        // bus_activity_classify, such as the tab indicator, take that style.
        rootView = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.StyledIndicators)).inflate(R.layout.bus_activity_classify, null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConfig.setTheme(AppConfig.THEME_INDICATOR, getActivity());

        readArguments();
        initViews();
        initPagerAdapter();
        // The adapter must exist before this point, which is why initPagerAdapter runs first.
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        // The listener set further down is installed after this one on the same indicator.
        setPageChangeListener();

        tabIndicator.setViewPager(viewPager);
        // readArguments always adds two names, so with the shown code the indicator stays visible.
        if (classifyNames.size() == 1) {
            tabIndicator.setVisibility(View.GONE);
        }
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int paramInt) {
                // currentPage starts at 0 and is sent as "index" to the map screen. It is updated
                // only when the user changes pages.
                currentPage = paramInt;
                if (pageListener != null) {
                    pageListener.onPageSelected(paramInt);
                }
            }

            @Override
            public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
                // Only the first positive offset is kept. Offsets 0, 35, 80 leave scrollOffset at
                // 35, because once it is non-zero the check skips later values.
                if (scrollOffset == 0) {
                    scrollOffset = Math.max(scrollOffset, paramInt2);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (scrollOffset == 0 && viewPager.getCurrentItem() == 0 && viewPager.getChildCount() != 1) {
                    }
                    scrollOffset = 0;
                }
            }
        });

    }

    private void initViews() {
        classifyList = new ArrayList<ClassifyInfoEntity>();

        topBackLayout = (RelativeLayout) rootView.findViewById(R.id.top_back_rl);
        backArrow = (ImageView) rootView.findViewById(R.id.top_arrow_back_img);
        backArrow.setVisibility(View.VISIBLE);

        topBtnLayout = (RelativeLayout) rootView.findViewById(R.id.top_btn_rl);
        topBtnLayout.setVisibility(View.VISIBLE);

        titleText = (TextView) rootView.findViewById(R.id.top_title_txt);
        settingImg = (ImageView) rootView.findViewById(R.id.top_setting_btn);
        mapText = (TextView) rootView.findViewById(R.id.tv_map);
        settingImg.setVisibility(View.GONE);
        mapText.setVisibility(View.VISIBLE);
        titleText.setText(title);

        topBackLayout.setOnClickListener(this);
        mapText.setOnClickListener(this);

    }

    public interface PageSelectListener {
        public void onPageSelected(int position);
    }


    public void setPageChangeListener() {
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if (pageListener != null) {
                    pageListener.onPageSelected(arg0);
                }
            }


            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Same capture rule as the other listener: the first positive offset is kept and
                // later ones are ignored until idle.
                if (scrollOffset == 0) {
                    scrollOffset = Math.max(scrollOffset, arg2);
                }

            }


            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // When a drag ends idle with no offset ever reported, on page 0, and the pager
                    // has a child count other than one, this counts as an attempt to scroll before
                    // the first page and simulates a tap on the back arrow.
                    if (scrollOffset == 0 && viewPager.getCurrentItem() == 0 && viewPager.getChildCount() != 1) {
                        backArrow.performClick();
                    }
                    scrollOffset = 0;
                }
            }
        });
    }


    public void initPagerAdapter() {
        pagerAdapter = new ClassifyPagerAdapter(getChildFragmentManager());

    }


    public void readArguments() {
        arguments = getArguments();
        // The fragment must be created with an arguments Bundle holding "title" and "message";
        // getArguments() returning null would fail here.
        title = arguments.getString("title");
        message = arguments.getString("message");
        classifyNames = new ArrayList<String>();
        classifyNames.add("上行");
        classifyNames.add("下行");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_rl: // 设置左侧返回图标、箭头、点击事件
                getActivity().finish();
                break;
            case R.id.tv_map:
                Intent bundleIntent = new Intent(getActivity(), SmartBusMainActivity.class);
                bundleIntent.putExtra("type", 2);
                Bundle bundle = new Bundle();
                // For example, message "15路" gives the map title "15路地图", while the keyword stays
                // "15路".
                bundle.putString("title", message + "地图");
                bundle.putString("keyword", message);
                bundle.putInt("index", currentPage);
                bundle.putInt("maptype", 1);

                bundleIntent.putExtra("bundle", bundle);
                getActivity().startActivity(bundleIntent);

                break;
        }
    }


    class ClassifyPagerAdapter extends FragmentPagerAdapter {

        public ClassifyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when a page's fragment is first created.
            // currentFragment therefore holds the most recently created page, not always the
            // visible one.
            if (position == 0) {
                currentFragment = new BusLineSecondFragment();
                arguments.putInt("position1", 0);
            } else {
                currentFragment = new BusLineFirstFragment();
                arguments.putInt("position2", 1);
            }
            // Both pages get the same Bundle instance, so after both exist it holds "position1"
            // and "position2" as well as "title" and "message".
            currentFragment.setArguments(arguments);

            return currentFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the name list.
            return classifyNames.get(position % classifyNames.size());
        }

        @Override
        public int getCount() {
            // Always 2, matching the two names set in readArguments.
            return classifyNames.size();
        }

    }

}
