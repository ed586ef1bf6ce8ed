/*
 * Shows a web page in a MyWebView with an optional top bar, and decides how to leave it.
 * onViewCreated records whether the host is a SlideMenuActivity and whether this fragment is
 * nested. onActivityCreated then reads the arguments, sets up the bar and title from those flags,
 * and loads the URL. The top back bar outside the slide menu, a JavaScript "back" message and
 * handleBack from the wrapping activity all lead to goBack. goBack either opens a named activity
 * or returns result code 33 with the entity.
 */
package com.eldero.android.product.components.base.article.detail;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.widget.MyWebView;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.article_link_webview)
public class ArticleLinkFragment extends BaseFragment implements View.OnClickListener
				,MyWebView.WebViewListener,WrapFragmentActivity.FragmentBackListener {

	@ViewInject(R.id.top_rl)
	public RelativeLayout topLayout;
	@ViewInject(R.id.top_back_rl)
	private RelativeLayout topBackLayout;
	@ViewInject(R.id.btn_linear)
	public LinearLayout buttonLayout;
	@ViewInject(R.id.top_back_img)
	private ImageView topBackImage;
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView arrowBackImage;

	@ViewInject(R.id.title_txt)
	private TextView titleText;

	@ViewInject(R.id.content_webview1)
	private MyWebView webView;

	// Class name of the activity to open when going back, if any
	protected String targetName;
	/**
	 * Replaced by the "listEntity" argument whenever arguments exist, so it becomes null if that
	 * key is missing; initViews then falls back to title.
	 */
	protected InfoEntity listEntity = new InfoEntity();

	/**
	 * The empty defaults hold only without arguments; a bundle lacking "title" or "hudongurl"
	 * replaces them with null.
	 */
	private String title = "";
	private String url = "";

	protected boolean showTopLayout = true;
	protected boolean inSlideMenu = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onClick casts the activity to SlideMenuActivity only when this flag is true, so it must
		// match the real host type.
		if (getActivity() instanceof SlideMenuActivity) {
			inSlideMenu = true;
		} else {
			inSlideMenu = false;
		}

		// A fragment nested in another fragment hides its own top bar.
		if (getParentFragment() == null) {
			showTopLayout = true;
		} else {
			showTopLayout = false;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be read before initViews, which picks the title from listEntity or title,
		// and before loadUrl, which needs url.
		initArguments();
		initViews();
		loadUrl();
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the web view when the fragment is destroyed.
		webView.destroyWebView();
	}

	private void initArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			listEntity = (InfoEntity) bundle.getSerializable("listEntity");
			title = bundle.getString("title");
			url = bundle.getString("hudongurl");
			targetName = bundle.getString("tragetName");
		}

	}

	private void initViews() {
		if (showTopLayout) {
			topLayout.setVisibility(View.VISIBLE);
		} else {
			topLayout.setVisibility(View.GONE);
		}

		// Inside the slide menu the back image and the right-menu button are shown; elsewhere the
		// arrow image is shown and the button is hidden.
		if (inSlideMenu) {
			topBackImage.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.VISIBLE);
		} else {
			arrowBackImage.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.GONE);

		}

		if (listEntity != null) {
			titleText.setText(listEntity.getResourceName());
		} else {
			titleText.setText(title);
		}

		topBackLayout.setOnClickListener(this);
		buttonLayout.setOnClickListener(this);
	}

	private void loadUrl() {
		webView.setMyWebviewListener(this);
		webView.loadUrl(url, true);
	}

	@Override
	public void onJsCall(String message) {
		// Only the exact message "back" acts; any other message is ignored.
		if ("back".equals(message)) {
			goBack();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back_rl) {
			// A click on the top back bar hides the soft input before navigating. The back key and JS
			// "back" skip it.
			new ClickUtils().hideSoftInput(getActivity());
			// In the slide menu the back bar returns to home and skips goBack, so no result is
			// set.
			if (inSlideMenu) {
				((SlideMenuActivity) getActivity()).backToHome();
			} else {
				goBack();
			}
		} else if(v.getId() == R.id.btn_linear){
			if(getActivity() instanceof SlideMenuActivity)
				((SlideMenuActivity)getActivity()).showRightMenu();
		}
	}

	public void goBack() {
		// A non-empty targetName is used as a class name in this app's package. That activity is
		// started and the current one is finished. Otherwise the launching intent gets
		// "result"="readok" and the entity, and is returned with code 33.
		if (targetName != null && !"".equals(targetName)) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(getActivity().getPackageName(), new String(targetName)));
			startActivity(intent);
			getActivity().finish();
		} else {
			Intent intent = getActivity().getIntent();
			intent.putExtra("result", "readok");
			intent.putExtra("listEntity", listEntity);
			getActivity().setResult(33, intent);
			getActivity().finish();
		}
	}

	@Override
	public void handleBack() {
		goBack();
	}
}
