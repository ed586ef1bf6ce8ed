/*
 * Shows a street-level panorama for coordinates passed in the arguments, under a top bar whose
 * back area closes the host activity. onActivityCreated makes sure the application-wide
 * BMapManager exists before it reads the arguments and configures the PanoramaView.
 */
package com.eldero.android.product.components.independent.smartbus.control.busline;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.eldero.android.R;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.MyApplication;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.bus_street_scape)
public class StreetScapeFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.top_back_rl)
	private RelativeLayout backLayout;
	@ViewInject(R.id.top_title_txt)
	private TextView titleView;
	@ViewInject(R.id.top_setting_btn)
	private ImageView settingButton;
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backButton;
	@ViewInject(R.id.panorama)
	private PanoramaView panoramaView;
	
	private double latitude,longitude;
	private String title;
	
	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onCreate(arg0);
		MyApplication app = (MyApplication)getActivity().getApplication();
		// The manager is created once and kept on the application, so later fragments reuse it.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(app);
			app.mapManager.init(new MyApplication.MyApplicationKeyListener());
		}
		readArguments();
		initViews();
	}
	
	private void readArguments(){
		Bundle arguments = getArguments();
		if(arguments != null){
			// Missing keys give 0; with no arguments at all, both coordinates stay 0 and the title
			// stays null.
			latitude = arguments.getDouble("latlng1",0);
			longitude = arguments.getDouble("latlng2",0);
			title = arguments.getString("title");
		}
	}
	
	private void initViews(){
		panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
		panoramaView.setShowTopoLink(true);
		// setPanorama takes longitude first, so the fields are passed in that order.
		panoramaView.setPanorama(longitude, latitude);
		backButton.setVisibility(View.VISIBLE);
		settingButton.setVisibility(View.GONE);
		titleView.setText(title);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_rl:
			getActivity().finish();
			break;
		}
	}
}
