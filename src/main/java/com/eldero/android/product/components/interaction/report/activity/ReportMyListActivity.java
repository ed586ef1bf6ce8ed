/*
 * Lists the current user's reports with pull-to-refresh and load-more. ReportApi fetches the pages
 * and the inherited handleMessage receives them. initView wires the list listeners, and initData
 * attaches the adapter over items and issues the first request with cursor 0. Each reply either
 * replaces or extends items, depending on isLoadingMore. Tapping a row copies its media paths into
 * AppConfig and opens ReportDetailActivity with the item.
 */
package com.eldero.android.product.components.interaction.report.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.interaction.report.adapter.ReportListAdapter;
import com.eldero.android.product.components.interaction.report.model.ReportApi;
import com.eldero.android.product.components.interaction.report.model.ReportItem;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的提问：本机（或当前用户）提交过的提问，下拉刷新、上拉以最后一条的id加载更多，点击打开详情
 */
@ContentView(R.layout.infolist)
public class ReportMyListActivity extends BaseActivity {

    @ViewInject(R.id.top_arrow_back_img)
    private ImageView backImg;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.list)
    private SingleLayoutListView listView;
    @ViewInject(R.id.list_nodata_layout)
    private LinearLayout noDataLayout;

    private ReportApi reportApi;
    private ReportListAdapter adapter;
    /**
     * Shared with the adapter, so it is modified in place. Its last element supplies the cursor
     * for the next page.
     */
    private ArrayList<ReportItem> items = new ArrayList<ReportItem>();
    /**
     * Set by the load listener before a request and cleared after every reply. A reply therefore
     * counts as a refresh unless load-more started it.
     */
    private boolean isLoadingMore = false;

    @Override
    public void initView() {
        super.initView();
        backImg.setVisibility(View.VISIBLE);
        titleText.setText("我的提问");
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);
        listView.setCanRefresh(true);
        listView.setMoveToFirstItemAfterRefresh(true);
        listView.setDoRefreshOnUIChanged(false);
        listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoadingMore = false;
                // Cursor 0 asks for the first page, and handleMessage clears items when the reply
                // arrives.
                reportApi.loadMyReportList("10", 0, "");
            }
        });
        listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // With no items there is no last id to page from, so the footer is closed without
                // sending a request.
                if (items.size() == 0) {
                    listView.onLoadMoreComplete();
                    return;
                }
                // The last id is parsed as an int. For example, items ending with id "57" make the
                // request pass 57.
                isLoadingMore = true;
                // 以最后一条的id作为下一页的起点
                reportApi.loadMyReportList("10", Integer.parseInt(items.get(items.size() - 1).getId()), "");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表第0行是下拉刷新的头部
                int index = position - 1;
                // The upper bound also ignores taps on rows past the data, such as a footer.
                if (index < 0 || index >= items.size()) {
                    return;
                }
                // Stored statically so the detail page's JS bridge can play this video later. Both
                // paths are overwritten on every tap.
                AppConfig.reportVideoPath = items.get(index).getVideoPath();
                AppConfig.reportAudioPath = items.get(index).getAudioPath();
                Intent intent = new Intent(ReportMyListActivity.this, ReportDetailActivity.class);
                // Passing a ReportItem as an extra requires it to be Serializable or Parcelable.
                intent.putExtra("listEntity", items.get(index));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        adapter = new ReportListAdapter(this, items);
        listView.setAdapter(adapter);
        reportApi = new ReportApi(this, uiHandler);
        reportApi.loadMyReportList("10", 0, "");
    }

    /**
     * what 456 为一页提问，其余为失败
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 456) {
            ArrayList<ReportItem> list = (ArrayList<ReportItem>) msg.obj;
            // A successful reply clears any earlier load-failed footer state, for a refresh as
            // well as for load-more.
            listView.setLoadFailed(false);
            if (isLoadingMore) {
                listView.onLoadMoreComplete();
            } else {
                listView.onRefreshComplete();
                // Only a refresh clears items. Load-more appends, so an empty page leaves items
                // unchanged.
                items.clear();
            }
            items.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            // Failure keeps the existing items, and only load-more marks the footer as failed.
            if (isLoadingMore) {
                listView.setLoadFailed(true);
                listView.onLoadMoreComplete();
            } else {
                listView.onRefreshComplete();
            }
        }
        isLoadingMore = false;
        // Recomputed after success and failure alike, so the empty view always follows items.
        noDataLayout.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Event(R.id.top_back_rl)
    private void onBackClick(View view) {
        finish();
    }
}
