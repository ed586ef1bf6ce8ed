/*
 * Each test opens one of the home's user menu screens through the AppTest helpers, acts on its
 * views, and then waits for the expected screen class, text or view state. Taps and server replies
 * finish asynchronously, so every check is made through Portal.waitFor or waitForText rather than
 * read at once. logIn is shared by the login-and-logout test and the subscription test. The
 * favourites test first keeps an article from a channel list so the favourites screen has
 * something to show. The login-type test changes the stored login_type before it opens the login
 * screen.
 */
package com.eldero.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eldero.android.Portal;
import com.eldero.android.R;
import com.eldero.android.product.application.control.activity.HomeTabActivity;
import com.eldero.android.product.application.control.activity.Opinion;
import com.eldero.android.product.components.base.favorite.activity.FavoriteListActivity;
import com.eldero.android.product.components.base.info.list.InfoListFragment;
import com.eldero.android.product.components.base.search.fragment.SearchFragment;
import com.eldero.android.product.components.base.subscribe.activity.SubscribeListActivity;
import com.eldero.android.product.components.base.subscribe.activity.SubscribeMyListActivity;
import com.eldero.android.product.components.base.user.activity.UserCommonLogin;
import com.eldero.android.product.components.base.user.activity.UserGroupLogin;
import com.eldero.android.product.components.base.user.activity.UserPhoneLogin;
import com.eldero.android.product.components.base.user.activity.UserPhoneRegisterSecond;
import com.eldero.android.product.components.base.user.activity.UserSocialLogin;
import com.eldero.android.product.components.independent.offlineDownLoad.activity.OfflineMyList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The user menu's screens (the home's "我的" tab), each showing the stand-in's data. */
public class UserMenuTest extends AppTest {

    /** Logs in with the stand-in's phone account on the login screen the menu opened. */
    private static void logIn(Activity login) throws Exception {
        ((EditText) login.findViewById(R.id.user_login_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("123456");
        // After this tap, the login screen closing is the sign that the login succeeded. Callers
        // then read the screen it started with next(login), or go back to the home.
        tap(login.findViewById(R.id.user_login_btn));
        // If login never finishes, this wait is where the calling test stops; nothing after it can
        // be reached.
        Portal.waitFor(login::isFinishing);
    }

    @Test
    public void aNumberStartingWith17GetsARegistrationCode() throws Exception {
        // The avatar entry opens the login screen because nobody is logged in at the start, and
        // that screen leads to registration.
        Activity login = fromMenu(R.id.user_avatar_linear);
        tap(login.findViewById(R.id.user_register_txt));
        final Activity register = next(login);
        ((EditText) register.findViewById(R.id.user_register_phone)).setText("17012345678");
        // Sending the code is answered asynchronously. The register screen moves on to the second
        // step only when the request for a number beginning with 17 succeeds.
        tap(register.findViewById(R.id.user_sendcode_btn));
        // The started activity is checked only after one exists, because next(register) would have
        // nothing to return before the reply.
        Portal.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(UserPhoneRegisterSecond.class, next(register).getClass());
    }

    @Test
    public void loginScreenFollowsTheLoginType() throws Exception {
        // Each row is a login_type value, the login screen class it must open, and a text that
        // screen must show. For example, "4" must open UserGroupLogin showing "免费注册".
        Object[][] screens = {{"1", UserPhoneLogin.class, "登录"}, {"2", UserCommonLogin.class, "登录"},
                {"3", UserSocialLogin.class, "新浪微博"}, {"4", UserGroupLogin.class, "免费注册"}};
        for (Object[] screen : screens) {
            // A fresh home is opened for each row, so each row gets its own splash reply and its
            // own login screen.
            HomeTabActivity home = home();
            // Each start's splash reply sets the stand-in's type ("1"); the others are what other servers send.
            final SharedPreferences config = home.getSharedPreferences("config_info", Context.MODE_PRIVATE);
            // The override is written only after the splash reply has stored "1". Otherwise a late
            // reply could overwrite the chosen type after it is committed.
            Portal.waitFor(() -> "1".equals(config.getString("login_type", "")));
            // commit writes the value synchronously, so it is already stored when the avatar tap
            // opens the login screen.
            config.edit().putString("login_type", (String) screen[0]).commit();
            // right_linear opens the user menu. The avatar entry only exists there.
            tap(home.findViewById(R.id.right_linear));
            tap(home.findViewById(R.id.user_avatar_linear));
            Activity login = next(home);
            assertEquals(screen[1], login.getClass());
            waitForText(login, (String) screen[2]);
        }
    }

    @Test
    public void loginAndLogoutShowInTheMenu() throws Exception {
        HomeTabActivity home = home();
        tap(home.findViewById(R.id.right_linear));
        // "立即登录" is what the menu shows while logged out; the end of the test waits for it again.
        waitForText(home, "立即登录");
        tap(home.findViewById(R.id.user_avatar_linear));
        logIn(next(home));
        // The login screen finished inside logIn, so going back returns to the menu, which must
        // now show the account's user name.
        back(home);
        waitForText(home, "张三");
        // When logged in, the avatar tap asks to log out in a dialog instead of opening a login
        // screen.
        tap(home.findViewById(R.id.user_avatar_linear));
        Dialog logout = ShadowDialog.getLatestDialog();
        assertTrue(texts(logout.getWindow().getDecorView()).contains("是否退出登录？"));
        // Confirming logs the user out, and the menu returns to its logged-out text.
        tapText(logout.getWindow().getDecorView(), "确定");
        waitForText(home, "立即登录");
    }

    @Test
    public void subscriptionsAskForLoginThenListWhatTheUserSubscribes() throws Exception {
        // The subscription entry needs a login, so it opens the login screen first. After logIn,
        // that screen starts SubscribeMyListActivity.
        Activity login = fromMenu(R.id.home_right_subscribe);
        logIn(login);
        Activity mine = next(login);
        assertEquals(SubscribeMyListActivity.class, mine.getClass());
        // On this screen the top button opens the full subscription list.
        tap(mine.findViewById(R.id.top_btn_rl));
        Activity all = next(mine);
        assertEquals(SubscribeListActivity.class, all.getClass());
        // The list is ready once the three category names and the first resource have all loaded.
        waitForText(all, "新闻", "生活", "专题", "要闻");
        ViewGroup rows = all.findViewById(R.id.subscribe_info_list);
        // The first row is checked to hold only its resource name before it is toggled.
        View row = rows.getChildAt(0);
        assertEquals("[要闻]", texts(row));
        // Tapping the row subscribes it. The button shows up with the cancel background, meaning
        // the resource can now be unsubscribed.
        tap(row.findViewById(R.id.subscribe_rl));
        final View button = row.findViewById(R.id.subscribe_add);
        Portal.waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.subscribe_cancel, shadowOf(button.getBackground()).getCreatedFromResId());
        // Back on the user's own list, the newly subscribed resource must appear.
        back(mine);
        waitForText(mine, "要闻");
    }

    @Test
    public void messagesShowTheLatestNotices() throws Exception {
        FragmentActivity messages = (FragmentActivity) fromMenu(R.id.home_right_message);
        // shown returns the fragment the activity displays, so the messages screen is checked to
        // host InfoListFragment.
        assertEquals(InfoListFragment.class, shown(messages).getClass());
        waitForText(messages, "消息", "停水通知", "暴雨预警");
    }

    @Test
    public void searchListsTheArticlesWithTheKeyword() throws Exception {
        FragmentActivity search = (FragmentActivity) fromMenu(R.id.home_right_search);
        assertEquals(SearchFragment.class, shown(search).getClass());
        ((EditText) search.findViewById(R.id.search_keyword_edittext)).setText("通知");
        tap(search.findViewById(R.id.search_txt));
        waitForText(search, "停水通知", "疫苗接种通知", "燃气检修通知");
    }

    @Test
    public void favouritesListTheArticlesTheUserKept() throws Exception {
        // An article is kept first, from the channel's list. Without it, the favourites list would
        // have no entry to check.
        FragmentActivity list = channel("要闻");
        waitForText(list, "市政府召开常务会议");
        tapRow(list, R.id.list, "市政府召开常务会议");
        Activity article = next(list);
        // content_collect keeps the open article. The favourites screen opened next must list it
        // under its title.
        tap(article.findViewById(R.id.content_collect));
        Activity favourites = fromMenu(R.id.home_right_myfavor);
        assertEquals(FavoriteListActivity.class, favourites.getClass());
        waitForText(favourites, "我的收藏", "市政府召开常务会议");
    }

    @Test
    public void offlineListShowsItsDownloads() throws Exception {
        Activity offline = fromMenu(R.id.home_right_offlinedown);
        assertEquals(OfflineMyList.class, offline.getClass());
        // Nothing in the app records a download yet, so the list says so.
        waitForText(offline, "离线下载", "暂无离线下载内容");
    }

    /**
     * The opinion screen both sends an opinion and lists the sent ones.
     */
    @Test
    public void opinionIsSentAndListed() throws Exception {
        Activity opinion = fromMenu(R.id.home_right_feedback);
        assertEquals(Opinion.class, opinion.getClass());
        ((EditText) opinion.findViewById(R.id.et_opinion)).setText("希望增加夜间公交线路");
        ((EditText) opinion.findViewById(R.id.et_contact)).setText("13900000000");
        // top_btn_rl is the send button on this screen. The same id opens the full list on the
        // subscription screen.
        tap(opinion.findViewById(R.id.top_btn_rl));
        // Sent: the box is emptied, and the list below shows the opinion.
        Portal.waitFor(() -> ((EditText) opinion.findViewById(R.id.et_opinion)).getText().length() == 0);
        // The sent opinion must reach the list below, not just leave the box.
        waitForText(opinion, "希望增加夜间公交线路");
    }
}
