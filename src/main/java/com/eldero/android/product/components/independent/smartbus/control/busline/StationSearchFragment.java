/*
 * Station-name search tab: a text field and button open a station list for the typed name, and a
 * history list stored through BusHistoryDao lets earlier searches be reopened. initViews runs on
 * every onResume, so the DAO, adapter and history visibility are rebuilt each time the tab comes
 * back. The focus listener is bound once in onActivityCreated and swaps the field's hint in and
 * out through the view's tag.
 */
package com.eldero.android.product.components.independent.smartbus.control.busline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.eldero.android.R;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.independent.smartbus.dao.BusHistoryDao;
import com.eldero.android.product.components.independent.smartbus.control.adapter.HistoryAdapter;
import com.eldero.android.product.components.independent.smartbus.control.activity.SmartBusStationActivity;
import com.eldero.android.product.components.independent.smartbus.control.activity.SmartBusStationListActivity;
import com.eldero.android.product.components.independent.smartbus.model.entity.BusSearchItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.bus_station_fragment)
public class StationSearchFragment extends BaseFragment implements View.OnClickListener{
	
    @ViewInject (R.id.tv_station_line)private ImageView lineIcon;
	@ViewInject(R.id.et_hint)private EditText searchEdit;
	@ViewInject(R.id.btn_station_search)private Button searchButton;
	@ViewInject(R.id.lv_history01)private ListView historyList;
	@ViewInject(R.id.tv_clear_history)private TextView clearButton;
	@ViewInject(R.id.vi1)private View topDivider;
	@ViewInject(R.id.view_line05)private View lineDivider;
	@ViewInject(R.id.tv_tuijian)private TextView recommendText;
	private HistoryAdapter historyAdapter;
	/**
	 * Holds the list last read by loadHistory; item clicks index into it, so it must stay the same
	 * list the adapter shows.
	 */
	private ArrayList<BusSearchItem> historyItems;
	private ToastHelper toast;
	private List<PoiInfo> pois = new ArrayList<PoiInfo>();
	private BusHistoryDao historyDb;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindFocus();
	}

	@Override
	public void onResume() {
		super.onResume();
		initViews();
	}

	/**
	 * On focus the hint is saved in the tag and cleared; on blur it is restored from the tag. This
	 * relies on the hint being non-null when focus arrives, and on focus being gained before it is
	 * lost so that the tag is set.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {  
        @Override  
        public void onFocusChange(View v, boolean hasFocus) {  
            EditText et = (EditText) v; 
            if (hasFocus) 
            {  
                et.setTag(et.getHint().toString());  
                et.setHint(""); 
            }  
            else 
            {  
                et.setHint(et.getTag().toString());  
            }  
        }  
    };
    
    private void bindFocus(){
    	searchEdit.setOnFocusChangeListener(focusListener);
    }
    
    private void initViews()
    {
    	toast = new ToastHelper();
    	// Opened on each resume and closed in onDestroy.
    	historyDb = new BusHistoryDao(getActivity());
    	searchButton.setOnClickListener(this);
    	clearButton.setOnClickListener(this);
    	lineIcon.setImageResource(R.drawable.station_search);
    	// The hint is set on each resume, and it is the value the focus listener saves.
    	searchEdit.setHint("输入站点名");
    	historyAdapter = new HistoryAdapter(loadHistory(),getActivity());
    	historyList.setAdapter(historyAdapter);
    	historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
    			new ClickUtils().hideSoftInput(getActivity());
    			// Updates the stored entry for the tapped search, then opens the station page with
    			// its keyword as both message and title.
    			historyDb.updateStationHistory(historyItems.get(position));
    			Intent intent = new Intent(getActivity(),SmartBusStationActivity.class);
    			intent.putExtra("message", historyItems.get(position).getKeyword());
    			intent.putExtra("title", historyItems.get(position).getKeyword());
    			// searchType 0 and type 3 are the same values the search button sends; the nearby
    			// tab sends searchType 1 for its address searches.
    			intent.putExtra("searchType", 0);
    			intent.putExtra("type", 3);
    			startActivity(intent);
    		}
    	});
    }
    
    /**
     * 搜索记录
     */
    private ArrayList<BusSearchItem> loadHistory()
    {
    	// 2 is passed as the query argument.
    	historyItems = historyDb.queryHistory(2);
    	// With no history, the dividers, recommendation label and clear button are hidden; they
    	// are shown again once history has entries.
    	if (historyItems.size() == 0)
    	{
    		lineDivider.setVisibility(View.GONE);
    		recommendText.setVisibility(View.GONE);
    		clearButton.setVisibility(View.GONE);
    		topDivider.setVisibility(View.GONE);
    	}
    	else
    	{
    		lineDivider.setVisibility(View.VISIBLE);
    		recommendText.setVisibility(View.VISIBLE);
    		clearButton.setVisibility(View.VISIBLE);
    		topDivider.setVisibility(View.VISIBLE);
    	}
    	return historyItems;
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_station_search://搜索
			new ClickUtils().hideSoftInput(getActivity());
			String item = searchEdit.getText().toString();
			// An empty name shows a toast and returns before any page is opened.
			if(item==null||item.equals("")){
				toast.showToast("请输入站点名！", getActivity());
				return ;
			}
			Intent intent = new Intent(getActivity(),SmartBusStationListActivity.class);
			intent.putExtra("message", item);
			intent.putExtra("title", item);
			intent.putExtra("searchType", 0);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.tv_clear_history://清除历史记录
			// A null argument deletes all history. The history is then reloaded, and the empty
			// result hides the clear button, dividers and label.
			historyDb.deleteHistory(null);
			historyAdapter = new HistoryAdapter(loadHistory(), getActivity());
			historyList.setAdapter(historyAdapter);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the DAO last opened in initViews.
		historyDb.close();
	}
}
