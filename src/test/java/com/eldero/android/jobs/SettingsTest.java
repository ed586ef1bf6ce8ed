/*
 * Checks the settings screen reached from the home's user menu and the screens it opens; each test
 * walks from the launcher again through fromMenu or channel. Some checks cross screens: a font
 * size picked in settings, or an article read before settings opens, is verified in another
 * activity, so both must outlive the screen where they happen. Dialogs and toasts are read through
 * Robolectric's shadows, and the switches by the drawable resource each ImageView was created
 * from.
 */
package com.eldero.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.Portal;
import com.eldero.android.R;
import com.eldero.android.product.application.control.activity.AboutUs;
import com.eldero.android.product.application.control.activity.HelpGuidActivity;
import com.eldero.android.product.application.control.activity.SettingActivity;
import com.eldero.android.product.application.control.activity.SocialAccountBindActivity;
import com.eldero.android.product.config.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen of the user menu and its sub-screens. */
public class SettingsTest extends AppTest {

    private static Activity settings() throws Exception {
        Activity settings = fromMenu(R.id.home_right_settings);
        // Exact class, so an entry that opened a subclass or a different screen fails here.
        assertEquals(SettingActivity.class, settings.getClass());
        return settings;
    }

    /** Opens the first article of the 要闻 list and returns the HTML it shows. */
    private static String article() throws Exception {
        // Goes through home() again, a fresh launcher, splash and home; the row is tapped only
        // after its text shows, since the list fills from the server's reply.
        FragmentActivity list = channel("要闻");
        waitForText(list, "市政府召开常务会议");
        tapRow(list, R.id.list, "市政府召开常务会议");
        final Activity article = next(list);
        // The article is loaded as data, so the wait is on loadDataWithBaseURL and the returned
        // HTML is what the web view was given.
        Portal.waitFor(() -> web(article).getLastLoadDataWithBaseURL() != null);
        return web(article).getLastLoadDataWithBaseURL().data;
    }

    private static int image(Activity activity, int id) {
        // getCreatedFromResId gives the resource id Robolectric recorded for the drawable, so it
        // compares directly with R.drawable values.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fontSizeChosenHereEnlargesArticles() throws Exception {
        Activity settings = settings();
        tap(settings.findViewById(R.id.da));
        // A white label marks the chosen size on this screen.
        assertEquals(Color.WHITE, ((TextView) settings.findViewById(R.id.da)).getCurrentTextColor());
        String html = article();
        assertTrue(html, html.contains("size: " + AppConfig.fontSizeLarge));
    }

    @Test
    public void cacheOfReadArticlesIsShownAndCleared() throws Exception {
        // Reads an article first so the cache has something to measure.
        article();
        final Activity settings = settings();
        final TextView size = settings.findViewById(R.id.cache_size);
        // The size is filled in after opening, so the wait is for a KB reading; clearing empties
        // the label to length 0.
        Portal.waitFor(() -> size.getText().toString().endsWith("KB"));
        tap(settings.findViewById(R.id.clear_cache_rl));
        Portal.waitFor(() -> size.getText().length() == 0);
    }

    @Test
    public void pushAndSaveDataSwitchesFlip() throws Exception {
        final Activity settings = settings();
        // Push starts on and each tap's change is waited for, while the save-data switch below is
        // asserted right after tap, whose single looper run is enough there.
        assertEquals(R.drawable.checkbox_setting_on, image(settings, R.id.push_check_img));
        tap(settings.findViewById(R.id.push_switchbtn_rl));
        Portal.waitFor(() -> image(settings, R.id.push_check_img) == R.drawable.checkbox_setting_off);
        tap(settings.findViewById(R.id.push_switchbtn_rl));
        Portal.waitFor(() -> image(settings, R.id.push_check_img) == R.drawable.checkbox_setting_on);

        assertEquals(R.drawable.checkbox_setting_off, image(settings, R.id.saveflow_check_img));
        tap(settings.findViewById(R.id.saveflow_switchbtn_rl));
        assertEquals(R.drawable.checkbox_setting_on, image(settings, R.id.saveflow_check_img));
    }

    @Test
    public void aboutChecksForTheNewVersion() throws Exception {
        Activity settings = settings();
        tap(settings.findViewById(R.id.version_rl));
        Activity about = next(settings);
        assertEquals(AboutUs.class, about.getClass());
        // The earlier dialog is kept so the wait only accepts a new one carrying the version text,
        // not a prompt left from the start.
        final Dialog before = ShadowDialog.getLatestDialog();
        tap(about.findViewById(R.id.check_version_rl));
        Portal.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新增在线访谈"));
    }

    @Test
    public void guideShowsItsPagesAndClosesAfterTheLast() throws Exception {
        Activity settings = settings();
        tap(settings.findViewById(R.id.help_and_guide_rl));
        Activity guide = next(settings);
        assertEquals(HelpGuidActivity.class, guide.getClass());
        ViewPager pages = guide.findViewById(R.id.guidePages);
        assertEquals(5, pages.getAdapter().getCount());
        // Jumps to the last of the 5 pages (index 4) without animation; a drag of -100 pulls
        // further left past it, which closes the guide.
        pages.setCurrentItem(4, false);
        pages.beginFakeDrag();
        pages.fakeDragBy(-100);
        pages.endFakeDrag();
        Portal.waitFor(guide::isFinishing);
    }

    @Test
    public void socialAccountIsBoundAndUnbound() throws Exception {
        Activity settings = settings();
        tap(settings.findViewById(R.id.bind_account_rl));
        Activity accounts = next(settings);
        assertEquals(SocialAccountBindActivity.class, accounts.getClass());
        waitForText(accounts, "新浪微博", "未绑定");
        // The first tap binds; a second tap on the bound row asks for confirmation in a dialog
        // instead.
        tapRow(accounts, R.id.bindaccount_list, "新浪微博");
        waitForText(accounts, "已绑定");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        tapRow(accounts, R.id.bindaccount_list, "新浪微博");
        Dialog unbind = ShadowDialog.getLatestDialog();
        assertTrue(texts(unbind.getWindow().getDecorView()).contains("是否解除绑定？"));
        // tapText climbs from the label to its nearest clickable parent, since the button's text
        // view may not take the click itself.
        tapText(unbind.getWindow().getDecorView(), "确定");
        assertEquals("已解除绑定", ShadowToast.getTextOfLatestToast());
    }
}
