/*
 * Shows a pull-to-refresh, auto-load-more list of reports and opens the detail, new-question and
 * my-question screens from it. On creation it builds a ReportApi bound to a main-thread Handler,
 * then requests the class list and page 0. Each reply comes back as a Message whose what code (456
 * list, 123 classes, anything else failure) decides how the list and the isRefreshing and
 * isLoadingMore flags change. Refresh restarts from page 0, and load-more uses the last item's id
 * as the next page value. The static page and needsReload fields are shared by every instance, and
 * onResume reloads when needsReload is set.
 */
package com.eldero.android.product.components.interaction.report.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.interaction.report.adapter.ReportListAdapter;
import com.eldero.android.product.components.interaction.report.activity.ReportDetailActivity;
import com.eldero.android.product.components.interaction.report.activity.ReportMyListActivity;
import com.eldero.android.product.components.interaction.report.activity.ReportSendActivity;
import com.eldero.android.product.components.interaction.report.model.ReportApi;
import com.eldero.android.product.components.interaction.report.model.ReportClass;
import com.eldero.android.product.components.interaction.report.model.ReportItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.report_list)
public class ReportListFragment extends BaseFragment {

    @ViewInject(R.id.top_rl)
    public RelativeLayout topLayout;

    @ViewInject(R.id.top_back_img)
    private ImageView topBackImg;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView topArrowBackImg;
    @ViewInject(R.id.top_title_txt)
    private TextView topTitleTxt;

    @ViewInject(R.id.top_btn_rl)
    public RelativeLayout topBtnLayout;
    @ViewInject(R.id.top_setting_btn)
    private ImageView topSettingBtn;

    @ViewInject(R.id.revelation_infolist)
    private SingleLayoutListView infoListView;
    @ViewInject(R.id.report_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.report_nodata)
    private LinearLayout noDataLayout;

    private ReportApi reportApi;
    private ArrayList<ReportItem> items = new ArrayList<ReportItem>();
    private ArrayList<ReportItem> moreItems = new ArrayList<ReportItem>();
    private ArrayList<ReportClass> classes = new ArrayList<ReportClass>();
    private ReportListAdapter adapter;
    /**
     * These two flags tell handleMessage whether a what-456 reply replaces the list or extends it;
     * isRefreshing is cleared by a success or failure reply, isLoadingMore by a successful one.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private Handler handler;

    /**
     * Static, so one value is shared by every instance of this fragment; 0 asks for the first
     * page, and otherwise it holds the last shown item's id.
     */
    public static int page = 0;
    public static boolean loadingFlag = false;
    /**
     * Checked in onResume; when true, the list reloads from page 0 and the flag is cleared, so one
     * set causes one reload.
     */
    public static boolean needsReload = false;

    private UserAccountManager userService;
    private boolean isSlideMenu = true;
    private boolean isTopLevel = true;
    /**
     * Static and overwritten on each onActivityCreated with the private config_info preferences.
     */
    public static SharedPreferences prefs;
    private String loginType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both flags must be set before initViews, which reads them to choose which header
        // controls are shown.
        isTopLevel = (getParentFragment() == null);
        isSlideMenu = getActivity() instanceof SlideMenuActivity;
        prefs = getActivity().getSharedPreferences("config_info",
                getActivity().MODE_PRIVATE);

        loginType = prefs.getString("login_type", "4");


        initViews();
        initHandlerAndListeners();
    }


    @Override
    public void onResume() {
        // reportApi is created in onActivityCreated, which runs before onResume, so it is set
        // here; isRefreshing makes the reply replace the list instead of appending to it.
        if (needsReload) {
            page = 0;
            needsReload = false;
            isRefreshing = true;
            reportApi.loadReportList("10",page,"");
        }
        super.onResume();
    }
    private void initViews() {

        infoListView.setCanLoadMore(true);
        infoListView.setAutoLoadMore(true);
        infoListView.setCanRefresh(true);
        infoListView.setMoveToFirstItemAfterRefresh(true);
        infoListView.setDoRefreshOnUIChanged(false);
        infoListView.setCacheColorHint(0);

        if (isSlideMenu) {
            topBackImg.setVisibility(View.VISIBLE);
            // When hideTopButton is 1, the top button and settings icon are left as the layout
            // sets them.
            if(AppConfig.hideTopButton==1){

            }else {
                topBtnLayout.setVisibility(View.VISIBLE);
                topSettingBtn.setVisibility(View.VISIBLE);
            }
        } else {
            topArrowBackImg.setVisibility(View.VISIBLE);
        }
        if (isTopLevel) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }

        // getArguments must be non-null; the header title comes from its "title" string.
        Bundle bundle = getArguments();
        topTitleTxt.setText(bundle.getString("title"));
        userService = new UserAccountManager(getActivity(), null);
    }

    @SuppressLint("HandlerLeak")
    private void initHandlerAndListeners() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The handler is created on the main thread, so replies are handled there; 456 is
                // a list page, 123 the class list, and every other code takes the failure branch,
                // including 0 from a failed class-list request.
                if (msg.what == 456) {
                    infoListView.setLoadFailed(false);
                    progressBar.setVisibility(View.GONE);
                    if (isRefreshing) {
                        infoListView.onRefreshComplete();
                        // The received list becomes items itself, so a later appendMore adds into
                        // this same object.
                        items = (ArrayList<ReportItem>) msg.obj;
                        if(items != null && items.size()>0){
                            noDataLayout.setVisibility(View.GONE);
                        }else{
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        // A reply can arrive after the fragment is detached; getActivity is then
                        // null and the adapter is not rebuilt.
                        if (getActivity() != null) {
                            showAdapter();
                        }
                        isRefreshing = false;
                    } else if (isLoadingMore) {
                        infoListView.onLoadMoreComplete();
                        moreItems = (ArrayList<ReportItem>) msg.obj;
                        if (getActivity() != null) {
                            appendMore();
                        }
                        isLoadingMore = false;
                    } else {
                        items = (ArrayList<ReportItem>) msg.obj;
                        if (getActivity() != null) {
                            showAdapter();
                        }
                    }

                } else if(msg.what == 123){
                    classes = (ArrayList<ReportClass>) msg.obj;
                }else {
                    // A failure during a refresh shows the empty view and ends the refresh; during
                    // load-more only the footer is closed.
                    infoListView.setLoadFailed(true);
                    if (isRefreshing) {
                        progressBar.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        infoListView.onRefreshComplete();
                        isRefreshing = false;
                    }
                    if (isLoadingMore) {
                        infoListView.onLoadMoreComplete();
                    }
                }
                super.handleMessage(msg);
            }
        };
        reportApi = new ReportApi(getActivity(), handler);
        progressBar.setVisibility(View.VISIBLE);
        reportApi.loadClassList();//加载分类信息
        // requestFirstPage sets isRefreshing, so the first list reply replaces items and sets the
        // empty view.
        requestFirstPage();

        infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // List positions are one ahead of items indexes, so a tap on position 1 opens
                // items.get(0); the media paths are also copied into AppConfig static fields
                // beside the Intent extra.
                intent.putExtra("listEntity", (Serializable) items.get(position - 1));
                AppConfig.reportVideoPath = items.get(position - 1).getVideoPath();
                AppConfig.reportAudioPath = items.get(position - 1).getAudioPath();

                intent.setClass(getActivity(), ReportDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });
        infoListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                isRefreshing = true;
                // A refresh requests data only when the list is scrolled to its first row;
                // otherwise the indicator is closed at once and nothing is loaded.
                if(infoListView.getFirstVisiblePosition() == 0){
                    reportApi.loadReportList("10",page,"");
                }else{
                    isRefreshing = false;
                    infoListView.onRefreshComplete();
                }
            }
        });

        infoListView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // With no items there is no last id to page from, so nothing is requested.
                if (items.size() == 0) {
                } else {
                    isLoadingMore = true;
                    // 以最后一条的id作为下一页的起点
                    page = Integer.parseInt(items.get(items.size() - 1).getId());
                    reportApi.loadReportList("10",page,"");
                }
            }
        });
    }

    @Event(R.id.top_back_img)
    private void top_back_rlonClick(View view) {
        // In the sliding-menu host the back icon opens the left menu; any other host activity is
        // finished.
        if (getActivity() instanceof SlideMenuActivity) {
            ((SlideMenuActivity) getActivity()).showLeftMenu();
        } else {
            getActivity().finish();
        }
    }

    @Event(R.id.top_btn_rl)
    private void top_btn_rlonClick(View view) {

        // Only the sliding-menu host has a right menu; in any other host the tap does nothing.
        if (getActivity() instanceof SlideMenuActivity) {
            ((SlideMenuActivity) getActivity()).showRightMenu();
        }
    }


    /**
     * 我要提问事件
     *
     * @param view
     */
    @Event(R.id.wantask_btn)
    private void wantaskonClick(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ReportSendActivity.class);
        Bundle bundle = new Bundle();
        // classes is the list from the last what-123 reply, or the empty initial list if none has
        // arrived yet.
        bundle.putSerializable("sortList", classes);

        intent.putExtra("tragetBundle", bundle);
        startActivity(intent);
    }

    /**
     * 我的提问事件
     *
     * @param view
     */
    @Event(R.id.oldask_btn)
    private void oldaskonClick(View view) {

        startActivity(new Intent(getActivity(), ReportMyListActivity.class));

    }

    //请求第一页的数据
    private void requestFirstPage() {
        page = 0;
        reportApi.loadReportList("10",page, "");
        // Setting the flag after the call still works because replies are queued through the
        // handler and handled only after this method returns.
        isRefreshing = true;
    }

    private void showAdapter() {
        // A new adapter is built over items on each full load, and appendMore later calls
        // notifyDataSetChanged on it.
        adapter = new ReportListAdapter(getActivity(), items);
        infoListView.setAdapter(adapter);
    }

    //加载更多
    private void appendMore() {
        // moreItems comes from ReportListParser, which returns an empty list rather than null, so
        // an empty page shows the no-more-items toast instead of failing.
        if (moreItems.size() > 0) {
            items.addAll(moreItems);
            adapter.notifyDataSetChanged();
        } else if (moreItems.size() == 0) {
            ToastHelper.getInstance().showToast("没有更多项了", getActivity());
        }
    }

}
