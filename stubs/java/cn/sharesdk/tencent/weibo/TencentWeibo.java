/* Stand-in for ShareSDK (cn.sharesdk.tencent.weibo): the platform's name, as given to ShareSDK.getPlatform. */
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {

    public static final String NAME = "TencentWeibo";
}
