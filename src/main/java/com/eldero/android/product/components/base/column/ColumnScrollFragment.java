/*
 * Shows the child entries of one channel as swipeable pages with a tab indicator, and passes
 * read-state results to the page on screen. Unlike the other column screens it inflates and finds
 * its own views. onCreateView inflates with an indicator theme and records whether the host is the
 * sliding-menu activity. onActivityCreated then reads arguments, binds views and builds the
 * Handler, pager adapter and ColumnLoader before requesting data. Lists arriving in message 123
 * are copied into dataList, which the pager adapter holds, and both the adapter and the indicator
 * are told to redraw.
 */
package com.eldero.android.product.components.base.column;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.viewPagerIndicator.TabPageIndicator;
import com.eldero.android.product.components.base.adapter.ColumnPagerAdapter;
import com.eldero.android.product.components.base.column.model.ColumnLoader;
import com.eldero.android.product.components.base.column.model.ResourceEntity;
import com.eldero.android.product.components.base.infolist.InfoListFragment;
import com.eldero.android.product.components.base.infolist.InfoListFragment2;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;

import java.util.ArrayList;
import java.util.List;

public class ColumnScrollFragment extends Fragment implements View.OnClickListener {
    public  RelativeLayout topBtnLayout;
    private View rootView;
    private RelativeLayout backLayout;
    private ImageView backImage;
    private ImageView arrowBackImage;
    private ImageView settingButton;
    private TextView titleText;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private ProgressBar progressBar;
    private LinearLayout noDataLayout;
    private ColumnPagerAdapter pagerAdapter;
    private Handler handler;
    private ColumnLoader presenter;
    private String channelId;// 参数id
    private String title;// 页面标题
    /**
     * Passed to ColumnPagerAdapter by reference and only cleared and refilled, so the adapter and
     * tabs read its current contents.
     */
    private List<ResourceEntity> dataList = new ArrayList<>();// 加载的数据源
    private List<ResourceEntity> newDataList = new ArrayList<>();
    int currentPage = 0;
    protected boolean isSlidingMenu = true;
    /**
     * Set at the first successWhat; before that an empty list leaves the no-data view hidden.
     */
    private boolean hasLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 使用指示器样式的主题加载布局
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.StyledIndicators));
        rootView = inflater.inflate(R.layout.column_scroll_fragment, container, false);
        if (getActivity() instanceof SlideMenuActivity) {
            isSlidingMenu = true;
        } else {
            isSlidingMenu = false;
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadArguments();
        // initViews must come first, because initHandler wires up the pager, indicator and buttons
        // it finds.
        initViews();// 初始化控件
        initHandler();// 初始化handler
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        topBtnLayout = (RelativeLayout) rootView.findViewById(R.id.top_btn_rl);
        backLayout = (RelativeLayout) rootView.findViewById(R.id.top_back_rl);
        backImage = (ImageView) rootView.findViewById(R.id.top_back_img);
        arrowBackImage = (ImageView) rootView.findViewById(R.id.top_arrow_back_img);
        settingButton = (ImageView) rootView.findViewById(R.id.top_setting_btn);
        titleText = (TextView) rootView.findViewById(R.id.top_title_txt);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);// viewPager
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        progressBar = (ProgressBar) rootView.findViewById(R.id.classify_progressbar);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.classify_nodata);
        titleText.setText(title);// 设置页面标题
        if (isSlidingMenu) {
            topBtnLayout.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.VISIBLE);
        } else {
            arrowBackImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化handler
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // Built during onActivityCreated with no looper argument, so it runs on the main thread.
        // successWhat carries no list and triggers a reload of stored rows; message 123 carries
        // the list in obj; any other code counts as a failure.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ColumnLoader.successWhat) {
                    progressBar.setVisibility(View.GONE);
                    hasLoaded = true;
                    presenter.loadFromDatabase(channelId);// 重新加载数据库中的数据
                } else if (msg.what == 123) {
                    newDataList = (List<ResourceEntity>) msg.obj;
                    if (newDataList.size() > 0) {
                        progressBar.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                    refreshList();// 刷新界面
                } else {
                    progressBar.setVisibility(View.GONE);
                    if (dataList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // Uses the child fragment manager, so page fragments belong to this fragment;
        // onActivityResult looks them up there.
        pagerAdapter = new ColumnPagerAdapter(getChildFragmentManager(), dataList, getActivity());
        // Keeps two pages on each side of the current one alive, so nearby tabs are not recreated
        // on every swipe.
        viewPager.setOffscreenPageLimit(2);// 设置预加载页面的个数
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);// 为适配器指定indicator
        presenter = new ColumnLoader(getActivity(), handler);
        // Requested only after the adapter and loader exist, since the handler's replies use both.
        requestData();

        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        backLayout.setOnClickListener(this);
        topBtnLayout.setOnClickListener(this);
    }

    /**
     * Expects an arguments bundle; channelId and title are read from it directly.
     */
    public void loadArguments() {
        Bundle arguments = getArguments();
        channelId = arguments.getString("channelId");
        title = arguments.getString("title");
    }

    /**
     * The stored read and the fetch both answer through the handler, in whichever order they
     * finish.
     */
    private void requestData() {
        progressBar.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        presenter.loadFromDatabase(channelId);
        presenter.fetchColumnsMode2(channelId);
    }

    /**
     * 刷新
     */
    private void refreshList() {
        dataList.clear();
        dataList.addAll(newDataList);
        // Example: if stored rows are empty and arrive before the fetch succeeds, the spinner
        // stays up and no-data stays hidden; once hasLoaded is true, the same empty list shows
        // no-data.
        if (hasLoaded) {
            if (dataList.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
        pagerAdapter.notifyDataSetChanged();
        // The indicator is refreshed separately from the adapter so its tabs match the new pages.
        tabIndicator.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back_rl) {
            // Back opens the left menu in the sliding-menu host and finishes any other host.
            if (isSlidingMenu) {
                ((SlideMenuActivity) getActivity()).showLeftMenu();
            } else {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.top_btn_rl) {
            ((SlideMenuActivity) getActivity()).showRightMenu();
        }
    }

    /**
     * 返回结果为"readok"时，交给当前页的列表fragment处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result codes 33 and 44 with a "result" extra of readok are passed on; everything
        // else is ignored.
        if (resultCode == 33 || resultCode == 44) {
            if (data != null) {
                String from = data.getStringExtra("result");
                if ("readok".equals(from)) {
                    // 按FragmentPagerAdapter的tag找到当前页的fragment
                    Fragment fragment = getChildFragmentManager().findFragmentByTag(
                            "android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
                    // If no fragment has the tag, or it is neither list type, nothing is passed
                    // on, since instanceof is false for null.
                    if (fragment instanceof InfoListFragment2) {
                        ((InfoListFragment2) fragment).updateItem(data);
                    } else if (fragment instanceof InfoListFragment) {
                        ((InfoListFragment) fragment).updateReadEntry(data);
                    }
                }
            }
        }
    }
}
