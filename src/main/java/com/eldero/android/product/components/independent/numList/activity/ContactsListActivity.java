/*
 * Shows the contacts of the category named by the "title" and "cateid" extras in a pull-to-refresh
 * list that loads further pages at the bottom, and opens ContactsDetailActivity for a tapped row.
 * Refresh sets page to 1 and loadingMore to false; load-more increments page and sets loadingMore.
 * Both call loadPage, and handleMessage uses loadingMore to decide whether the reply replaces or
 * extends items. It then resets the flag and ends both list animations.
 */
package com.eldero.android.product.components.independent.numList.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.independent.numList.adapter.ContactsAdapter;
import com.eldero.android.product.components.independent.numList.model.ContactInfo;
import com.eldero.android.product.components.independent.numList.service.ContactsRequester;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通讯录某个分类下的联系人列表（分页），点击进入详情
 */
@ContentView(R.layout.contacts_list_activity)
public class ContactsListActivity extends BaseActivity {
    @ViewInject(R.id.top_back_rl)
    private RelativeLayout backLayout;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView arrowBackImage;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.contacts_listview)
    private SingleLayoutListView listView;
    @ViewInject(R.id.list_nodata_layout)
    private LinearLayout emptyLayout;

    private String title;
    private String cateId;
    /**
     * Shared by reference with ContactsAdapter and changed only in place, so notifyDataSetChanged
     * is enough to redraw.
     */
    private List<ContactInfo> items = new ArrayList<ContactInfo>();
    private ContactsAdapter adapter;
    /**
     * Pages start at 1 and are sent as decimal strings.
     */
    private int page = 1;
    // 正在加载更多时，新的一页接在后面；否则替换列表
    private boolean loadingMore = false;

    @Override
    public void initIntentData() {
        title = getIntent().getStringExtra("title");
        cateId = getIntent().getStringExtra("cateid");
    }

    @Override
    public void initView() {
        arrowBackImage.setVisibility(View.VISIBLE);
        titleText.setText(title);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pull-down refresh, a load-more footer and automatic loading at the bottom are all
        // switched on.
        listView.setCanRefresh(true);
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);
        adapter = new ContactsAdapter(this, items, R.layout.contacts_list_item_activity, "list");
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingMore = false;
                page = 1;
                loadPage();
            }
        });
        listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadingMore = true;
                // The page is raised before the request; handleMessage lowers it again if this
                // page comes back empty or fails.
                page++;
                loadPage();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0行是刷新头
                ContactInfo item = items.get(position - 1);
                Intent intent = new Intent(ContactsListActivity.this, ContactsDetailActivity.class);
                // The detail page gets the contact's id and name under the same "cateid"/"title"
                // keys used between list pages.
                intent.putExtra("cateid", item.getClassId());
                intent.putExtra("title", item.getClassName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        listView.pullToRefreshManually();
        // The first load uses page 1 with loadingMore false, so its reply replaces the list.
        loadPage();
    }

    private void loadPage() {
        // 每个请求用新的 ContactsRequester（它的出错消息只能发送一次）
        new ContactsRequester(this, uiHandler).requestContactsList(cateId, String.valueOf(page));
    }

    @Override
    public void handleMessage(Message msg) {
        // 888 一页数据；0 空页；404 网络错误。空页和出错时页码退回，下次重新请求这一页
        switch (msg.what) {
            case 888:
                // A refresh reply replaces the list; a load-more reply is appended after the rows
                // already shown.
                if (!loadingMore) {
                    items.clear();
                }
                items.addAll((List<ContactInfo>) msg.obj);
                adapter.notifyDataSetChanged();
                break;
            case 0:
                if (loadingMore) {
                    // If load-more asks for page 3 and gets an empty page, page goes back to 2, so
                    // the next load-more asks for 3 again.
                    page--;
                } else {
                    // An empty first page clears earlier rows, so the empty layout shows below.
                    items.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            case 404:
                if (loadingMore) {
                    // A failed refresh keeps page at 1 and keeps the rows already shown.
                    page--;
                }
                ToastHelper.getInstance().showToast("数据获取失败，请稍后重试", this);
                break;
            default:
                // Unknown codes leave the list, the flag and the animations as they are.
                return;
        }
        loadingMore = false;
        // Both completions are called whichever action started, so neither indicator is left
        // spinning.
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        emptyLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
