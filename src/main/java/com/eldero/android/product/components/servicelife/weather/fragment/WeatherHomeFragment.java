/*
 * Hosts the weather screen: a pager with one WeatherClassifyFragment per chosen city, a title
 * showing the current city, and back and settings buttons. It publishes static fields (background
 * view, top bar, city list, refresh handler, current city name, resource id) that the city pages
 * and the city-picking screen read or post to. refreshHandler message 1 rebuilds the pages from
 * the repository and message 0 jumps to the page in arg1. A right swipe on the first page that
 * moves nothing acts as the back button.
 */
package com.eldero.android.product.components.servicelife.weather.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.servicelife.weather.data.ChosenCity;
import com.eldero.android.product.components.servicelife.weather.data.WeatherRepository;

import java.util.List;

/**
 * Weather 天气 主页面
 */
public class WeatherHomeFragment extends Fragment implements View.OnClickListener {

	private FragmentStatePagerAdapter pagerAdapter; // 适配器
	private ViewPager viewPager; // 分页
	private View rootView; // 创建viewtree的根节点
	private TextView titleText; // 标题
	private Button backButton; // 返回按钮
	private Button setButton; // 设置按钮
	private int currentPosition = 0; // 当前显示城市位置
	public static View backgroundView;
	public static RelativeLayout topBar;

	public static List<ChosenCity> cityInfos; // 城市信息
	public static Handler refreshHandler; // 刷新消息处理器
	protected boolean isSlideMenu = true;
	public static String currentCityName;
	public static String resourceId = ""; // 站点id

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.weather_home, null);
		// Being hosted in SlideMenuActivity decides the back button's image and action and whether
		// the settings button is shown.
		if (getActivity() instanceof SlideMenuActivity) {
			isSlideMenu = true;
		} else {
			isSlideMenu = false;
		}

		initViews();
		initHandlerAndListeners();

		return rootView;
	}

	@SuppressLint("NewApi")
	private void initViews() {
		backgroundView = rootView.findViewById(R.id.backgroud);
		backgroundView.getBackground().setAlpha(0);
		topBar = (RelativeLayout) rootView.findViewById(R.id.weather_top);
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		titleText = (TextView) rootView.findViewById(R.id.weather_title);
		backButton = (Button) rootView.findViewById(R.id.weather_backbtn);
		setButton = (Button) rootView.findViewById(R.id.weather_setbtn);
		if (isSlideMenu) {
			backButton.setBackgroundResource(R.drawable.top_backbtn);
		} else {
			backButton.setBackgroundResource(R.drawable.top_arrow_backbtn_selector);
			setButton.setVisibility(View.GONE);
		}
		// Arguments must be set, since getArguments() is dereferenced; a missing key leaves
		// resourceId empty.
		resourceId = getArguments().getString("resourceid", "");
	}

	@SuppressLint("HandlerLeak")
	private void initHandlerAndListeners() {
		// 接收其它页面消息
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Message 1 comes from the city-picking screen after a city is added or the grid
				// is refreshed.
				if (msg.what == 1) {
					loadCityPages();
				} else if (msg.what == 0) {// 从城市列表界面跳转过来
					currentPosition = msg.arg1;
					viewPager.setCurrentItem(currentPosition);
				}
			}
		};

		backButton.setOnClickListener(this);
		setButton.setOnClickListener(this);

		viewPager.setOnPageChangeListener(pageChangeListener);
		loadCityPages();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadCityPages() {
		// Built with a null handler because it is used only to read the chosen cities.
		WeatherRepository cityRepository = new WeatherRepository(
				getActivity(), null);
		cityInfos = cityRepository.getChosenCities();
		// Keeps the position inside the list after removals: position 3 with two cities becomes 1;
		// with no cities it is left alone.
		if (currentPosition >= cityInfos.size() && cityInfos.size() > 0) {
			currentPosition = cityInfos.size() - 1;
		}
		// With no chosen cities the title is left as it is.
		if (cityInfos.size() > 0) {
			titleText.setText(cityInfos.get(currentPosition).getCityName() + "天气");
		}
		// A fresh adapter makes the pager recreate its pages from the new cityInfos rather than
		// reuse stale ones.
		pagerAdapter = new WeatherPagerAdapter(getChildFragmentManager());
		// Keeps one neighbouring city page alive on each side.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPosition);
	}

	// 每个城市一页天气
	class WeatherPagerAdapter extends FragmentStatePagerAdapter {

		public WeatherPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new fragment carrying its city under "cityInfo".
			WeatherClassifyFragment currentFragment = new WeatherClassifyFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("cityInfo", cityInfos.get(position));
			currentFragment.setArguments(bundle);
			return currentFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Reads the static list each time, so the count follows the latest loadCityPages.
			return cityInfos.size();
		}

	}

	@Override
	public void onClick(View v) {
		// Back either opens the slide menu or closes the hosting activity.
		if (v.getId() == R.id.weather_backbtn) {// 返回
			if (isSlideMenu) {
				((SlideMenuActivity) getActivity()).toggleLeftMenu();
			} else {
				getActivity().finish();
			}
		} else if (v.getId() == R.id.weather_setbtn) {// 设置
			((SlideMenuActivity) getActivity()).showRightMenu();
		}

	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		// Holds the first nonzero pixel offset of the current gesture; it stays 0 when the swipe
		// moved no page.
		int maxOffset = 0;

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			titleText.setText(cityInfos.get(currentPosition).getCityName() + "天气");
			currentCityName = cityInfos.get(currentPosition).getCityName();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (maxOffset == 0)
				maxOffset = Math.max(maxOffset, positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 0 is SCROLL_STATE_IDLE, the end of a gesture.
			if (state == 0) {
				// 在第一页继续右滑时执行返回
				if (maxOffset == 0 && viewPager.getCurrentItem() == 0
						&& viewPager.getChildCount() != 1) {
					backButton.performClick();
				}
				// Reset so the next gesture starts with no recorded movement.
				maxOffset = 0;
			}
		}
	};

}
