/* Stand-in for the support design library's TabLayout (android.support.design.widget.TabLayout, not served): a row of tabs joined to a ViewPager; only the members the app calls. */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library's TabLayout, which is a HorizontalScrollView, this is a plain LinearLayout of
 * TextViews, so tabs never scroll; any mode other than MODE_FIXED just gives each tab its content
 * width.
 */
public class TabLayout extends LinearLayout {

    /** Tabs share the row's width equally. */
    public static final int MODE_FIXED = 1;

    private static final int SELECTED_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int NORMAL_COLOR = Color.rgb(0x66, 0x66, 0x66);

    private ViewPager viewPager;
    private int tabMode = MODE_FIXED;
    private int selectedPosition;
    private final Paint indicatorPaint = new Paint();

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    /** One tab per page of the pager's adapter, titled by getPageTitle; a tap shows the page, a page change selects the tab. */
    public void setupWithViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, tabLayoutParams());
        }
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    public void setTabMode(int mode) {
        tabMode = mode;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(tabLayoutParams());
        }
    }

    private LayoutParams tabLayoutParams() {
        return tabMode == MODE_FIXED
                ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void selectTab(int position) {
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == position);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            }
        }
        invalidate();
    }

    /** A bar under the selected tab. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(selectedPosition);
        if (tab != null) {
            float height = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
