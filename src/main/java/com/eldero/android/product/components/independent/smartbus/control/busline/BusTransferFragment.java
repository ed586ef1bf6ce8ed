/*
 * Collects a start and an end place for a bus, driving or walking search and opens the matching
 * result screen. Text typed in either field triggers a place search in the given city; its results
 * arrive on searchHandler and replace the list under the fields. Before any typing, that list
 * shows up to four stored history entries. Tapping a row fills whichever field was edited last, as
 * tracked by startTextActive. The bus, car and walk buttons check that both fields are non-empty,
 * record the end word in history, and start SmartBusMainActivity with a bundle that names the
 * route type. The history store is opened in loadHistory and closed in onDestroy.
 */
package com.eldero.android.product.components.independent.smartbus.control.busline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.eldero.android.R;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.util.TimeUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.independent.smartbus.dao.BusHistoryDao;
import com.eldero.android.product.components.independent.smartbus.control.adapter.HistoryAdapter;
import com.eldero.android.product.components.independent.smartbus.control.activity.SmartBusMainActivity;
import com.eldero.android.product.components.independent.smartbus.model.service.PoiSearchModel;
import com.eldero.android.product.components.independent.smartbus.model.entity.BusSearchItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @ClassName: BusTransferFragment
 * @Description: 公交换乘fragment
 */

@ContentView(R.layout.bus_transfer_fragment)
public class BusTransferFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.et_hint01)
    private EditText startEdit;

    @ViewInject(R.id.et_hint02)
    private EditText endEdit;
    @ViewInject(R.id.ibtn_exchange)
    private TextView exchangeBtn;
    @ViewInject(R.id.ibtn_bus)
    private TextView busBtn;
    @ViewInject(R.id.ibtn_car)
    private TextView carBtn;
    @ViewInject(R.id.ibtn_walk)
    private TextView walkBtn;


    @ViewInject(R.id.lv_history02)
    private ListView historyListView;

    @ViewInject(R.id.view_line07)
    private View historyDivider;

    @ViewInject(R.id.tv_tuijian1)
    private TextView recommendTv;

    @ViewInject(R.id.tv_clear_history)
    private TextView clearHistoryTv;


    /**
     * True when the start field was edited last; it decides which field a tapped suggestion or
     * history row fills. Each field's text watcher sets it.
     */
    private boolean startTextActive = false;
    /**
     * Rows shown in the list, either history or place suggestions. loadHistory reassigns this
     * field, other code clears the list in place, and the item click reads it by position.
     */
    private ArrayList<BusSearchItem> items = new ArrayList<BusSearchItem>();
    private List<PoiInfo> poiResults = new ArrayList<PoiInfo>();
    private BusHistoryDao historyDao;
    private HistoryAdapter suggestAdapter;
    private String startWord, endWord;
    private TimeUtils timeUtils;

    private PoiSearchModel poiSearchModel;
    private Handler searchHandler;

    /**
     * Record which field last had focus, so the list is emptied when focus moves from one field to
     * the other.
     */
    private boolean startFocusFlag = false, endFocusFlag = false;

    private String city;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The listeners use poiSearchModel only when text changes, so they can be attached before
        // initData creates it.
        super.onActivityCreated(savedInstanceState);
        initListeners();
        initData();
    }

    @SuppressLint("HandlerLeak")
    private void initData() {

        Bundle bundle = getArguments();
        // The arguments must be present here; city scopes every place search.
        city = bundle.getString("city");

        searchHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only successful searches update the list; any other message is ignored and the
                // current rows stay.
                if (msg.what == PoiSearchModel.SEARCH_SUCCESS) {
                    poiResults = (List<PoiInfo>) msg.obj;
                    showPoiSuggestions();
                }
            }
        };
        poiSearchModel = new PoiSearchModel(getActivity(), searchHandler);

        //设置搜索历史适配器
        suggestAdapter = new HistoryAdapter(items, getActivity());
        historyListView.setAdapter(suggestAdapter);
        //历史点击事件
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ClickUtils clickUtils = new ClickUtils();
                clickUtils.hideSoftInput(getActivity());
                // Setting the text fires that field's watcher, which starts a new place search for
                // the chosen keyword.
                if (startTextActive) {
                    startEdit.setText(items.get(position).getKeyword());
                } else {
                    endEdit.setText(items.get(position).getKeyword());
                }
            }
        });
        loadHistory();
    }

    //加载历史
    private void loadHistory() {
        historyDao = new BusHistoryDao(getActivity());
        // At most 4 history entries are shown.
        items = historyDao.queryHistory(4);
        // With no history, the clear link, the divider and the heading are all hidden.
        if (items.size() == 0) {
            clearHistoryTv.setVisibility(View.GONE);
            historyDivider.setVisibility(View.GONE);
            recommendTv.setVisibility(View.GONE);
        }
        //添加数据进入适配器
        suggestAdapter = new HistoryAdapter(items, getActivity());
        historyListView.setAdapter(suggestAdapter);
    }


    private void showPoiSuggestions() {

        // Reuses the current list object and refills it from a HashSet. Names are tagged by
        // station type and duplicates collapse: two bus-station results named X give one "X公交车站"
        // row. Row order follows the set, not the search ranking.
        items.clear();
        Set<String> tempSet = new HashSet<String>();
        for (PoiInfo mInfo : poiResults) {
            if (mInfo.type.equals(PoiInfo.POITYPE.BUS_STATION)) {
                tempSet.add(mInfo.name + "公交车站");
            } else if (mInfo.type.equals(PoiInfo.POITYPE.SUBWAY_STATION)) {
                tempSet.add(mInfo.name + "地铁站");
            } else {
                tempSet.add(mInfo.name);
            }
        }

        for (String word : tempSet) {
            BusSearchItem searchItem = new BusSearchItem();
            searchItem.setKeyword(word);
            items.add(searchItem);
        }
        // Suggestions hide the history controls and show the recommendation heading instead.
        clearHistoryTv.setVisibility(View.GONE);
        historyDivider.setVisibility(View.GONE);
        recommendTv.setVisibility(View.VISIBLE);
        recommendTv.setBackgroundResource(R.drawable.bus_tuijianxinxi);
        suggestAdapter = new HistoryAdapter(items, getActivity());
        historyListView.setAdapter(suggestAdapter);
    }

    //关键字搜索
    private void initListeners() {

        //终点输入框
        View.OnFocusChangeListener endFocusListener = new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean b) {

                EditText editText = (EditText) view;
                // Gaining focus after the start field had it empties the shared list, so the start
                // field's rows do not stay under the end field.
                if (b) {

                    endFocusFlag = true;
                    if (startFocusFlag) {
                        items.clear();
                        historyListView.setAdapter(suggestAdapter);
                        startFocusFlag = false;
                    }
                }
            }
        };

        //起点输入框
        View.OnFocusChangeListener startFocusListener = new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean b) {

                EditText editText = (EditText) view;
                if (b) {
                    // The "我的位置" placeholder is cleared so the user can type. That setText also
                    // fires the start watcher, which then searches with empty text.
                    if ("我的位置".equals(editText.getText().toString())) {
                        editText.setText("");
                    }
                    startFocusFlag = true;
                    if (endFocusFlag) {
                        items.clear();
                        historyListView.setAdapter(suggestAdapter);
                        endFocusFlag = false;
                    }
                }
            }
        };

        endEdit.setOnFocusChangeListener(endFocusListener);
        startEdit.setOnFocusChangeListener(startFocusListener);
        //输入变化时搜索地点
        startEdit.addTextChangedListener(new TextWatcher() {
            // Every change sends a search for the whole current text, page 0, in the city from the
            // arguments.
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                poiSearchModel.searchInCity(0, startEdit.getText().toString(), city);
                startTextActive = true;
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        endEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                poiSearchModel.searchInCity(0, endEdit.getText().toString(), city);
                startTextActive = false;
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        // Every button goes to onClick, which dispatches on the view id.
        exchangeBtn.setOnClickListener(this);
        busBtn.setOnClickListener(this);
        carBtn.setOnClickListener(this);
        walkBtn.setOnClickListener(this);
        clearHistoryTv.setOnClickListener(this);


    }

    /**
     * Only the end word is recorded, stamped with the current time. Only the entries returned by
     * queryHistory(4) are checked for a match. A matching entry is updated; otherwise a new entry
     * is inserted.
     */
    private void saveHistory() {

        BusSearchItem bean = new BusSearchItem();
        bean.setKeyword(endWord);

        Date curDate = new Date();
        String str = TimeUtils.formatTime(curDate.getTime());
        bean.setTime(str);

        //判断缓存里是否有此节点
        List<BusSearchItem> searchItems = historyDao.queryHistory(4);
        boolean flag = true;

        for (BusSearchItem item  : searchItems) {
            if (item.getKeyword().equals(endWord)) {
                //有则更新该节点
                historyDao.updateHistory(bean);
                flag = false;
                break;
            }
            // This check runs inside the loop, so "我的位置" skips the insert only when at least one
            // history entry is returned.
            if (endWord.equals("我的位置")) {
                flag = false;
            }

        }
        if (flag) {
            historyDao.insertHistory(bean);
        }
    }

    @Override
    public void onClick(View view) {
        Intent i = null;
        switch (view.getId()) {
            //交换起点与终点
            case R.id.ibtn_exchange:

                startWord = startEdit.getText().toString();
                endWord = endEdit.getText().toString();
                // Swapping rewrites both fields, which fires both watchers. The end field fires
                // last, so startTextActive ends up false.
                if (!startWord.equals("") && startWord != null && !endWord.equals("") && endWord != null) {
                    startEdit.setText(endWord);
                    endEdit.setText(startWord);
                } else
                    new ToastHelper().showToast("起点和终点都不能为空", getActivity());
                break;

            //进入公交导航
            case R.id.ibtn_bus:

                startWord = startEdit.getText().toString();
                endWord = endEdit.getText().toString();
                if (!startWord.equals("") && startWord != null && !endWord.equals("") && endWord != null) {
                    saveHistory();
                    // Sends screen type 5 with the same keys and the -1 list-mode index that
                    // BusRouteListFragment reads from its arguments.
                    i = new Intent(getActivity(), SmartBusMainActivity.class);
                    i.putExtra("type", 5);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "公交方案");
                    bundle.putInt("maptype", 3);
                    bundle.putString("startword", startWord);
                    bundle.putString("endword", endWord);
                    bundle.putInt("index", -1);
                    i.putExtra("bundle", bundle);
                    getActivity().startActivity(i);
                } else
                    new ToastHelper().showToast("起点和终点都不能为空", getActivity());
                break;
            //进入驾车导航
            case R.id.ibtn_car:
                startWord = startEdit.getText().toString();
                endWord = endEdit.getText().toString();
                if (!startWord.equals("") && startWord != null && !endWord.equals("") && endWord != null) {
                    saveHistory();
                    // Driving uses screen type 2 with map type 2; walking below uses map type 4.
                    model(i, 2, 2);
                } else
                    new ToastHelper().showToast("起点和终点都不能为空", getActivity());

                break;
            //进入步行导航
            case R.id.ibtn_walk:
                startWord = startEdit.getText().toString();
                endWord = endEdit.getText().toString();
                if (!startWord.equals("") && startWord != null && !endWord.equals("") && endWord != null) {
                    saveHistory();
                    model(i, 2, 4);
                } else
                    new ToastHelper().showToast("起点和终点都不能为空", getActivity());
                break;
            //清除搜索记录
            case R.id.tv_clear_history:
                // Passes null to deleteHistory, then reloads, which hides the history controls
                // once the list comes back empty.
                historyDao.deleteHistory(null);
                items.clear();
                loadHistory();
                break;

        }
    }

    /**
     * The Intent argument is replaced before use, so callers may pass null. Map type 2 titles the
     * screen for driving and 4 for walking; any other value keeps the driving title. Unlike the
     * bus path, no index is sent.
     */
    private void model(Intent i, int type, int mapType) {


        String title = "驾车线路";
        switch (mapType) {
            case 2:
                title = "驾车线路";
                break;
            case 4:
                title = "步行线路";
                break;
            default:
                break;
        }
        i = new Intent(getActivity(), SmartBusMainActivity.class);
        i.putExtra("type", type);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("maptype", mapType);
        bundle.putString("startword", startWord);
        bundle.putString("endword", endWord);
        i.putExtra("bundle", bundle);
        getActivity().startActivity(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // historyDao is created by loadHistory, which runs during initData.
        historyDao.close();
    }
}
