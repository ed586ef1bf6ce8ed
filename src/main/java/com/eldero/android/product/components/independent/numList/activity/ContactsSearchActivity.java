/*
 * Lets the user search contacts by keyword and shows paged results in a load-more list, opening a
 * detail screen when a row is tapped. Tapping the search icon resets page to 1 and starts a
 * SearchTask, which passes the keyword, the page and the shared searchHandler to
 * ContactsRequester. The parser behind the requester later posts a message whose what code (888
 * data, 0 empty, 404 failure) tells the handler whether to replace or extend results and end the
 * list's loading state.
 */
package com.eldero.android.product.components.independent.numList.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldero.android.R;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.independent.numList.adapter.ContactsAdapter;
import com.eldero.android.product.components.independent.numList.service.ContactsRequester;
import com.eldero.android.product.components.independent.numList.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通讯录查询界面
 * @ClassName: ContactsSearchActivity
 */
@ContentView(R.layout.contacts_search_main_activity)
public class ContactsSearchActivity extends BaseActivity {
    @ViewInject(R.id.img_search)
    private ImageView searchButton;
    @ViewInject(R.id.top_back_rl)
    private RelativeLayout backLayout;
    @ViewInject(R.id.edit_delete)
    private EditTextWithDelete searchEdit;
    @ViewInject(R.id.ptr_listview)
    private SingleLayoutListView listView;

    private ContactsAdapter adapter;
    /**
     * Mutated in place after initSearchData and followed each time by notifyDataSetChanged; item
     * clicks index into it directly.
     */
    private List<ContactInfo> results;
    /**
     * Shared by every instance; initSearchData replaces it, so results from a request started by an
     * earlier instance are delivered to whichever handler was current when that request was built.
     */
    private static Handler searchHandler;
    /**
     * Page for the next request: reset to 1 by a new search, raised by each load-more, and lowered
     * when that page is empty or fails. For example, if loading page 3 fails, page returns to 2,
     * so the next scroll asks for 3 again.
     */
    private int page = 1;
    /**
     * True from the list's load callback until the response is handled; the handler reads it to
     * decide between appending and replacing.
     */
    private boolean loadingMore = false;
    /**
     * Last submitted keyword, static and public; load-more reuses it rather than rereading the
     * edit box, so text typed but not submitted does not change later pages.
     */
    public static String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // List configuration must come before initSearchData sets the adapter and before listeners can
        // trigger a load.
        configureList();
        initSearchData();
        setListeners();
    }

    private void setListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.hideSoftInput(searchEdit, ContactsSearchActivity.this);
                // Trimming makes input such as "   " empty, so it gets the toast and no request is
                // sent.
                keyword = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastHelper.getInstance().showToast("请输入有效关键字", ContactsSearchActivity.this);
                } else {
                    // 新的搜索从第一页开始
                    page = 1;
                    search(keyword);
                }
            }
        });
        searchEdit.setOnDeleteListener(new EditTextWithDelete.OnDeleteListener() {
            @Override
            public void onDelete() {
                // Clearing the box empties the shown list but leaves keyword and page unchanged.
                results.clear();
                adapter.notifyDataSetChanged();
            }
        });
        //返回按钮点击
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //上拉加载更多
        listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Must be set before search runs so that the handler appends the new page instead
                // of replacing the list.
                loadingMore = true;
                page++;//设置页码
                search(keyword);
            }
        });
        //列表到详情页面的跳转
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one against results, so position 1 reads results index
                // 0.
                String cateId = results.get(position - 1).getClassId();
                String cateTitle = results.get(position - 1).getClassName();
                Intent intent = new Intent(ContactsSearchActivity.this, ContactsDetailActivity.class);
                intent.putExtra("cateid", cateId);
                intent.putExtra("title", cateTitle);
                startActivity(intent);
            }
        });
        //输入监听
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                }
            }
        });

    }

    private void initSearchData() {
        results = new ArrayList<>();
        adapter = new ContactsAdapter(this, results, R.layout.contacts_list_item_activity, "search");
        listView.setAdapter(adapter);
        // Created on the main thread in onCreate, so handleMessage runs there and can touch the
        // views and results whichever thread sends the message.
        searchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 888:
                        // For code 888 the parser puts the parsed contact list in obj.
                        List<ContactInfo> tmpResults = (List<ContactInfo>) msg.obj;
                        finishLoading();
                        if (loadingMore) {// 加载更多操作，不清除之前数据
                            loadingMore = false;
                        } else {// 更新操作或初次加载数据
                            results.clear();
                        }
                        results.addAll(tmpResults);
                        adapter.notifyDataSetChanged();
                        break;
                    // Code 0 means the body was an empty array or could not be parsed; after a
                    // failed load-more the page is stepped back so the same page is requested next
                    // time.
                    case 0:
                        // An empty page also ends load-more, so the next new search clears the old
                        // results instead of appending to them.
                        if (loadingMore) {
                            page--;
                        } else {
                            results.clear();
                            adapter.notifyDataSetChanged();
                        }
                        loadingMore = false;
                        finishLoading();
                        break;
                    // Code 404 comes from the requester's error callback; the shown results are
                    // kept, and only page and the loading state are rolled back.
                    case 404:
                        loadingMore = false;
                        page--;
                        ToastHelper.getInstance().showToast("数据获取失败，请稍后重试", ContactsSearchActivity.this);
                        finishLoading();
                        break;
                }
            }
        };
    }

    /**
     * Ends both the refresh and the load-more states, since the handler does not track which one
     * started the request.
     */
    private void finishLoading() {
        listView.onRefreshComplete();// 加载结束后调用
        listView.onLoadMoreComplete();
    }

    // 列表配置
    private void configureList() {
        // Only load-more is enabled, and it triggers automatically, so reaching the bottom calls
        // onLoad; pull-down refresh is off.
        listView.setCanLoadMore(true);
        listView.setCanRefresh(false);
        listView.setAutoLoadMore(true);
        listView.setMoveToFirstItemAfterRefresh(false);
        listView.setDoRefreshOnUIChanged(false);
    }

    //搜索逻辑，获取数据
    private void search(String keyword) {
        // Each call uses a new AsyncTask; page and loadingMore are read later by the task and
        // handler, so callers set them before calling this.
        new SearchTask().execute(keyword);
    }

    private class SearchTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!loadingMore) {
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // Reads page when the background step runs and turns it into a string; the static
            // searchHandler current at this moment is the one that will get the response.
            new ContactsRequester(ContactsSearchActivity.this, searchHandler).requestContactsSearch(params[0], page + "");
            return null;
        }
    }

}
