package com.eldero.android.product.components;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eldero.android.Portal;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support: a Handler on the main looper, as the screens give the loaders, keeping a copy of each Message.
 */
public final class Inbox extends Handler {
    private final List<Message> messages = new ArrayList<Message>();
    /**
     * The index of the next unread message; messages are never removed, so they stay in arrival
     * order.
     */
    private int taken;

    public Inbox() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Kept as a copy because the looper recycles the original Message once handleMessage
        // returns.
        messages.add(Message.obtain(msg));
    }

    /** Idles the main looper until the next message has arrived, and returns it. */
    public Message next() throws Exception {
        // A final copy of the count the lambda can capture; it waits for any message past those
        // already taken.
        final int seen = taken;
        Portal.waitFor(() -> messages.size() > seen);
        return messages.get(taken++);
    }
}
