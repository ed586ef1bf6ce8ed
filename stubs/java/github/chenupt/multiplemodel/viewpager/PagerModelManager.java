/* Stand-in for chenupt multiplemodel's PagerModelManager (github.chenupt.multiplemodel.viewpager, not served): the pages and their titles that a ModelPagerAdapter shows; only the members the app calls. */
package github.chenupt.multiplemodel.viewpager;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PagerModelManager {

    final List<Fragment> fragments = new ArrayList<Fragment>();
    final List<String> titles = new ArrayList<String>();

    /** Adds the pages in order; titles.get(i) is the title of fragments.get(i). */
    public PagerModelManager addCommonFragment(List<? extends Fragment> fragments, List<String> titles) {
        this.fragments.addAll(fragments);
        this.titles.addAll(titles);
        return this;
    }
}
