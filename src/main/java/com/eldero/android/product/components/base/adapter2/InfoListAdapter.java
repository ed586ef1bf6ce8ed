/*
 * Binds a list of InfoEntity news items to ListView rows, choosing one of twelve row layouts per
 * item from its list type and, for two of the types, whether it has an image URL. getItemViewType
 * maps each item to a layout constant. getView then inflates or reuses that layout, fills in
 * title, time, source and the read colour, sizes picture slots from the screen metrics captured in
 * the constructor, and passes each image URL to loadImage, which blanks the URL when the stored
 * data-saving switch is on. Big-video rows share playback state across rows: a play click first
 * stops the VideoView recorded in the current* fields, and playingPosition and isVideoPlaying let
 * a rebound row reset itself. updateInfoTypeIcon chooses between a type icon and the time label
 * for most text rows, and setData swaps the list and asks the ListView to redraw.
 */
package com.eldero.android.product.components.base.adapter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.eldero.android.R;
import com.eldero.android.platform.config.PlatformConfig;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.platform.util.ImageLoader;
import com.eldero.android.platform.util.TimeUtils;
import com.eldero.android.platform.util.ViewHolder;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.components.base.video.SeekBarMediaController;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.util.List;

import org.xutils.image.ImageOptions;

/**
 * 资讯列表的展示
 */
@SuppressLint("NewApi")
public class InfoListAdapter extends BaseAdapter {
    /**
     * Supplies the inflater context, the resources for the title colours, the SharedPreferences
     * and the window used for screen metrics, so it must be non-null when the constructor runs.
     */
    private Activity activity;// 上下文对象
    /**
     * Pixels per dp, computed as densityDpi / 160 in initScreenMetrics; on a 480 dpi screen it is
     * 3.0, so 40 * density in getView means 120 pixels.
     */
    double density;
    int screenHeight;
    /**
     * Screen size in pixels, read once in the constructor; the picture slot sizes in getView come
     * from these values and do not follow a later rotation while this adapter is in use.
     */
    int screenWidth;

    ImageOptions imageOptions;

    /**
     * Backing list read directly by getCount, getItem and getView; it is held by reference, so
     * edits to it reach the screen only after notifyDataSetChanged, which setData calls.
     */
    private List<InfoEntity> infoItems;// 存放资讯列表的list

    private SharedPreferences sharedPreferences;
    /**
     * Data-saving switch, read once in the constructor; when true, loadImage replaces every image
     * URL with an empty string.
     */
    private Boolean isSaveFlowOpen;

    //视频部分功能
    private Boolean isVideoPlaying = false;//判断是否视频在播放
    /**
     * Stays -1 while no row is playing; the play click sets it to that row's position and the
     * completion listener sets it back to -1.
     */
    private int playingPosition = -1;//判断播放在listview的哪一个position
    /**
     * Views of the row whose video was last started, kept so a click in any row can stop that
     * playback and restore its thumbnail, play button and progress overlay; the click handler sets
     * all four together and clears currentVideoView when it stops playback.
     */
    private VideoView currentVideoView;
    private ImageView currentVideoThumb, currentVideoOnOffImage;
    private RelativeLayout currentVideoProgress;

    // 默认item类型
    private final int VIEW_TYPE_TITLE_ONLY = 0;// 标题
    /**
     * These constants are the values getItemViewType returns; they must stay within 0 to
     * getViewTypeCount() - 1, because ListView uses them as indices into its pool of recycled
     * rows.
     */
    private final int VIEW_TYPE_TITLE_TIME = 1;// 标题和时间
    private final int VIEW_TYPE_NO_PIC = 2;// 无图
    private final int VIEW_TYPE_LEFT_PIC = 3;// 左图
    private final int VIEW_TYPE_RIGHT_PIC = 4;// 右图
    private final int VIEW_TYPE_THREE_PIC = 5;// 3图
    private final int VIEW_TYPE_BIG_PIC = 6;// 大图
    private final int VIEW_TYPE_LEFT_ONE_RIGHT_TWO = 7;// 左1右2
    private final int VIEW_TYPE_LEFT_TWO_RIGHT_ONE = 8;// 左2右1

    private final int VIEW_TYPE_LEFT_PIC_COMMENT = 9;// 左图带评论数

    private final int VIEW_TYPE_BIG_VIDEO = 10;// 大图视频
    private final int VIEW_TYPE_LEFT_VIDEO = 11;// 左图视频

    /**
     * Swaps in the new list reference instead of copying into the old one, then notifies, so the
     * ListView queries getCount again and rebinds the visible rows.
     */
    public void setData(List<InfoEntity> infoItems) {
        this.infoItems = infoItems;
        notifyDataSetChanged();
    }

    /**
     * 资讯列表的构造器
     *
     * @param infoItems 数据
     * @param activity  上下文对象
     */
    public InfoListAdapter(List<InfoEntity> infoItems, Activity activity) {
        this.activity = activity;
        this.infoItems = infoItems;
        // Metrics have to be read before the first getView, since the three-picture, big-picture
        // and left-one-right-two layouts compute their sizes from screenWidth and density.
        initScreenMetrics();
        imageOptions = new ImageOptions.Builder().setCrop(true)
                .setFailureDrawableId(R.drawable.general_default_imagebg)//这儿是给xutils加载图片的
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
        sharedPreferences = activity.getSharedPreferences("config_info",
                Context.MODE_PRIVATE);
        // Read from the private preferences file "config_info" with false as the default; since it
        // is read only here, a change to this setting reaches only adapters created afterwards.
        isSaveFlowOpen = sharedPreferences.getBoolean(
                "issetting_saveflowopen", false);// 省流量模式开关
    }

    @Override
    public int getCount() {
        // Requires a non-null list; an empty list gives zero rows, and getView is then never
        // called.
        return infoItems.size();
    }

    @Override
    public Object getItem(int position) {
        return infoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The image URL is read only for labels "4" and "5", which need a picture to show.
        InfoEntity infoEntity = infoItems.get(position);
        String imgUrl = infoEntity.getImageUrl();
        /*根据label，选择不同的item*/
        String label = infoEntity.getListType();
        if ("1".equals(label)) {// 只有标题
            return VIEW_TYPE_TITLE_ONLY;
        } else if ("2".equals(label)) {// 标题和时间
            return VIEW_TYPE_TITLE_TIME;
        } else if ("3".equals(label)) {// 无图
            return VIEW_TYPE_NO_PIC;
        } else if ("4".equals(label)) {// 左图
            // With a null or empty image URL, a left-picture item falls back to the title-and-time
            // row instead of showing an empty picture slot; label "5" below does the same.
            if (imgUrl == null || "".equals(imgUrl)) {
                return VIEW_TYPE_TITLE_TIME;
            } else {
                return VIEW_TYPE_LEFT_PIC;
            }
        } else if ("5".equals(label)) {// 右图
            if (imgUrl == null || "".equals(imgUrl)) {
                return VIEW_TYPE_TITLE_TIME;
            } else {
                return VIEW_TYPE_RIGHT_PIC;
            }
        } else if ("6".equals(label)) {// 三图
            return VIEW_TYPE_THREE_PIC;
        } else if ("7".equals(label)) { //大图
            return VIEW_TYPE_BIG_PIC;
        } else if ("8".equals(label)) {// 左一右二
            return VIEW_TYPE_LEFT_ONE_RIGHT_TWO;
        } else if ("9".equals(label)) {// 左二右一
            return VIEW_TYPE_LEFT_TWO_RIGHT_ONE;
        } else if ("10".equals(label)) {
            return VIEW_TYPE_LEFT_PIC_COMMENT;
        } else if ("11".equals(label)) {
            return VIEW_TYPE_BIG_VIDEO;
        } else if ("12".equals(label)) {
            return VIEW_TYPE_LEFT_VIDEO;
        }

        // A null label or any label outside "1" to "12" also lands on the title-and-time row.
        return VIEW_TYPE_TITLE_TIME;
    }

    @Override
    public int getViewTypeCount() {
        // Counts the distinct type values 0 to 11; any type value at or above this count would
        // break ListView's recycling by type.
        return 12;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because ListView recycles by type, a non-null convertView handed in here was built for
        // the same type, so each case below reuses it without checking its layout.
        final int type = getItemViewType(position);
        Log.i("hhj", "getView: "+type);
        final InfoEntity info = infoItems.get(position);
        String title = info.getInfoTitle();
        String subTitle = info.getTitleSubtext();
        // The item's time must be a decimal number string; a null or non-numeric value makes
        // Long.parseLong throw, and the row is not built. The parsed value is then formatted for
        // display by TimeUtils.formatTime.
        String time = Long.parseLong(info.getTime()) + "";
        time = TimeUtils.formatTime(Long.parseLong(time));
        final String infotype = info.getInfoType();
        String poiType = info.getPoiType();
        String imgUrl = info.getImageUrl();

        String img1, img2, img3, bigImg;
        img1 = "";
        img2 = "";
        img3 = "";
        bigImg = "";// 第一张图的大图地址

        // A comma-separated value is split into up to three slots; for example
        // "a_middle.jpg,b_middle.jpg" gives img1 "a_middle.jpg", img2 "b_middle.jpg", img3 "" and
        // bigImg "a_big.jpg". Any URLs after the third are ignored, and empty slots stay "".
        if (imgUrl != null && !"".equals(imgUrl)) {
            if (imgUrl.contains(",")) {
                String[] imgs = imgUrl.split(",");
                bigImg = imgs[0].replaceAll("_middle", "_big");
                // A value such as "a.jpg," still contains a comma but splits into one element,
                // because String.split drops trailing empty strings.
                if (imgs.length == 1) {
                    img1 = imgs[0];
                } else if (imgs.length == 2) {
                    img1 = imgs[0];
                    img2 = imgs[1];
                } else if (imgs.length >= 3) {
                    img1 = imgs[0];
                    img2 = imgs[1];
                    img3 = imgs[2];
                }
            } else {
                // A single URL without a comma fills only img1; bigImg is the same URL with
                // "_middle" changed to "_big".
                img1 = imgUrl;
                bigImg = imgUrl.replaceAll("_middle", "_big");
            }
        }
        final boolean isRead = info.isRead();//是否已读变色
        String source = info.getSource();

        int commentCount = info.getCommentCount();
        // For resource id 3 and info id 42 this gives the SD root followed by "res3/info42/", and
        // imgName "42.png"; both are passed through to loadImage with each image.
        final String imgPath = PlatformConfig.SD_ROOT_PATH + "res" + info.getResourceId()
                + "/info" + info.getInfoId() + "/";//图片基础路径
        final String imgName = info.getInfoId() + ".png";
        // Video address; only the big-video row uses it, as the source for its play button.
        final String url2 = info.getUrl();

        switch (type) {
            // 只有标题
            case VIEW_TYPE_TITLE_ONLY:
                if (convertView == null) {
                    // Rows are inflated with a null parent only when ListView has no recycled view
                    // of this type; otherwise the views found below belong to a row that showed
                    // another item, so every field has to be set again.
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_onlytitle, null);
                }
                TextView title3 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_title);
                title3.setText(info.getInfoTitle());

                // The colour is set in both branches because a recycled row would otherwise keep
                // the read or unread colour of the item it showed before.
                if (isRead) {
                    title3.setTextColor(activity.getResources().getColor(R.color.list_title_isread));
                } else {
                    title3.setTextColor(activity.getResources().getColor(R.color.list_title_color));
                }
                break;

            // 标题和时间
            case VIEW_TYPE_TITLE_TIME:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_titletime, null);
                }
                final TextView title2 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_title);
                final TextView time2 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_time);
                final TextView source2 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_source);
                final ImageView typeView2 = (ImageView) ViewHolder.findView(convertView, R.id.infotype_icon);


                // Shows either the info-type icon or the time label, so the time text set below
                // may be hidden for typed items.
                updateInfoTypeIcon(infotype, poiType, typeView2, time2);  //根据资讯 type 来确定一个图标
                title2.setText(title);

                time2.setText(time);
                source2.setText(source);

                if (isRead) {
                    title2.setTextColor(activity.getResources().getColor(R.color.list_title_isread));
                } else {
                    title2.setTextColor(activity.getResources().getColor(R.color.list_title_color));
                }
                break;
            case VIEW_TYPE_NO_PIC:

                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_nopic, null);
                }

                final TextView title1 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_title);
                final TextView content1 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_content);
                final TextView time1 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_time);
                final ImageView typeView1 = (ImageView) ViewHolder.findView(convertView, R.id.infotype_icon);
                updateInfoTypeIcon(infotype, poiType, typeView1, time1); //根据资讯 type 来确定一个图标

                // Titles longer than 25 characters are cut; a 30-character title shows its first
                // 25 characters plus "…". The title must be non-null here, since length() is
                // called on it.
                if (title.length() > 25) {
                    title1.setText(title.subSequence(0, 25) + "…");
                } else {
                    title1.setText(title);
                }
                content1.setText(subTitle);
                time1.setText(time);


                if (isRead) {
                    title1.setTextColor(activity.getResources().getColor(R.color.list_title_isread));
                } else {
                    title1.setTextColor(activity.getResources().getColor(R.color.list_title_color));
                }

                break;
            // 左图
            case VIEW_TYPE_LEFT_PIC:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_leftpic, null);
                }
                final TextView title4 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_title);
                final TextView time4 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_time);
                final TextView source4 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_source);
                final ImageView typeView4 = (ImageView) ViewHolder.findView(convertView, R.id.infotype_icon);

                final ImageView image4 = (ImageView) ViewHolder.findView(convertView, R.id.infolist_item_image);

                updateInfoTypeIcon(infotype, poiType, typeView4, time4); //根据资讯 type 来确定一个图标
                //设置标题样式和赋值
                title4.setText(title);
                time4.setText(time);
                source4.setText(source);

                if (isRead) {
                    title4.setTextColor(activity.getResources().getColor(R.color.list_title_isread));
                } else {
                    title4.setTextColor(activity.getResources().getColor(R.color.list_title_color));
                }

                // Left-picture rows use only the first URL, img1, even when the item lists
                // several.
                loadImage(image4, img1, imgPath, imgName);
                break;
            // 右图
            case VIEW_TYPE_RIGHT_PIC:

                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_rightpic, null);
                }
                final TextView title5 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_title);
                final TextView time5 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_time);
                final TextView source5 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_source);
                final ImageView typeView5 = (ImageView) ViewHolder.findView(convertView, R.id.infotype_icon);
                final ImageView image5 = (ImageView) ViewHolder.findView(convertView, R.id.infolist_item_image);

                updateInfoTypeIcon(infotype, poiType, typeView5, time5); //根据资讯 type 来确定一个图标

                title5.setText(title);
                time5.setText(time);
                source5.setText(source);

                if (isRead) {
                    title5.setTextColor(activity.getResources().getColor(R.color.list_title_isread));
                } else {
                    title5.setTextColor(activity.getResources().getColor(R.color.list_title_color));
                }

                loadImage(image5, img1, imgPath, imgName);
                break;
            // 3图
            case VIEW_TYPE_THREE_PIC:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_threepic, null);
                }
                final TextView title6 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_title);
                final ImageView image61 = (ImageView) ViewHolder.findView(convertView, R.id.imageView1);
                final ImageView image62 = (ImageView) ViewHolder.findView(convertView, R.id.imageView2);
                final ImageView image63 = (ImageView) ViewHolder.findView(convertView, R.id.imageView3);
                final LinearLayout layout61 = (LinearLayout) ViewHolder
                        .findView(convertView, R.id.linear1);
                final LinearLayout layout62 = (LinearLayout) ViewHolder
                        .findView(convertView, R.id.linear2);
                final LinearLayout layout63 = (LinearLayout) ViewHolder
                        .findView(convertView, R.id.linear3);


                final TextView time6 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_time);
                final TextView source6 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_source);
                final ImageView typeView6 = (ImageView) ViewHolder.findView(convertView, R.id.infotype_icon);

                updateInfoTypeIcon(infotype, poiType, typeView6, time6); //根据资讯 type 来确定一个图标
                title6.setText(title);//设置标题部分
                //设置title 的字体颜色
                if (isRead) {
                    title6.setTextColor(activity.getResources().getColor(R.color.list_title_isread));
                } else {
                    title6.setTextColor(activity.getResources().getColor(R.color.list_title_color));
                }
                time6.setText(time);//设置时间部分
                source6.setText(source);//设置来源部分
                /*设置三个图片的大小，由 list 的控件算出一个宽高比要求的*/
                int width = (int) (screenWidth - 40 * density) / 3;
                int height = width * 3 / 4;

                LinearLayout.LayoutParams params13 = new LinearLayout.LayoutParams(width, height);
                layout61.setLayoutParams(params13);
                layout62.setLayoutParams(params13);
                layout63.setLayoutParams(params13);

                loadImage(image61, img1, imgPath, imgName);
                loadImage(image62, img2, imgPath, imgName);
                loadImage(image63, img3, imgPath, imgName);

                break;

            // 大图
            case VIEW_TYPE_BIG_PIC:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_bigpic, null);
                }
                final TextView title7 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_first_text);
                // Unlike the other text rows, this layout gets no time, source or type icon, only
                // the title and one wide picture.
                final ImageView bigImage7 = (ImageView) ViewHolder.findView(convertView, R.id.infolist_item_first_img);
                title7.setText(title);//标题样式和赋值
                if (isRead) {
                    title7.setTextColor(activity.getResources().getColor(R.color.list_title_isread));
                } else {
                    title7.setTextColor(activity.getResources().getColor(R.color.list_title_color));
                }

                // Full width minus 20 dp at 16:9; for a width of 1080 and density 3.0 this is 1020
                // by 9180 / 16 = 573 pixels after integer division.
                int width7 = (int) (screenWidth - 20 * density);
                int height7 = width7 * 9 / 16;
                bigImage7.setLayoutParams(new LinearLayout.LayoutParams(width7, height7));

                // The big-picture row loads bigImg, the "_big" form of the first URL, rather than
                // img1.
                loadImage(bigImage7, bigImg, imgPath, imgName);
                break;

            // 左1右2
            case VIEW_TYPE_LEFT_ONE_RIGHT_TWO:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_leftonerighttwo, null);
                }
                final TextView title8 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_title);
                final TextView time8 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_time);
                final ImageView image81 = (ImageView) ViewHolder.findView(convertView, R.id.bigimage);
                final ImageView image82 = (ImageView) ViewHolder.findView(convertView, R.id.small1);
                final ImageView image83 = (ImageView) ViewHolder.findView(convertView, R.id.small2);

                title8.setText(title);//设置标题部分
                //设置title 的字体颜色
                if (isRead) {
                    title8.setTextColor(activity.getResources().getColor(R.color.list_title_isread));
                } else {
                    title8.setTextColor(activity.getResources().getColor(R.color.list_title_color));
                }
                time8.setText(time);//设置时间部分

                // The large slot takes two thirds of the width after 9.5 dp; for 1080 pixels at
                // density 3.0 that is (1080 - 28.5) * 2 / 3 = 701 wide and 525 high, and each
                // small slot is 350 by 262, so two small slots stack to the large slot's height.
                int width8 = (int) ((screenWidth - 9.5 * density) * 2 / 3);
                int height81 = width8 * 3 / 4;
                int width82 = width8 / 2;
                int height82 = height81 / 2;
                LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
                        width8, height81);
                LinearLayout.LayoutParams params8_2 = new LinearLayout.LayoutParams(
                        width82, height82);

                image81.setLayoutParams(params8);
                image82.setLayoutParams(params8_2);
                image83.setLayoutParams(params8_2);

                loadImage(image81, img1, imgPath, imgName);
                loadImage(image82, img2, imgPath, imgName);
                loadImage(image83, img3, imgPath, imgName);
                break;
            // 左2右1
            case VIEW_TYPE_LEFT_TWO_RIGHT_ONE:
                if (convertView == null) {

                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_lefttworightone, null);
                }
                final TextView title9 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_title);
                final TextView time9 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_time);
                final ImageView image91 = (ImageView) ViewHolder.findView(convertView, R.id.small1);
                final ImageView image92 = (ImageView) ViewHolder.findView(convertView, R.id.small2);
                final ImageView image93 = (ImageView) ViewHolder.findView(convertView, R.id.bigimage);

                //设置标题部分
                title9.setText(title);
                //设置title 的字体颜色
                if (isRead) {
                    title9.setTextColor(activity.getResources().getColor(R.color.list_title_isread));
                } else {
                    title9.setTextColor(activity.getResources().getColor(R.color.list_title_color));
                }
                //设置时间部分
                time9.setText(time);

                int width9 = (int) ((screenWidth - 9.5 * density) * 2 / 3);
                int height91 = width9 * 3 / 4;
                int width92 = width9 / 2;
                int height92 = height91 / 2;

                LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(
                        width9, height91);
                LinearLayout.LayoutParams params9_2 = new LinearLayout.LayoutParams(
                        width92, height92);

                // Sizes match the left-one-right-two case, but here the large slot sits on the
                // right and still gets img1, while the two small slots on the left get img2 and
                // img3.
                image93.setLayoutParams(params9);
                image91.setLayoutParams(params9_2);
                image92.setLayoutParams(params9_2);

                loadImage(image93, img1, imgPath, imgName);
                loadImage(image91, img2, imgPath, imgName);
                loadImage(image92, img3, imgPath, imgName);
                break;
            // 左图带评论
            case VIEW_TYPE_LEFT_PIC_COMMENT:
                // Reuses the left-picture layout; the only difference is that the source field
                // shows a comment count instead of the source.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_leftpic, null);
                }
                final TextView title10 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_title);
                final TextView time10 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_time);
                final TextView source10 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_source);
                final ImageView typeView10 = (ImageView) ViewHolder.findView(convertView, R.id.infotype_icon);
                final ImageView image10 = (ImageView) ViewHolder.findView(convertView, R.id.infolist_item_image);
                updateInfoTypeIcon(infotype, poiType, typeView10, time10); //根据资讯 type 来确定一个图标
                //设置标题样式和赋值
                title10.setText(title);
                time10.setText(time);
                // A count of 12 shows "12评"; zero or less sets empty text, so a recycled row never
                // keeps the previous item's count.
                if (commentCount > 0)
                    source10.setText(commentCount + "评");
                else
                    source10.setText("");

                if (isRead) {
                    title10.setTextColor(activity.getResources().getColor(R.color.list_title_isread));
                } else {
                    title10.setTextColor(activity.getResources().getColor(R.color.list_title_color));
                }

                Log.i("hhj", "getView: " + img1);
                loadImage(image10, img1, imgPath, imgName);

                break;
            // 大图视频
            case VIEW_TYPE_BIG_VIDEO:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_bigvideo, null);
                }
                final TextView title11 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_first_text);
                final ImageView image11 = (ImageView) ViewHolder.findView(convertView, R.id.infolist_item_first_img);

                // Progress overlay shown from the play click until the player is prepared.
                final RelativeLayout rl = (RelativeLayout) ViewHolder.findView(convertView, R.id.video_progress_r1);
                final VideoView videoView11 = (VideoView) ViewHolder.findView(convertView, R.id.infolist_item_video);
                final ImageView onOffImage = (ImageView) ViewHolder.findView(convertView, R.id.infolist_item_video_onoff_img);
                title11.setText(title);//标题样式和赋值
                if (isRead) {
                    title11.setTextColor(activity.getResources().getColor(R.color.list_title_isread));
                } else {
                    title11.setTextColor(activity.getResources().getColor(R.color.list_title_color));
                }

                int width11 = (int) (screenWidth - 20 * density);
                int height11 = width11 * 9 / 16;

                loadImage(image11, bigImg, imgPath, imgName);

                // Every bind starts from the thumbnail state, because a recycled row may still
                // have its video view or progress overlay visible from another item.
                onOffImage.setVisibility(View.VISIBLE);
                image11.setVisibility(View.VISIBLE);
                rl.setVisibility(View.GONE);

                // A new controller is made on each bind and anchored to this row's video view, so
                // its controls appear over the video.
                final SeekBarMediaController mediaController = new SeekBarMediaController(activity);
                mediaController.setAnchorView(videoView11);
                mediaController.setMediaPlayer(videoView11);
                videoView11.requestFocus();
                videoView11.setMediaController(mediaController);
                // If this row is the one last started, rebinding stops both its own view and the
                // tracked current view, and clears isVideoPlaying while playingPosition keeps its
                // value. Both branches end with the video view hidden, so a rebound row always
                // shows its thumbnail and play button.
                if (playingPosition == position) {
                    videoView11.clearFocus();
                    if (isVideoPlaying) {
                        if (currentVideoView != null) {
                            videoView11.setVisibility(View.GONE);
                            videoView11.seekTo(0);
                            videoView11.stopPlayback();
                            image11.setVisibility(View.VISIBLE);
                            onOffImage.setVisibility(View.VISIBLE);
                            rl.setVisibility(View.GONE);
                            currentVideoView.stopPlayback();
                            Log.i("fpp123", "isvideoopen");
                            isVideoPlaying = false;
                        }
                    }
                    videoView11.setVisibility(View.GONE);
                } else {
                    videoView11.clearFocus();
                    onOffImage.setVisibility(View.VISIBLE);
                    image11.setVisibility(View.VISIBLE);
                    rl.setVisibility(View.GONE);
                    videoView11.setVisibility(View.GONE);
                }

                // At the end of playback the row goes back to its thumbnail, and both state fields
                // are reset, so no row counts as playing.
                videoView11.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        videoView11.setVisibility(View.GONE);
                        image11.setVisibility(View.VISIBLE);
                        onOffImage.setVisibility(View.VISIBLE);
                        videoView11.clearFocus();

                        playingPosition = -1;
                        isVideoPlaying = false;
                    }
                });

                // Returning false makes MediaPlayer also call the OnCompletionListener, which
                // restores the thumbnail and resets playingPosition to -1 after this handler has
                // shown the failure toast.
                videoView11.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        videoView11.pause();
                        rl.setVisibility(View.GONE);
                        videoView11.setVisibility(View.GONE);
                        onOffImage.setVisibility(View.VISIBLE);
                        ToastHelper.getInstance().showToast("播放失败", activity);

                        isVideoPlaying = false;
                        return false;
                    }
                });

                // The progress overlay stays until the player is prepared; the video view is shown
                // again here once playback can begin.
                videoView11.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer arg0) {
                        rl.setVisibility(View.GONE);
                        videoView11.setVisibility(View.VISIBLE);
                    }
                });

                // 点击播放：先停掉正在播放的视频，再播放当前视频
                onOffImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The four current* fields are always assigned together below, so when
                        // currentVideoView is non-null the thumbnail, button and progress views of
                        // that same row are set too.
                        if (currentVideoView != null) {
                            currentVideoView.stopPlayback();
                            currentVideoThumb.setVisibility(View.VISIBLE);
                            currentVideoOnOffImage.setVisibility(View.VISIBLE);
                            currentVideoProgress.setVisibility(View.GONE);
                            currentVideoView.clearFocus();
                            currentVideoView = null;
                        }
                        // The row switches to video mode at once, with the progress overlay
                        // visible until onPrepared hides it.
                        onOffImage.setVisibility(View.GONE);
                        image11.setVisibility(View.GONE);
                        videoView11.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.VISIBLE);
                        // Playback and the current* bookkeeping happen only when the item has a
                        // non-empty video URL.
                        if (url2 != null && !"".equals(url2)) {
                            Uri uri = Uri.parse(url2);

                            videoView11.setVideoURI(uri);

                            currentVideoView = videoView11;
                            currentVideoThumb = image11;
                            currentVideoOnOffImage = onOffImage;
                            currentVideoProgress = rl;

                            videoView11.requestFocus();
                            videoView11.start();

                            // position is captured from this getView call, so it names the row
                            // whose button was clicked even if the ListView has since rebound
                            // other rows.
                            playingPosition = position;
                            isVideoPlaying = true;
                        }
                    }
                });

                break;
            case VIEW_TYPE_LEFT_VIDEO:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_leftvideo, null);
                }
                // The left-video row is laid out like the left-picture row, showing a thumbnail
                // and text; this case attaches no playback listeners.
                final TextView title12 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_title);
                final TextView time12 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_time);
                final TextView source12 = (TextView) ViewHolder.findView(convertView, R.id.infolist_item_source);
                final ImageView typeView12 = (ImageView) ViewHolder.findView(convertView, R.id.infotype_icon);
                final ImageView image12 = (ImageView) ViewHolder.findView(convertView, R.id.infolist_item_image);

                updateInfoTypeIcon(infotype, poiType, typeView12, time12); //根据资讯 type 来确定一个图标
                //设置标题样式和赋值
                title12.setText(title);
                time12.setText(time);
                source12.setText(source);

                if (isRead) {
                    title12.setTextColor(activity.getResources().getColor(R.color.list_title_isread));
                } else {
                    title12.setTextColor(activity.getResources().getColor(R.color.list_title_color));
                }

                loadImage(image12, img1, imgPath, imgName);

                break;
        }
        return convertView;
    }

    /**
     * When data saving is on, the URL is replaced with an empty string before the request, so no
     * network image is requested for any slot.
     */
    private void loadImage(ImageView imageview, String urlName, String imgPath, String imgName) {
        if (isSaveFlowOpen) { // 省流量模式下不加载图片
            urlName = "";
        }
        // Loading is asynchronous; the listener puts the finished bitmap on the view it was
        // delivered for once loading completes.
        ImageLoader.displayImage(urlName, imageview // 调用工具类
        , new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                super.onLoadingComplete(arg0, arg1, arg2);
                ((ImageView) arg1).setImageBitmap(arg2);
            }
        });
    }

    private void updateInfoTypeIcon(String infotype, String poiType, ImageView typeView, TextView time) {//根据资讯类型来确定一个图标
        // Info types "5" and "6" get the link and video icons, "7" a location icon (street for
        // poiType "3", map otherwise), "8" and "9" the topic icon; each of these hides the time
        // label to make room.
        if ("5".equals(infotype)) {
            typeView.setVisibility(View.VISIBLE);
            time.setVisibility(View.GONE);
            typeView.setBackgroundResource(R.drawable.info_link_icon);
        } else if ("6".equals(infotype)) {
            typeView.setVisibility(View.VISIBLE);
            time.setVisibility(View.GONE);
            typeView.setBackgroundResource(R.drawable.info_video_icon);
        } else if ("7".equals(infotype)) {
            if ("3".equals(poiType)) {
                typeView.setVisibility(View.VISIBLE);
                time.setVisibility(View.GONE);
                typeView.setBackgroundResource(R.drawable.info_lbsstreet_icon);
            } else {
                typeView.setVisibility(View.VISIBLE);
                time.setVisibility(View.GONE);
                typeView.setBackgroundResource(R.drawable.info_lbsmap_icon);
            }

        } else if ("8".equals(infotype) || "9".equals(infotype)) {
            typeView.setVisibility(View.VISIBLE);
            time.setVisibility(View.GONE);
            typeView.setBackgroundResource(R.drawable.info_topic_icon);
        } else {
            // Every branch sets both the icon and the time visibility, which a recycled row needs
            // so it does not keep the previous item's icon or hidden time.
            typeView.setVisibility(View.GONE);
            time.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取屏幕宽高与密度
     */
    private void initScreenMetrics() {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // 160 dpi is Android's baseline density, so 160 dpi gives 1.0, 320 gives 2.0 and 420 gives
        // 2.625; the d suffix keeps the division in floating point.
        density = metric.densityDpi / 160d;
        screenHeight = metric.heightPixels;
        screenWidth = metric.widthPixels;
    }
}
