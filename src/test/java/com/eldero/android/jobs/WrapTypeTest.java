/*
 * For each page type in the table, the test builds the intent a sender would use and opens
 * WrapFragmentActivity with it. Each intent carries an int "type" and a Bundle holding the type's
 * id key and a title. The test then checks which fragment the wrapper shows and waits for a text
 * from that fragment's loaded data.
 */
package com.eldero.android.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.column.ColumnLevelFragment;
import com.eldero.android.product.components.base.column.ColumnMultiFragment;
import com.eldero.android.product.components.interaction.report.fragment.ReportListFragment;
import com.eldero.android.product.components.servicelife.weather.fragment.WeatherHomeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The wrapper's page types that nothing in the app sends yet, opened as a sender would (the others are reached
 * from the home: InfoTypeTest, UserMenuTest).
 */
public class WrapTypeTest extends AppTest {

    @Test
    public void typesWithoutASenderShowTheirPages() throws Exception {
        // Each row is the type, the id key the fragment reads, the id value, the expected
        // fragment, and a text it must show. For example, type 12 with resourceid "220" must show
        // ReportListFragment listing "学校门口缺少斑马线".
        Object[][] types = {{2, "cateId", "300", ColumnMultiFragment.class, "城市更新"},
                {3, "channelId", "200", ColumnLevelFragment.class, "掌上12345"},
                {6, "resourceid", "210", WeatherHomeFragment.class, "北京天气"},
                {12, "resourceid", "220", ReportListFragment.class, "学校门口缺少斑马线"}};
        for (Object[] type : types) {
            Bundle bundle = new Bundle();
            bundle.putString((String) type[1], (String) type[2]);
            // The title is built from the type, giving "页面2" for type 2.
            bundle.putString("title", "页面" + type[0]);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WrapFragmentActivity.class)
                    .putExtra("type", (Integer) type[0]).putExtra("bundle", bundle);
            FragmentActivity page = (FragmentActivity) open(intent);
            assertEquals(type[3], shown(page).getClass());
            waitForText(page, (String) type[4]);
        }
    }
}
