/*
 * Shows a driving route in a WebView, from the position cached in "mapinfo" to a destination
 * passed in the fragment arguments. onActivityCreated reads the cache and wires the buttons;
 * initWebView then loads the arguments, builds the direction URL and loads it behind a progress
 * dialog that the page-finished callback closes. The web client keeps navigation inside the view,
 * hands APK links and, when installed, the Baidu Map app to other apps, and updates the back and
 * forward buttons after each page. goBack is the single exit path, used by the top back button and
 * by handleBack.
 */
package com.eldero.android.product.components.lbs.route;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.platform.config.PlatformConfig;
import com.eldero.android.platform.util.AppUtils;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * 百度地图路线 webview
 */
@ContentView(R.layout.lbs_map_activity)
public class RouteFragment extends BaseFragment implements View.OnClickListener, WrapFragmentActivity.FragmentBackListener {

    @ViewInject(R.id.webview_goback_btn)
    private ImageView goBackButton;
    @ViewInject(R.id.webview_forword_btn)
    private ImageView goForwardButton;
    @ViewInject(R.id.webview_refresh_btn)
    private ImageView refreshButton;

    @ViewInject(R.id.top_back_rl)
    private RelativeLayout backButton;
    @ViewInject(R.id.webview)
    private WebView webView = null;

    /**
     * The origin fields are read from "mapinfo" and are empty strings when no location has been
     * cached.
     */
    private String currentLongitude;

    private String currentLatitude;

    private String currentLocationName;

    /**
     * The destination fields come from the arguments and stay null when there is no bundle.
     */
    private String destLatitude;

    private String destLongitude;

    private String destAddress;

    private ProgressDialog progressDialog;

    private String mapUrl;

    /**
     * loadArguments replaces this with the entity from the arguments, which is null if the bundle
     * lacks "listEntity".
     */
    protected InfoEntity listEntity = new InfoEntity();

    protected String targetName;

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read before initWebView so the URL built there includes the origin.
        SharedPreferences preferences = getActivity().getSharedPreferences("mapinfo", 0);
        currentLatitude = preferences.getString("latitude", "");
        currentLongitude = preferences.getString("longitude", "");
        currentLocationName = preferences.getString("locationName", "");

        // initViews must run first because it creates progressDialog, which initWebView shows and
        // the page callbacks dismiss.
        initViews();
        initWebView();

    }

    private void initViews() {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("请稍候...");

        backButton.setOnClickListener(this);
        goBackButton.setOnClickListener(this);
        goForwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        // Must run before mapUrl is built, because the URL uses the destination fields this sets.
        loadArguments();

        WebSettings webSettings = webView.getSettings();
        /** 启用Javascript脚本支持 */
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        // MapWebViewClient exists so this anonymous subclass can extend the inner
        // RouteWebViewClient.
        webView.setWebViewClient(new MapWebViewClient(this){

            // APK links go to the system viewer. Baidu map navigation links open the installed
            // Baidu Map app, but only when it is present. Other links and the page buttons are
            // handled by RouteWebViewClient.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to load the URL itself.
                boolean isoverride = true;
                if (url.endsWith(".apk")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);

                }else if(("baidumap://map/".equals(url) || url.endsWith("addrlistpg.default.navbottombtn") || url.endsWith("carroutelistpg.default.navbottombtn"))
                        && AppUtils.isAppInstalled(getActivity(), "com.baidu.BaiduMap")){
                    AppUtils.launchApp(getActivity(), "com.baidu.BaiduMap");
                }else {
                    isoverride = super.shouldOverrideUrlLoading(view, url);
                }
                return isoverride;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                // Runs before super, which dismisses the dialog again and refreshes the history
                // buttons. Without the super call the buttons would keep their old state.
                listEntity.setRead(true);
                super.onPageFinished(view, url);
            }


        });

        // For example, origin 32.5,118.75 named "Home" gives
        // "origin=latlng:32.5,118.75|name:Home", followed by "&destination=latlng:" with the
        // destination latitude, longitude and address. Values are joined as they are stored.
        mapUrl = PlatformConfig.MAP_API_URL + "direction?" +
                "origin=latlng:" + /** 起点：当前位置 **/
                currentLatitude +
                "," + /** 分隔符 **/
                currentLongitude +
                "|name:" +
                currentLocationName +
                "&" + "destination=latlng:" + /** 终点 **/
                destLatitude +
                "," + /** 分隔符 **/
                destLongitude +
                "|name:" +
                destAddress +
                "&" + "mode=driving" + /** 导航路线方式 **/
                "&" + "region=南京" + /** 计算路线的区域 **/
                "&" + "output=html" + "&" + /** 返回类型 **/
                "src=示例开发者|微门户3.0.0";
        // The toast only warns; the page is still loaded with an empty origin.
        if ("".equals(currentLatitude) || "".equals(currentLongitude)) {
            Toast.makeText(getActivity(), "对不起，系统不能获取到您所在位置的经纬度。", Toast.LENGTH_LONG).show();
        }
        progressDialog.show();
        // Clears the previous content before the new URL loads.
        webView.clearView();
        webView.loadUrl(mapUrl);
    }

    private void loadArguments() {

        // Without arguments the destination stays null and listEntity keeps the empty InfoEntity
        // created at its declaration.
        Bundle bundle = getArguments();
        if (bundle != null) {
            destLatitude = bundle.getString("latitude");
            destLongitude = bundle.getString("longitude");
            destAddress = bundle.getString("address");
            listEntity = (InfoEntity) bundle.getSerializable("listEntity");
            targetName = bundle.getString("tragetName");
        }
    }

    /**
     * 返回上一页(目前支持back键、top back键)
     */
    public void goBack() {
        // When hosted by SlideMenuActivity, the fragment returns to that activity's home instead
        // of finishing.
        if (getActivity() instanceof SlideMenuActivity) {
            SlideMenuActivity activty = (SlideMenuActivity) getActivity();
            activty.backToHome();
        } else {
            // targetName is a class name resolved in this app's package. That screen is started
            // before this activity finishes.
            if (targetName != null && !"".equals(targetName)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getActivity().getPackageName(), new String(targetName)));
                startActivity(intent);
                getActivity().finish();
            } else {
                // Otherwise the launching intent is sent back with result code 33, carrying
                // "result"="readok" and the entity.
                Intent intent = getActivity().getIntent();
                intent.putExtra("result", "readok");
                intent.putExtra("listEntity", listEntity);
                getActivity().setResult(33, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.top_back_rl) {
            goBack();
        }else if (v.getId() == R.id.webview_goback_btn) {
            // History moves only when possible, so taps at either end of the history do nothing.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }else if (v.getId() == R.id.webview_forword_btn) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        }else if (v.getId() == R.id.webview_refresh_btn) {
            webView.reload();
        }
    }

    @SuppressLint("ResourceAsColor")
    class RouteWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onPageFinished(WebView view, String url) {

            progressDialog.dismiss();
            // The null check is needed because loadArguments can set listEntity to null.
            if (listEntity != null) {
                listEntity.setRead(true);
            }
            // After each page, the button drawables are updated to show whether back and forward
            // history exists.
            if (webView.canGoBack()) {
                goBackButton.setBackgroundResource(R.drawable.article_link_goback_selector);
            }else{
                goBackButton.setBackgroundResource(R.drawable.article_link_nogoback);
            }
            if (webView.canGoForward()) {
                goForwardButton.setBackgroundResource(R.drawable.article_link_goforword_selector);
            }else {
                goForwardButton.setBackgroundResource(R.drawable.article_link_nogoforword);
            }
            super.onPageFinished(view, url);
        }
    }


    @Override
    public void handleBack() {
        goBack();
    }
}
