/* Stand-in for ShareSDK (cn.sharesdk.framework) as a sign-in service: one Platform per name for the life of the process. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    /** the same Platform, with its authorisation state, on every call for one name */
    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /** no browser cookies here: nothing to remove */
    public static void removeCookieOnAuthorize(boolean remove) {
    }
}
