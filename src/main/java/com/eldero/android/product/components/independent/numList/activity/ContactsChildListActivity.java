/*
 * Shows the sub-categories of the contacts category named by the "title" and "cateid" extras as an
 * icon grid. loadData shows the progress bar and asks a new ContactsRequester for the children.
 * handleMessage fills the shared items list on 888; for 888, 0 and 404 it hides the progress bar
 * and shows the empty layout when nothing is held. Tapping a cell opens this activity one level
 * deeper when the cell has children, otherwise ContactsListActivity, with the same two extras.
 * Tapping the empty layout retries.
 */
package com.eldero.android.product.components.independent.numList.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.independent.numList.adapter.ContactsGridAdapter;
import com.eldero.android.product.components.independent.numList.model.ClassifyInfo;
import com.eldero.android.product.components.independent.numList.service.ContactsRequester;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通讯录某个分类的下级分类宫格；有下级分类的再进入下一级，否则进入联系人列表
 */
@ContentView(R.layout.contacts_child_list_activity)
public class ContactsChildListActivity extends BaseActivity {
    @ViewInject(R.id.top_back_rl)
    private RelativeLayout backLayout;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView arrowBackImage;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.gridview)
    private GridView gridView;
    @ViewInject(R.id.classify_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.list_nodata_layout)
    private LinearLayout emptyLayout;

    private String title;
    private String cateId;
    /**
     * Shared by reference with ContactsGridAdapter; handleMessage changes it in place, so
     * reassigning it would leave the grid showing the old list.
     */
    private ArrayList<ClassifyInfo> items = new ArrayList<ClassifyInfo>();
    private ContactsGridAdapter adapter;

    @Override
    public void initIntentData() {
        title = getIntent().getStringExtra("title");
        cateId = getIntent().getStringExtra("cateid");
    }

    @Override
    public void initView() {
        // The back arrow and its click area are turned on here because the shared top bar layout
        // is reused.
        arrowBackImage.setVisibility(View.VISIBLE);
        titleText.setText(title);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ContactsGridAdapter(this, items, R.layout.contacts_main_grid_item_fragment);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassifyInfo item = items.get(position);
                Intent intent = new Intent();
                // Only the exact string "1" counts as having children; null or any other value
                // opens the contact list.
                if ("1".equals(item.getHasChild())) {
                    intent.setClass(ContactsChildListActivity.this, ContactsChildListActivity.class);
                } else {
                    intent.setClass(ContactsChildListActivity.this, ContactsListActivity.class);
                }
                // The child page receives the cell's name and id under the same keys this page
                // reads in initIntentData.
                intent.putExtra("title", item.getClassName());
                intent.putExtra("cateid", item.getClassId());
                startActivity(intent);
            }
        });
        // The empty layout doubles as a retry button.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void initData() {
        loadData();
    }

    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        // Hiding the empty layout while a request runs prevents a second retry tap until a reply
        // arrives.
        emptyLayout.setVisibility(View.GONE);
        new ContactsRequester(this, uiHandler).requestContactsClassify(cateId);
    }

    @Override
    public void handleMessage(Message msg) {
        // 888 下级分类列表；0 没有下级分类；404 网络错误（保留原有内容）
        if (msg.what == 888) {
            items.clear();
            // For 888, msg.obj is taken as a List<ClassifyInfo>; any other type would throw
            // ClassCastException here.
            items.addAll((List<ClassifyInfo>) msg.obj);
            adapter.notifyDataSetChanged();
        } else if (msg.what != 0 && msg.what != 404) {
            // On 0 and 404 the items are left as they were: a network error keeps an earlier grid,
            // while a first load stays empty. Any other code returns without touching the progress
            // bar.
            return;
        }
        progressBar.setVisibility(View.GONE);
        // After a 404 with earlier data the grid stays and the empty layout remains hidden.
        emptyLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
