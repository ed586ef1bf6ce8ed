/*
 * Shows the child entries of one channel as a grid and opens a detail screen for a tapped entry.
 * onViewCreated records whether the host is the sliding-menu activity. onActivityCreated then
 * reads the channelId and title arguments, sets up the top bar, builds a Handler and a
 * ColumnLoader that reports back through it, and requests both stored and fetched data. Lists
 * arriving in message 123 are copied into dataList, the same list instance the grid adapter holds,
 * so the grid redraws without a new adapter. The back and right-hand buttons either drive the
 * sliding menu or finish the activity.
 */
package com.eldero.android.product.components.base.column;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.adapter.ColumnGridAdapter;
import com.eldero.android.product.components.base.column.model.ColumnLoader;
import com.eldero.android.product.components.base.column.model.ResourceEntity;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 主目录页，一级目录，九宫格样式
 */
@ContentView(R.layout.column_level_fragment)
public class ColumnLevelFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.top_back_rl)
    private RelativeLayout backLayout;
    @ViewInject(R.id.top_back_img)
    private ImageView backImage;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView arrowBackImage;
    @ViewInject(R.id.top_btn_rl)
    private RelativeLayout topBtnLayout;
    @ViewInject(R.id.top_setting_btn)
    private ImageView settingButton;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.classify_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.classify_nodata)
    private LinearLayout noDataLayout;
    @ViewInject(R.id.classify_level_grid)
    private GridView gridView;
    private ColumnGridAdapter adapter;// 分栏目标志适配器
    private Handler handler;
    private ColumnLoader presenter;// 请求数据业务
    private String channelId;// 参数id
    private String title;// 页面标题
    /**
     * Shared with ColumnGridAdapter by reference; it is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing its contents.
     */
    private List<ResourceEntity> dataList = new ArrayList<>();// 列表数据
    private List<ResourceEntity> newDataList = new ArrayList<>();
    /**
     * Defaults to true but is overwritten in onViewCreated, which runs before onActivityCreated
     * reads it.
     */
    protected boolean isSlidingMenu = true;
    /**
     * Becomes true at the first successWhat message; until then an empty list does not show the
     * no-data view, so an early empty result does not flash it before the fetch finishes.
     */
    private boolean hasLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isSlidingMenu = getActivity() instanceof SlideMenuActivity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadArguments();
        initTopBar();// 加载顶部
        initViews();
    }

    /**
     * Sliding-menu hosts get the menu icon and the right-hand settings button; other hosts get
     * only the arrow, whose back tap finishes the activity.
     */
    private void initTopBar() {
        titleText.setText(title);
        if (isSlidingMenu) {
            topBtnLayout.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.VISIBLE);
        } else {
            arrowBackImage.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("HandlerLeak")
    private void initViews() {
        // Built in onActivityCreated with no looper argument, so it runs on the main thread and
        // may touch views. successWhat carries no list and triggers a reload of stored rows;
        // message 123 carries the list in obj; any other code counts as a failure.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ColumnLoader.successWhat) {
                    progressBar.setVisibility(View.GONE);
                    hasLoaded = true;
                    presenter.loadFromDatabase(channelId);// 重新加载数据库中的数据
                } else if (msg.what == 123) {
                    // Replaces only this reference; updateList copies the contents into the list
                    // the adapter shows.
                    newDataList = (List<ResourceEntity>) msg.obj;
                    if (newDataList.size() > 0) {
                        progressBar.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                    updateList();// 刷新界面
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
        adapter = new ColumnGridAdapter(getActivity(), dataList);
        gridView.setAdapter(adapter);
        presenter = new ColumnLoader(getActivity(), handler);
        // The adapter and loader must exist before requesting, because the handler's replies use
        // both.
        requestData();
        gridView.setOnItemClickListener(this);
        backLayout.setOnClickListener(this);
        topBtnLayout.setOnClickListener(this);
    }

    /**
     * Without arguments, channelId and title simply stay null.
     */
    public void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            channelId = arguments.getString("channelId");
            title = arguments.getString("title");
        }
    }

    /**
     * Shows the spinner, hides no-data, then asks the loader both to read stored rows and to
     * fetch; either may answer first through the handler.
     */
    private void requestData() {
        progressBar.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        presenter.loadFromDatabase(channelId);
        presenter.fetchColumnsMode2(channelId);
    }

    /**
     * 刷新grid列表
     */
    private void updateList() {
        dataList.clear();
        dataList.addAll(newDataList);
        // Example: stored rows returning zero entries before the fetch succeeds leave the spinner
        // up and no-data hidden; the same empty list after successWhat shows no-data.
        if (hasLoaded) {
            if (dataList.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dataList directly, which matches the grid because the adapter wraps the
        // same list.
        ResourceEntity entity = dataList.get(position);
        Intent intent = new Intent(getActivity(), WrapFragmentActivity.class);
        intent.putExtra("from", "classify");
        intent.putExtra("classifyEntity", entity);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back_rl) {
            // Back opens the left menu inside the sliding-menu host and finishes any other host
            // activity.
            if (isSlidingMenu) {
                ((SlideMenuActivity) getActivity()).showLeftMenu();
            } else {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.top_btn_rl) {
            if (getActivity() instanceof SlideMenuActivity) {
                ((SlideMenuActivity) getActivity()).showRightMenu();
            }
        }
    }
}
