/* Stand-in for ShareSDK (cn.sharesdk.framework): the authorised account of one platform (user id, nickname, icon). */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> values = new HashMap<String, String>();

    void fill(String platformName) {
        values.put("userId", platformName + "_10001");
        values.put("nickname", platformName + "用户");
        // The icon is always empty here, unlike a real account.
        values.put("icon", "");
    }

    void clear() {
        values.clear();
    }

    public String getUserId() {
        return values.get("userId");
    }

    /** a value of the account by key, e.g. "nickname" */
    public String get(String key) {
        return values.get(key);
    }

    public String getUserIcon() {
        return values.get("icon");
    }
}
