/*
 * Builds one pager page per ResourceEntity, with the resource name as the tab title and the list
 * size as the page count. getItem hands each entity to a FragmentFactory created once in the
 * constructor from the activity. FragmentPagerAdapter calls it only when it needs a page it does
 * not already hold, and each call creates a new fragment.
 */
package com.eldero.android.product.components.base.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.eldero.android.product.components.FragmentFactory;
import com.eldero.android.product.components.base.column.model.ResourceEntity;

import java.util.ArrayList;
import java.util.List;

public class ColumnPagerAdapter extends FragmentPagerAdapter {
    private List<ResourceEntity> items = new ArrayList<>();
    private FragmentFactory helper;
    private Fragment currentFragment = new Fragment();

    @SuppressLint("HandlerLeak")
    public ColumnPagerAdapter(FragmentManager fragmentManager, List<ResourceEntity> items, Activity activity) {
        super(fragmentManager);
        this.items = items;
        this.helper = new FragmentFactory(activity,null);
    }

    @Override
    public Fragment getItem(int i){
        ResourceEntity entity = items.get(i);
        currentFragment = helper.createFragmentFromResource(entity);
        return currentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getResourceName();
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
