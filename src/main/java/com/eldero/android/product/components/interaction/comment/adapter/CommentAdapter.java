/*
 * Binds comment rows for the comment list and handles the praise button on each row. The adapter
 * keeps a reference to the list passed in, so the caller changes that list and then notifies the
 * adapter. A praise click records its comment in selectedComment and asks PraiseManager for a
 * request; the reply comes back through the adapter's Handler, which bumps that comment's count,
 * marks it praised and redraws, so the rebound row shows the done icon and a disabled button. Head
 * images load through ImageLoader2 with a callback that copies the result into the visible avatar
 * view.
 */
package com.eldero.android.product.components.interaction.comment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.platform.util.TimeUtils;
import com.eldero.android.platform.util.ViewHolder;
import com.eldero.android.product.components.interaction.comment.data.Comment;
import com.eldero.android.product.components.interaction.praise.PraiseManager;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class CommentAdapter extends BaseAdapter {
    /**
     * Replaced in the constructor by the caller's list, so the adapter shares it and does not copy
     * it.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();
    private Context context;
    private PraiseManager praiseHelper = null;
    /**
     * Set by a praise click and updated when the praise reply arrives, so a reload of the list
     * cannot shift the reply to another row.
     */
    private Comment selectedComment;
    /**
     * Created in the constructor, so it runs on the thread that built the adapter, and passed to
     * PraiseManager for its replies.
     */
    private Handler handler;

    public CommentAdapter(final Context context, ArrayList<Comment> comments) {
        this.context = context;
        this.comments = comments;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PraiseManager.praiseCode) {
                    // This updates the comment that was clicked, not a position in the list.
                    int praiseNum = selectedComment.getPraiseCount();
                    selectedComment.setPraiseCount(praiseNum + 1);
                    selectedComment.setPraised("true");
                    notifyDataSetChanged();
                }
            }
        };
        praiseHelper = new PraiseManager(context, handler);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever rows are inserted above.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Comment comment = comments.get(position);
        final String id = comment.getCommentId();
        final String headUrl = comment.getHeadUrl();
        String userName = comment.getUserName();
        String pubTimes = comment.getCreateTime();
        String areaName = comment.getAddress();
        final int praiseNum = comment.getPraiseCount();
        String content = comment.getContent();
        String clientType = comment.getClientType();
        final String praised = comment.getPraised();

        // Rows are reused, so every view below is set again for the current comment.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.comment_list_item, null);
        }

        final ImageView headImg = ViewHolder.findView(convertView, R.id.comment_item_head);
        ImageView imgHead = ViewHolder.findView(convertView, R.id.head_gone);
        TextView commentName = ViewHolder.findView(convertView,
                R.id.comment_item_name);
        TextView commentTime = ViewHolder.findView(convertView,
                R.id.comment_item_time);
        TextView commentAddress = ViewHolder.findView(convertView,
                R.id.comment_item_address);
        TextView commentPraiseNum = ViewHolder.findView(convertView,
                R.id.comment_item_parisenum);
        LinearLayout commentPraiseLinear = ViewHolder.findView(convertView,
                R.id.comment_item_parise);
        TextView commentContext = ViewHolder.findView(convertView,
                R.id.comment_item_content);
        TextView commentClient = ViewHolder.findView(convertView,
                R.id.comment_item_clienttype);
        ImageView commentPraiseImg = ViewHolder.findView(convertView,
                R.id.comment_item_pariseimg);

        if (userName == null || "".equals(userName)) {
            commentName.setText(R.string.comment_visitor);
        } else {
            commentName.setText(userName);
        }
        // The time string is parsed as a long for TimeUtils; if parsing fails, as with "abc", the
        // raw string is shown.
        if (pubTimes != null && !"".equals(pubTimes)) {
            try {
                pubTimes = TimeUtils.formatTime(Long.parseLong(pubTimes));
            } catch (Exception e) {
                e.printStackTrace();
            }
            commentTime.setText(pubTimes);
        }
        commentAddress.setText(areaName);
        // A count of zero shows an empty label rather than "0".
        if (praiseNum != 0) {
            commentPraiseNum.setText(praiseNum + "");
        } else {
            commentPraiseNum.setText("");
        }
        commentContext.setText(content);
        if ("2".equals(clientType)) {
            commentClient.setText(R.string.comment_ios_client);
        } else if ("3".equals(clientType)) {
            commentClient.setText(R.string.comment_android_client);
        } else if ("4".equals(clientType)) {
            commentClient.setText(R.string.comment_ipad_client);
        }
        // An already praised comment gets the done icon and a disabled click area, so the listener
        // below is not reached for it.
        if ("true".equals(praised)) {
            commentPraiseImg
                    .setBackgroundResource(R.drawable.comment_item_parise_support_done);
            commentPraiseLinear.setEnabled(false);
        } else {
            commentPraiseImg
                    .setBackgroundResource(R.drawable.comment_item_parise_support);
            commentPraiseLinear.setEnabled(true);
        }
        // The image is loaded into imgHead, and the callback copies it as a bitmap into headImg,
        // falling back to the default avatar on a null result or an error.
        ImageLoader2.displayWithCallback(headUrl, imgHead, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable o) {
                if (o != null) {
                    Bitmap bitmap = ImageLoader2.toBitmap(o);
                    headImg.setImageBitmap(bitmap);
                } else {
                    headImg.setImageResource(R.drawable.product_right_user_avatar);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                headImg.setImageResource(R.drawable.product_right_user_avatar);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

        });

        commentPraiseLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment is saved before the request so the handler knows which row to
                // update.
                selectedComment = comment;
                // praised is the value captured when this row was bound, not re-read at click
                // time.
                if ("true".equals(praised)) {
                    praiseHelper.showToast(context.getString(R.string.parise_already));
                } else {
                    praiseHelper.requestPraise(id, "", 3);// 评论点赞
                }
            }
        });

        return convertView;
    }
}
