/*
 * Fills each row of the question list from a list of ReportItem values, reusing row views through
 * a ViewHolder kept in the view's tag. Each bind shows one media form, checking the picture path,
 * then the video path, then the audio path, with text only as the fallback. The same bind also
 * loads the avatar, shortens long names, formats the time and shows the category and reply state.
 * The save-data preference and the screen width are read once in the constructor, and tapping the
 * audio or video icon hands the path to an external player.
 */
package com.eldero.android.product.components.interaction.report.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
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
import com.eldero.android.platform.widget.CircleImageView;
import com.eldero.android.product.components.interaction.report.model.ReportItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.common.Callback;

public class ReportListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ReportItem> reports;
    private SharedPreferences preferences;
    /**
     * Read only in the constructor, so a changed setting takes effect with the next adapter
     * instance.
     */
    private Boolean saveFlowMode;
    /**
     * Screen width in pixels, used as both width and height of the content image, so list pictures
     * are square and full width.
     */
    int itemWidth;

    public ReportListAdapter(Activity activity, ArrayList<ReportItem> reports) {
        this.activity = activity;
        this.reports = reports;

        initScreenWidth();

        // Mode 0 is MODE_PRIVATE.
        preferences = activity.getSharedPreferences("config_info", 0);
        saveFlowMode = preferences.getBoolean("issetting_saveflowopen", false);
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id; rows have no stable ids.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        // 获取相应的组件
        ViewHolder holder = null;
        // Views are looked up once per inflated row and cached in the tag; the square size of the
        // content image is also set only here.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate( R.layout.report_list_item, null);
            holder = new ViewHolder();

            holder.headerImage = (CircleImageView) convertView.findViewById(R.id.item_header);
            holder.itemImage = (ImageView) convertView.findViewById(R.id.item_img);
            holder.locationText = (TextView) convertView.findViewById(R.id.item_location);
            holder.contentText = (TextView) convertView.findViewById(R.id.item_content);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_time);
            holder.typeText = (TextView) convertView.findViewById(R.id.item_type);
            holder.replyText = (TextView) convertView.findViewById(R.id.item_isreply);
            holder.contentPicImage = (ImageView) convertView.findViewById(R.id.item_content_pic);

            holder.contentImage = (ImageView) convertView.findViewById(R.id.item_content_image);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            holder.contentImage.setLayoutParams(p);

            holder.videoImage = (ImageView) convertView.findViewById(R.id.item_video_image);
            holder.videoLayout = (LinearLayout) convertView.findViewById(R.id.report_videoL1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 根据数据集合绑定
        ReportItem item = reports.get(i);
        final ImageView headerImage = holder.headerImage;

        // The avatar is loaded into itemImage as the target, and onSuccess copies the bitmap into
        // the header view captured above. An empty URL uses the bundled avatar.
        if (!"".equals(item.getHeadUrl())) {
            ImageLoader2.displayWithCallback(item.getHeadUrl(),holder.itemImage, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                    headerImage.setImageBitmap(ImageLoader2.toBitmap(drawable));
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            holder.headerImage.setImageResource(R.drawable.product_right_user_avatar);
        }

        // 用户名称
        if (TextUtils.isEmpty(item.getName())) {
            holder.locationText.setText("游客");
        } else {
            String nickName = item.getName();
            // Names over 20 characters are cut to 16 plus "...", so a 25-character name shows as
            // 19 characters.
            if (nickName.length() > 20) {
                nickName = nickName.substring(0, 16) + "...";
            }
            holder.locationText.setText(nickName);
        }

        // 图片地址不为空，有地址，这展示
        if (!"".equals(item.getPicPath())) {
            holder.contentImage.setVisibility(View.VISIBLE);
            holder.contentPicImage.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.videoImage.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
            holder.contentText.setText(item.getTitle());
            // A picture entry that also has audio shows the audio icon as well.
            if (!"".equals(reports.get(i).getAudioPath())) {
                holder.contentPicImage.setVisibility(View.VISIBLE);
                holder.contentPicImage.setImageResource(R.drawable.report_audio);
            }

            String path = "";
            //如果是省流量模式，不展示列表页的图片
            if (saveFlowMode) {
                Log.i("fpp123", "省流量，无图模式");
            } else {
                Log.i("fpp123", "有图模式");
                path = item.getPicPath();
            }
            final ImageView contentImage = holder.contentImage;
            ImageLoader2.displayWithCallback(path, holder.contentImage,
                    new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                    contentImage.setImageBitmap(ImageLoader2.toBitmap(drawable));
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else if (!"".equals(reports.get(i).getVideoPath())) {
            // 如果视频不为空,则显示视频
            holder.contentImage.setVisibility(View.GONE);
            holder.contentPicImage.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.videoImage.setVisibility(View.VISIBLE);
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.contentText.setText(item.getTitle());

            // Video entries show a play icon, which the click handler below opens in a player.
            holder.videoImage.setImageResource(R.drawable.audio_channel_start_play);

        } else if (!"".equals(reports.get(i).getAudioPath())) {
            // 如果音频不为空，显示音频图标
            holder.contentImage.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.videoImage.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
            holder.contentPicImage.setVisibility(View.VISIBLE);
            holder.contentText.setText(item.getTitle());

            holder.contentPicImage.setImageResource(R.drawable.report_audio);
        } else {
            holder.videoImage.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
            holder.contentPicImage.setVisibility(View.GONE);
            holder.contentImage.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(item.getTitle());
        }

        String time = item.getTime();

        // The time string must be at least 16 characters: positions 5–9 hold "MM-dd" and 11–15
        // hold "HH:mm", and a shorter string throws StringIndexOutOfBoundsException.
        holder.timeText.setText(formatDate(time.substring(5, 10))
                + time.substring(11, 16));


        if (TextUtils.isEmpty(item.getClassify())) {
            holder.typeText.setText("未分类");
        } else {
            holder.typeText.setText(item.getClassify());
        }


        // Only the exact strings "true" and "false" are handled; any other value leaves the view's
        // text and color unchanged.
        if ("true".equals(item.getIsReply())) {
            holder.replyText.setTextColor(Color.parseColor("#00D000"));
            holder.replyText.setText("回复");
        } else if ("false".equals(item.getIsReply())) {
            holder.replyText.setTextColor(Color.parseColor("#D00000"));
            holder.replyText.setText("未回复");
        }

        // 本地音频播放
        holder.contentPicImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!"".equals(reports.get(i).getAudioPath())) {
                    Intent audio = new Intent(Intent.ACTION_VIEW);
                    audio.setDataAndType(Uri.parse(reports.get(i).getAudioPath()), "audio/*");
                    // Starting only when some app resolves the intent avoids
                    // ActivityNotFoundException.
                    if (audio.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(audio);
                    }

                }

            }
        });

        // 调用本地播放器播放视频
        holder.videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(reports.get(i).getVideoPath())) {
                    Intent ii = new Intent();
                    ii.setAction(Intent.ACTION_VIEW);
                    // The video is always offered with type video/mp4, whatever the file really
                    // is.
                    ii.setDataAndType(Uri.parse(reports.get(i).getVideoPath()), "video/mp4");
                    if (ii.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(ii);
                    }
                }
            }
        });
        return convertView;
    }

    @SuppressLint("SimpleDateFormat")
    public String formatDate(String time) {
        // Compares against today's "MM-dd" in the device's time zone. A match returns "今天" with no
        // trailing space, so the time follows directly.
        String today = new SimpleDateFormat("MM-dd").format(new Date());
        if (time.equals(today)) {
            return "今天";
        } else {
            StringBuffer sb = new StringBuffer(time);
            // Replaces the dash at index 2 and appends the day mark and a space, so "MM-dd"
            // becomes "MM月dd日 ".
            return sb.replace(2, 3, "月").append("日 ").toString();
        }
    }

    /**
     * 获取屏幕宽度，设置图片高度
     */
    private void initScreenWidth() {
        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The full display width in pixels, read once when the adapter is built.
        itemWidth = dm.widthPixels;
    }

    /**
     * One instance per inflated row view; itemImage is used only as the load target for the
     * avatar.
     */
    private class ViewHolder {
        private CircleImageView headerImage;
        private ImageView itemImage;
        private TextView locationText;
        private TextView timeText;
        private TextView typeText;
        private TextView contentText;
        private TextView replyText;
        private ImageView contentImage;

        private ImageView contentPicImage;

        private ImageView videoImage;
        private LinearLayout videoLayout;
    }
}
