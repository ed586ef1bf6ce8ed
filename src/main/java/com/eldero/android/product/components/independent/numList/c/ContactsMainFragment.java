/*
 * Displays the top-level hotline categories in a grid and opens a sub-list screen for the tapped
 * one. Loading starts from initAdapter: a background task hands a Handler to ContactsRequester,
 * and the result comes back only as a Message. handleMessage then runs on the UI thread, fills the
 * shared items list and updates visibility. Categories flagged with "1" open the child list
 * activity, and the others open the plain list.
 */
package com.eldero.android.product.components.independent.numList.c;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.eldero.android.R;
import com.eldero.android.product.components.independent.numList.adapter.ContactsGridAdapter;
import com.eldero.android.product.components.independent.numList.activity.ContactsChildListActivity;
import com.eldero.android.product.components.independent.numList.activity.ContactsListActivity;
import com.eldero.android.product.components.independent.numList.service.ContactsRequester;
import com.eldero.android.product.components.independent.numList.model.ClassifyInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.contacts_main_fragment)
public class ContactsMainFragment extends BaseContactFragment {

	@ViewInject(R.id.gridview)
	private GridView gridView;
	@ViewInject(R.id.classify_progressbar)
	private ProgressBar progressBar;
	@ViewInject(R.id.list_nodata_layout)
	private LinearLayout emptyLayout;

	private ArrayList<ClassifyInfo> items;
	private ContactsGridAdapter adapter;
	/**
	 * Static, so it holds the handler of the most recently created instance; each initAdapter call
	 * replaces it.
	 */
	private static Handler handler;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setupEmptyView runs first; initAdapter then creates the handler before calling loadData,
		// because the requester is given that handler.
		initData();
		initAdapter();
		bindItemClick();
	}

	private void bindItemClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
				// The value read here is the has-child flag; only the exact string "1" routes to
				// ContactsChildListActivity.
				String cateId = items.get(position).getHasChild();
				Intent intent = new Intent();
				if ("1".equals(cateId)) {
					intent.setClass(getActivity(),
							ContactsChildListActivity.class);
				} else {
					intent.setClass(getActivity(), ContactsListActivity.class);
				}
				intent.putExtra("title", items.get(position).getClassName());
				intent.putExtra("cateid", items.get(position).getClassId());
				startActivity(intent);
			}
		});
	}

	private void initAdapter() {
		items = new ArrayList<>();
		adapter = new ContactsGridAdapter(getActivity(), items,
				R.layout.contacts_main_grid_item_fragment);
		gridView.setAdapter(adapter);

		// Message codes: 888 carries a List of ClassifyInfo in obj that replaces the items; 404
		// and 0 only end the loading state and keep the previous items.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				List<ClassifyInfo> entities;
				switch (msg.what) {
					case 888:
						entities = (List<ClassifyInfo>) msg.obj;
						updateViewState();
						items.clear();
						items.addAll(entities);
						adapter.notifyDataSetChanged();
						break;
					case 404:
						updateViewState();
						break;
					case 0:
						updateViewState();
						break;
					default:
						break;
				}
			}
		};
		loadData();
	}

	private void updateViewState() {
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}
		// A count of 0 shows the tappable empty layout for a retry; any positive count hides it.
		int count = adapter.getCount();
		if (count <= 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}

		if (gridView.getVisibility() == View.GONE) {
			gridView.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		setupEmptyView();
	}

	private void setupEmptyView() {
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		gridView.setEmptyView(emptyLayout);
	}

	private void loadData() {
		// Each call starts a new task, including each tap on the empty layout.
		new LoadCategoryTask().execute();
	}

	private class LoadCategoryTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return fetchCategories(params);
		}

		protected Void fetchCategories(Void... params) {
			// doInBackground returns as soon as the request call returns, and onPostExecute is not
			// overridden, so the progress state ends only when a message reaches the handler.
			ContactsRequester contactsRequester = new ContactsRequester(
					getActivity(), handler);
			contactsRequester.requestContactsClassify("0");
			return null;
		}

	}


}
