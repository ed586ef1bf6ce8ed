/* Stand-in for ShareSDK (cn.sharesdk.sina.weibo): the platform's name, as given to ShareSDK.getPlatform. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
