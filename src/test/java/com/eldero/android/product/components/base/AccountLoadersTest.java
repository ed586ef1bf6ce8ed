/*
 * Each test builds a loader with an Activity and an Inbox, sends one request to the server started
 * by Portal.start, and takes the reply with inbox.next(). It checks the reply's what code and
 * payload, then checks what the loader stored or showed. setUp makes a new Activity and Inbox
 * before each test, so no reply is shared across tests. The registration test runs in order: it
 * sends a code, registers with that code, then logs in with the new account.
 */
package com.eldero.android.product.components.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.android.Portal;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.Inbox;
import com.eldero.android.product.components.base.splash2.SplashEntity;
import com.eldero.android.product.components.base.splash2.SplashManager;
import com.eldero.android.product.components.base.subscribe.data.SubscribeInfo;
import com.eldero.android.product.components.base.subscribe.data.SubscribeManager;
import com.eldero.android.product.components.base.update.VersionChecker;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.base.user.account.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Accounts, subscriptions, the splash pictures and the update check against the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoadersTest {

    /**
     * The loaders get this plain activity as their context. The update check needs a BaseActivity,
     * so that test builds its own.
     */
    private Activity activity;
    private Inbox inbox;

    @Before
    public void setUp() throws Exception {
        // The server is started before each test because every loader here sends its requests to
        // it.
        Portal.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        inbox = new Inbox();
    }

    @Test
    public void phoneCodeRegistersAnAccountThatThenLogsIn() throws Exception {
        UserAccountManager accounts = new UserAccountManager(activity, inbox);
        // nanoTime % 100000000 + 100000000 is always nine digits starting with 1, and substring(1)
        // keeps the last eight. For example, 4567 becomes 100004567, then "00004567", giving
        // "13900004567". The number is eleven digits and changes with each run.
        String phone = "139" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        accounts.sendPhoneCode(phone);
        Message code = inbox.next();
        assertEquals(UserAccountManager.REQUEST_SMS_CODE, code.what);
        // The send-code reply carries the result as the string "true", not a Boolean.
        assertEquals("true", code.obj);

        UserInfo user = new UserInfo();
        user.setUserId(phone);
        user.setType("1");
        user.setUserName("王五");
        user.setPhone(phone);
        user.setPassword("654321");
        // The code is read from the latest toast, which is where the sent code reaches the test.
        user.setPhoneCode(ShadowToast.getTextOfLatestToast());
        accounts.register(user);
        Message registered = inbox.next();
        assertEquals(UserAccountManager.REQUEST_REGISTER, registered.what);
        assertEquals("true", ((Bundle) registered.obj).getString("result"));

        // The account is padded with spaces, yet the returned user id equals the bare phone, so
        // the padding does not reach the account looked up.
        accounts.login(" " + phone + " ", "654321", "1");
        Message login = inbox.next();
        assertEquals(UserAccountManager.REQUEST_LOGIN, login.what);
        Bundle bundle = (Bundle) login.obj;
        assertEquals("true", bundle.getString("result"));
        UserInfo loggedIn = (UserInfo) bundle.getSerializable("userInfoEntity");
        assertEquals("王五", loggedIn.getUserName());
        assertEquals(phone, loggedIn.getUserId());
    }

    @Test
    public void catalogueIsStoredAndASubscriptionComesBackFromTheServer() throws Exception {
        SubscribeManager manager = new SubscribeManager(activity, inbox);
        manager.requestClassifies();
        assertEquals(SubscribeManager.CLASSIFY_MSG, inbox.next().what);
        // requestClassifies stores the categories, and getClassifies reads them back in the
        // server's order.
        assertEquals(3, manager.getClassifies().size());
        assertEquals("新闻", manager.getClassifies().get(0).getName());
        manager.requestResources();
        assertEquals(SubscribeManager.RESOURCE_MSG, inbox.next().what);
        // Resources are read back by category id, and category "1" holds two.
        List<SubscribeInfo> news = manager.getSubscribeInfos("1");
        assertEquals(2, news.size());
        assertEquals("要闻", news.get(0).getResourceName());

        manager.toggleSubscribe("150", "", 1, 1, null, new ProgressBar(activity));
        Message subscribed = inbox.next();
        assertEquals(SubscribeManager.SUBSCRIBE_MSG, subscribed.what);
        assertEquals(1, subscribed.arg1);
        // isSubscribed answers from the manager's own record, updated when the subscribe reply
        // arrives.
        assertTrue(manager.isSubscribed("150"));

        // The local list is rebuilt from the server's list for this device.
        manager.clearMyList();
        // After clearMyList, only this request can fill the list again, so its single entry comes
        // from the server's reply.
        manager.requestMyList("");
        assertEquals(SubscribeManager.MY_LIST_MSG, inbox.next().what);
        assertEquals(1, manager.getMyList().size());
        assertEquals("本地", manager.getMyList().get(0).getResourceName());
    }

    @Test
    public void splashPicturesAreStoredAndDownloaded() throws Exception {
        SplashManager manager = new SplashManager(activity);
        manager.refreshSplash(inbox);
        // The splash refresh replies with what 123, not with a named constant.
        assertEquals(123, inbox.next().what);

        List<SplashEntity> splashes = manager.loadSplashes();
        assertEquals(3, splashes.size());
        assertEquals("城市新闻 随时掌握", splashes.get(0).getText());
        // One picture is cached for each of the three stored splashes.
        assertEquals(3, manager.listCachedPictures().size());
        // The same refresh also stores login_type "1" in config_info. The home's login screen
        // choice reads that value.
        assertEquals("1", activity.getSharedPreferences("config_info", Context.MODE_PRIVATE).getString("login_type", ""));
    }

    @Test
    public void olderVersionGetsTheUpdateDialog() throws Exception {
        BaseActivity current = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The check runs asynchronously, so the test waits for any dialog and then confirms it is
        // a showing MaterialDialog with the release text.
        VersionChecker.getInstance().checkVersion("about", current, null);
        Portal.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog);
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("新增在线访谈"));
    }

    /**
     * Joins the text of every TextView under a view, depth first, with a newline after each child.
     * A group holding TextViews "a" and "b" gives "a\nb\n". Views that are neither a TextView nor
     * a ViewGroup add "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return all.toString();
    }
}
