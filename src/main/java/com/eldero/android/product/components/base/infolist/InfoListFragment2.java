/*
 * Shows a pull-to-refresh list of info entries for one column, identified by resourceId, and fills
 * it from InfoRepository through a Handler. onActivityCreated runs readArguments, findViews,
 * initViews, loadData and bindNetworkService in that order. The repository answers with Messages:
 * what TYPE_NORMAL carries a page in a Bundle, 123 carries a list in obj, and any other value
 * counts as a failure. The refresh and loadMore flags, set by the list's listeners, decide whether
 * refreshList replaces or appends dataList and which cursor requestData sends. A tapped item opens
 * with request code 3, and a "readok" result puts the returned entity back at the tapped index.
 */
package com.eldero.android.product.components.base.infolist;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.NetworkUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.application.control.receiver.NetworkStateService;
import com.eldero.android.product.components.ComponentNavigator;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.adapter2.InfoListAdapter;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 列表界面Fragment
 */
public class InfoListFragment2 extends Fragment implements View.OnClickListener, TopPromptMessage.OnPromptHideListener {

    // 布局文件
    private View rootView;
    // 搜索按钮
    private View searchView;

    private RelativeLayout topBackLayout;
    private ImageView topBackImg;
    private ImageView topArrowBackImg;
    private RelativeLayout topBtnLayout;
    private ImageView topSettingBtn;
    private RelativeLayout topLayout;
    private TextView titleText;
    private LinearLayout noDataLayout;
    // 列表控件
    private SingleLayoutListView listView;
    // 列表数据
    protected List<InfoEntity> dataList = new ArrayList<>();
    // 本次请求返回的数据
    protected List<InfoEntity> newDataList = new ArrayList<>();
    // 数据适配器
    protected InfoListAdapter adapter;
    // 处理接口请求返回事件
    public Handler handler;
    // 区分下拉刷新和上拉加载更多
    protected boolean refresh = true;
    protected boolean loadMore = false;
    // 列表排序类型
    protected int orderType = 1;
    // 最后一条数据的id
    protected String lastId = "";
    // 最后一条数据的排序号
    protected String lastSequence = "";
    // 最后一条数据的时间(orderType=2时)
    protected String lastTag = "";
    // loadType：1:刷新，2：加载更多
    protected int loadType = 1;
    // 列表数据请求与缓存
    protected InfoRepository requester;
    // 点击列表position
    protected int clickedPosition;
    // 栏目id
    protected String resourceId = "";
    // 是否为顶层Fragment，决定是否显示顶部栏
    protected boolean isRootLevel = true;
    // 判断是否是侧边栏Activity
    protected boolean isSlideMenu = true;
    // 是否允许搜索：0不允许，1允许，默认不允许
    private int searchFlag = 0;
    // 标题
    protected String title;
    // 标记是否请求成功
    private boolean loaded = false;

    /**
     * Stays null until onServiceConnected runs; onDestroy unbinds only when this is non-null.
     */
    private NetworkStateService networkStateService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder is the service's LocalBinder, as it is for a bound
            // service in the same process; the listener set here only logs state changes.
            networkStateService = ((NetworkStateService.LocalBinder) service).getService();
            if (networkStateService == null) {
                Log.i("fpp123", "networkStateService == null");
            } else {
                networkStateService.setListener(new NetworkStateService.NetworkStateListener() {
                    @Override
                    public void onStateChanged(boolean isNetWorking) {
                        if (isNetWorking) {
                            Log.i("fpp123", "GetState有网");
                        } else {
                            Log.i("fpp123", "GetState没网");
                        }
                    }
                });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载fragment布局文件
        rootView = inflater.inflate(R.layout.infolist, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are computed before findViews, which reads them to choose the top-bar buttons
        // and whether the bar shows.
        isSlideMenu = getActivity() instanceof SlideMenuActivity;
        isRootLevel = this.getParentFragment() == null;
        // The order matters: readArguments supplies title and searchFlag to findViews, findViews
        // supplies listView and searchView to initViews, and initViews creates the handler,
        // adapter and requester that loadData needs.
        readArguments();
        findViews();
        initViews();
        loadData();
        bindNetworkService();
    }

    // 初始化view
    private void findViews() {
        searchView = rootView.findViewById(R.id.list_search);
        topBackLayout = (RelativeLayout) rootView.findViewById(R.id.top_back_rl);
        topBackImg = (ImageView) rootView.findViewById(R.id.top_back_img);
        topArrowBackImg = (ImageView) rootView.findViewById(R.id.top_arrow_back_img);
        topBtnLayout = (RelativeLayout) rootView.findViewById(R.id.top_btn_rl);
        topSettingBtn = (ImageView) rootView.findViewById(R.id.top_setting_btn);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.top_rl);
        titleText = (TextView) rootView.findViewById(R.id.top_title_txt);
        listView = (SingleLayoutListView) rootView.findViewById(R.id.list);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.list_nodata_layout);

        // 允许上拉加载更多
        listView.setCanLoadMore(true);
        // 允许自动加载更多
        listView.setAutoLoadMore(true);
        // 允许下拉刷新
        listView.setCanRefresh(true);
        // 下拉刷新后不移动到第一行
        listView.setMoveToFirstItemAfterRefresh(false);
        // 界面变化后不自动刷新
        listView.setDoRefreshOnUIChanged(false);

        // Slide-menu hosts get the menu and settings buttons, other hosts get the arrow back
        // button; only VISIBLE is set, so each view the branch does not touch keeps its layout
        // default.
        if (isSlideMenu) {// 侧边栏
            // 展示侧边栏按钮和设置按钮
            topBtnLayout.setVisibility(View.VISIBLE);
            topBackImg.setVisibility(View.VISIBLE);
            topSettingBtn.setVisibility(View.VISIBLE);
        } else {
            topArrowBackImg.setVisibility(View.VISIBLE);
        }
        titleText.setText(title);
        // 顶层时显示顶部栏
        if (isRootLevel) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        // 判断是否允许搜索
        if (searchFlag == 1) {
            // Only searchFlag 1 reveals the search entry; any other value leaves the layout
            // default.
            searchView.setVisibility(View.VISIBLE);
        }
    }

    // 初始化控件属性
    @SuppressLint("HandlerLeak")
    public void initViews() {
        // 处理接口请求返回事件
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // TYPE_NORMAL is a successful page. Which indicator to close depends on loadMore,
                // which onLoad or onRefresh set before the request was sent.
                if (msg.what == InfoRepository.TYPE_NORMAL) {
                    if (loadMore) {
                        listView.setLoadFailed(false);
                        listView.onLoadMoreComplete();
                    } else {
                        listView.onRefreshComplete();
                    }
                    // Once true it stays true, and from then on refreshList switches the empty
                    // layout; before the first success, refreshList leaves that layout unchanged.
                    loaded = true;
                    Bundle data = msg.getData();
                    final String newNum = data.getString("infonewnum");
                    String infoisnull = data.getString("infoisnull");
                    // 请求列表内容
                    newDataList = (ArrayList<InfoEntity>) data.getSerializable("infolist");
                    // 有新数据时，2秒后发送隐藏提示的消息
                    if (!StringUtils.isEmpty(newNum) && !"0".equals(newNum) && "0".equals(infoisnull)) {
                        // The timer starts only on a refresh whose "infonewnum" is non-empty and
                        // not "0" and whose "infoisnull" is "0". For example, newNum "5" with
                        // infoisnull "0" schedules it, while newNum "0" does not.
                        if (refresh) {
                            TimerTask task = new TimerTask() {
                                public void run() {
                                    Message message = new Message();
                                    message.what = 666;
                                    message.obj = "hideview";
                                    handler.sendMessage(message);
                                }
                            };
                            // Timer runs the task on its own thread after 2000 ms; the task posts
                            // through handler, so what 666 is handled on the handler's thread.
                            Timer timer = new Timer();
                            timer.schedule(task, 2000);
                        }
                    }
                    refreshList();
                } else if (msg.what == 123) {
                    // what 123 carries the list in obj rather than a Bundle; refreshList then uses
                    // the current refresh flag to replace or append.
                    newDataList = (List<InfoEntity>) msg.obj;
                    refreshList();
                } else if (msg.what == 666) {
                } else {
                    // 请求失败时结束刷新或加载
                    if (loadMore) {
                        // On failure the load-more footer is marked failed. The empty layout then
                        // follows whatever dataList still holds, so a failed first refresh with
                        // nothing stored shows it.
                        listView.setLoadFailed(true);
                        listView.onLoadMoreComplete();
                    } else {
                        listView.onRefreshComplete();
                    }
                    // 没有数据的情况
                    if (dataList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
                super.handleMessage(msg);
            }
        };
        // 数据适配器
        adapter = new InfoListAdapter(dataList, getActivity());
        // The adapter gets dataList itself, so refreshList changes that same list and only has to
        // notify.
        listView.setAdapter(adapter);
        // 列表数据请求与缓存
        requester = new InfoRepository(getActivity(), handler);
        // 列表点击事件
        listView.setOnItemClickListener(itemClickListener);
        // 下拉刷新事件实现
        listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flags must be set before requestData, which reads them to pick loadType and
                // the cursor.
                refresh = true;
                loadMore = false;
                requestData();
            }
        });
        // 上拉加载事件实现
        listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMore = true;
                refresh = false;
                requestData();
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WrapFragmentActivity with type 8 and passes the column id under
                // "resourceid" inside a nested bundle stored under "bundle".
                Intent intent = new Intent();
                intent.setClass(getActivity(), WrapFragmentActivity.class);
                intent.putExtra("type", 8);
                Bundle bundle = new Bundle();
                bundle.putString("resourceid", resourceId);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        topBackLayout.setOnClickListener(this);
        topBtnLayout.setOnClickListener(this);
    }

    public void loadData() {
        refresh = true;
        loadMore = false;
        // Shows the refresh header, then asks the repository first for locally stored items and
        // then for the network list; both answer through handler.
        listView.pullToRefreshManually();
        requester.loadLocalList(resourceId, orderType);
        requestData();
    }

    // 请求网络数据实现
    public void requestData() {
        // The cursor is cleared on each call, so a refresh sends empty strings.
        lastId = "";
        lastSequence = "";
        lastTag = "";
        // A refresh gives loadType 1. For load-more with orderType 1, the last item's top id and
        // order id become the cursor: topId 7 and orderId 30 give "7" and "30". orderType 2 uses
        // the last item's time instead. With an empty list the cursor stays empty but loadType is
        // still 2. If both flags are false, loadType keeps its previous value.
        if (refresh) {
            loadType = 1;
        } else {
            if (loadMore) {
                if (orderType == 1 && dataList.size() > 0) {
                    lastId = dataList.get(dataList.size() - 1).getTopId() + "";
                    lastSequence = dataList.get(dataList.size() - 1).getOrderId() + "";
                }
                if (orderType == 2 && dataList.size() > 0) {
                    lastTag = dataList.get(dataList.size() - 1).getTime();
                }
                loadType = 2;
            }
        }
        requester.requestList(resourceId, orderType, lastId, lastSequence, lastTag, loadType, false);
    }

    // 刷新列表页面数据处理
    protected void refreshList() {
        // A refresh replaces the list and a load-more appends to it; newDataList must be non-null
        // for addAll.
        if (refresh) {
            dataList.clear();
        }
        dataList.addAll(newDataList);
        if (loaded) {
            // 没有数据的情况
            if (dataList.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // orderType is fixed at 1 whatever the arguments say. Without arguments the defaults
            // stay: resourceId is empty, title is null and searchFlag is 0.
            resourceId = bundle.getString("resourceid", "");
            title = bundle.getString("title", "");
            orderType = 1;
            searchFlag = bundle.getInt("issearch", 0);
        }
    }

    @Override
    public void onPromptHide(String type) {
        if ("hide".equals(type)) {

        }
    }

    public void bindNetworkService() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {// 没有网络连接

        }
        // BIND_AUTO_CREATE starts the service if needed; the connection callback then stores it.
        Intent conn = new Intent(getActivity(), NetworkStateService.class);
        if (serviceConnection != null) {
            getActivity().bindService(conn, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    // 点击列表，阅读内容的点击事件监听
    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            adapter.notifyDataSetChanged();
            // Subtracting one turns the list position into a dataList index, so position 1 opens
            // item 0; updateItem later reuses this index.
            clickedPosition = position - 1;
            Intent intent = ComponentNavigator.createIntent(getActivity(), dataList.get(clickedPosition), "", "");
            if (intent != null) {
                // When this fragment is nested, the parent fragment starts the activity, so the
                // result goes to the parent's onActivityResult.
                if (getParentFragment() != null) {
                    getParentFragment().startActivityForResult(intent, 3);
                } else {
                    startActivityForResult(intent, 3);
                }
            }
        }
    };

    public void updateItem(Intent data) {
        // The item at clickedPosition is replaced only when the returned entity is marked read,
        // after its id is saved through the repository; clickedPosition must still point at the
        // same item.
        InfoEntity modifyEntity = (InfoEntity) data.getSerializableExtra("listEntity");
        if (modifyEntity.isRead()) {
            requester.saveRead(modifyEntity.getInfoId());
            dataList.remove(clickedPosition);
            dataList.add(clickedPosition, modifyEntity);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (networkStateService != null) {
            getActivity().unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 33 and 44 with result "readok" lead to updateItem; requestCode is not
        // checked.
        if (resultCode == 33 || resultCode == 44) {
            if (data != null) {
                String result = (String) data.getStringExtra("result");
                if ("readok".equals(result)) {
                    updateItem(data);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back area opens the left menu inside a slide-menu activity and otherwise finishes
        // the activity; the button area opens the right menu only in a slide-menu activity.
        if (v.getId() == R.id.top_back_rl) {
            if (isSlideMenu) {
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
