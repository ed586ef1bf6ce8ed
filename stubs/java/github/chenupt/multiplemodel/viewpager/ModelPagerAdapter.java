/* Stand-in for chenupt multiplemodel's ModelPagerAdapter (github.chenupt.multiplemodel.viewpager, not served): a fragment pager over the pages and titles of a PagerModelManager; only the members the app calls. */
package github.chenupt.multiplemodel.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ModelPagerAdapter extends FragmentPagerAdapter {

    private final PagerModelManager manager;

    public ModelPagerAdapter(FragmentManager fragmentManager, PagerModelManager manager) {
        super(fragmentManager);
        this.manager = manager;
    }

    @Override
    public Fragment getItem(int position) {
        return manager.fragments.get(position);
    }

    @Override
    public int getCount() {
        return manager.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < manager.titles.size() ? manager.titles.get(position) : null;
    }
}
