/* Stand-in for ShareSDK (cn.sharesdk.wechat.friends): the platform's name, as given to ShareSDK.getPlatform. */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
