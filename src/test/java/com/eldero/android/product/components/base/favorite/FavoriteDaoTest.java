/*
 * Checks FavoriteDao under Robolectric: two entities are added a few milliseconds apart,
 * loadFavorites must hand both to a main-looper Handler with the later one first, and
 * removeFavorite must drop only the id given. Because the list arrives asynchronously, the Handler
 * copies each message into a list and waitFor pumps the main looper until one is there.
 */
package com.eldero.android.product.components.base.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eldero.android.product.components.base.favorite.dao.FavoriteDao;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourites are InfoEntity rows marked "f": listed newest first, removed by info id.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteDaoTest {

    @Test
    public void favouritesAreListedNewestFirstAndRemoved() throws Exception {
        final List<Message> messages = new ArrayList<Message>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FavoriteDao dao = new FavoriteDao(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message because the looper recycles the original after handleMessage
                // returns, which clears what and obj.
                messages.add(Message.obtain(msg));
            }
        });
        dao.addFavorite(info("11", "first"));
        // Keeps the two additions at least 5 ms apart; the later one, titled "second", is expected
        // first in the loaded list.
        Thread.sleep(5);
        dao.addFavorite(info("12", "second"));
        assertTrue(dao.isFavorite("11"));

        dao.loadFavorites();
        waitFor(messages);
        List<?> list = (List<?>) messages.get(0).obj;
        assertEquals(123, messages.get(0).what);
        assertEquals(2, list.size());
        assertEquals("second", ((InfoEntity) list.get(0)).getInfoTitle());

        dao.removeFavorite("11");
        assertFalse(dao.isFavorite("11"));
        assertTrue(dao.isFavorite("12"));
    }

    private static InfoEntity info(String id, String title) {
        InfoEntity info = new InfoEntity();
        info.setInfoId(id);
        info.setInfoTitle(title);
        return info;
    }

    private static void waitFor(List<Message> messages) throws InterruptedException {
        // At most 200 rounds of 10 ms, about two seconds; on timeout it just returns, and the
        // caller's messages.get(0) then fails.
        for (int i = 0; i < 200 && messages.isEmpty(); i++) {
            Thread.sleep(10);
            // Runs what has been posted to the main looper, which is where handleMessage adds to
            // the list.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
