/*
 * Supplies the carousel pages for CardListAdapter, one image per InfoEntity. Each page loads the
 * entity's first image URL, switched from "_middle" to "_big", or an empty URL when the stored
 * preference flag is set. Tapping a page opens the screen that ComponentNavigator builds for that
 * entity.
 */
package com.eldero.android.product.components.base.card;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.product.components.ComponentNavigator;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter {
    private List<InfoEntity> items = new ArrayList<>();
    private Activity activity;
    private SharedPreferences preferences;
    /**
     * Read once in the constructor, like CardListAdapter, so it holds the preference value from
     * when the row was bound.
     */
    private Boolean saveFlowMode;

    public CardPagerAdapter(Activity activity, List<InfoEntity> items) {
        this.activity = activity;
        this.items = items;
        preferences = activity.getSharedPreferences("config_info", Activity.MODE_PRIVATE);
        saveFlowMode = preferences.getBoolean("issetting_saveflowopen", false);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        final InfoEntity entity = items.get(position);
        ImageView view = (ImageView) LayoutInflater.from(activity).inflate(R.layout.infolist_item_imageview, null);
        String url = entity.getImageUrl();
        // Example: "x_middle.jpg,y.jpg" loads "x_big.jpg"; with the flag set the URL is emptied
        // before any comma or "_middle" handling.
        if(saveFlowMode){
            Log.i("fpp123", "省流量，无图模式");
            url = "";
        }else {
            Log.i("fpp123", "有图模式");
            if(url.indexOf(",") != -1){//有多副图，截取
                String[] urls = url.split(",");
                url = urls[0].replaceAll("_middle", "_big");
            }else {
                url = url.replaceAll("_middle", "_big");
            }
        }
        ImageLoader2.display(url, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When createIntent returns null the tap does nothing; otherwise the result comes
                // back to the activity with request code 3.
                Intent intent2 = ComponentNavigator.createIntent(activity,entity,"","");
                if (intent2 != null) {
                    activity.startActivityForResult(intent2,3);
                }
            }
        });
        ((ViewPager) container).addView(view);
        return view;
    }
}
