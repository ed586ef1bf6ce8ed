/*
 * Lists NewsInfo live sessions, using a big-picture layout for the first row and a compact layout
 * for all others. getView derives a shortened subtext, a state label from the item's type code and
 * the first picture URL from a comma-separated list. loadImage then fetches that picture
 * asynchronously into the row's image view. Every call inflates a fresh row rather than reusing
 * convertView, and screen density and size are measured once in the constructor.
 */
package com.eldero.android.product.components.independent.vipChart.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.config.PlatformConfig;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.platform.util.ViewHolder;
import com.eldero.android.product.components.independent.vipChart.cache.NewsInfo;

import java.util.ArrayList;

import org.xutils.common.Callback;

@SuppressLint("NewApi")
public class VipChatAdapter extends BaseAdapter {

    private ArrayList<NewsInfo> items;
    /**
     * Density relative to the 160 dpi baseline, set in initScreenMetrics.
     */
    double density;
    int screenHeight,screenWidth;
private Activity activity;
    public VipChatAdapter(ArrayList<NewsInfo> items,Activity activity) {
        this.activity=activity;
        this.items = items;
        initScreenMetrics();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        NewsInfo item=items.get(position);
        item.getImageUrl();
        // Every row reports type 0, whatever its image URL.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        View view = null;
        NewsInfo item = items.get(position);
        String title=item.getTitle();

        // A missing subtext is shown as empty. Longer than 36 characters is cut to 33 plus "...", so
        // a 50-character text becomes 36 characters.
        String subtext=item.getSubtext()==null?"":item.getSubtext().trim();
        if(subtext.length()>36){
            subtext=subtext.substring(0,33)+"...";
        }

        String zbtime=item.getTime();
        // Type code for the state label: "0" is a preview, "2" has ended, and anything else, null
        // included, counts as live.
        String zbzt=item.getType();
        String piclist=item.getImageUrl();
        // Stays empty when the image list is null or empty, and the loader is then called with an
        // empty URL.
        String img="";
        // Only the first comma-separated URL is shown; "a.jpg,b.jpg" displays "a.jpg", switched from
        // the "_middle" to the "_big" size.
        if(piclist!=null&&!"".equals(piclist)){
            if(!piclist.contains(",")){
                // replaceAll changes every occurrence, so "x_middle_middle.jpg" becomes
                // "x_big_big.jpg".
                piclist=piclist.replaceAll("_middle", "_big");
                img=piclist;
            }else{
                // split drops trailing empty strings, so "a.jpg," gives one element and takes the
                // single-element branch below.
                String[] realpiclist=piclist.split(",");
                realpiclist[0]=realpiclist[0].replaceAll("_middle", "_big");
                if(realpiclist.length==1){
                    img=realpiclist[0];
                }else if(realpiclist.length==2){
                    img=realpiclist[0];
                    String temp=realpiclist[1];
                }else if(realpiclist.length>=3){
                    img=realpiclist[0];
                    String temp = realpiclist[1];
                    String temp2 = realpiclist[2];
                }
            }
        }

        // Built from the resource and info ids under SD_ROOT_PATH: resource 7 and info 12 give
        // "res7/info12/" after the root and a name of "12.png".
        String path1=PlatformConfig.SD_ROOT_PATH +"res"+item.getResourceId()+"/info"+item.getInfoId()+"/";
        String name1 =  item.getInfoId()+".png";

        // 第一项使用大图布局
        switch (position) {
            case 0: {
                // The first position always gets this layout, whatever the item's state.
                view = LayoutInflater.from(activity).inflate(R.layout.vipchart_item_centerbigpic, null);
                TextView state=(TextView) ViewHolder.findView(view,R.id.vip_item_state);
                TextView ttv=(TextView) ViewHolder.findView(view,R.id.vip_item_title);
                final ImageView pic=(ImageView) ViewHolder.findView(view,R.id.vip_item_img);
                // The big layout shows only the state text and the title; the spaces pad "预告" and
                // "直播" inside the label.
                if("0".equals(zbzt)){
                    state.setText("   预告   ");
                }else if("2".equals(zbzt)){
                    state.setText("直播结束");
                }else{
                    state.setText("   直播   ");
                }
                ttv.setText(title);
                loadImage(pic, img, path1, name1);
                break;
            }
            default: {
                view = LayoutInflater.from(activity).inflate(R.layout.vipchart_item_centerpic, null);
                TextView state=(TextView) ViewHolder.findView(view,R.id.vip_item_state);
                TextView pv=(TextView) ViewHolder.findView(view,R.id.vip_item_subtext);
                TextView ttv=(TextView) ViewHolder.findView(view,R.id.vip_item_title);
                TextView ttv1=(TextView) ViewHolder.findView(view,R.id.vip_item_time);
                final ImageView pic=(ImageView) ViewHolder.findView(view,R.id.vip_item_img);
                LinearLayout llyaoutl1=(LinearLayout)ViewHolder.findView(view,R.id.vipchart_live_state_l1);
                LinearLayout llyaoutl2=(LinearLayout)ViewHolder.findView(view,R.id.vipchart_live_state_l2);

                // A preview hides the state label and l1 and shows the l2 block with the raw time;
                // ended and live rows show l1 and hide l2.
                if("0".equals(zbzt)){
                    state.setVisibility(View.GONE);
                    llyaoutl2.setVisibility(View.VISIBLE);
                    ttv1.setText(zbtime);
                    llyaoutl1.setVisibility(View.GONE);
                }else if("2".equals(zbzt)){
                    llyaoutl1.setVisibility(View.VISIBLE);
                    state.setText("直播结束");
                    llyaoutl2.setVisibility(View.GONE);
                }else{
                    llyaoutl1.setVisibility(View.VISIBLE);
                    state.setText("正在直播");
                    // Only the live state sets this colour and border; other rows keep the layout
                    // defaults, which holds because each row is inflated fresh.
                    state.setTextColor(activity.getResources().getColor(R.color.color11));
                    llyaoutl1.setBackground(activity.getResources().getDrawable(R.drawable.vipchart_live_border_color3));
                    llyaoutl2.setVisibility(View.GONE);
                }
                ttv.setText(title);
                // pv receives the subtext after trimming and after the 36-character cut above.
                pv.setText(subtext);

                loadImage(pic, img, path1, name1);
                break;
            }

        }
        return view;
    }

    /**
     * Loads imageUrl into imageView through ImageLoader2 and sets the decoded bitmap on the view
     * again on success; errors and cancellations leave the view as it was.
     */
    private void loadImage(final ImageView imageView, String imageUrl, String path,String name1) {
        ImageLoader2.displayWithCallback(imageUrl, imageView, new Callback.CommonCallback<Drawable>() {

            @Override
            public void onSuccess(Drawable drawable) {
                imageView.setImageBitmap(ImageLoader2.toBitmap(drawable));
            }
            @Override
            public void onFinished() {
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
        });
    }

    private void initScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // densityDpi divided by 160: a 480 dpi screen gives 3.0 and a 240 dpi screen gives 1.5.
        density = metrics.densityDpi / 160.0;
        screenHeight=metrics.heightPixels;
        screenWidth=metrics.widthPixels;
    }


}
