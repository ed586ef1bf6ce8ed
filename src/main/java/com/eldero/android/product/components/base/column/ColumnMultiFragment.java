/*
 * Shows a hierarchy of columns under one root id as a drill-down list, keeping deeper levels
 * inside the same fragment. Two parallel stacks hold the state: columnStack holds the list shown
 * at each level and idStack the id that opened it, with the root id at index 0. onActivityCreated
 * reads arguments, sets up the top bar (which creates columnStack), then builds the Handler and
 * ColumnLoader, shows locally queried columns and asks the loader to fetch more; a successWhat
 * reply re-queries and refreshes the root level. Tapping an entry pushes its children as a new
 * level or opens a detail activity when it has none, and back pops a level or leaves the screen.
 */
package com.eldero.android.product.components.base.column;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.adapter.ColumnMultiAdapter;
import com.eldero.android.product.components.base.column.model.ColumnLoader;
import com.eldero.android.product.components.base.column.model.ResourceEntity;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通用的分栏目fragment
 */
@ContentView(R.layout.column_multi_fragment)
public class ColumnMultiFragment extends BaseFragment {
    @ViewInject(R.id.top_back_rl)
    private RelativeLayout backLayout;// 返回
    @ViewInject(R.id.top_back_img)
    private ImageView backImage;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView arrowBackImage;
    @ViewInject(R.id.top_btn_rl)
    private RelativeLayout topBtnLayout;// 右边按钮
    @ViewInject(R.id.top_setting_btn)
    private ImageView settingButton;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;// 标题
    @ViewInject(R.id.top_rl)
    private RelativeLayout topLayout;
    @ViewInject(R.id.classify_mult_list)
    private ListView listView;// 栏目列表控件
    @ViewInject(R.id.classify_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.classify_nodata)
    private LinearLayout noDataLayout;
    private ColumnLoader presenter;// 请求数据业务
    /**
     * The top of the stack is the list on screen; item clicks index into it, so it must stay the
     * same list the current adapter shows.
     */
    public List<List<ResourceEntity>> columnStack;// 栏目集合
    private List<ResourceEntity> columnList = new ArrayList<>();// 返回的分栏目信息集合
    /**
     * Pushed and popped together with columnStack; index 0 is always the root cateId.
     */
    private List<String> idStack = new ArrayList<>();// 要拼接的id值的集合
    private ColumnMultiAdapter adapter;// 栏目列表适配器
    private Handler handler;// handler对象
    private String cateId;// 参数id值
    private String title;// 显示的大标题
    /**
     * A fragment nested inside a parent fragment hides its own top bar.
     */
    protected boolean isRootFragment = true;
    protected boolean isSlidingMenu = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof SlideMenuActivity) {
            isSlidingMenu = true;
        } else {
            isSlidingMenu = false;
        }
        if (getParentFragment() == null) {
            isRootFragment = true;
        } else {
            isRootFragment = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadArguments();
        initTopBar();// 初始化topbar
        initHandler();// 初始化handler
    }

    /**
     * 初始化topbar
     */
    private void initTopBar() {
        // Created here, so this must run before initHandler, whose requestColumn pushes the first
        // level onto it.
        columnStack = new ArrayList<>();
        if (isRootFragment) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        if (isSlidingMenu) {
            topBtnLayout.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.VISIBLE);
        } else {
            arrowBackImage.setVisibility(View.VISIBLE);
        }
        titleText.setText(title);// 设置标题
    }

    /**
     * 初始化handler
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // Runs on the main thread, since it is built in onActivityCreated without a looper
        // argument. Any code other than successWhat counts as a failure, showing no-data only when
        // the current columnList is empty.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ColumnLoader.successWhat) {
                    progressBar.setVisibility(View.GONE);
                    onColumnLoaded();// 刷新数据
                } else {
                    progressBar.setVisibility(View.GONE);
                    if (columnList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // Seeds idStack with the root id so it lines up with the first list that requestColumn
        // pushes.
        idStack.add(cateId);
        presenter = new ColumnLoader(getActivity(), handler);
        requestColumn();// 请求栏目数据
        setListeners();// 设置监听事件
    }

    /**
     * 请求栏目信息
     */
    private void requestColumn() {
        progressBar.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        fillAdapter();// 填充adapter
        // Locally stored columns are shown at once; the spinner stays up only when there are none.
        if (columnList.size() > 0) {// 如果数据不为空，则不显示加载框和暂无数据
            progressBar.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        }
        columnStack.add(columnList);// 把获取到的栏目数据保存到列表中
        presenter.fetchColumnsMode3(cateId);// 同步栏目数据
    }

    /**
     * 成功请求到栏目数据后
     */
    private void onColumnLoaded() {
        // Below the root, only the stored root list is replaced so the visible level stays put;
        // pressing back later shows the refreshed root.
        if (columnStack.size() > 1) {// 已进入下一级时只更新根级数据
            columnList = presenter.queryResources(cateId, cateId);
            columnStack.set(0, columnList);
            return;
        }
        fillAdapter();// 填充adapter
        if (columnList.size() > 0) {// 如果数据不为空，则不显示暂无数据
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        // fillAdapter made a new list instance, so the stack entry is swapped for it; with one
        // level this equals replacing index 0, keeping item clicks aligned with the adapter.
        columnStack.remove(columnStack.size() - 1);// 移除掉最后保存的数据
        columnStack.add(columnList);// 把获取到的栏目数据保存到列表中
    }

    /**
     * 填充栏目列表
     */
    private void fillAdapter() {
        // The root id in both positions gives the root level, just as a tapped entry's id in the
        // second position gives its children. A new adapter is set on each call.
        columnList = presenter.queryResources(cateId, cateId);
        Log.i("fpp123", "columnList" + columnList);
        adapter = new ColumnMultiAdapter(getActivity(), columnList);// 栏目列表适配器
        listView.setAdapter(adapter);
    }

    /**
     * 设置监听事件
     */
    public void setListeners() {
        // 设置列表监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Taps flagged by ClickUtils.isFastDoubleClick are dropped, so a quick double tap
                // is not handled twice.
                if (!ClickUtils.isFastDoubleClick()) {
                    ResourceEntity entity = columnStack.get(columnStack.size() - 1).get(position);// 获取到选中的栏目
                    // Children are looked up under the root cateId with the tapped entry's id; a
                    // non-empty result means the entry is a branch.
                    List<ResourceEntity> entities = presenter.queryResources(cateId, entity.getResourceId());// 获取到当前点击项的是否存在子栏目
                    if (entities.size() > 0) {// 有子栏目则在本页显示下一级
                        columnStack.add(entities);
                        idStack.add(entity.getResourceId());
                        adapter = new ColumnMultiAdapter(getActivity(), entities);// 栏目列表适配器
                        listView.setAdapter(adapter);
                        // In the sliding-menu host the menu icon turns into an arrow while below
                        // the root, so back now means up one level.
                        if (isSlidingMenu) {
                            backImage.setVisibility(View.GONE);
                            arrowBackImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), WrapFragmentActivity.class);
                        intent.putExtra("from", "classify");
                        intent.putExtra("showtopbar", "show");
                        intent.putExtra("classifyEntity", entity);
                        startActivity(intent);
                    }
                }
            }
        });
        // 设置返回监听事件
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: root A with tapped branch B gives columnStack [rootList, childrenOfB]
                // and idStack [A, B]; back pops both, sets cateId to A and shows rootList again,
                // restoring the menu icon.
                if (columnStack.size() > 1) {// 判断列表中如果还包含数据，就刷新数据
                    List<ResourceEntity> lists = new ArrayList<>();// 需要返回上一级的栏目集合
                    columnStack.remove(columnStack.size() - 1);// 移除掉最后一级列表
                    idStack.remove(idStack.size() - 1);// 移除id列表中的值
                    cateId = idStack.get(0);// 加载上一级的数据
                    lists = columnStack.get(columnStack.size() - 1);
                    adapter = new ColumnMultiAdapter(getActivity(), lists);// 栏目列表适配器
                    listView.setAdapter(adapter);
                    if (columnStack.size() == 1 && isSlidingMenu) {
                        backImage.setVisibility(View.VISIBLE);
                        arrowBackImage.setVisibility(View.GONE);
                    }
                } else {
                    // At the root, back either opens the left menu after resetting the icons, or
                    // finishes a non-sliding host.
                    if (isSlidingMenu) {
                        backImage.setVisibility(View.VISIBLE);
                        arrowBackImage.setVisibility(View.GONE);
                        ((SlideMenuActivity) getActivity()).showLeftMenu();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
        // 设置菜单点击事件
        topBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof SlideMenuActivity) {
                    ((SlideMenuActivity) getActivity()).showRightMenu();
                }
            }
        });
    }

    /**
     * Expects an arguments bundle; cateId and title are read from it directly.
     */
    public void loadArguments() {
        Bundle arguments = getArguments();
        cateId = arguments.getString("cateId");
        title = arguments.getString("title");
    }
}
