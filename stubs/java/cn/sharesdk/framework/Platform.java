/*
 * Stand-in for ShareSDK (cn.sharesdk.framework): authorize() always succeeds. The result is posted to the main thread,
 * so it arrives after authorize() returns and goes to the listener set by then; the account's user id is
 * "<platform name>_10001", its nickname "<platform name>用户".
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private boolean valid = false;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    /** true once authorised, until removeAccount() */
    public boolean isValid() {
        return valid;
    }

    public void removeAccount() {
        valid = false;
        db.clear();
    }

    /** single sign-on through the platform's own app: there is none here, so the setting changes nothing */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                db.fill(name);
                valid = true;
                if (listener != null) {
                    listener.onComplete(Platform.this, 1, new HashMap<String, Object>());
                }
            }
        });
    }

    public PlatformDb getDb() {
        return db;
    }
}
