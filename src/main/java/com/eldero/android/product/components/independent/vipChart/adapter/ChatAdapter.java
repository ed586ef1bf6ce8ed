/*
 * Turns a list of TitleItem chat messages into list rows, choosing a host, own or
 * other-participant layout for each message. The constructor reads the current user once from
 * UserAccountManager. getView compares each message's name with that user's name, both to pick the
 * own layout and to label the sender "我". Each call inflates a new row and fills in the avatar,
 * name, sender label, message text and a shortened time, loading the avatar asynchronously through
 * ImageLoader2.
 */
package com.eldero.android.product.components.independent.vipChart.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.platform.widget.CircleImageView;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.base.user.account.UserInfo;
import com.eldero.android.product.components.independent.vipChart.cache.TitleItem;

import java.util.ArrayList;

import org.xutils.common.Callback;

@SuppressLint("NewApi")
public class ChatAdapter extends BaseAdapter {
    private ArrayList<TitleItem> messages;
    private UserAccountManager userManager;
    /**
     * Read once in the constructor, so a later change of user is not seen here; it is null when
     * there is no current user, and then no row gets the own layout.
     */
    private UserInfo userInfo;
    int screenWidth;
	private Activity activity;
    public ChatAdapter(ArrayList<TitleItem> messages, Activity activity) {
        this.activity = activity;
        this.messages = messages;
        userManager = new UserAccountManager(activity,null);
		userInfo = userManager.getCurrentUser();
        initScreenMetrics();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        TitleItem item = messages.get(position);
        // Every row reports type 0; the item is read but does not affect the result.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View view = null;
        TitleItem item = messages.get(position);
		String type = item.getShowType();// 0主持人, 1参与者
		String headImg = item.getUserHeadImg();
		String nickname = item.getUserNickname();
		String username = item.getName();
		String msg = item.getTitleText();
		// A missing time stays null and shows as empty text. Times with an
		// empty string or the text "null" are left as they are.
		String time = item.getTime();
		if(time!=null) time = time.trim();
		if(time!=null && !time.equals("") && !time.equals("null")){
			// Keeps the text between the first space and the last colon, so "D 14:30:05" becomes
			// "14:30". A time with no colon gives lastIndexOf -1, and substring throws.
			time=time.substring(time.indexOf(" ")+1, time.lastIndexOf(":"));
		}
		// Host messages ("0") take the host layout even when the current user sent them, because
		// this check comes first.
		if ("0".equals(type)) {
			view = LayoutInflater.from(activity).inflate(R.layout.vipchart_host_item, null);
		}else if(userInfo!=null&&userInfo.getUserName().equals(username)){
			view = LayoutInflater.from(activity).inflate(R.layout.vipchart_myself_item, null);
		}else if("1".equals(type)){
			view = LayoutInflater.from(activity).inflate(R.layout.vipchart_others_item, null);
		}else{
			// Any showType other than "0" or "1", from a user other than the current one, yields a
			// null row.
			return null;
		}
		ViewHolder holder = new ViewHolder();
		holder.headerImage = (CircleImageView)view.findViewById(R.id.item_header);
		holder.contentImage = (ImageView)view.findViewById(R.id.item_img);
		holder.whoText = (TextView)view.findViewById(R.id.who_txt);
		holder.nameText = (TextView)view.findViewById(R.id.who_name);
		holder.timeText = (TextView)view.findViewById(R.id.item_time);
		holder.contentText = (TextView)view.findViewById(R.id.item_content);

		final ImageView headerImage=holder.headerImage;
		// A null headImg is not equal to "", so it is passed to the loader as well.
		if(!"".equals(headImg)){
			// The loader targets the header view, and the bitmap from onSuccess is set on it too.
			ImageLoader2.displayWithCallback(headImg, holder.headerImage, new Callback.CommonCallback<Drawable>() {

				@Override
				public void onSuccess(Drawable drawable) {
					headerImage.setImageBitmap(ImageLoader2.toBitmap(drawable));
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
		}else{
			holder.headerImage.setImageResource(R.drawable.product_right_user_avatar);
		}

		if(TextUtils.isEmpty(username)){
			holder.nameText.setText("");
		}else{
			String displayName=username;
			// Names over 20 characters are cut to 16 plus "...", so a 25-character name shows as
			// 19 characters.
			if(username.length()>20){
				displayName=username.substring(0,16)+"...";
			}
			holder.nameText.setText(displayName);
		}
		// Uses the same name comparison as the layout choice; a match replaces the nickname with
		// "我".
		if(userInfo!=null&&userInfo.getUserName().equals(username)){
			holder.whoText.setText("我");
		}else{
			holder.whoText.setText(nickname);
		}
		if (TextUtils.isEmpty(msg)) {
			holder.contentText.setText("");
		}else{
			holder.contentText.setText(msg);
		}
		if (TextUtils.isEmpty(time)) {
			holder.timeText.setText("");
		}else{
			holder.timeText.setText(time);
		}

        return view;

    }

	private class ViewHolder {
		private CircleImageView headerImage;
		private ImageView contentImage;
		private TextView whoText, nameText;
		private TextView timeText, contentText;
	}
    private void initScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        screenWidth=metrics.widthPixels;
    }
}
