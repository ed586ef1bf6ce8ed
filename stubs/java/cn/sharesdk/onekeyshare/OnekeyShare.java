/* Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): takes the share content and reports it shared with a toast; no network, no platform sheet. */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String url;
    private String address;
    private boolean silent;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Reports the content as shared: a toast "分享成功" followed by the title (or the text when there is no title). */
    public void show(Context context) {
        // Only the title or text is shown; the url, image path and address are never read.
        String shown = title != null && !"".equals(title) ? title : (text == null ? "" : text);
        Toast.makeText(context, "分享成功：" + shown, Toast.LENGTH_SHORT).show();
    }
}
