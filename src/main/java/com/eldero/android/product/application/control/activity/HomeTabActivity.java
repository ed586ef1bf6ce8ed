/*
 * Home screen with two tabs sharing one container, plus a center button that opens a web page.
 * selectTab greys both labels and hides each fragment already created. It then highlights one
 * label and adds that tab's fragment under a tag on first use, or shows it again, all in one
 * transaction. initView first looks the fragments up by tag, so fragments kept by the
 * FragmentManager are reused instead of added twice. Back must be pressed twice within two seconds
 * to finish.
 */
package com.eldero.android.product.application.control.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.platform.config.PlatformConfig;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.application.control.tabs.HomeFragment;
import com.eldero.android.product.application.control.tabs.SideMenuFragment;
import com.eldero.android.product.components.WrapFragmentActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 主界面
 *
 */
@ContentView(R.layout.product_tab_home)
public class HomeTabActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.left_linear)
	private LinearLayout leftLayout;

	@ViewInject(R.id.right_linear)
	private LinearLayout rightLayout;

	@ViewInject(R.id.tab_center)
	private ImageView centerImage;

	@ViewInject(R.id.left_tv)
	private TextView leftText;

	@ViewInject(R.id.right_tv)
	private TextView rightText;
	/**
	 * Both fields are null until their tab is first selected, unless initView found them by tag.
	 * Null means "not yet added" to selectTab and hideFragments.
	 */
	private HomeFragment homeFragment;
	private SideMenuFragment serviceFragment;

	private FragmentManager fragmentManager;
	private long lastBackPressTime = 0;

	@Override
	public void initView() {
		super.initView();
		fragmentManager = getSupportFragmentManager();
		// These lookups must come before selectTab(0). Without them, a restored fragment would
		// stay in the container while a new one was added on top.
		homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
		serviceFragment = (SideMenuFragment) fragmentManager.findFragmentByTag("service");
		selectTab(0);
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		centerImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_linear:
				selectTab(0);
				break;
			case R.id.right_linear:
				selectTab(1);
				break;
			case R.id.tab_center:
				// Opens WrapFragmentActivity with type 9. The bundle's "hudongurl" is a path under
				// PlatformConfig.BASE_URL, and its title is empty.
				Intent it = new Intent(HomeTabActivity.this, WrapFragmentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("hudongurl",PlatformConfig.BASE_URL + "jrobot/robot/m/index.do?webid=1&app=1");
				bundle.putString("title","");
				it.putExtra("bundle", bundle);
				it.putExtra("type", 9);
				openActivity(HomeTabActivity.this, it);
				break;

		}
	}

	private void selectTab(int index) {
		resetTabColors();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Only the chosen fragment ends up visible. A freshly created one is not hidden, because
		// hideFragments ran while its field was still null.
		hideFragments(transaction);

		switch (index) {
			case 0:
				leftText.setTextColor(Color.parseColor("#FFA200")); // 高亮显示
				if (homeFragment == null) {
					homeFragment = new HomeFragment();
					transaction.add(R.id.home_tab_content, homeFragment, "home");
				} else {
					transaction.show(homeFragment);
				}
				break;
			case 1:
				rightText.setTextColor(Color.parseColor("#FFA200")); // 高亮显示
				if (serviceFragment == null) {
					serviceFragment = new SideMenuFragment();
					transaction.add(R.id.home_tab_content, serviceFragment, "service");
				} else {
					transaction.show(serviceFragment);
				}
				break;
		}
		// An index other than 0 or 1 only greys both labels and hides both fragments.
		transaction.commit();
	}

	private void resetTabColors() {
		leftText.setTextColor(Color.parseColor("#999999"));
		rightText.setTextColor(Color.parseColor("#999999"));

	}

	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (serviceFragment != null) {
			transaction.hide(serviceFragment);
		}
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// The first press always warns, because lastBackPressTime starts at 0. A second press
		// within 2000 ms finishes the activity.
		if ((currentTime - lastBackPressTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			lastBackPressTime = currentTime;
		} else {
			finish();
		}
	}
}
