/*
 * Hosts the contacts screen: a top bar plus a two-tab ViewPager that holds the category grid and
 * the starred list as child fragments. The top bar adapts to the host. Inside SlideMenuActivity it
 * shows the menu buttons, and the back area opens the left menu. Otherwise only an arrow is shown,
 * and the back area finishes the activity. The search text opens the search activity.
 */
package com.eldero.android.product.components.independent.numList.c;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.independent.numList.activity.ContactsSearchActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.contacts_main_activity)
public class ContactsTabFragment extends BaseContactFragment {


	@ViewInject(R.id.top_back_img)
	private ImageView backImage;
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView arrowBackImage;
	@ViewInject(R.id.top_title_txt)
	private TextView titleText;
	@ViewInject(R.id.top_btn_rl)
	private RelativeLayout topBar;
	@ViewInject(R.id.top_back_rl)
	private RelativeLayout backLayout;
	@ViewInject(R.id.ac_tab_layout)
	private TabLayout tabLayout;
	@ViewInject(R.id.ac_tab_vp)
	private ViewPager viewPager;
	@ViewInject(R.id.top_setting_btn)
	public ImageView settingButton;
	@ViewInject(R.id.contacts_search_txt)
	private TextView searchText;

	private TabPagerAdapter pagerAdapter;
	/**
	 * Set from the host type in setupTopBar; the back-area click reads it later to choose between
	 * opening the menu and finishing.
	 */
	protected boolean isSlideMenu = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupTopBar();
		setupPager();

	}

	private void setupPager() {
		// getChildFragmentManager nests the tab fragments under this fragment, so they follow its
		// lifecycle.
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		// MODE_FIXED spreads the two tabs evenly across the width instead of letting them scroll.
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
	}

	private void setupTopBar() {
		if (getActivity() instanceof SlideMenuActivity) {
			isSlideMenu = true;
		} else {
			isSlideMenu = false;
		}
		if (isSlideMenu) {
			topBar.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.VISIBLE);
			settingButton.setVisibility(View.VISIBLE);
		} else {
			arrowBackImage.setVisibility(View.VISIBLE);
		}
		titleText.setText("通讯录");

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSlideMenu) {
					((SlideMenuActivity) getActivity()).showLeftMenu();
				} else {
					getActivity().finish();
				}
			}
		});

		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ContactsSearchActivity.class));
			}
		});

		// Opens the right menu only when the host is a SlideMenuActivity; the listener is set for
		// every host, so the check guards the cast.
		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof SlideMenuActivity) {
					((SlideMenuActivity) getActivity()).showRightMenu();
				}
			}
		});
	}

	/**
	 * Pager with two tabs: the hotline categories and the starred numbers.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when the manager does not already hold that
			// page's fragment, so it creates a new instance each time it is called.
			return position == 0 ? new ContactsMainFragment()
					: new CollectionFragment();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position == 0 ? "服务热线" : "星标号码";
		}

		@Override
		public int getCount() {
			// Must stay in step with getItem and getPageTitle, which treat every position other
			// than 0 as the starred tab.
			return 2;
		}
	}
}
