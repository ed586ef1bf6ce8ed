/*
 * Shows the chosen cities as square cells, each with a name, a weather icon or a no-data label,
 * and a delete icon on every cell except position 0. The cell size is worked out once from the
 * screen width in the constructor. Tapping delete removes that city through WeatherRepository and
 * then sends message 1 to the caller's Handler. Any reload belongs to the Handler's owner, because
 * this adapter never changes its own list.
 */
package com.eldero.android.product.components.servicelife.weather.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.components.servicelife.weather.data.ChosenCity;
import com.eldero.android.product.components.servicelife.weather.data.WeatherRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市管理适配器
 */
public class CityManageAdapter extends BaseAdapter {
	/**
	 * Side length in pixels of each square cell. It is set by initItemSize before any view is
	 * built.
	 */
	private int itemSize;
	private Activity activity;
	private List<ChosenCity> cities = new ArrayList<ChosenCity>();
	private Handler handler;

	public CityManageAdapter(Activity activity, List<ChosenCity> cities,
			Handler handler) {
		this.activity = activity;
		this.cities = cities;
		this.handler = handler;
		initItemSize();
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(activity).inflate(
				R.layout.weather_addcity_item, null);
		// These fixed square params replace any size from the layout's root, which was inflated
		// with no parent.
		convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize,
				itemSize));
		TextView textCityName = (TextView) convertView
				.findViewById(R.id.city_name);
		ImageView imageCityImg = (ImageView) convertView
				.findViewById(R.id.city_delete_img);
		ImageView itemBgImg = (ImageView) convertView.findViewById(R.id.item_img);
		TextView noWeatherData = (TextView) convertView.findViewById(R.id.item_nodata);

		// 设置默认城市的删除按钮不显示
		if (position == 0) {
			imageCityImg.setVisibility(View.GONE);
		} else {
			imageCityImg.setVisibility(View.VISIBLE);
		}
		String itemImgUrl = cities.get(position).getPicUrl();
		// A null or empty picture name hides the icon and shows the no-data label. Any other name
		// goes to the shared icon mapper, which shows a default drawable for names it does not
		// know.
		if(itemImgUrl == null || "".equals(itemImgUrl)){
			itemBgImg.setVisibility(View.GONE);
			noWeatherData.setVisibility(View.VISIBLE);
		}else{
			WeatherListAdapter.setWeatherIcon(itemBgImg, itemImgUrl);
		}
		
		imageCityImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is final and captured here, so the listener deletes the city at the
				// position this cell was built for, read from the list at click time.
				new WeatherRepository(activity, null).deleteChosenCity(cities
						.get(position).getCityId());
				handler.sendEmptyMessage(1);
			}
		});
		textCityName.setText(cities.get(position).getCityName());
		return convertView;
	}

	private void initItemSize() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width minus 45 density-independent pixels, halved so that two cells fit across.
		// Example: 1080 px wide at 480 dpi gives a scale of 3.0, so (1080 - 135) / 2 = 472.5,
		// which truncates to 472.
		this.itemSize = (int) ((dm.widthPixels - 45 * (dm.densityDpi / 160D)) / 2);
	}

}
