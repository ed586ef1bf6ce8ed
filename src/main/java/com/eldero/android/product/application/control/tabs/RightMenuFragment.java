/*
 * Builds the right sliding menu. It has a user header sized to a third of the usable screen
 * height, plus rows for search, subscriptions, messages, favorites, offline downloads, feedback
 * and settings, all handled by one onClick. refreshUserInfo reads the current user from
 * UserAccountManager and sets loggedIn, the name, the avatar and the logout button's visibility.
 * It runs once the view is created, and again on resume when UserAccountManager.enabled is set.
 * While loggedIn is false, the header and subscription rows open a login screen chosen by
 * loginType. After confirmation, logout clears the subscription list and the stored user, then
 * resets the header.
 */
package com.eldero.android.product.application.control.tabs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.DialogTheme;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.util.DisplayUtils;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.control.activity.Opinion;
import com.eldero.android.product.application.control.activity.SettingActivity;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.favorite.activity.FavoriteListActivity;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.subscribe.activity.SubscribeMyListActivity;
import com.eldero.android.product.components.base.subscribe.data.SubscribeManager;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.base.user.account.UserInfo;
import com.eldero.android.product.components.base.user.activity.UserCommonLogin;
import com.eldero.android.product.components.base.user.activity.UserGroupLogin;
import com.eldero.android.product.components.base.user.activity.UserPhoneLogin;
import com.eldero.android.product.components.base.user.activity.UserSocialLogin;
import com.eldero.android.product.components.independent.offlineDownLoad.activity.OfflineMyList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 右侧菜单面板
 */
@ContentView(R.layout.product_right_fragment)
public class RightMenuFragment extends BaseFragment implements View.OnClickListener {

	// 控件注入
	@ViewInject(R.id.back_rl)
	private RelativeLayout backLayout;
	/**
	 * 登出按钮
	 */
	@ViewInject(R.id.home_right_logout)
	private Button logoutButton;
	/**
	 * 头像背景
	 */
	@ViewInject(R.id.user_head_bg)
	private ImageView headBgImage;
	/**
	 * 头像ImageView
	 */
	@ViewInject(R.id.home_right_user_avatar)
	private ImageView avatarImage;
	/**
	 * 默认头像ImageView
	 */
	@ViewInject(R.id.user_avatar_default)
	private ImageView defaultAvatarImage;
	/**
	 * 头像区域
	 */
	@ViewInject(R.id.user_avatar_linear)
	private LinearLayout avatarLayout;
	/**
	 * 用户姓名
	 */
	@ViewInject(R.id.home_right_user_name)
	private TextView nameText;
	/**
	 * 用户头像布局
	 */
	@ViewInject(R.id.user_avatar_rl)
	private RelativeLayout avatarRow;
	/**
	 * 搜索
	 */
	@ViewInject(R.id.home_right_search)
	private LinearLayout searchLayout;
	/**
	 * 订阅
	 */
	@ViewInject(R.id.home_right_subscribe)
	private LinearLayout subscribeLayout;
	/**
	 * 消息
	 */
	@ViewInject(R.id.home_right_message)
	private LinearLayout messageLayout;
	/**
	 * 收藏
	 */
	@ViewInject(R.id.home_right_myfavor)
	private LinearLayout favoriteLayout;
	/**
	 * 离线下载
	 */
	@ViewInject(R.id.home_right_offlinedownload)
	private LinearLayout offlineLayout;
	/**
	 * 反馈
	 */
	@ViewInject(R.id.home_right_feedback)
	private LinearLayout feedbackLayout;
	/**
	 * 设置中心
	 */
	@ViewInject(R.id.home_right_settings)
	private LinearLayout settingsLayout;

	/** 当前用户 */
	private UserInfo currentUser;
	/**
	 * Created in initLayout and read by refreshUserInfo, so onViewCreated must call initLayout
	 * first; the logout callback also uses it to clear the stored user of the current user's type.
	 */
	private UserAccountManager userManager;
	/** 用户是否登录标记 */
	private boolean loggedIn;
	/**
	 * Chooses the login activity opened from onClick; refreshUserInfo sets it to "2", which maps
	 * to UserCommonLogin.
	 */
	private String loginType;
	/** 用户偏好设置 */
	public static SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initLayout();
		refreshUserInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (UserAccountManager.enabled) {
			// 标记置位时刷新当前用户信息
			refreshUserInfo();
			// Cleared after refreshing so later resumes skip the refresh until the flag is set
			// again.
			UserAccountManager.enabled = false;
		}
	}

	// 初始化界面
	private void initLayout() {
		// 适配手机屏幕，用户头像布局高度取两者差值的1/3
		int screenHeight = DisplayUtils.getScreenHeight(getActivity());
		int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
		// For example, a 1920 pixel screen with a 72 pixel status bar gives (1920 - 72) / 3 = 616
		// pixels; integer division drops any remainder.
		int avatarParamsHeight = (screenHeight - statusBarHeight) / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, avatarParamsHeight);
		avatarRow.setLayoutParams(params);

		// Every clickable row uses this fragment as its listener, and onClick tells them apart by
		// view id.
		backLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		avatarLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		subscribeLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);
		offlineLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);

		// 初始化用户管理类
		userManager = new UserAccountManager(getActivity(), null);
	}

	/**
	 * 刷新用户信息
	 */
	public void refreshUserInfo() {
		prefs = getActivity().getSharedPreferences("config_info", Context.MODE_PRIVATE);
		loginType = "2";
		// A null user means nobody is logged in and takes the else branch.
		currentUser = userManager.getCurrentUser();
		if (currentUser != null) {
			loggedIn = true;
			nameText.setText(currentUser.getUserName());

			// 头像界面背景
			headBgImage.setImageResource(R.color.user_hear_bg);

			// 处理并设置头像
			avatarImage.setImageResource(R.drawable.product_right_user_avatar);

			// 加载处理头像
			ImageLoader2
					.displayWithCallback(currentUser.getHeadUrl(), defaultAvatarImage, new Callback.CommonCallback<Drawable>() {

						@Override
						public void onCancelled(Callback.CancelledException arg0) {
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
						}

						@Override
						public void onFinished() {
						}

						@Override
						public void onSuccess(Drawable result) {
							// The head image is requested with defaultAvatarImage as its target.
							// On success it is converted to a bitmap and shown in avatarImage; on
							// error or cancel the default drawable set just before stays.
							avatarImage.setImageBitmap(ImageLoader2.toBitmap(result));
						}
					});

			// The logout button is visible only while a user is loaded, so the logout callback can
			// read currentUser.
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			headBgImage.setImageResource(R.color.user_hear_bg);
			loggedIn = false;
			avatarImage.setImageResource(R.drawable.product_right_user_avatar);
			nameText.setText("立即登录");
			logoutButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks that ClickUtils reports as fast double clicks are ignored entirely.
		if (!ClickUtils.isFastDoubleClick()) {
			// One Intent per click; each case sets its own target class and extras.
			Intent intent = new Intent();
			switch (view.getId()) {
			case R.id.back_rl:// 关闭侧边栏
				// Closes only when the host is a SlideMenuActivity; in any other host this click
				// does nothing.
				if (getActivity() instanceof SlideMenuActivity) {
					((SlideMenuActivity) getActivity()).closeMenu();
				}
				break;

			case R.id.user_avatar_linear:
				// When logged in, tapping the header does nothing. Otherwise loginType picks the
				// login screen, which opens with request code 3; with loginType "2", as
				// refreshUserInfo sets it, that screen is UserCommonLogin.
				if (!loggedIn) {
					if ("2".equals(loginType)) {
						intent.setClass(getActivity(), UserCommonLogin.class);
					} else if ("1".equals(loginType)) {
						intent.setClass(getActivity(), UserPhoneLogin.class);
					} else if ("3".equals(loginType)) {
						intent.setClass(getActivity(), UserSocialLogin.class);
					} else if ("4".equals(loginType)) {
						intent.setClass(getActivity(), UserGroupLogin.class);
					}
					startActivityForResult(intent, 3);
				}
				break;

			case R.id.home_right_subscribe:// 订阅
				if (loggedIn) {// 已登录
					intent.setClass(getActivity(), SubscribeMyListActivity.class);
					startActivity(intent);
				} else {
					if ("2".equals(loginType)) {
						intent.setClass(getActivity(), UserCommonLogin.class);
					} else if ("1".equals(loginType)) {
						intent.setClass(getActivity(), UserPhoneLogin.class);
					} else if ("3".equals(loginType)) {
						intent.setClass(getActivity(), UserSocialLogin.class);
					} else if ("4".equals(loginType)) {
						intent.setClass(getActivity(), UserGroupLogin.class);
					}
					// When not logged in, the login screen receives the subscription list
					// activity's class name in the tragetName extra.
					intent.putExtra("tragetName", "com.eldero.android.product.components.base.subscribe.activity.SubscribeMyListActivity");
					startActivity(intent);
				}
				break;

			case R.id.home_right_offlinedownload:// 离线下载
				intent.setClass(getActivity(), OfflineMyList.class);
				startActivity(intent);
				break;

			case R.id.home_right_message:// 消息
				// Message and search both open WrapFragmentActivity. The type extra tells them
				// apart (7 here, 8 for search), and each passes backType 2 in a nested bundle.
				intent.setClass(getActivity(), WrapFragmentActivity.class);
				Bundle deleteBundle = new Bundle();
				deleteBundle.putInt("backType", 2);
				intent.putExtra("bundle", deleteBundle);
				intent.putExtra("type", 7);
				startActivity(intent);
				break;

			case R.id.home_right_search:// 搜索
				intent.setClass(getActivity(), WrapFragmentActivity.class);
				intent.putExtra("type", 8);
				Bundle searchBundle = new Bundle();
				searchBundle.putInt("backType", 2);
				intent.putExtra("bundle", searchBundle);
				startActivity(intent);
				break;

			case R.id.home_right_myfavor:// 收藏
				intent.setClass(getActivity(), FavoriteListActivity.class);
				startActivity(intent);
				break;
			case R.id.home_right_feedback:// 反馈
				intent.setClass(getActivity(), Opinion.class);
				startActivity(intent);
				break;
			case R.id.home_right_settings:// 设置中心
				intent.setClass(getActivity(), SettingActivity.class);
				startActivity(intent);
				break;

			case R.id.home_right_logout:// 登出

				// Nothing is cleared until the positive button is pressed; the negative button
				// only dismisses the dialog.
				new MaterialDialog.MaterialDialogBuilder(getActivity())
						.theme(DialogTheme.LIGHT)
						.title("退出登录")
						.content("是否退出登录？")
						.typeface(Typeface.DEFAULT, Typeface.DEFAULT)
						.positiveText(R.string.sure)
						.negativeText(R.string.cancle)
						.negativeColor(Color.parseColor("#444344"))
						.callback(new MaterialDialog.ButtonCallback() {

							@Override
							public void onPositive(MaterialDialog dialog) {
								dialog.dismiss();

								// The subscription list is cleared before the stored user. The
								// header is then reset directly to its logged-out state, without
								// calling refreshUserInfo.
								SubscribeManager manager = new SubscribeManager(getActivity(), null);
								manager.clearMyList();

								userManager.clearUserByType(currentUser.getType());
								// 重新设置头像为默认
								avatarImage.setImageResource(R.drawable.product_right_user_avatar);
								nameText.setText("立即登录");
								headBgImage.setImageResource(R.color.user_hear_bg);
								logoutButton.setVisibility(View.GONE);
								// Reset so the next header or subscription tap opens a login
								// screen.
								loggedIn = false;
							}

							@Override
							public void onNegative(MaterialDialog dialog) {
								dialog.dismiss();
							}
						}).show();
				break;
			}
		}
	}
}
