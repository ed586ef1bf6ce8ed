/*
 * Hosts a MyWebView for a URL passed in the arguments. onViewCreated records whether the host
 * activity is a SlideMenuActivity, and onActivityCreated then reads the arguments and loads the
 * page. A JavaScript "back" message and handleBack both lead to goBack. goBack returns home
 * through the slide-menu activity or else finishes the host activity.
 */
package com.eldero.android.product.components.base.article.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldero.android.R;
import com.eldero.android.platform.widget.MyWebView;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.suggestion_webview)
public class WebFragment extends BaseFragment
        implements MyWebView.WebViewListener, WrapFragmentActivity.FragmentBackListener {

    @ViewInject(R.id.content_webview1)
    private MyWebView webView;

    /**
     * Set in onViewCreated; goBack casts the activity to SlideMenuActivity only when it is true.
     */
    protected boolean fromSlideMenu = true;
    /**
     * Taken from the "listEntity" argument and left null if the bundle lacks that key.
     */
    protected InfoEntity listEntity = new InfoEntity();

    private String url = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getActivity() instanceof SlideMenuActivity){
            fromSlideMenu = true;
        }else {
            fromSlideMenu = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
        // The URL must be read from the arguments before the web view loads it.
        initWebView();
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroyWebView();
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            listEntity = (InfoEntity) bundle
                    .getSerializable("listEntity");
            // Null when the bundle has no "hudongurl" entry.
            url = bundle.getString("hudongurl");
            Log.i("devtag123", "H5url"+url);
        }

    }

    private void initWebView() {
        webView.setMyWebviewListener(this);
        webView.loadUrl(url, false);
    }

    @Override
    public void onJsCall(String message) {
        // Only the exact message "back" leaves the page.
        if ("back".equals(message)) {
            goBack();
        }
    }

    public void goBack(){
        // Unlike ArticleLinkFragment, no result is set for the caller on either path.
        if(fromSlideMenu){
            ((SlideMenuActivity) getActivity()).backToHome();
        }else{
            getActivity().finish();
        }
    }

    @Override
    public void handleBack() {
        // The back key from the wrapping activity is handled the same way as a JavaScript "back".
        Log.i("devtag123", "can not back");
        goBack();
    }
}
