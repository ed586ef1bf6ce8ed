/*
 * Shows the sliding menu channel list as a vertical list and switches the host's main content to
 * the chosen channel's panel. ChannelLoader and FragmentFactory post to one main-thread Handler.
 * Channel lists arrive as what 123, load errors fall back to cached channels, and TYPE_LIST
 * InfoEntity messages become fragments through ComponentNavigator. Each non-empty list replaces
 * items, and the static selectedIndex is pulled back to 0 if it no longer fits. The autoSelect
 * flag decides whether that refresh also opens the selected panel.
 */
package com.eldero.android.product.application.control.tabs;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldero.android.R;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.control.adapter.LeftListAdapterOne;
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

@ContentView(R.layout.product_left_fragment_one)
public class LeftListOneFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.listview)
    private ListView listView;

    // 加载等待层
    private ProgressDialog progressDialog;
    /**
     * Created in initList with no Looper argument, so messages are handled on the main thread that
     * runs onViewCreated.
     */
    private Handler handler;
    // 处理面板分发类
    private FragmentFactory fragmentFactory;
    // 目录数据加载类
    private ChannelLoader loader;
    // 当前选中的位置
    public static int selectedIndex = 0;
    // 左侧滑动面板Adapter
    private LeftListAdapterOne adapter;
    /**
     * Backing list passed to the adapter; it is cleared and refilled in place rather than
     * replaced.
     */
    private List<Channel> items = new ArrayList<Channel>();
    /**
     * Holds the latest list from a what 123 message until refreshList copies it into items.
     */
    private List<Channel> newItems = new ArrayList<Channel>();
    // 自动选定首页面板标记，若true则表示可自动展示首页面板
    public boolean autoSelect = true;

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
                if (msg.what == 123) {
                    newItems = (List<Channel>) msg.obj;
                    // Null or empty lists are skipped, leaving the current rows in place.
                    if (newItems != null && newItems.size() > 0) {
                        progressDialog.dismiss();
                        refreshList();
                    }
                } else if (msg.what == ChannelLoader.errorWhat) {
                    progressDialog.dismiss();
                    // A failed request falls back to the cached channels.
                    loader.loadCachedChannels();
                } else if (msg.what == InfoRepository.TYPE_LIST) {
                    InfoEntity info = (InfoEntity) msg.obj;
                    Fragment fragment = ComponentNavigator
                            .createFragment(getActivity(), info, "", "");
                    // The built fragment is shown only inside a SlideMenuActivity; a null fragment
                    // or another host drops the message.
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

        // Loader and factory share the handler, so channel lists and info results all come back
        // through handleMessage.
        fragmentFactory = new FragmentFactory(getActivity(), handler);
        loader = new ChannelLoader(getActivity(), handler);

        adapter = new LeftListAdapterOne(items, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Tapping the selected row only closes the menu. Otherwise the new position is stored in
        // the static index, rows are redrawn and that channel's panel opens.
        if (selectedIndex == position) {
            // 如果两次点击的按钮是同一个则表明点击了已经选择的按钮，执行关闭侧边栏
            ((SlideMenuActivity) getActivity()).closeMenu();
        } else {
            selectedIndex = position;
            adapter.notifyDataSetChanged();
            showSelectedFragment();
        }
    }

    private void loadData() {
        // Cached channels first, then the network request, through the same handler.
        loader.loadCachedChannels();
        loader.requestChannels();
    }

    private void refreshList() {
        items.clear();
        items.addAll(newItems);
        // For example, if the index is 5 and the new list has 3 rows, it is reset to 0 before the
        // adapter redraws.
        if (selectedIndex >= items.size()) {
            selectedIndex = 0;
        }
        adapter.notifyDataSetChanged();

        // 左侧侧边栏列表刷新完成后，如果列表大于0，则展示首页面板
        if (items.size() > 0 && autoSelect) {
            // Reached only with a non-empty list while autoSelect is true, after which autoSelect
            // is cleared. The next non-empty refresh sets it back to true without switching, so
            // panels open on alternate refreshes.
            showSelectedFragment();

            autoSelect = false;
        } else {
            autoSelect = true;
        }
    }

    private void showSelectedFragment() {
        // selectedIndex is static and survives list changes; refreshList resets it to the first
        // row when a shorter new list leaves it out of range.
        Fragment fragment = fragmentFactory.createFragmentFromClassify(items
                .get(selectedIndex));
        if (getActivity() != null
                && getActivity() instanceof SlideMenuActivity) {
            if (fragment != null) {
                ((SlideMenuActivity) getActivity()).switchContent(fragment);
            }
        }
    }

}
