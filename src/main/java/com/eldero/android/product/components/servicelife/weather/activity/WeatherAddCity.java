/*
 * Lets the user manage chosen cities: a grid shows the cities already chosen in the repository,
 * and typing in the search box swaps the grid for a sorted list of matches from a search source
 * that arrives on the handler as message 111. Tapping a match saves it unless its id is already
 * chosen, then posts message 1, which rebuilds the grid and tells
 * WeatherHomeFragment.refreshHandler to reload its pages. Tapping a grid cell sends that position
 * to the home page as message 0 and closes the screen. The handler must be built before the
 * repository, which receives it at construction.
 */
package com.eldero.android.product.components.servicelife.weather.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.servicelife.weather.adapter.CityListAdapter;
import com.eldero.android.product.components.servicelife.weather.adapter.CityManageAdapter;
import com.eldero.android.product.components.servicelife.weather.fragment.WeatherHomeFragment;
import com.eldero.android.product.components.servicelife.weather.data.ChosenCity;
import com.eldero.android.product.components.servicelife.weather.data.City;
import com.eldero.android.product.components.servicelife.weather.data.WeatherRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 城市管理界面,含城市列表和搜索
@ContentView(R.layout.weather_addcity)
public class WeatherAddCity extends BaseActivity {

	@ViewInject(R.id.city_grid)
	private GridView cityGrid;// 城市gridview控件
	@ViewInject(R.id.city_list)
	private ListView cityList;// 城市listview控件
	@ViewInject(R.id.search_et)
	private EditText searchEdit;// 查询编辑框

	private WeatherRepository cityRepository;// 数据层
	private CityManageAdapter cityGridAdapter;// 城市grid适配器
	private CityListAdapter cityListAdapter;// 城市list适配器
	private Handler handler; // 消息处理

	private List<ChosenCity> allCities = new ArrayList<ChosenCity>();// 全部城市
	private List<City> searchSource = new ArrayList<City>();// 搜索数据源
	private List<City> filteredCities = new ArrayList<City>();// 查询出来的城市

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initListeners();

	}

	private void initViews() {
		// 0x0000 as a color is fully transparent, so the grid draws no selection highlight behind
		// a tapped cell.
		cityGrid.setSelector(new ColorDrawable(0x0000));
	}

	@SuppressLint("HandlerLeak")
	private void initListeners() {
		// Created in onCreate without an explicit looper, so messages are handled on the thread
		// that runs onCreate, the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == WeatherRepository.MSG_CITY) {
					cityRepository.loadCityList();
				} else if (msg.what == 111) {
					// The list object in msg.obj replaces the source outright; until such a
					// message arrives the source stays empty and typing leaves the match list
					// unchanged.
					searchSource = (List<City>) msg.obj;
				} else if (msg.what == 1) {
					refreshCityGrid();// 刷新数据
					cityList.setVisibility(View.GONE);
					cityGrid.setVisibility(View.VISIBLE);
					// Message 1 makes the home page reread the chosen cities, so its pages match
					// the grid just rebuilt.
					WeatherHomeFragment.refreshHandler.sendEmptyMessage(1);
				}
			}
		};
		// 获取数据层对象
		cityRepository = new WeatherRepository(this, handler);
		// 读取城市列表
		loadCityStore();
		// 刷新并初始化数据
		refreshCityGrid();
		// Every edit refilters, so deleting all text lists the whole search source again.
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 过滤城市
				filterCities(s.toString());// 加载城市列表
				// The list is shown even when filterCities returned early, in which case it keeps
				// its previous contents.
				cityList.setVisibility(View.VISIBLE);
				cityGrid.setVisibility(View.GONE);
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Event(R.id.addcity_close)
	private void addcity_closeonClick(View v) {
		new ClickUtils().hideSoftInput(this);
		finish();
	}

	// 关闭城市列表
	@Event(R.id.close_city)
	private void close_cityonClick(View v) {
		cityList.setVisibility(View.GONE);
		cityGrid.setVisibility(View.VISIBLE);
	}

	// 城市列表点击事件
	@Event(value = R.id.city_list, type = AdapterView.OnItemClickListener.class)
	private void city_listonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); // 强制隐藏键盘
		// 保存城市信息
		String cityId = filteredCities.get(position).getCityId();
		// Temperatures and picture are left empty; only id and name come from the tapped match,
		// which is read by position from filteredCities, the list the adapter was built on.
		ChosenCity cityInfo = new ChosenCity();
		cityInfo.setCityId(cityId);
		cityInfo.setCityName(filteredCities.get(position).getCityName());
		cityInfo.setMaxTemp("");
		cityInfo.setMinTemp("");
		cityInfo.setPicUrl("");
		// Duplicates are detected by city id; in both branches message 1 still follows, so the
		// grid is refreshed and the list is hidden either way.
		if (!cityRepository.hasChosenCity(cityId)) {
			cityRepository.saveChosenCity(cityInfo);
		} else {
			ToastHelper.getInstance().showToast("此城市已添加过", this);
		}
		handler.sendEmptyMessage(1);
	}

	@Event(value = R.id.city_grid, type = AdapterView.OnItemClickListener.class)
	private void city_gridonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// arg1 is the grid position; the home page uses it directly as a pager index, which holds
		// because both screens order cities by getChosenCities.
		Message message = new Message();
		message.what = 0;
		message.arg1 = position;// 要显示的城市位置
		WeatherHomeFragment.refreshHandler.sendMessage(message);
		finish();
	}

	// 加载城市列表
	private void loadCityStore() {
		cityRepository.loadCityList();
		cityRepository.fetchCityList();
	}

	// 刷新选中城市列表
	private void refreshCityGrid() {
		// 选中城市列表
		allCities = cityRepository.getChosenCities();
		// A new adapter is built on each refresh and handed this screen's handler, so its items
		// can post messages here.
		cityGridAdapter = new CityManageAdapter(this, allCities, handler);
		cityGrid.setAdapter(cityGridAdapter);
	}

	/**
	 * 过滤筛选城市
	 * 
	 * @param keyword
	 *            关键字
	 */
	private void filterCities(String keyword) {
		// Returning here leaves filteredCities and the list adapter as they were.
		if (searchSource == null || searchSource.size() <= 0) {
			return;
		}

		// 先清空过滤后的城市列表
		filteredCities.clear();

		if (TextUtils.isEmpty(keyword)) {
			filteredCities.addAll(searchSource);
		} else {

			for (City city : searchSource) {

				String cityNameStr = city.getCityName();

				// Matching is case-sensitive: the acronym must equal the keyword exactly, the name
				// may contain it anywhere, and the spelled name must start with it; a city whose
				// acronym is "bj" matches "bj" but matches "b" only through the other two tests.
				if (city.getAcronym().equals(keyword.toString())
						|| (cityNameStr.indexOf(keyword.toString()) != -1)
						|| city.getSpellName().startsWith(keyword.toString())) {
					filteredCities.add(city);
				}

			}
		}

		// Only the first letter is compared and Collections.sort is stable, so cities sharing a
		// letter keep their search-source order.
		Collections.sort(filteredCities, new CityComparator());
		cityListAdapter = new CityListAdapter(this, filteredCities);
		cityList.setAdapter(cityListAdapter);
	}

	/**
	 * 城市比较器
	 */
	class CityComparator implements Comparator {
		/**
		 * A raw Comparator, so each argument is cast to City; anything else in the list would
		 * throw ClassCastException.
		 */
		@Override
		public int compare(Object lhs, Object rhs) {
			City ci = (City) lhs;
			City ce = (City) rhs;
			return compareCityName(ci, ce);
		}

		/**
		 * <code>compareCityName</code> 按首字母比较两个城市信息,用于排序
		 * 
		 * @param - City
		 * @param - City
		 * @return - int
		 */
		public int compareCityName(City cityf, City citye) {
			// Orders by the natural ordering of getFirstLetter's value, returning 0 for equal
			// letters.
			return cityf.getFirstLetter().compareTo(citye.getFirstLetter());

		}

	}

}
