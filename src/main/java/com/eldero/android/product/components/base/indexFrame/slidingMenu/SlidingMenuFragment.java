/*
 * Default panel for a column of unknown type, laid out through xUtils @ContentView, that fills in
 * only its title. The title comes from the "title" fragment argument and is written into the
 * injected titleText once the view exists.
 */
package com.eldero.android.product.components.base.indexFrame.slidingMenu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Title: SlidingMenuFragment.java
 * @Description: 未知类型栏目的默认面板，只显示栏目标题
 */
@ContentView(R.layout.slidingmenu_fragment)
public class SlidingMenuFragment extends BaseFragment {

    @ViewInject(R.id.top_title_txt)
    private TextView titleText;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // With no arguments or no "title" entry, the layout's own text is left as it is.
        if (args != null && args.getString("title") != null) {
            titleText.setText(args.getString("title"));
        }
    }
}
