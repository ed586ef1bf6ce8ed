/*
 * Opens the image gallery when an article image is clicked. getUrl splits the ';'-joined address
 * list and drops empty entries. It finds where the clicked address sits among the kept entries and
 * takes the title from browseKey after its first ';'. It then starts WrapFragmentActivity with
 * type 13 and a bundle holding the list, the position and the title. The Activity given to the
 * constructor is the one that starts the gallery.
 */
package com.eldero.android.product.components.base.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.eldero.android.product.components.WrapFragmentActivity;

import java.util.ArrayList;

/**
 * 正文页面的JS接口，以"methods"注册到WebView；
 * 点击正文中的图片时由页面脚本调用getUrl，打开图集浏览
 */
public class JsBridge {

    private Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param list      正文中所有图片地址，以";"连接
     * @param src       被点击的图片地址
     * @param browseKey "链接;标题"（ArticleLoader.buildBrowseKey）
     */
    @JavascriptInterface
    public void getUrl(String list, String src, String browseKey) {
        ArrayList<String> images = new ArrayList<String>();
        int position = 0;
        if (list != null) {
            for (String url : list.split(";")) {
                if (!"".equals(url)) {
                    if (url.equals(src)) {
                        // Position is read before the add, so it is this address's index in the
                        // kept list. For "a;;b;c" with src "b" the list is [a, b, c] and the
                        // position is 1, because the empty entry is not counted. If src appears
                        // twice the later match wins; if it is absent the position stays 0.
                        position = images.size();
                    }
                    images.add(url);
                }
            }
        }
        // With no usable address nothing is opened, so the gallery never gets an empty list.
        if (images.size() == 0) {
            return;
        }
        String title = "";
        if (browseKey != null && browseKey.indexOf(";") != -1) {
            // Only the first ';' splits the key, so "u;A;B" gives the title "A;B". A key with no
            // ';' leaves the title empty.
            title = browseKey.substring(browseKey.indexOf(";") + 1);
        }
        Intent intent = new Intent(activity, WrapFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pic_imgs", images);
        bundle.putInt("curPos", position);
        bundle.putString("picture_title", title);
        intent.putExtra("bundle", bundle);
        intent.putExtra("type", 13);
        activity.startActivity(intent);
    }
}
