/*
 * Feeds a list view one text row per City, showing only its name. The adapter keeps the list
 * reference it is given, so the count, the item lookup and each row's text all read that same
 * list, and item ids are just positions.
 */
package com.eldero.android.product.components.servicelife.weather.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.components.servicelife.weather.data.City;

import java.util.List;

/**
 * 城市列表信息适配器
 */
public class CityListAdapter extends BaseAdapter {
	private Activity activity;
	private List<City> cities;

	public CityListAdapter(Activity activity, List<City> cities) {
		this.activity = activity;
		this.cities = cities;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each row always
		// shows the name at its current position.
		convertView = LayoutInflater.from(activity).inflate(
				R.layout.weather_city_list_item, null);
		TextView cityName = (TextView) convertView
				.findViewById(R.id.city_name_list);
		cityName.setText(cities.get(position).getCityName());
		return convertView;
	}

}
