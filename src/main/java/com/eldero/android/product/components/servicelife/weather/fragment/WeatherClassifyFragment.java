/*
 * Shows one city's weather in a pull-to-refresh list inside the home pager. onViewCreated reads
 * the ChosenCity argument, sets up the list and a blocking loading dialog, builds the handler and
 * a repository bound to it, then requests weather. The reply arrives as MSG_WEATHER, which
 * installs a new adapter, stores the weather text in the static currentWeather and picks a
 * background image; message 0 triggers another request. Scrolling fades the home page's shared
 * background and top bar through WeatherHomeFragment's static views. initPullList must run before
 * initHandler's messages arrive, since the handler dismisses the dialog it creates, and
 * initHandler before loadWeather, since it creates weatherRepository.
 */
package com.eldero.android.product.components.servicelife.weather.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.DialogTheme;
import com.eldero.android.platform.thirdgit.pullToRefresh.PushRefreshListView;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.servicelife.weather.adapter.WeatherListAdapter;
import com.eldero.android.product.components.servicelife.weather.data.ChosenCity;
import com.eldero.android.product.components.servicelife.weather.data.CurrentWeather;
import com.eldero.android.product.components.servicelife.weather.data.WeatherRepository;
import com.eldero.android.product.components.servicelife.weather.data.WeatherResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 首页天气信息显示
@SuppressLint("HandlerLeak")
@ContentView(R.layout.weather_classify_fragment_item)
public class WeatherClassifyFragment extends BaseFragment implements PushRefreshListView.OnRefreshListener {

	@ViewInject(R.id.pulllist)
	private PushRefreshListView pullList;// 下拉刷新列表控件
	private WeatherRepository weatherRepository; // 数据层
	private WeatherListAdapter listAdapter;// 列表适配器

	private ChosenCity cityInfo; // 城市数据
	private WeatherResult weatherData; // 天气数据实体
	private CurrentWeather weatherInfo;
	public static String currentWeather;// 当前天气情况

	private String cityId = ""; // 城市代码
	private String cityName = "";// 城市名称

	private Handler handler;
	private MaterialDialog loadingDialog;// 加载

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The "cityInfo" key is the one WeatherPagerAdapter.getItem fills for each page.
		cityInfo = (ChosenCity) getArguments().getSerializable("cityInfo");
		cityId = cityInfo.getCityId(); // 获取城市代码
		cityName = cityInfo.getCityName(); // 获取城市名称
		// 初始化分页列表
		initPullList();
		// 加载天气信息
		initHandler();
		loadWeather();

	}

	private void initPullList() {
		pullList.setOnRefreshListener(this);
		pullList.headerText.setTextColor(Color.WHITE);
		PushRefreshListView.OnScrollTouchListener touchListener = new PushRefreshListView.OnScrollTouchListener() {

			@Override
			public void onScroll(int firstVisibleItem, int scrollY,
					int scrollState) {
				// Fading runs only when the listener reports state 1.
				if (scrollState == 1) {
					// Skipping the first item avoids dividing by zero in the ratio below.
					if (firstVisibleItem != 0) {
						// scrollY 120 with firstVisibleItem 60 gives 2.0, which sets the
						// background alpha to 200.
						float canshu = (float) scrollY/(float)firstVisibleItem;
						if (WeatherHomeFragment.backgroundView != null) {
							WeatherHomeFragment.backgroundView.getBackground()
									.setAlpha((int) (canshu * 100));
						}
						// At 780 or more the top bar becomes solid text color at alpha 100; below
						// that it is transparent at alpha 50.
						if (scrollY >= 780) {
							WeatherHomeFragment.topBar
									.setBackgroundColor(getResources().getColor(
											R.color.shop_content_text_color));
							WeatherHomeFragment.topBar.getBackground()
									.setAlpha(100);
						} else {
							WeatherHomeFragment.topBar
									.setBackgroundColor(getResources().getColor(
											R.color.transparent));
							WeatherHomeFragment.topBar.getBackground()
									.setAlpha(50);
						}
					}
				}
			}
		};
		pullList.setTouchListener(touchListener);
		// The dialog cannot be cancelled by the user and is dismissed only when the handler
		// receives a message.
		loadingDialog = new MaterialDialog.MaterialDialogBuilder(getActivity())
				.theme(DialogTheme.LIGHT).content(R.string.please_wait_weather)
				.progress(true, 0).cancelable(false).show();
	}

	// 处理天气数据返回
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Dismissal and refresh completion run for every message, before the code is
				// examined.
				loadingDialog.dismiss();
				pullList.onRefreshComplete();
				if (msg.what == WeatherRepository.MSG_WEATHER) {
					weatherData = (WeatherResult) msg.obj;
					listAdapter = new WeatherListAdapter(getActivity(),
							weatherData, handler);
					pullList.setAdapter(listAdapter);
					 // Each fresh result resets the shared background to fully transparent until
					 // the user scrolls again.
					 WeatherHomeFragment.backgroundView.getBackground().setAlpha(0);
					weatherInfo = weatherData.getCurrent();
					// Static and shared by all city pages, so the most recent reply from any page
					// overwrites it.
					currentWeather = weatherInfo.getWeather();
					Log.i("fpp123", "123" + currentWeather);
					updateBackground();

				} else if (msg.what == 0) {
					loadWeather();
				}

			};
		};
		weatherRepository = new WeatherRepository(getActivity(), handler);
	}

	/**
	 * The first matching prefix wins, so "多云转晴" gets the 多云 image and "小雨转中雨" the 小雨 one; text
	 * matching none of the prefixes falls back to the default image.
	 */
	public void updateBackground() {
		if (currentWeather.startsWith("多云")) {
			pullList.setBackgroundResource(R.drawable.duoyun);
		} else if (currentWeather.startsWith("晴")) {
			pullList.setBackgroundResource(R.drawable.qing);
		} else if (currentWeather.startsWith("阴")) {
			pullList.setBackgroundResource(R.drawable.yin);
		} else if (currentWeather.startsWith("大雨")) {
			pullList.setBackgroundResource(R.drawable.dayu);
		} else if (currentWeather.startsWith("雷阵雨")) {
			pullList.setBackgroundResource(R.drawable.leizhenyu);
		} else if (currentWeather.startsWith("沙尘暴")) {
			pullList.setBackgroundResource(R.drawable.shachenbao);
		} else if (currentWeather.startsWith("雾")) {
			pullList.setBackgroundResource(R.drawable.wu);
		} else if (currentWeather.startsWith("小雨")) {
			pullList.setBackgroundResource(R.drawable.xiaoyu);
		} else if (currentWeather.startsWith("雪")) {
			pullList.setBackgroundResource(R.drawable.xue);
		} else if (currentWeather.startsWith("中雨")) {
			pullList.setBackgroundResource(R.drawable.zhongyu);
		} else if (currentWeather.startsWith("阵雨")) {
			pullList.setBackgroundResource(R.drawable.zhenyu);
		} else if (currentWeather.startsWith("霾")) {
			pullList.setBackgroundResource(R.drawable.wumai);
		} else {
			pullList.setBackgroundResource(R.drawable.weaher_default);
		}

	}

	private void loadWeather() {
		weatherRepository.fetchWeather(cityId, cityName);
	}

	/**
	 * Pull-to-refresh takes the same request path as the first load.
	 */
	@Override
	public void onRefresh() {
		loadWeather();// 刷新天气信息
	}

}
