/*
 * Shows bus and subway stations near the device in a pull-to-refresh list with paging. A refresh
 * restarts positioning through LocationHelper. Its location message stores the city and
 * coordinates in the application cache and starts a POI search for bus stops around that point.
 * Each search result or failure returns to the same Handler, which updates the list state. page
 * tells the handler whether a reply belongs to a refresh (1) or a load-more (2), and pageIndex is
 * the page requested from the search model.
 */
package com.eldero.android.product.components.independent.smartbus.control.busline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.components.independent.smartbus.control.adapter.NearStationAdapter;
import com.eldero.android.product.components.independent.smartbus.control.activity.SmartBusStationActivity;
import com.eldero.android.product.components.lbs.route.LocationHelper;
import com.eldero.android.product.components.independent.smartbus.model.service.PoiSearchModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.bus_near)
public class BusNearFragment extends BaseFragment {

	@ViewInject(R.id.bus_near_list)
	private SingleLayoutListView listView;
	@ViewInject(R.id.ll_nodata2)
	private LinearLayout noDataLayout;
	
	/** 1 刷新，2 加载更多 */
	protected int page = 1;
	/**
	 * Zero-based page number sent to the search; it is reset to 0 on refresh and incremented once
	 * per load-more.
	 */
	protected int pageIndex = 0;
	/**存放公交站点数据**/
	private ArrayList<PoiInfo> stations = new ArrayList<PoiInfo>();
	/**
	 * Last raw search page from the handler; updateStations filters it into stations.
	 */
	private List<PoiInfo> results = new ArrayList<PoiInfo>();
	private LatLng location;
	/**适配器**/
	protected NearStationAdapter adapter;
	private LocationHelper locationModel;
	private PoiSearchModel nearbyModel;
	private Handler handler;
	private MyApplication app;
	private String city;
	
	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onCreate(arg0);
		// initHandler must run before setupAdapter, which reads app.cacheMap through the app field
		// set there.
		setupListView();
		initHandler();
		
		setupAdapter();
		reload();
	}
	
	@SuppressLint("HandlerLeak")
	private void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// On failure the empty view appears only when no stations are held yet; a failed
				// load-more also turns load-more off.
				if (msg.what == nearbyModel.SEARCH_FAILED) {
					if(stations==null || stations.size()==0){
						showNoData();
					}
					if(page == 2){
						listView.setLoadFailed(false);
						listView.onLoadMoreComplete();
						listView.setCanLoadMore(false);
					}else{
						listView.onRefreshComplete();
					}
				} else if(msg.what == nearbyModel.SEARCH_SUCCESS){
					if(page == 1){
						listView.setCanLoadMore(true);
						listView.onRefreshComplete();
					}else{
						listView.setLoadFailed(false);
						listView.onLoadMoreComplete();
					}
					// msg.obj is expected to be the result list; it replaces results, and
					// updateStations then clears or appends depending on page.
					results = (List<PoiInfo>)msg.obj;
					updateStations();
					noDataLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else if(msg.what == nearbyModel.SEARCH_RETRY){
					loadStations();
				}
				// On a location fix the city name is cut at the first 市, so a value like A市B
				// becomes A; city and coordinates are then cached, and a fresh adapter bound to
				// the new location starts the search.
				if(msg.what == locationModel.MSG_LOCATION_OK){
					location = locationModel.getLatLng();
					city = locationModel.getCity();
					int cityEnd = city.indexOf("市");
					if (cityEnd >= 0) {
						city=city.substring(0, cityEnd);
					}
					app.cacheMap.put("city", city);
					app.cacheMap.put("latlng", location);
					adapter = new NearStationAdapter(stations, getActivity(),location);
					listView.setAdapter(adapter);
					loadStations();
				}
			}
		};
		nearbyModel = new PoiSearchModel(getActivity(), handler);
		locationModel = new LocationHelper(getActivity(),handler,"bd09ll");
		app = (MyApplication)getActivity().getApplication();
	}
	
	private void setupListView(){
		listView.setCanLoadMore(true);
		listView.setAutoLoadMore(true);
		listView.setCanRefresh(true);
		listView.setMoveToFirstItemAfterRefresh(false);
		listView.setDoRefreshOnUIChanged(false);
	}
	
	private void setupAdapter(){
		adapter = new NearStationAdapter(stations, getActivity(),location);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// A refresh searches from the first page again, but only after a new location fix
				// arrives.
				page = 1;
				pageIndex = 0;
				refreshLocation();
			}
		});
		listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Page 2 makes the success handler append instead of replace.
				page = 2;
				pageIndex++;
				loadStations();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
				Intent intent = new Intent(getActivity(),SmartBusStationActivity.class);
				// arg2-1 maps the list position onto stations, so the row at position 1 opens
				// stations[0]. The title suffix depends on whether the POI type is a bus station;
				// any other type gets the subway suffix.
				if(stations.get(arg2-1).type.name().equals("BUS_STATION")){
					intent.putExtra("message", stations.get(arg2-1).name+"公交车站");
					intent.putExtra("title",stations.get(arg2-1).name+"公交车站");
				}else{
					intent.putExtra("message", stations.get(arg2-1).name+"地铁站");
					intent.putExtra("title",stations.get(arg2-1).name+"地铁站");
				}
				intent.putExtra("search",stations.get(arg2-1).address);
				intent.putExtra("searchType", 1);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
		});
		// Reads the last cached coordinates; the adapter above was built with the earlier value of
		// location, and the location handler later replaces both.
		location = (LatLng)app.cacheMap.get("latlng");
	}
	
	/**
	 * 显示暂无数据
	 */
	private void showNoData(){
		noDataLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	private void loadStations(){
		nearbyModel.search(pageIndex,location,"公交");
	}
	
	private void refreshLocation(){
		locationModel.startLocation();
	}
	
	private void reload() {
		page = 1;
		pageIndex = 0;
		// Resets paging, shows the list's refresh state, rebinds the adapter and searches right
		// away with the cached location.
		listView.pullToRefreshManually();
		setupAdapter();
		loadStations();
	}
	
	/**
	 * 手动更新公交站点数据
	 */
	private void updateStations(){
		if (page == 1)
		{
			stations.clear();
		}
		Iterator<PoiInfo> it = results.iterator();
		while(it.hasNext()){
			PoiInfo info = it.next();
			// Only bus and subway station POIs are kept and other result types are dropped, so a
			// page can add fewer rows than the search returned.
			if(info.type.name().equals("BUS_STATION")||info.type.name().equals("SUBWAY_STATION"))
				stations.add(info);
		}
		adapter.setList(stations);
	}

}
