/*
 * Lists every row of the download table with its label and a state text. initView builds an
 * adapter over the shared downloads list. initData reads the rows on a background thread and posts
 * them to uiHandler. handleMessage then swaps them into the list on the UI thread and shows or
 * hides the no-data view. handleMessage uses the adapter that initView creates.
 */
package com.eldero.android.product.components.independent.offlineDownLoad.activity;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.base.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 离线下载列表：显示下载表（download）中的下载项及其状态
 */
@ContentView(R.layout.offline_my_list)
public class OfflineMyList extends BaseActivity {

	// 下载列表加载完成
	private static final int LOAD_WHAT = 123;

	// 标题
	@ViewInject(R.id.top_title_txt)
	private TextView titleView;
	// 返回按钮
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backImage;
	// 列表
	@ViewInject(R.id.offline_list)
	private ListView listView;
	// 无数据
	@ViewInject(R.id.offline_nodata_layout)
	private LinearLayout noDataLayout;

	/**
	 * This is the adapter's backing list. It is changed only in handleMessage on the UI thread,
	 * followed by notifyDataSetChanged.
	 */
	private List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
	private ArrayAdapter<DownloadInfo> adapter;

	@Override
	public void initView() {
		titleView.setText(R.string.offline_title);
		backImage.setVisibility(View.VISIBLE);
		// Each state text is looked up by its state's code, so the order of this array must follow
		// the DownloadInfo state codes.
		final String[] states = getResources().getStringArray(R.array.offline_states);
		adapter = new ArrayAdapter<DownloadInfo>(this, R.layout.offline_my_list_item, downloads) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row view when one is given and inflates a new one only
				// otherwise.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.offline_my_list_item, parent, false);
				}
				DownloadInfo info = getItem(position);
				((TextView) convertView.findViewById(R.id.offline_item_label)).setText(info.getLabel());
				((TextView) convertView.findViewById(R.id.offline_item_state)).setText(states[info.getState().getCode()]);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		new Thread() {
			@Override
			public void run() {
				List<DownloadInfo> list = null;
				try {
					// Opens the same database name and version that ReaderLocalStore uses.
					DbManager db = x.getDb(new DbManager.DaoConfig().setDbName("jmportal.db").setDbVersion(3));
					list = db.selector(DownloadInfo.class).findAll();
				} catch (DbException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = LOAD_WHAT;
				// A failed query still posts an empty list, so the screen ends up on the no-data
				// view instead of waiting.
				msg.obj = list == null ? new ArrayList<DownloadInfo>() : list;
				uiHandler.sendMessage(msg);
			}
		}.start();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == LOAD_WHAT) {
			// Replaces the contents instead of appending to them, so a repeated load does not
			// duplicate rows.
			downloads.clear();
			downloads.addAll((List<DownloadInfo>) msg.obj);
			adapter.notifyDataSetChanged();
			noDataLayout.setVisibility(downloads.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 返回按钮监听
	 */
	@Event(R.id.top_arrow_back_rl)
	private void backClick(View view) {
		onBackPressed();
	}
}
