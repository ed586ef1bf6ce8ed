/*
 * Shows the sliding menu channel list as a grid and switches the host's main content to the chosen
 * channel's panel. A main-thread Handler receives three kinds of message from ChannelLoader and
 * FragmentFactory: channel lists (what 123), load errors, and TYPE_LIST InfoEntity messages. A
 * progress dialog shows while loading. On every non-empty list the static selectedIndex is reset
 * to 0 and the first channel's panel opens. Tapping a row switches content through the host
 * SlideMenuActivity, or closes the menu if that row is already selected.
 */
package com.eldero.android.product.application.control.tabs;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.eldero.android.R;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.control.adapter.LeftGridAdapterTwo;
import com.eldero.android.product.components.ComponentNavigator;
import com.eldero.android.product.components.FragmentFactory;
import com.eldero.android.product.components.base.indexFrame.data.ChannelLoader;
import com.eldero.android.product.components.base.indexFrame.data.Channel;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoRepository;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.product_left_fragment_two)
public class LeftGridTwoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.gridview)
    private GridView gridView;

    // 加载等待层
    private ProgressDialog progressDialog;
    /**
     * Created in initList on the main thread, so loader and factory callbacks run there; both
     * helpers receive this same handler.
     */
    private Handler handler;
    // 处理面板分发类
    private FragmentFactory factory;
    // 目录数据加载类
    private ChannelLoader loader;
    // 当前选中的位置
    public static int selectedIndex = 0;
    // 左侧滑动面板Adapter
    private LeftGridAdapterTwo adapter;
    /**
     * Backing list given to the adapter; refreshList replaces its contents in place so
     * notifyDataSetChanged shows them.
     */
    private List<Channel> items = new ArrayList<Channel>();
    private List<Channel> newItems = new ArrayList<Channel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initProgressDialog();
        initList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** 初始化等待层 */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
    }

    /** 初始化侧滑列表 */
    @SuppressLint("HandlerLeak")
    private void initList() {
        handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                // A null or empty list leaves both the grid and the progress dialog unchanged.
                if (msg.what == 123) {
                    newItems = (List<Channel>) msg.obj;
                    if (newItems != null && newItems.size() > 0) {
                        progressDialog.dismiss();
                        refreshList();
                    }
                } else if (msg.what == ChannelLoader.errorWhat) {
                    progressDialog.dismiss();
                    // On a load error the dialog closes and the cached channels are loaded
                    // instead.
                    loader.loadCachedChannels();
                } else if (msg.what == InfoRepository.TYPE_LIST) {
                    InfoEntity info = (InfoEntity) msg.obj;
                    Fragment fragment = ComponentNavigator
                            .createFragment(getActivity(), info, "", "");
                    if (getActivity() != null
                            && getActivity() instanceof SlideMenuActivity) {
                        if (fragment != null) {
                            ((SlideMenuActivity) getActivity()).switchContent(fragment);
                        }
                    }
                } else {
                    progressDialog.dismiss();
                }
            }
        };

        factory = new FragmentFactory(getActivity(), handler);
        loader = new ChannelLoader(getActivity(), handler);

        adapter = new LeftGridAdapterTwo(items, getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        loadData();
    }


    private void loadData() {
        // Shown before both loads. It closes on the first non-empty list, on an error, or on any
        // message the handler does not recognize.
        progressDialog.show();
        loader.loadCachedChannels();
        loader.requestChannels();
    }

    private void refreshList() {
        items.clear();
        items.addAll(newItems);
        adapter.notifyDataSetChanged();

        // 左侧侧边栏列表刷新完成后，如果列表大于0，则切换到首个面板
        if (items.size() > 0) {
            // Every non-empty refresh returns to the first channel. For example, a cached list
            // followed by a network list switches content to item 0 each time.
            selectedIndex = 0;
            showSelectedFragment();
        }
    }

    private void showSelectedFragment() {
        // selectedIndex comes either from refreshList (0, with a non-empty list) or from a tapped
        // position, so it indexes into items.
        Fragment fragment = factory.createFragmentFromClassify(items
                .get(selectedIndex));
        if (getActivity() != null
                && getActivity() instanceof SlideMenuActivity) {
            if (fragment != null) {
                ((SlideMenuActivity) getActivity()).switchContent(fragment);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Log.i("fpp123", "调用了");

        // A second tap on the selected row closes the menu; a different row updates the static
        // index, redraws the grid and opens that channel.
        if (selectedIndex == position) {
            // 如果两次点击的按钮是同一个则表明点击了已经选择的按钮，执行关闭侧边栏
            ((SlideMenuActivity) getActivity()).closeMenu();
        } else {
            selectedIndex = position;
            adapter.notifyDataSetChanged();
            showSelectedFragment();
        }
    }

}
