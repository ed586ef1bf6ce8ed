/*
 * Shows the about screen and handles two clicks: one checks for an update with the "about" tag
 * while a blocking progress dialog is up, the other goes back.
 */
package com.eldero.android.product.application.control.activity;

import android.view.View;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.materialdialogs.DialogTheme;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.base.update.VersionChecker;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.product_aboutus)
public class AboutUs extends BaseActivity {
	
	

	/**
	 * 检测更新
	 */
	@Event(2131624505)
	private void checkClick(View v){
		// The dialog is built and shown before checkVersion runs. The user cannot cancel it, and
		// nothing here dismisses it; it is passed to checkVersion.
		MaterialDialog dialog = new MaterialDialog.MaterialDialogBuilder(AboutUs.this).theme(DialogTheme.LIGHT)
				.content(R.string.please_wait).progress(true, 0).cancelable(false).show();
		VersionChecker.getInstance().checkVersion("about", this, dialog);
	}


	/**
	 * 返回
	 */
	@Event(2131624117)
	private void backClick(View v){
		onBackPressed();
	}
	
	
}
