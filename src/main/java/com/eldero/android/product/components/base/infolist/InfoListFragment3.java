/*
 * Shows one resource's article list in a pull-to-refresh view, fed by an InfoRepository whose
 * results come back as Messages to the handler built in initList. On start it reads its arguments
 * and sets up the top bar. It then shows cached rows (what 123) and requests the first network
 * page (what TYPE_NORMAL). Pulling down reloads page 1, and reaching the end asks for the next
 * page using the last item as a cursor. The isRefresh and isLoadMore flags decide which cursor
 * loadData sends and whether showList replaces or appends. A network check and a bound
 * NetworkStateService toggle the offline banner.
 */
package com.eldero.android.product.components.base.infolist;

import android.annotation.SuppressLint;
import android.content.ComponentName;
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
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.util.NetworkUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.control.receiver.NetworkStateService;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.adapter2.TwoColumnListAdapter;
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
 * 资源列表Fragment的基类
 */

@SuppressLint("NewApi")
@ContentView(R.layout.infolist)
public class InfoListFragment3 extends BaseFragment implements View.OnClickListener, TopPromptMessage.OnPromptHideListener {

    @ViewInject(R.id.list)
    private SingleLayoutListView listView;
    protected TwoColumnListAdapter adapter;
    public Handler handler;
    protected InfoRepository repository;
    @ViewInject(R.id.list_topmessage)
    private TopPromptMessage topMessage;
    /**
     * updateFromIntent replaces the row at this index. Nothing in this class assigns it, so it
     * must be set before a detail screen is opened.
     */
    protected int clickedPosition;
    protected String title;

    //Top
    @ViewInject(R.id.top_back_rl)
    private RelativeLayout backLayout;
    @ViewInject(R.id.top_back_img)
    private ImageView backImg;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView arrowBackImg;
    @ViewInject(R.id.top_btn_rl)
    private RelativeLayout btnLayout;
    @ViewInject(R.id.top_setting_btn)
    private ImageView settingBtn;
    @ViewInject(R.id.top_rl)
    private RelativeLayout topLayout;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;

    @ViewInject(R.id.list_nodata_layout)
    private LinearLayout noDataLayout;
    @ViewInject(R.id.list_search)
    protected View searchView;

    //数据列表
    protected List<InfoEntity> infoList = new ArrayList<>();
    /**
     * Latest batch taken from a handler message; showList merges it into infoList.
     */
    protected List<InfoEntity> pendingList = new ArrayList<>();

    //是否上下拉刷新
    protected boolean isRefresh = true;
    protected boolean isLoadMore = false;

    //请求参数
    protected int orderType = 1; //1：号序 2：时间
    /**
     * These cursors are cleared at the start of every loadData call and filled only for a
     * load-more.
     */
    protected String lastTopId = "";
    protected String lastOrderId = "";
    protected String lastTime = "";
    /**
     * 1 asks for the first page and 2 for the page after the cursor.
     */
    protected int pageType = 1;
    /**
     * 资源ID
     */
    protected String resourceId = "";
    /**
     * 是否根Fragment
     */
    protected boolean isRoot = true;

    protected boolean isSlideMenu = true;
    /**
     * A value of 1 shows the search entry, which opens the search screen for this resourceId.
     */
    private int isSearch = 0;//是否需要搜索的标志

    /**
     * Stays false until the first network result arrives, so the cached read alone never shows the
     * no-data view.
     */
    private boolean hasLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Order matters here. readArguments supplies title, isSearch, resourceId and orderType used by
     * the later steps, and initList creates the handler, repository and listeners that reload
     * relies on.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Decides which top-bar icons appear and what the back area does in onClick.
        isSlideMenu = getActivity() instanceof SlideMenuActivity;
        isRoot = getParentFragment() == null;
        readArguments();
        initViews();
        initList();
        reload();
        checkNetwork();
    }

    /**
     * With auto load-more enabled, scrolling to the end of the list fires the onLoad listener
     * without a tap.
     */
    private void initViews() {
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);
        listView.setCanRefresh(true);
        listView.setMoveToFirstItemAfterRefresh(false);
        listView.setDoRefreshOnUIChanged(false);
        if (isSlideMenu) {
            btnLayout.setVisibility(View.VISIBLE);
            backImg.setVisibility(View.VISIBLE);
            settingBtn.setVisibility(View.VISIBLE);
        } else {
            arrowBackImg.setVisibility(View.VISIBLE);
        }
        titleText.setText(title);
        // A fragment nested in another fragment hides its own top bar and leaves that role to the
        // parent.
        if (isRoot) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        if (isSearch == 1) {
            searchView.setVisibility(View.VISIBLE);
        }
        topMessage.setRightImgClickListener(this);

    }


    @SuppressLint("HandlerLeak")
    public void initList() {
        // Created before the repository at the end of this method, because the repository keeps
        // this reference for every message it posts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The network list result arrives as a Bundle with the keys infonewnum, infoisnull
                // and infolist rather than in obj.
                if (msg.what == InfoRepository.TYPE_NORMAL) { //刷新
                    if (isLoadMore) {
                        listView.setLoadFailed(false);
                        listView.onLoadMoreComplete();
                    } else {
                        listView.onRefreshComplete();
                    }
                    hasLoaded = true;
                    Bundle b = msg.getData();
                    String infoNewNum = b.getString("infonewnum");
                    String infoIsNull = b.getString("infoisnull");
                    pendingList = (ArrayList<InfoEntity>) b.getSerializable("infolist");
                    // For example, infonewnum "5" with infoisnull "0" during a refresh shows
                    // "有5条数据更新" for 2 seconds. An empty or "0" count, or any load-more, shows
                    // nothing.
                    if (!StringUtils.isEmpty((CharSequence) infoNewNum) && !("0".equals(infoNewNum)) && "0".equals(infoIsNull) && isRefresh) {
                        topMessage.setVisibility(View.VISIBLE);
                        topMessage.showMessage(R.color.prompt_text_color1, 0, "有" + infoNewNum + "条数据更新", R.color.prompt_text_color2, 0);
                        // The Timer fires on its own thread, so it posts what 666 back through the
                        // handler instead of touching the view directly.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 666;
                                msg.obj = "hideview";
                                handler.sendMessage(msg);
                            }
                        }, 2000);
                    }
                    showList();

                } else if (msg.what == 123) {
                    pendingList = (List<InfoEntity>) msg.obj;
                    showList();

                }else if(msg.what==666){
                    topMessage.setVisibility(View.GONE);
                }else { //错误
                    if (isLoadMore) {
                        listView.setLoadFailed(true);
                        listView.onLoadMoreComplete();
                    } else {
                        listView.onRefreshComplete();
                    }
                    if (infoList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
                super.handleMessage(msg);
            }
        };

        adapter = new TwoColumnListAdapter(infoList, getActivity());
        listView.setAdapter(adapter);

        repository = new InfoRepository(getActivity(), handler);

        listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                isRefresh = true;
                isLoadMore = false;
                loadData();
            }
        });

        listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
            @Override
            public void onLoad() {
                isLoadMore = true;
                isRefresh = false;
                loadData();
            }
        });

        //Search
        searchView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WrapFragmentActivity.class);
                intent.putExtra("type", 8);
                Bundle bundle = new Bundle();
                bundle.putString("resourceid", resourceId);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        backLayout.setOnClickListener(this);
        btnLayout.setOnClickListener(this);

    }

    /**
     * Starts the refresh indicator, then posts the cached page and requests page 1. Both results
     * come back in refresh mode, and each one replaces infoList.
     */
    public void reload() {
        isRefresh = true;
        isLoadMore = false;
        listView.pullToRefreshManually();
        repository.loadLocalList(resourceId, orderType);
        loadData();
    }

    /**
     * 重新加载列表数据
     */

    public void loadData() {

        lastTopId = "";
        lastOrderId = "";
        lastTime = "";
        if (isRefresh) {
            pageType = 1;
        } else if (isLoadMore) {
            if (orderType == 1 && infoList.size() > 0) {
                lastTopId = infoList.get(infoList.size() - 1).getTopId() + "";
                lastOrderId = infoList.get(infoList.size() - 1).getOrderId() + "";
            }
            if (orderType == 2 && infoList.size() > 0) {
                lastTime = infoList.get(infoList.size() - 1).getTime();
            }
            pageType = 2;
        }

        // false keeps this screen on the normal list request kind and page size.
        repository.requestList(resourceId, orderType, lastTopId, lastOrderId, lastTime, pageType, false);

    }

    /**
     * 重新显示列表
     */
    protected void showList() {
        if (isRefresh) {
            infoList.clear();
        }
        infoList.addAll(pendingList);
        //数据库第一次读取时，不走请求判断数据是否空，当走请求判断时，就有提示是否空了
        if (hasLoaded) {
            if (infoList.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
        adapter.updateItems(infoList);

    }

    /**
     * 读取Fragment的启动参数
     */

    public void readArguments() {
        Bundle bd = getArguments();
        if (bd != null) {
            resourceId = bd.getString("resourceid", "");
            title = bd.getString("title", "");
            orderType = bd.getInt("orderType", 1);
            isSearch = bd.getInt("issearch", 0);
        }
    }

    /**
     * 更新实体
     */
    public void updateFromIntent(Intent i) {

        InfoEntity entity = (InfoEntity) i.getSerializableExtra("listEntity");
        if (entity.isRead()) {
            repository.saveRead(entity.getInfoId());
            infoList.remove(clickedPosition);
            infoList.add(clickedPosition, entity);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * networkService is set only in onServiceConnected, so the unbind happens only after a
     * connection was made.
     */
    @Override
    public void onDestroy() {
        if (networkService != null) {
            getActivity().unbindService(conn);
        }
        super.onDestroy();
    }

    /**
     * 网络检测
     */
    private NetworkStateService networkService;
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once connected, the listener keeps the offline banner in step with later
            // connectivity changes.
            networkService = ((NetworkStateService.LocalBinder) service).getService();
            if (networkService == null) {
                Log.i("fpp123", "networkStateService == null");
                return;
            } else {
                networkService.setListener(new NetworkStateService.NetworkStateListener() {
                    @Override
                    public void onStateChanged(boolean isOnline) {
                        if (isOnline) {
                            Log.i("fpp123", "GetState有网");
                            topMessage.setVisibility(View.GONE);
                        } else {
                            Log.i("fpp123", "GetState没网");
                            topMessage.setVisibility(View.VISIBLE);
                            topMessage.showMessage(R.color.prompt_bg_color2, R.drawable.prompt_gantanhao, "当前无网络连接，请检查网络设置", R.color.prompt_text_color2, R.drawable.prompt_chahao);
                        }
                    }
                });
            }
        }
    };

    /**
     * Called by the prompt view. Only the "hide" result closes the banner.
     */
    @Override
    public void onPromptHide(String result) {
        if ("hide".equals(result)) {
            topMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Checks connectivity once for the banner right away, then binds the service for later
     * changes. BIND_AUTO_CREATE starts the service if it is not already running.
     */
    public void checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            topMessage.setVisibility(View.VISIBLE);
            topMessage.showMessage(R.color.prompt_bg_color2, R.drawable.prompt_gantanhao, "当前无网络连接，请检查网络设置", R.color.prompt_text_color2, R.drawable.prompt_chahao);
        } else {
            topMessage.setVisibility(View.GONE);
        }

        Intent intent = new Intent(getActivity(), NetworkStateService.class);
        if (conn == null) {
            Log.i("fpp123", "conn=null");
        } else {
            getActivity().bindService(intent, conn, getActivity().BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 33 and 44 that carry result "readok" update the clicked row.
        if (resultCode == 33 || resultCode == 44) {
            if (data != null && "readok".equals(data.getStringExtra("result"))) {
                updateFromIntent(data);
            }
        }

    }

    /**
     * The back area opens the left menu inside a SlideMenuActivity and otherwise closes the
     * activity. The button area opens the right menu only inside a SlideMenuActivity.
     */
    @Override
    public void onClick(View v) {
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
