/*
 * Hosts the four-tab bus screen: it inflates a themed layout, reads the city from its arguments,
 * fills a static title list, and builds a pager adapter that creates each page on demand from its
 * position. onActivityCreated must run its helpers in order. findTopViews creates the lists and
 * looks up views, initTabs fills the titles and sets city, and initTopBar uses city; only after
 * that are the pager, adapter and tab indicator linked. A page-change listener forwards selections
 * to a static listener and uses scrollOffset to detect a swipe past the first page.
 */
package com.eldero.android.product.components.independent.smartbus.control.busline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.platform.thirdgit.viewPagerIndicator.TabPageIndicator;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.product.components.independent.smartbus.model.entity.ClassifyInfoEntity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.bus_main_activity)
public class BusMainFragment extends Fragment implements View.OnClickListener{

	/**归属城市**/
	private String city;
	private View rootView;
	/**标题列表**/
	protected static ArrayList<String> tabTitles;
	protected TabPageIndicator tabIndicator;
	protected ArrayList<ClassifyInfoEntity> classifies;
	protected FragmentPagerAdapter pagerAdapter;
	protected Bundle arguments;
	protected Fragment currentFragment;
	private ViewPager viewPager;
	/**
	 * Static callback shared by all instances; page selections are forwarded to it only when it is
	 * non-null.
	 */
	protected static PageSelectListener pageListener;
	/**回退按钮**/
	private RelativeLayout backLayout;
	private ImageView backImage,settingButton;
	private TextView titleView;
	private RelativeLayout actionLayout;
	/**顶部导航栏整体布局**/
	private RelativeLayout topLayout;
	/**
	 * Holds the first non-zero pixel offset of the current drag, stays 0 when the pager cannot
	 * move, and is reset to 0 whenever scrolling goes idle.
	 */
	private int scrollOffset = 0;
	protected boolean enabled = true;
	protected boolean clickEnabled = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater is cloned with the StyledIndicators theme so views in the inflated layout,
		// such as the tab indicator, pick up that style.
		LayoutInflater mInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.StyledIndicators));
		rootView = mInflater.inflate(R.layout.bus_activity_classify, null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppConfig.setTheme(AppConfig.THEME_INDICATOR,getActivity());
		findTopViews();
		initTabs();
		initTopBar();
		initPagerAdapter();
		viewPager = (ViewPager)rootView.findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator = (TabPageIndicator)rootView.findViewById(R.id.indicator);
		// The listener is registered before setViewPager links the indicator to the pager.
		setPageListener();
		tabIndicator.setViewPager(viewPager);
		// With a single title there is nothing to switch between, so the tab strip is hidden.
		if(tabTitles.size()==1){
			tabIndicator.setVisibility(View.GONE);
		}
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Hides the soft keyboard on each page change so the keyboard from the previous
				// tab does not stay open.
				new ClickUtils().hideSoftInput(getActivity());
				if (pageListener != null) {
					pageListener.onPageSelected(arg0);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Only the first offset of a drag is kept: once scrollOffset is non-zero it is
				// left alone until the state goes idle.
				if (scrollOffset == 0) {
					scrollOffset = Math.max(scrollOffset, arg2);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
					if (scrollOffset == 0
							&& viewPager.getCurrentItem() == 0
							&& viewPager.getChildCount() != 1) {
					}
					scrollOffset = 0;
				}
			}
		});
	}
	
	private void initTopBar(){
		topLayout.setVisibility(View.GONE);
		backImage.setVisibility(View.VISIBLE);
		actionLayout.setVisibility(View.VISIBLE);
		settingButton.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		actionLayout.setOnClickListener(this);
		// The title is the city read in initTabs followed by the bus suffix, so initTabs must run
		// first; a missing city shows as "null" in the text.
		titleView.setText(city+"公交");
	}
	
	private void findTopViews(){
		topLayout = (RelativeLayout)rootView.findViewById(R.id.top_rl);
		tabTitles = new ArrayList<String>();
		classifies = new ArrayList<ClassifyInfoEntity>();
		backLayout = (RelativeLayout)rootView.findViewById(R.id.top_back_rl);
		backImage = (ImageView)rootView.findViewById(R.id.top_back_img);
		titleView = (TextView)rootView.findViewById(R.id.top_title_txt);
		settingButton = (ImageView)rootView.findViewById(R.id.top_setting_btn);
		actionLayout = (RelativeLayout)rootView.findViewById(R.id.top_btn_rl);
	}
	
	public interface PageSelectListener {
		void onPageSelected(int position);
	}

	/**
	 * Forwards selections and turns an overscroll on the first page into a back click. Example: on
	 * page 0 a rightward swipe cannot move the pager, so onPageScrolled reports offset 0 and
	 * scrollOffset stays 0; when the state returns to idle with current item 0, the back image is
	 * clicked.
	 */
	public void setPageListener() {
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				if (pageListener != null) {
					pageListener.onPageSelected(arg0);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if (scrollOffset == 0) {
					scrollOffset = Math.max(scrollOffset, arg2);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
					if (scrollOffset == 0
							&& viewPager.getCurrentItem() == 0
							&& viewPager.getChildCount() != 1) {//在第一页继续向前滑动时点击返回图标
						backImage.performClick();
					}
					scrollOffset = 0;
				}
			}
		});
	}
	/**
	 * 初始化适配器
	 */
	public void initPagerAdapter() {
		// The child fragment manager is used because the pages are nested inside this fragment.
		pagerAdapter = new BusPagerAdapter(getChildFragmentManager());
	}
	/**
	 * 加载首页标题
	 */
	public void initTabs() {
		// Expects arguments carrying a "city" string; if getArguments() returns null, the next
		// line throws.
		arguments = getArguments();
		city = arguments.getString("city");
		// Tab order here must match the position mapping in BusPagerAdapter.getItem.
		tabTitles.add("附近");
		tabTitles.add("站点");
		tabTitles.add("线路");
		tabTitles.add("换乘");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_rl:
			if(clickEnabled){
			}
			break;
		}
	}
	
	/**
	 * 自定义数据适配器
	 *
	 */
	class BusPagerAdapter extends FragmentPagerAdapter {

		public BusPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions are shifted to 1-based: 1 is nearby, 2 is station search, 3 is
			// SmartBusStationFragment and 4 is transfer.
			if (position + 1 == 1) {
				currentFragment = new BusNearFragment();
			} else if (position + 1 == 4) {
				currentFragment = new BusTransferFragment();
			} else if (position + 1 == 2) {
				currentFragment = new StationSearchFragment();
			} else if (position + 1 == 3) {
				currentFragment = new SmartBusStationFragment();
			}
			if (arguments == null) {
				arguments = new Bundle();
			}
			// Each page receives its 1-based position under "position", alongside the host's
			// arguments such as "city".
			arguments.putInt("position", position + 1);
			currentFragment.setArguments(arguments);
			return currentFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the list; with four titles, positions 0 to 3 map
			// to themselves.
			return tabTitles.get(position
					% tabTitles.size());
		}

		@Override
		public int getCount() {
			return tabTitles.size();
		}

	}
}
