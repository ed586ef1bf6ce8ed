/*
 * Shows a waterfall list of info entries for one column, filled from InfoRepository through a
 * Handler. Fields marked with @ViewInject are filled by xUtils view injection and are first read
 * in onActivityCreated. That method runs readArguments, findViews, initViews, loadData and
 * bindNetworkService in that order. Replies from the repository, the refresh and loadMore flags,
 * and the cursor in requestData work as in a plain paged list. A top prompt reports the number of
 * new items after a refresh and the network state from NetworkStateService. A read result replaces
 * the entry whose info id matches.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.NetworkUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.thirdgit.waterfall.PLA_AdapterView;
import com.eldero.android.platform.thirdgit.waterfall.WaterfallListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.control.receiver.NetworkStateService;
import com.eldero.android.product.components.ComponentNavigator;
import com.eldero.android.product.components.base.adapter2.StaggeredNewsAdapter;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 瀑布流列表界面Fragment
 */
@ContentView(R.layout.infolist_staggered)
@SuppressLint("NewApi")
public class StaggeredInfoListFragment extends BaseFragment implements View.OnClickListener, TopPromptMessage.OnPromptHideListener {

    // 上方提示语
    @ViewInject(R.id.list_topmessage)
    private TopPromptMessage promptView;
    @ViewInject(R.id.top_back_rl)
    private RelativeLayout topBackLayout;
    @ViewInject(R.id.top_back_img)
    private ImageView topBackImg;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView topArrowBackImg;
    @ViewInject(R.id.top_btn_rl)
    private RelativeLayout topBtnLayout;
    @ViewInject(R.id.top_setting_btn)
    private ImageView topSettingBtn;
    @ViewInject(R.id.top_rl)
    private RelativeLayout topLayout;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.list_nodata_layout)
    private LinearLayout noDataLayout;
    // 列表控件
    @ViewInject(R.id.list)
    private WaterfallListView listView;
    // 列表数据
    protected List<InfoEntity> dataList = new ArrayList<>();
    // 本次请求返回的数据
    protected List<InfoEntity> newDataList = new ArrayList<>();
    // 数据适配器
    protected StaggeredNewsAdapter adapter;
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
            // The cast assumes the binder is the service's LocalBinder, which holds for a bound
            // service in the same process.
            networkStateService = ((NetworkStateService.LocalBinder) service).getService();
            if (networkStateService == null) {
                Log.i("fpp123", "networkStateService == null");
            } else {
                networkStateService.setListener(new NetworkStateService.NetworkStateListener() {
                    @Override
                    public void onStateChanged(boolean isNetWorking) {
                        if (isNetWorking) {
                            Log.i("fpp123", "GetState有网");
                            // Network changes switch the top prompt: online hides it, and offline
                            // shows the no-network warning with a close icon.
                            promptView.setVisibility(View.GONE);
                        } else {
                            Log.i("fpp123", "GetState没网");
                            promptView.setVisibility(View.VISIBLE);
                            promptView.showMessage(R.color.prompt_bg_color2, R.drawable.prompt_gantanhao, "当前无网络连接，" +
                                    "请检查网络设置", R.color.prompt_text_color2, R.drawable.prompt_chahao);
                        }
                    }
                });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View creation is left to BaseFragment; the injected fields are used only from
        // onActivityCreated on.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are computed before findViews, which reads them to choose the top-bar buttons
        // and whether the bar shows.
        isSlideMenu = getActivity() instanceof SlideMenuActivity;
        isRootLevel = this.getParentFragment() == null;
        readArguments();
        // The order matters: readArguments supplies title and orderType, findViews configures the
        // injected views, initViews creates the handler, adapter and requester, and loadData then
        // uses them.
        findViews();
        initViews();
        loadData();
        bindNetworkService();
    }

    // 初始化view
    private void findViews() {
        // 选中背景设为透明
        listView.setSelector(R.color.transparent);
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
        // button; each view the branch does not touch keeps its layout default.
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
        // Registers this fragment as the listener for the prompt's right image.
        promptView.setRightImgClickListener(this);
    }

    // 初始化控件属性
    @SuppressLint("HandlerLeak")
    public void initViews() {
        // 处理接口请求返回事件
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // TYPE_NORMAL is a successful page; loadMore, set before the request, decides
                // whether the footer or the header is closed.
                if (msg.what == InfoRepository.TYPE_NORMAL) {
                    if (loadMore) {
                        listView.setLoadFailed(false);
                        listView.onLoadMoreComplete();
                    } else {
                        listView.onRefreshComplete();
                    }
                    // Once true it stays true, and from then on refreshList switches the empty
                    // layout.
                    loaded = true;
                    Bundle data = msg.getData();
                    final String newNum = data.getString("infonewnum");
                    String infoisnull = data.getString("infoisnull");
                    // 请求列表内容
                    newDataList = (ArrayList<InfoEntity>) data.getSerializable("infolist");
                    // 有数据更新时显示提示，2秒后隐藏
                    if (!StringUtils.isEmpty(newNum) && !"0".equals(newNum) && "0".equals(infoisnull)) {
                        // Only on a refresh with a non-empty, non-"0" "infonewnum" and
                        // "infoisnull" equal to "0". For example, newNum "3" shows "有3条数据更新", and
                        // a Timer thread posts what 666 after 2000 ms, which hides the prompt.
                        if (refresh) {
                            promptView.setVisibility(View.VISIBLE);
                            promptView.showMessage(R.color.prompt_text_color1, 0, "有" + newNum + "条数据更新", R.color.prompt_text_color2, 0);
                            TimerTask task = new TimerTask() {
                                public void run() {
                                    Message message = new Message();
                                    message.what = 666;
                                    message.obj = "hideview";
                                    handler.sendMessage(message);
                                }
                            };
                            Timer timer = new Timer();
                            timer.schedule(task, 2000);
                        }
                    }
                    refreshList();
                } else if (msg.what == 123) {
                    // what 123 carries the list in obj; refreshList replaces or appends according
                    // to the current refresh flag.
                    newDataList = (List<InfoEntity>) msg.obj;
                    refreshList();
                } else if (msg.what == 666) {
                    // The message posted by the two-second timer lands here and hides the prompt.
                    promptView.setVisibility(View.GONE);
                } else {
                    // 请求失败时结束刷新或加载
                    if (loadMore) {
                        // On failure the footer is marked failed, and the empty layout follows
                        // what dataList still holds.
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
        adapter = new StaggeredNewsAdapter(dataList, getActivity());
        // refreshList later passes dataList to the adapter through setItems.
        listView.setAdapter(adapter);
        // 列表数据请求与缓存
        requester = new InfoRepository(getActivity(), handler);
        // 列表点击事件
        listView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View v, int position, long id) {
                // Subtracting one turns the list position into a dataList index, so position 1
                // opens item 0.
                clickedPosition = position - 1;
                Intent intent = ComponentNavigator.createIntent(getActivity(), dataList.get(clickedPosition), "", "");
                if (intent != null) {
                    // When this fragment is nested, the parent fragment starts the activity, so
                    // the result goes to the parent's onActivityResult.
                    if (getParentFragment() != null) {
                        getParentFragment().startActivityForResult(intent, 3);
                    } else {
                        startActivityForResult(intent, 3);
                    }
                }
            }
        });
        // 下拉刷新事件实现
        listView.setOnRefreshListener(new WaterfallListView.OnRefreshListener() {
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
        listView.setOnLoadListener(new WaterfallListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMore = true;
                refresh = false;
                requestData();
            }
        });

        topBackLayout.setOnClickListener(this);
        topBtnLayout.setOnClickListener(this);
    }

    public void loadData() {
        refresh = true;
        loadMore = false;
        // Shows the refresh header, then asks first for locally stored items and then for the
        // network list; both answer through handler.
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
        // A refresh gives loadType 1. For load-more, orderType 1 sends the last item's top id and
        // order id, for example "7" and "30", and orderType 2 sends its time. An empty list sends
        // an empty cursor with loadType 2. If both flags are false, loadType keeps its previous
        // value.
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
        // The whole list goes to the adapter through setItems rather than a bare notify.
        adapter.setItems(dataList);
    }

    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            resourceId = bundle.getString("resourceid", "");
            title = bundle.getString("title", "");
            // orderType comes from the "orderType" argument, default 1; a value of 2 switches
            // load-more to the time cursor.
            orderType = bundle.getInt("orderType", 1);
            searchFlag = bundle.getInt("issearch", 0);
        }
    }

    public void updateItem(Intent data) {
        InfoEntity modifyEntity = (InfoEntity) data.getSerializableExtra("listEntity");
        if (modifyEntity.isRead()) {
            requester.saveRead(modifyEntity.getInfoId());
            // Matches by info id compared as strings and replaces only the first match; with no
            // match the list is left unchanged. Because the match is by id, it does not depend on
            // clickedPosition.
            for (int k = 0; k < dataList.size(); k++) {
                if ((dataList.get(k).getInfoId() + "").equals(modifyEntity.getInfoId() + "")) {
                    dataList.set(k, modifyEntity);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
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
    public void onPromptHide(String type) {
        // A "hide" notice from the prompt hides it; any other type is ignored.
        if ("hide".equals(type)) {
            promptView.setVisibility(View.GONE);
        }
    }

    public void bindNetworkService() {
        // Sets the prompt from the current network state at once, before the service listener
        // reports any change.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {// 没有网络连接
            promptView.setVisibility(View.VISIBLE);
            promptView.showMessage(R.color.prompt_bg_color2, R.drawable.prompt_gantanhao, "当前无网络连接，" +
                    "请检查网络设置", R.color.prompt_text_color2, R.drawable.prompt_chahao);
        } else {
            promptView.setVisibility(View.GONE);
        }
        Intent conn = new Intent(getActivity(), NetworkStateService.class);
        if (serviceConnection == null) {
            Log.i("fpp123", "conn=null");
        } else {
            // BIND_AUTO_CREATE starts the service if needed; the connection callback then stores
            // it.
            getActivity().bindService(conn, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    // 阅读返回后更新列表项
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 33 and 44 with result "readok" lead to updateItem; requestCode is not
        // checked.
        if (resultCode == 33 || resultCode == 44) {
            if (data != null) {
                String result = data.getStringExtra("result");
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
