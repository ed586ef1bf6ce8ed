package com.eldero.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldero.android.Portal;
import com.eldero.android.R;
import com.eldero.android.product.application.control.activity.HomeTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Runs the app as it joins itself: the portal stand-in in-process, screens started from the intents the app sends,
 * and what a user sees read off the views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    @Before
    public void startHost() throws Exception {
        Portal.start();
        Portal.host();
    }

    @After
    public void forgetScreens() {
        screens.clear();
    }

    /** Starts the screen an intent names, as the system would. */
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /** Comes back to a screen once the ones started over it have closed. */
    static void back(Activity activity) throws Exception {
        screens.get(activity).pause().stop().restart().start().resume();
        Portal.waitFor(() -> true);
    }

    /** Builds a screen again from its saved state, as a rotation does. */
    static Activity recreate(Activity activity) throws Exception {
        ActivityController<?> screen = screens.remove(activity).recreate();
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /** Starts the screen that the given one asked for last. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        return open(intent);
    }

    /** The launcher intent, as the package manager resolves it from the manifest. */
    static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The home as a user reaches it: the launcher, the splash skipped with its button, the grid filled. */
    static HomeTabActivity home() throws Exception {
        Activity splash = open(launcher());
        tap(splash.findViewById(R.id.splash_filpin));
        HomeTabActivity home = (HomeTabActivity) next(splash);
        waitForText(home, "在线访谈");
        return home;
    }

    /** Taps a channel of the home grid and opens the page it starts. */
    static FragmentActivity channel(String name) throws Exception {
        return (FragmentActivity) open(channelIntent(name));
    }

    /** Taps a channel of the home grid and gives the intent it starts. */
    static Intent channelIntent(String name) throws Exception {
        HomeTabActivity home = home();
        AdapterView<?> grid = home.findViewById(R.id.home_gridview);
        for (int i = 0; i < grid.getCount(); i++) {
            if (texts(grid.getChildAt(i)).equals("[" + name + "]")) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                Intent intent = shadowOf(home).getNextStartedActivity();
                assertNotNull(name + " started nothing", intent);
                return intent;
            }
        }
        throw new AssertionError("no channel " + name);
    }

    /** Taps an entry of the user menu (the home's right tab) and opens the screen it starts. */
    static Activity fromMenu(int entry) throws Exception {
        HomeTabActivity home = home();
        tap(home.findViewById(R.id.right_linear));
        tap(home.findViewById(entry));
        return next(home);
    }

    /** Opens a channel of the home grid and checks the page it shows: its fragment and the stand-in's words. */
    static FragmentActivity channel(String name, Class<? extends Fragment> fragment, String... words) throws Exception {
        FragmentActivity page = channel(name);
        assertEquals(fragment, shown(page).getClass());
        waitForText(page, words);
        return page;
    }

    /** Taps the row of a list that shows the given text, scrolling down to it. */
    static void tapRow(Activity activity, int listId, String text) throws Exception {
        AdapterView<?> list = activity.findViewById(listId);
        for (int scrolls = 0; scrolls < 20; scrolls++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains("[" + text + "]")) {
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            list.setSelection(list.getLastVisiblePosition());
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps the view that shows the given text (or its nearest tappable parent). */
    static void tapText(Activity activity, String text) throws Exception {
        tapText(activity.getWindow().getDecorView(), text);
    }

    static void tapText(View root, String text) throws Exception {
        View view = find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        assertNotNull("no " + text + " in " + texts(root), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The fragment a wrapper page shows. */
    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fram);
    }

    /** Taps a view the way a user does (the app drops taps less than 0.5 s apart). */
    static void tap(View view) throws Exception {
        Thread.sleep(510);
        assertTrue(view.performClick());
        Portal.waitFor(() -> true);
    }

    /** The page's web view, where the app loads its web pages and article HTML. */
    static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) find(activity.getWindow().getDecorView(), v -> v instanceof WebView));
    }

    /** The first shown view of a view tree that matches. */
    static View find(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the screen shows every one of the words. */
    static void waitForText(final Activity activity, final String... words) throws Exception {
        try {
            Portal.waitFor(() -> {
                String shown = texts(activity.getWindow().getDecorView());
                for (String word : words) {
                    if (!shown.contains(word)) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("shows " + texts(activity.getWindow().getDecorView()), e);
        }
    }

    /** The texts a view shows, in order. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
