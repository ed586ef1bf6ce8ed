/*
 * Shows the locally stored starred contacts as a list with an alphabetic fast-scroll bar.
 * onActivityCreated wires up the views, then the adapter, then the listeners. Each onResume
 * reloads all ContactInfo rows from the xUtils database on a background task, sorted by pinyin.
 * The items list is created once and shared with the adapter, so loads and removals change it in
 * place and then notify the adapter. Tapping a row opens its detail screen, and a long press
 * offers a dialog that deletes the row from both the database and the list.
 */
package com.eldero.android.product.components.independent.numList.c;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.components.independent.numList.adapter.ContactsCollectionAdapter;
import com.eldero.android.product.components.independent.numList.activity.ContactsDetailActivity;
import com.eldero.android.product.components.independent.numList.model.ContactInfo;
import com.eldero.android.product.components.independent.numList.view.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.contacts_collection_fragment)
public class CollectionFragment extends BaseContactFragment {

	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.classify_progressbar)
	private ProgressBar progressBar;
	@ViewInject(R.id.fast_scroller)
	private QuickAlphabeticBar alphabeticBar;
	@ViewInject(R.id.fast_position)
	private ImageView positionImage;
	@ViewInject(R.id.list_nodata_layout)
	private LinearLayout emptyLayout;

	private ContactsCollectionAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled rather than replaced, so
	 * the adapter keeps the same reference.
	 */
	private ArrayList<ContactInfo> items;
	/**
	 * Result of the latest query, set on the background thread before it is handed to
	 * onPostExecute.
	 */
	private List<ContactInfo> queriedItems;

	private DbManager db;
	private DbManager.DaoConfig daoConfig;

	private AlertDialog dialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews runs first because it opens the database that loadData later reads;
		// initAdapter creates items before any listener can index into it.
		initViews();
		initAdapter();
		bindListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the list reflects the database each time the fragment comes
		// back to the foreground.
		loadData();
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes items directly, which matches the rows shown because the
				// adapter holds the same list.
				String cateId = items.get(position).getClassId();
				String title = items.get(position).getClassName();

				Intent intent = new Intent(getActivity(),
						ContactsDetailActivity.class);
				intent.putExtra("cateid", cateId);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
												   View view, final int position, long id) {

						dialog = new AlertDialog.Builder(getActivity())
								.create();
						dialog.setCanceledOnTouchOutside(true);
						Window window = dialog.getWindow();
						// The dialog is shown before its window content is set, so the custom
						// layout set next replaces the default alert content.
						dialog.show();
						window.setContentView(R.layout.contacts_alert_dialog);
						window.setGravity(Gravity.CENTER);
						// Clearing this flag lets the dialog window interact with the soft
						// keyboard.
						window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						WindowManager windowManager = getActivity()
								.getWindowManager();
						DisplayMetrics display = new DisplayMetrics();
						windowManager.getDefaultDisplay().getMetrics(display);
						WindowManager.LayoutParams lp = window.getAttributes();
						// Dialog width is 80% of the screen width: on a 1080-pixel-wide display,
						// lp.width becomes 864.
						lp.width = (int) (display.widthPixels * 0.8);
						window.setAttributes(lp);

						TextView text = (TextView) window.findViewById(R.id.tv1);
						// The one option in the layout is relabelled as the remove-star action.
						text.setText("取消星标");
						window.findViewById(R.id.rl_selection1).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											// Deletes the row whose id column equals the item's
											// class id. The same position is removed from the
											// shared list only when the delete succeeds, and the
											// dialog is dismissed either way.
											db.delete(ContactInfo.class,
													WhereBuilder.b("id", "=",
															items.get(position).getClassId()));
											ToastHelper.getInstance().showToast("取消星标成功",
													getActivity());
											items.remove(position);
											adapter.notifyDataSetChanged();
										} catch (DbException e) {
											e.printStackTrace();
										}
										dialog.dismiss();
									}
								});
						// Returning true consumes the long press, so the normal item click does
						// not also fire.
						return true;
					}
				});
	}

	private void initAdapter() {
		items = new ArrayList<ContactInfo>();

		adapter = new ContactsCollectionAdapter(getActivity(), items,
				R.layout.contacts_collection_list_item_fragment, alphabeticBar);
		listView.setAdapter(adapter);
	}

	private void initViews() {

		setupEmptyView();

		alphabeticBar.init(getActivity(), positionImage);
		alphabeticBar.setListView(listView);
		// The height read here may still be 0 before layout; the global-layout listener below sets
		// it again once the bar is measured, then removes itself so it runs only once.
		alphabeticBar.setHight(alphabeticBar.getHeight());
		alphabeticBar.setVisibility(View.VISIBLE);
		ViewTreeObserver vto = alphabeticBar.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						alphabeticBar.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						alphabeticBar.setHight(alphabeticBar.getHeight());
					}
				});

		// Opens the xUtils database jmportal.db at version 3; both the loader and the delete
		// action use this one db.
		daoConfig = new DbManager.DaoConfig()
				.setDbName("jmportal.db")
				.setDbVersion(3);
		db = x.getDb(daoConfig);

	}

	private void setupEmptyView() {

		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		// With an empty view set, the ListView shows emptyLayout by itself when the adapter has no
		// rows; tapping it retries the load.
		listView.setEmptyView(emptyLayout);
	}

	private void loadData() {
		new LoadCollectionTask().execute();
	}

	private class LoadCollectionTask extends
			AsyncTask<Void, Void, List<ContactInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list and empty view stay hidden while loading; showListView in onPostExecute
			// brings the list back.
			progressBar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
		}

		@Override
		protected List<ContactInfo> doInBackground(Void... params) {
			return queryContacts(params);
		}

		protected void onPostExecute(List<ContactInfo> result) {
			updateList(result);
		}

		protected List<ContactInfo> queryContacts(Void... params) {
			try {
				// If the query throws, the exception is only printed and the previous queriedItems
				// value is returned.
				queriedItems = db.selector(ContactInfo.class)
						.orderBy("pinyin").findAll();
			} catch (DbException e) {
				e.printStackTrace();
			}

			return queriedItems;
		}

		protected void updateList(List<ContactInfo> queriedItems) {
			// Runs on the UI thread. A null result counts as empty, and the alphabetic bar follows
			// the count: 0 rows gives GONE, 3 rows gives VISIBLE.
			items.clear();
			if (queriedItems != null) {
				items.addAll(queriedItems);
			}
			showListView();

			if (items == null || items.size() == 0) {
				alphabeticBar.setVisibility(View.GONE);
			} else {
				alphabeticBar.setVisibility(View.VISIBLE);
			}
			adapter.refresh();
		}
	}

	private void showListView() {
		// Only swaps the progress bar for the list; when items is empty, setEmptyView shows
		// emptyLayout in the list's place.
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}
		if (listView.getVisibility() == View.GONE) {
			listView.setVisibility(View.VISIBLE);
		}

	}

}
