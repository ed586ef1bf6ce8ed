/*
 * Lists two share platforms with their bound state. PLATFORM_NAMES and PLATFORM_TITLES are
 * parallel arrays indexed by row, and the row count comes from the names array.
 */
package com.eldero.android.product.application.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.eldero.android.R;
import com.eldero.android.platform.util.ViewHolder;

/**
 * 第三方账号列表：第0行新浪微博，第1行QQ空间，每行显示是否已绑定
 */
public class AccountAdapter extends BaseAdapter {
	/**
	 * Adding a platform means adding its title at the same index in PLATFORM_TITLES, or getView
	 * will index past the end of that array.
	 */
	private static final String[] PLATFORM_NAMES = {SinaWeibo.NAME, QZone.NAME};
	private static final String[] PLATFORM_TITLES = {"新浪微博", "QQ空间"};
	private Context context;

	public AccountAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return PLATFORM_NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the platform name string, which is the key passed to ShareSDK.getPlatform.
		return PLATFORM_NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.product_account_item, null);
		}
		TextView name = ViewHolder.findView(convertView, R.id.account_name);
		TextView state = ViewHolder.findView(convertView, R.id.account_state);
		name.setText(PLATFORM_TITLES[position]);
		// 每次刷新都重新读取绑定状态
		if (ShareSDK.getPlatform(context, PLATFORM_NAMES[position]).isValid()) {
			// Text and color are both set in each branch because a recycled row keeps the previous
			// row's state.
			state.setText("已绑定");
			state.setTextColor(context.getResources().getColor(R.color.app_theme_color));
		} else {
			state.setText("未绑定");
			state.setTextColor(context.getResources().getColor(R.color.list_title_color));
		}
		return convertView;
	}
}
