/*
 * Drives the side menu, which shows the user's login state and entries for search, subscriptions,
 * messages, favorites, feedback, settings and offline downloads. refreshUserState reads the stored
 * login type and the current user, then sets the name, the avatar and the loggedIn flag. onClick
 * branches on that flag and on loginType. The state refreshes when the view is created, and on
 * resume only if UserAccountManager.enabled has been raised. Tapping the avatar while logged in
 * asks for confirmation, then clears the user's subscription list and stored account.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.DialogTheme;
import com.eldero.android.platform.util.ClickUtils;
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
 * 侧滑菜单栏Fragment
 */
@ContentView(R.layout.product_tab_right)
public class SideMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Reflects whether getCurrentUser returned a user at the last refresh. A confirmed logout sets
     * it false without a refresh.
     */
    private boolean loggedIn = false;

    private UserInfo currentUser;
    private String loginType;
    private UserAccountManager userManager;
    /**
     * Static and reassigned on every refresh, so all instances share whichever preferences were
     * read last.
     */
    public static SharedPreferences configPrefs;

    @ViewInject(R.id.home_right_user_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.user_avatar_default)
    private ImageView defaultAvatarView;
    @ViewInject(R.id.user_avatar_linear)
    private LinearLayout avatarLayout;
    @ViewInject(R.id.home_right_user_name)
    private TextView userNameView;
    @ViewInject(R.id.home_right_search)
    private RelativeLayout searchLayout;
    @ViewInject(R.id.home_right_subscribe)
    private RelativeLayout subscribeLayout;
    @ViewInject(R.id.home_right_message)
    private RelativeLayout messageLayout;
    @ViewInject(R.id.home_right_myfavor)
    private RelativeLayout favoriteLayout;
    @ViewInject(R.id.home_right_feedback)
    private RelativeLayout feedbackLayout;
    @ViewInject(R.id.home_right_settings)
    private RelativeLayout settingsLayout;
    // 离线下载
    @ViewInject(R.id.home_right_offlinedown)
    private RelativeLayout offlineLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化界面视图
        initViewsAndListeners();

        // This must run after initViewsAndListeners, because that method creates userManager and
        // refreshUserState dereferences it.
        refreshUserState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The static flag triggers exactly one refresh and is then reset, so later resumes skip
        // the refresh until something raises it again.
        if (UserAccountManager.enabled) {
            refreshUserState();
            UserAccountManager.enabled = false;// 还原默认
        }
    }

    /* 设置界面和事件 */
    private void initViewsAndListeners() {
        avatarLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        offlineLayout.setOnClickListener(this);
        userManager = new UserAccountManager(getActivity(), null);
    }

    /**
     * 用户登录状态刷新
     */
    public void refreshUserState() {
        configPrefs = getActivity().getSharedPreferences("config_info",
                Context.MODE_PRIVATE);
        // A missing key defaults to "4", which the click handler maps to UserGroupLogin.
        loginType = configPrefs.getString("login_type", "4");
        currentUser = userManager.getCurrentUser();
        if (currentUser != null) {
            // 已登录
            loggedIn = true;
            userNameView.setText(currentUser.getUserName());
            // The placeholder is set first and replaced only when the head image loads to a
            // non-null drawable; errors and cancellations leave it in place.
            avatarView.setImageResource(R.drawable.product_right_user_avatar);
            // The image is loaded through defaultAvatarView, and on success its bitmap is copied
            // into avatarView.
            ImageLoader2.displayWithCallback(currentUser.getHeadUrl(), defaultAvatarView, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    if (result != null) {
                        avatarView.setImageBitmap(ImageLoader2.toBitmap(result));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } else {
            // 未登录操作
            loggedIn = false;
            avatarView.setImageResource(R.drawable.product_right_user_avatar);
            userNameView.setText("立即登录");
        }
    }

    @Override
    public void onClick(View arg0) {
        // A fast repeat tap returns before any intent is built or dialog shown.
        if (ClickUtils.isFastDoubleClick()) return;// 处理快速点击
        // One Intent serves every branch, and each case sets its own target class.
        Intent intent = new Intent();
        switch (arg0.getId()) {
        case R.id.back_rl:
            if (getActivity() instanceof SlideMenuActivity) {
                ((SlideMenuActivity) getActivity()).toggleLeftMenu();
            }
            break;
        case R.id.user_avatar_linear:
            // 是否登录
            if (loggedIn) {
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
                                // On confirm it clears the subscription list, clears the stored
                                // user of the current user's type, and resets the name, avatar and
                                // flag to the logged-out state. currentUser is the user captured
                                // at the last refresh.
                                SubscribeManager manager = new SubscribeManager(
                                        getActivity(), null);
                                manager.clearMyList();
                                userManager.clearUserByType(currentUser.getType());
                                avatarView.setImageResource(R.drawable.product_right_user_avatar);
                                userNameView.setText("立即登录");
                                loggedIn = false;
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                // Maps loginType "1" to phone, "2" to common, "3" to social and "4" to group login
                // screens.
                if ("2".equals(loginType)) {
                    intent.setClass(getActivity(), UserCommonLogin.class);
                } else if ("1".equals(loginType)) {
                    intent.setClass(getActivity(), UserPhoneLogin.class);
                } else if ("3".equals(loginType)) {
                    intent.setClass(getActivity(), UserSocialLogin.class);
                } else if ("4".equals(loginType)) {
                    intent.setClass(getActivity(), UserGroupLogin.class);
                }
                // Started for a result with request code 3, whereas the subscribe branch below
                // uses a plain startActivity.
                startActivityForResult(intent, 3);
            }
            break;
        case R.id.home_right_subscribe:
            // Subscriptions need a login; logged-out users get the same login screen mapping as
            // the avatar tap.
            if (loggedIn) {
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
                // Sends the fully qualified name of SubscribeMyListActivity under the key
                // "tragetName"; whatever reads it must use that exact key string.
                intent.putExtra("tragetName", "com.eldero.android.product.components.base.subscribe.activity.SubscribeMyListActivity");
                startActivity(intent);
            }
            break;
        case R.id.home_right_message:
            // Messages and search both open WrapFragmentActivity with a nested bundle setting
            // backType to 2; only the type extra differs, 7 here and 8 for search.
            intent.setClass(getActivity(), WrapFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("backType", 2);
            intent.putExtra("bundle", bundle);
            intent.putExtra("type", 7);
            startActivity(intent);
            break;
        case R.id.home_right_search:
            intent.setClass(getActivity(), WrapFragmentActivity.class);
            intent.putExtra("type", 8);
            Bundle bundle1 = new Bundle();
            bundle1.putInt("backType", 2);
            intent.putExtra("bundle", bundle1);
            startActivity(intent);
            break;
        case R.id.home_right_myfavor:
            // Favorites, feedback, settings and offline downloads open directly, with no login
            // check.
            intent.setClass(getActivity(), FavoriteListActivity.class);
            startActivity(intent);
            break;
        case R.id.home_right_feedback:
            intent.setClass(getActivity(), Opinion.class);
            startActivity(intent);
            break;
        case R.id.home_right_settings:
            intent.setClass(getActivity(), SettingActivity.class);
            startActivity(intent);
            break;
        case R.id.home_right_offlinedown:
            intent.setClass(getActivity(), OfflineMyList.class);
            startActivity(intent);
            break;
        }
    }
}
