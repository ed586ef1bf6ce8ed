/*
 * Finds the user's city and then shows the bus home screen for it. Once the view exists, the host
 * activity decides slide-menu mode, which controls which back icon shows and what the back control
 * does. With network available, a LocationHelper reports through a main-thread Handler. On success
 * the city name is trimmed, stored with the coordinates in the application cache for other bus
 * screens, and a BusMainFragment replaces the container. No network, a location failure or an
 * empty city shows the no-data layout. Location is stopped when the view is destroyed.
 */
package com.eldero.android.product.components.independent.smartbus.control.busline;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.eldero.android.R;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.util.NetworkUtils;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.lbs.route.LocationHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
 * 主页所在的fragment
 */

@ContentView(R.layout.bus_main2_activity)
public class SmartBusHomeFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.ll_nodata4)
    private LinearLayout noDataLayout;
    @ViewInject(R.id.top_back_rl)
    private RelativeLayout topBackLayout;
    @ViewInject(R.id.back)
    private ImageView backImg; // 返回图标在侧边栏
    @ViewInject(R.id.back_arrow)
    private ImageView backArrow; // 返回图标是箭头
    @ViewInject(R.id.title)
    private TextView titleText;
    @ViewInject(R.id.btn_linear)
    private RelativeLayout btnLayout;
    private Handler handler;
    private LocationHelper locationHelper;
    private MyApplication app;
    private FragmentManager fragmentManager;
    private String city;
    private LatLng location;

    /**
     * Overwritten in onViewCreated before any use.
     */
    protected boolean slideMenuMode = true; // 侧边栏模式

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onActivityCreated, so initViews always sees the final value.
        if (getActivity() instanceof SlideMenuActivity) { // 在具有侧边栏的页面跳转
            slideMenuMode = true;
        } else {
            slideMenuMode = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        checkNetworkAndLocate();
    }

    private void initViews() {
        if (slideMenuMode) {
            backImg.setVisibility(View.VISIBLE);
            backArrow.setVisibility(View.GONE);
        } else {
            backImg.setVisibility(View.GONE);
            backArrow.setVisibility(View.VISIBLE);
            // Outside slide-menu mode the right-menu button is hidden, matching onClick, which
            // opens the right menu only from a SlideMenuActivity.
            btnLayout.setVisibility(View.GONE);
        }
        titleText.setVisibility(View.VISIBLE);

        app = (MyApplication) getActivity().getApplication();

        topBackLayout.setOnClickListener(this);
        btnLayout.setOnClickListener(this);
    }

    private void checkNetworkAndLocate() {

        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            startLocation();
        } else {
            // Without network, location never starts and nothing retries from here.
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void startLocation() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == locationHelper.MSG_LOCATION_OK) {
                    city = locationHelper.getCity();
                    if (!"".equals(city) && city != null) {
                        // The title is set before trimming, so "上海市" shows "上海市公交" while the
                        // cached city becomes "上海".
                        titleText.setText(city + "公交");
                        // 城市名不含“市”时保留原名
                        int cityEnd = city.indexOf("市");
                        if (cityEnd != -1) {
                            // The name is cut at the first "市", so any text after it is dropped as
                            // well.
                            city = city.substring(0, cityEnd);
                        }
                        Log.i("dev123", "定位通知city2" + city);
                        location = locationHelper.getLatLng();

                        // SmartBusStationListActivity reads this "city" entry for its POI search.
                        app.cacheMap.put("city", city);
                        app.cacheMap.put("latlng", location);

                        showCityFragment();
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } else if (msg.what == locationHelper.MSG_LOCATION_FAIL) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        locationHelper = new LocationHelper(getActivity(), handler, "bd09ll");
        locationHelper.startLocation();
    }

    @Override
    public void onDestroyView() {
        // 离开本页时停止定位，尚未送达的定位结果不再交给本页
        if (locationHelper != null) {
            // This stops the static location client only when this fragment created a
            // LocationHelper, which happens only when network was available.
            LocationHelper.locationClient.stop();
        }
        super.onDestroyView();
    }

    private void showCityFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putString("city", city);
        bundle.putDouble("latlnglat", location.latitude);
        bundle.putDouble("latlnglon", location.longitude);
        Fragment busmainfragment = new BusMainFragment();
        busmainfragment.setArguments(bundle);

        fragmentManager = getActivity().getSupportFragmentManager();
        // This uses the activity's fragment manager, not the child one, so the BusMainFragment
        // replaces whatever is in the activity's R.id.demo container.
        fragmentManager.beginTransaction().replace(R.id.demo, busmainfragment).commit();

    }

    @Override
    public void onClick(View v) {
        // The soft input is hidden once for every click and a second time for the back control.
        new ClickUtils().hideSoftInput(getActivity());
        switch (v.getId()) {
            case R.id.top_back_rl: // 设置左侧返回图标、箭头、点击事件
                new ClickUtils().hideSoftInput(getActivity());
                // The cast holds because slideMenuMode is true only when the host is a
                // SlideMenuActivity.
                if (slideMenuMode) {
                    ((SlideMenuActivity) getActivity()).showLeftMenu();
                } else {
                    getActivity().finish();
                }
                break;

            case R.id.btn_linear:
                if (getActivity() instanceof SlideMenuActivity) {
                    ((SlideMenuActivity) getActivity()).showRightMenu(); // 设置右侧箭头、点击事件
                }
                break;
        }
    }

}
