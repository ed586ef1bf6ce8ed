/* Stand-in for ShareSDK (cn.sharesdk.tencent.qzone): the platform's name, as given to ShareSDK.getPlatform. */
package cn.sharesdk.tencent.qzone;

public class QZone {

    public static final String NAME = "QZone";
}
