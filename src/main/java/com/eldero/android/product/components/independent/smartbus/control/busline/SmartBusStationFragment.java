/*
 * Lets the user search for a bus line by name and reuse earlier line searches. onActivityCreated
 * attaches a focus listener that hides the input hint while typing, then loads line history into
 * the list. Tapping a history entry only copies its keyword into the input; it does not search.
 * The search button records the typed text in line history, appends "路" if it is missing, and
 * opens SmartBusLineActivity. Clearing history deletes records and rebuilds the list, and the DAO
 * is closed in onDestroy.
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

import com.eldero.android.R;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.util.TimeUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.independent.smartbus.dao.BusHistoryDao;
import com.eldero.android.product.components.independent.smartbus.control.adapter.HistoryAdapter;
import com.eldero.android.product.components.independent.smartbus.control.activity.SmartBusLineActivity;
import com.eldero.android.product.components.independent.smartbus.model.entity.BusSearchItem;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
 * 搜索线路页面
 */

@ContentView(R.layout.bus_station_fragment)
public class SmartBusStationFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_station_line)
    private ImageView searchIcon;
    @ViewInject(R.id.et_hint)
    private EditText inputEdit;
    @ViewInject(R.id.btn_station_search)
    private Button searchBtn;
    @ViewInject(R.id.lv_history01)
    private ListView historyList;
    @ViewInject(R.id.tv_clear_history)
    private TextView clearHistoryText;
    @ViewInject(R.id.vi1)
    private View divider1;
    @ViewInject(R.id.view_line05)
    private View divider2;
    @ViewInject(R.id.tv_tuijian)
    private TextView recommendText;

    private BusHistoryDao historyDao;
    private TimeUtils timeUtils;
    private HistoryAdapter historyAdapter;
    /**
     * The list adapter and the item click handler both read this list, and it is replaced on each
     * loadHistory call.
     */
    private ArrayList<BusSearchItem> historyEntities;
    private ToastHelper toastHelper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupInput();
        initViews();
    }

    private void setupInput() {
        inputEdit.setOnFocusChangeListener(focusListener);
        inputEdit.setSelection(0);
    }
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText edittext = (EditText) v;
            if (hasFocus) {
                // The current hint is kept in the view's tag so it can be restored on blur. A blur
                // therefore relies on an earlier focus gain having set the tag.
                edittext.setTag(edittext.getHint().toString());
                edittext.setHint("");
            } else {
                edittext.setHint(edittext.getTag().toString());
            }
        }
    };

    private void initViews() {
        toastHelper = new ToastHelper();
        historyDao = new BusHistoryDao(getActivity());
        searchBtn.setOnClickListener(this);
        clearHistoryText.setOnClickListener(this);
        searchIcon.setImageResource(R.drawable.line_search);
        // This hint is the one saved into the tag when the field first gains focus.
        inputEdit.setHint("输入线路名");

        historyAdapter = new HistoryAdapter(loadHistory(), getActivity());
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                new ClickUtils().hideSoftInput(getActivity());
                // A plain ListView is used, so position indexes historyEntities directly, with no
                // offset.
                inputEdit.setText(historyEntities.get(position).getKeyword());
            }
        });
    }


    private ArrayList<BusSearchItem> loadHistory() {
        historyEntities = historyDao.queryHistory(3);
        // Nothing in this class makes these views visible again, so after an empty load they stay
        // hidden until the fragment is rebuilt.
        if (historyEntities.size() == 0) {
            divider2.setVisibility(View.GONE);
            recommendText.setVisibility(View.GONE);
            clearHistoryText.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
        }

        return historyEntities;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_station_search:
                new ClickUtils().hideSoftInput(getActivity());
                String message = inputEdit.getText().toString();
                // Only the empty string triggers the toast; whitespace-only input passes on to the
                // search.
                if (message == null || message.equals("")) {
                    toastHelper.showToast("请输入公交线路名！", getActivity());
                } else {

                    // 保存历史记录
                    BusSearchItem item = new BusSearchItem();
                    item.setKeyword(message);
                    Date now = new Date();
                    item.setTime(TimeUtils.formatTime(now.getTime()));

                    boolean canInsert = true;
                    // The upsert uses the text as typed, before the "路" suffix, so typing "15"
                    // stores "15" in history while "15路" is sent on.
                    for (BusSearchItem historyItem : historyDao.queryHistory(3)) {
                        if (historyItem.getKeyword().equals(message)) {
                            historyDao.updateLineHistory(item);
                            canInsert = false;
                            break;
                        }
                    }
                    if (canInsert) {
                        historyDao.insertLineHistory(item);
                    }

                    Intent bundleIntent = new Intent(getActivity(), SmartBusLineActivity.class);

                    // 线路名中没有“路”时补上“路”
                    if (message.lastIndexOf("路") == -1) {
                        // Because lastIndexOf looks for "路" anywhere, "15" becomes "15路" while
                        // "路口5" is left unchanged.
                        message = message + "路";
                    }

                    bundleIntent.putExtra("message", message);
                    bundleIntent.putExtra("title", message);
                    bundleIntent.putExtra("type", 4);
                    startActivity(bundleIntent);
                }

                break;
            case R.id.tv_clear_history:
                // Passing null to deleteHistory; the list is then rebuilt from the database so the
                // empty state and hidden header show up.
                historyDao.deleteHistory(null);
                // loadHistory replaces historyEntities, so later item clicks index the rebuilt
                // list.
                historyAdapter = new HistoryAdapter(loadHistory(), getActivity());
                historyList.setAdapter(historyAdapter);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // historyDao is created in onActivityCreated, so this assumes that step ran before the
        // fragment is destroyed.
        historyDao.close();
    }

}
