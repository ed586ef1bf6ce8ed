/*
 * Starts the app by reading the package's signatures, placing the components splash fragment in
 * the main frame, running a version check and starting location. onCreate first registers this
 * activity as BaseActivity.currentActivity and injects the ContentView layout, then runs that
 * sequence. onResume and onPause report to MobclickAgent. onDestroy stops the static location
 * client and dismisses the loading dialog if it is showing.
 */
package com.eldero.android.product.application.control.activity;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.lbs.route.LocationHelper;
import com.eldero.android.product.components.base.update.VersionChecker;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * App应用开启页
 */
@ContentView(R.layout.slidingmenu_frame_center)
public class SplashActivity extends FragmentActivity {

    // 定位帮助类实例
    private LocationHelper playerManager;
    private MaterialDialog loadingDialog;

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity
     * #onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so BaseActivity.currentActivity already points here when the splash sequence
        // below runs.
        BaseActivity.currentActivity = SplashActivity.this;
        // Inflates the ContentView layout and binds annotated views; this has to happen before
        // checkSignatureAndShow adds a fragment into R.id.main_fram.
        x.view().inject(SplashActivity.this);
        checkSignatureAndShow();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onResume()
     */
    @Override
    protected void onResume() {
        // Calls MobclickAgent.onResume before super.onResume; onPause pairs it with
        // MobclickAgent.onPause before super.onPause, so keep the two in matching order.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onPause()
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // 停止定位服务
        if (LocationHelper.locationClient != null) {
            // The location client is static on LocationHelper, so it is stopped through the class
            // rather than through playerManager.
            LocationHelper.locationClient.stop();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void openSplashPage() {
        VersionChecker.getInstance().checkVersion("splash", this, null);
    }

    // 读取签名后展示开启页
    public void checkSignatureAndShow() {
        try {
            Signature[] signs = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            signs[0].hashCode();

            Fragment fragment = new com.eldero.android.product.components.base.splash.SplashActivity();
            Bundle bundle = new Bundle();
            // Hands AppConfig.TARGET_ACTIVITY to the splash fragment under the key targetActivity.
            bundle.putString("targetActivity", AppConfig.TARGET_ACTIVITY);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.main_fram, fragment).commit();

            openSplashPage();
            // 请求用户定位信息
            playerManager = new LocationHelper(SplashActivity.this);
            playerManager.startLocation();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
