/*
 * Binds a list of info cards to one of six row layouts, choosing the layout from each InfoItem's
 * type and whether it has an image URL. getItemViewType picks the layout code, and getView
 * inflates that layout or reuses a recycled row, then fills in titles, sources and formatted
 * times. The carousel rows host a CardPagerAdapter with page dots drawn by addPageDots. Images go
 * through loadImage, which sends an empty URL instead when the stored preference flag is set.
 * Screen width and density are read once in the constructor and size the carousel and big-image
 * rows.
 */
package com.eldero.android.product.components.base.card;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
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

import com.eldero.android.R;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.platform.util.TimeUtils;
import com.eldero.android.platform.util.ViewHolder;
import com.eldero.android.platform.widget.CustomViewPager;
import com.eldero.android.product.components.base.card2.InfoItem;

import java.util.ArrayList;

import org.xutils.common.Callback;

public class CardListAdapter extends BaseAdapter {
    /**
     * The six view-type codes 0 to 5 come from getItemViewType, but getView switches on the same
     * numbers written as literals, so a change to a code must be made in both places and
     * getViewTypeCount must still match their count.
     */
    private final int typeCarousel = 0;
    private final int typeCenterImage = 1;
    private final int typeNoPic = 2;
    private final int typeBigImage = 3;
    private final int typeNoPicBottom = 4;
    private final int typeBottomImage = 5;

    private ArrayList<InfoItem> items = new ArrayList<>();
    private Activity activity;
    /**
     * Pixels per density-independent pixel, set by initDisplayMetrics and used to turn dp margins
     * into pixel widths.
     */
    double density;
    int screenHeight;
    int screenWidth;
    private SharedPreferences preferences;
    /**
     * Read only once, in the constructor, so a later change to the preference is not seen by this
     * adapter instance.
     */
    private Boolean saveFlowMode;

    public CardListAdapter(Activity activity,
                           ArrayList<InfoItem> items) {
        this.items = new ArrayList<>();
        this.activity = activity;
        // The adapter keeps the caller's list reference, so the empty list created just above is
        // discarded at once.
        this.items = items;
        // Must run before any getView call, because the carousel and big-image widths depend on
        // screenWidth and density.
        initDisplayMetrics();
        preferences = activity.getSharedPreferences("config_info", Activity.MODE_PRIVATE);
        saveFlowMode = preferences.getBoolean("issetting_saveflowopen", false);
    }

    public void setItems(ArrayList<InfoItem> items) {
        // Swaps the whole backing list and redraws the list; positions and ids then refer to the
        // new list.
        this.items = items;
        notifyDataSetChanged();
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
        // The position doubles as the id, so ids are not stable across setItems.
        return position;
    }

    public int getItemViewType(int position) {

        // Item type 1 maps to the carousel; types 2 and 4 split on image presence, 3 is the big
        // image, and any other type falls back to the center-image row.
        int contentIndex = 1;
        if (items.get(position).getType() == contentIndex) {
            return typeCarousel;
        } else if (items.get(position).getType() == 2) {
            String imgurl = items.get(position).getInfo().getImageUrl();
            // Both null and empty count as no image, so such a type 2 item uses the text-only
            // layout instead of an image row.
            if (imgurl == null || "".equals(imgurl)) {
                return typeNoPic;
            } else {// 有图
                return typeCenterImage;
            }
        } else if (items.get(position).getType() == 3) {
            return typeBigImage;
        } else if (items.get(position).getType() == 4) {
            String imgurl = items.get(position).getInfo().getImageUrl();
            if (imgurl == null || "".equals(imgurl)) {
                return typeNoPicBottom;
            } else {// 有图
                return typeBottomImage;
            }
        } else {
            // Unknown item types use the center-image layout, whose binding turns a null URL into
            // an empty string.
            return typeCenterImage;
        }
    }

    public int getViewTypeCount() {
        // Must equal the number of distinct codes getItemViewType can return, which is 0 to 5, or
        // the ListView cannot keep a recycle pool per layout.
        return 6;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Because getViewTypeCount and getItemViewType are overridden, a recycled convertView
        // passed in belongs to the same type, so the ids looked up below exist in it.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                final InfoItem item = items.get(position);
                // Inflation happens only when no row is recycled; everything after this is rebound
                // on every call so a reused row shows the current item.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_viewpager, null);
                }

                LinearLayout topLayout = (LinearLayout) ViewHolder.findView(convertView, R.id.card_top_linear);
                TextView topTitle = (TextView) ViewHolder.findView(convertView, R.id.card_infolist_item_title);
                TextView topTime = (TextView) ViewHolder.findView(convertView, R.id.card_infolist_item_time);

                String topTitleStr = item.getNode().getTagName();
                topTitle.setText(topTitleStr);

                String timeStr = item.getNode().getTime();
                if (timeStr != null && !"".equals(timeStr)) {
                    // The time must be a decimal long that TimeUtils.formatTime turns into display
                    // text; non-numeric text throws NumberFormatException, while null or empty is
                    // shown unchanged.
                    timeStr = TimeUtils.formatTime(Long.parseLong(timeStr));
                }
                topTime.setText(timeStr);

                // showType 1 shows only the time, 2 only the tag title, 3 hides the whole header,
                // and any other value shows both.
                if (item.getNode().getShowType() == 1) {
                    topLayout.setVisibility(View.VISIBLE);
                    topTitle.setVisibility(View.GONE);
                    topTime.setVisibility(View.VISIBLE);
                } else if (item.getNode().getShowType() == 2) {
                    topLayout.setVisibility(View.VISIBLE);
                    topTitle.setVisibility(View.VISIBLE);
                    topTime.setVisibility(View.GONE);
                } else if (item.getNode().getShowType() == 3) {
                    topLayout.setVisibility(View.GONE);
                    topTitle.setVisibility(View.GONE);
                    topTime.setVisibility(View.GONE);
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                    topTitle.setVisibility(View.VISIBLE);
                    topTime.setVisibility(View.VISIBLE);
                }

                final TextView cardTitle = (TextView) ViewHolder.findView(convertView, R.id.card_item_title);
                final LinearLayout dotsLayout = (LinearLayout) ViewHolder.findView(convertView, R.id.dian);
                CustomViewPager viewPager = (CustomViewPager) ViewHolder.findView(convertView, R.id.card_item_viewpager);
                // Example: a 1080 px wide screen at density 3.0 gives 1080 - 20*3*2 = 960 px wide
                // and 960*9/16 = 540 px high, a 16:9 box with 20 dp taken off each side.
                int width = (int) (screenWidth - (20 * density * 2));// 图片宽度
                int height = width * 9 / 16;// 图片高度
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                viewPager.setLayoutParams(layoutParams);
                // A new pager adapter is set on every bind, so a recycled carousel row pages
                // through this item's children, not the previous item's.
                viewPager.setAdapter(new CardPagerAdapter((Activity) activity, item.getChildren()));
                // The carousel assumes getChildren has at least one entry. An empty list throws here.
                cardTitle.setText(item.getChildren().get(0).getInfoTitle());
                // With a single child no dots are drawn and the dot row is hidden.
                if (item.getChildren().size() > 1) {
                    dotsLayout.setVisibility(View.VISIBLE);
                    addPageDots(0, dotsLayout, item.getChildren().size(), activity);
                } else {
                    dotsLayout.setVisibility(View.GONE);
                }
                // setOnPageChangeListener replaces the listener from any earlier bind of this row;
                // the new one uses the captured item so the caption and dots follow swipes.
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        cardTitle.setText(item.getChildren().get(position).getInfoTitle());
                        addPageDots(position, dotsLayout, item.getChildren().size(), activity);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                break;

            case 1:
                // The original convertView is kept only to test whether a recycled row was passed;
                // convertView itself is replaced by the inflated layout when it was null.
                final View leftView = convertView;
                InfoItem model = items.get(position);
                if (leftView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_center, null);
                }

                ImageView titileImage = (ImageView) ViewHolder.findView(convertView, R.id.card_infolist_item_image);
                TextView topCenterTitle = (TextView) ViewHolder.findView(convertView, R.id.card_infolist_item_title);
                TextView topCenterTime = (TextView) ViewHolder.findView(convertView, R.id.card_infolist_item_time);
                TextView topCenterSource = (TextView) ViewHolder.findView(convertView, R.id.card_infolist_item_source);

                String topCenterTitleText = model.getInfo().getInfoTitle();
                String topCenterSourceText = model.getInfo().getSource();
                String topCenterTimeText = model.getInfo().getTime();
                if (topCenterTimeText != null && !"".equals(topCenterTimeText)) {
                    topCenterTimeText = TimeUtils.formatTime(Long.parseLong(topCenterTimeText));
                }

                String topCenterImageUrl = model.getInfo().getImageUrl() == null ? "" : model.getInfo().getImageUrl();
                // A comma-separated URL list holds several images, and only the first is shown. A
                // null URL is treated as empty, since only types 2 and 4 check for null.
                if (topCenterImageUrl.indexOf(",") != -1) {//有多副图，截取
                    String[] urls = topCenterImageUrl.split(",");
                    topCenterImageUrl = urls[0];
                }

                topCenterTitle.setText(topCenterTitleText);
                topCenterTime.setText(topCenterTimeText);
                topCenterSource.setText(topCenterSourceText);

                loadImage(titileImage, topCenterImageUrl, "");

                break;

            case 2:
                // Text-only row for type 2 items without an image: title, source and formatted
                // time, no image loading.
                View noImageView = convertView;
                InfoItem noImageModel = items.get(position);
                if (noImageView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_nopic, null);
                }
                TextView noTitle = (TextView) ViewHolder.findView(convertView, R.id.card_infolist_item_title);
                TextView noTime = (TextView) ViewHolder.findView(convertView, R.id.card_infolist_item_time);
                TextView noSource = (TextView) ViewHolder.findView(convertView, R.id.card_infolist_item_source);


                String noTitleText = noImageModel.getInfo().getInfoTitle();
                String noSourceText = noImageModel.getInfo().getSource();
                String noTimeText = noImageModel.getInfo().getTime();
                if (noTimeText != null && !"".equals(noTimeText)) {
                    noTimeText = TimeUtils.formatTime(Long.parseLong(noTimeText));
                }
                noTitle.setText(noTitleText);
                noTime.setText(noTimeText);
                noSource.setText(noSourceText);

                break;
            case 3:

                final View bigImageView = convertView;
                InfoItem topbigImageItem = items.get(position);
                if (bigImageView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_one, null);
                }

                // The header here follows the same showType rules as the carousel row, using the
                // node's tag name and time.
                LinearLayout layout = (LinearLayout) ViewHolder.findView(convertView, R.id.card_top_linear);
                TextView textTitle = (TextView) ViewHolder.findView(convertView, R.id.card_top_title);
                TextView textTime = (TextView) ViewHolder.findView(convertView, R.id.card_top_time);

                String textTitleStr = topbigImageItem.getNode().getTagName();
                textTitle.setText(textTitleStr);
                String timeText = topbigImageItem.getNode().getTime();
                // An empty node time clears the header time text so a recycled row does not keep
                // the old value.
                if (timeText != null && !"".equals(timeText)) {
                    timeText = TimeUtils.formatTime(Long.parseLong(timeText));
                    textTime.setText(timeText);
                } else {
                    textTime.setText("");
                }
                if (topbigImageItem.getNode().getShowType() == 1) {
                    layout.setVisibility(View.VISIBLE);
                    textTitle.setVisibility(View.GONE);
                    textTime.setVisibility(View.VISIBLE);
                } else if (topbigImageItem.getNode().getShowType() == 2) {
                    layout.setVisibility(View.VISIBLE);
                    textTitle.setVisibility(View.VISIBLE);
                    textTime.setVisibility(View.GONE);
                } else if (topbigImageItem.getNode().getShowType() == 3) {
                    layout.setVisibility(View.GONE);
                    textTitle.setVisibility(View.GONE);
                    textTime.setVisibility(View.GONE);
                } else {
                    layout.setVisibility(View.VISIBLE);
                    textTitle.setVisibility(View.VISIBLE);
                    textTime.setVisibility(View.VISIBLE);
                }

                TextView bigTitle = (TextView) ViewHolder.findView(convertView, R.id.card_item_title);
                TextView bigTime = (TextView) ViewHolder.findView(convertView, R.id.card_item_time);
                ImageView bigImage = (ImageView) ViewHolder.findView(convertView, R.id.card_item_image);

                // Same 16:9 rule as the carousel with 25 dp margins: on a 1080 px screen at
                // density 3.0 this gives 930 px wide and 930*9/16 = 523 px high after integer
                // division.
                int bigImagewidth = (int) (screenWidth - (25 * density * 2));// 图片宽度
                int bigImageheight = bigImagewidth * 9 / 16;// 图片高度
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(bigImagewidth, bigImageheight);
                bigImage.setLayoutParams(linearParams);

                String bigTimeStr = topbigImageItem.getInfo().getTime();
                if (bigTimeStr != null && !"".equals(bigTimeStr)) {
                    bigTimeStr = TimeUtils.formatTime(Long.parseLong(bigTimeStr));
                }
                String image = topbigImageItem.getInfo().getImageUrl();
                // Only the first URL of a comma-separated list is used, and any "_middle" in it
                // becomes "_big"; for example "a_middle.jpg,b.jpg" loads "a_big.jpg".
                if (image.indexOf(",") != -1) {//有多副图，截取
                    String[] urls = image.split(",");
                    image = urls[0].replaceAll("_middle", "_big");
                } else {
                    image = image.replaceAll("_middle", "_big");
                }

                bigTitle.setText(topbigImageItem.getInfo().getInfoTitle());
                bigTime.setText(bigTimeStr);
                loadImage(bigImage, image, "");
                break;

            case 4:
                // Text-only row for type 4 items without an image, bound like type 2 but inflated
                // from the bottom layout.
                View bottomNoImageView = convertView;
                InfoItem bottomNoImageModel = items.get(position);
                if (bottomNoImageView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_nopic_bottom, null);
                }
                TextView bnoTitle = (TextView) ViewHolder.findView(convertView, R.id.card_infolist_item_title);
                TextView bnoTime = (TextView) ViewHolder.findView(convertView, R.id.card_infolist_item_time);
                TextView bnoSource = (TextView) ViewHolder.findView(convertView, R.id.card_infolist_item_source);


                String bnoTitleText = bottomNoImageModel.getInfo().getInfoTitle();
                String bnoSourceText = bottomNoImageModel.getInfo().getSource();
                String bnoTimeText = bottomNoImageModel.getInfo().getTime();
                if (bnoTimeText != null && !"".equals(bnoTimeText)) {
                    bnoTimeText = TimeUtils.formatTime(Long.parseLong(bnoTimeText));
                }
                bnoTitle.setText(bnoTitleText);
                bnoTime.setText(bnoTimeText);
                bnoSource.setText(bnoSourceText);

                break;
            case 5:
                View rightView = convertView;
                InfoItem rightModel = items.get(position);
                if (rightView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_bottom, null);
                }
                ImageView rtitleImage = (ImageView) ViewHolder.findView(convertView, R.id.card_infolist_item_image);
                TextView rTile = (TextView) ViewHolder.findView(convertView, R.id.card_infolist_item_title);
                TextView rTime = (TextView) ViewHolder.findView(convertView, R.id.card_infolist_item_time);
                TextView rSource = (TextView) ViewHolder.findView(convertView, R.id.card_infolist_item_source);

                String rtitle = rightModel.getInfo().getInfoTitle();
                String rsource = rightModel.getInfo().getSource();
                String rtime = rightModel.getInfo().getTime();
                if (rtime != null && !"".equals(rtime)) {
                    rtime = TimeUtils.formatTime(Long.parseLong(rtime));
                }

                // As in the center row, the first URL of a comma-separated list is shown, but
                // without the "_middle" to "_big" swap used for big images.
                String rpic = rightModel.getInfo().getImageUrl();
                if (rpic.indexOf(",") != -1) {//有多副图，截取
                    String[] urls = rpic.split(",");
                    rpic = urls[0];
                }

                rTile.setText(rtitle);
                rTime.setText(rtime);
                rSource.setText(rsource);

                loadImage(rtitleImage, rpic, "");

                break;
            default:
                break;
        }
        // The default branch is never taken, since getItemViewType only returns 0 to 5.
        return convertView;
    }

    /**
     * 加载图片
     *
     * @param image
     * @param url
     * @param tag
     */
    private void loadImage(final ImageView image, String url, String tag) {
        // With the flag set the URL is replaced by an empty string, yet the loader is still
        // called, so the ImageView passes through ImageLoader2 either way.
        if (saveFlowMode) {
            Log.i("fpp123", "省流量，无图模式");
            url = "";
        } else {
            Log.i("fpp123", "有图模式");
        }
        ImageLoader2.displayWithCallback(url, image, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                // Only success changes the view, by converting the loaded Drawable to a bitmap;
                // error, cancel and finish do nothing.
                image.setImageBitmap(ImageLoader2.toBitmap(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 计算分页点
     *
     * @param pageno
     */
    public void addPageDots(int pageno, ViewGroup viewDots, int leng, Activity activity) {
        // All dots are rebuilt on each call, so the previous page's highlight is cleared before
        // the new one is drawn.
        viewDots.removeAllViews();
        TextView[] dots = new TextView[leng];
        // With a null activity the container is left empty after the removal above.
        if (activity != null) {
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new TextView(activity);
                // Width 25 and height 16 and the 3 right margin are raw pixels, not scaled by
                // density.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 16);
                params.setMargins(0, 0, 3, 0);
                dots[i].setLayoutParams(params);
                // The dot at pageno modulo leng uses the radio drawable and the rest use
                // radio_select; for example leng 3 and pageno 4 marks the second dot. With leng 0
                // the loop never runs, so the modulo is never computed.
                if (i == (pageno % leng)) {
                    dots[i].setBackgroundResource(R.drawable.radio);
                } else {
                    dots[i].setBackgroundResource(R.drawable.radio_select);
                }
                viewDots.addView(dots[i]);
            }
        }
    }

    /**
     * 初始化屏幕参数
     */
    private void initDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Android's baseline is 160 dpi, so a 480 dpi screen gives density 3.0.
        density = (double) dm.densityDpi / 160d;
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }
}
