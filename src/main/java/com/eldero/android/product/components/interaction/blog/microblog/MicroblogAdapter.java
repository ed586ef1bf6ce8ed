/*
 * Binds a list of WeiboEntity posts to list rows. Each row shows an avatar, a user name, a
 * formatted time, highlighted body text and a source line. It also shows either the post's own
 * picture or, for a forwarded post, a nested block with the base text and picture. Pictures load
 * asynchronously through ImageLoader2, and scaleBitmap shrinks them to a density-based size before
 * display. Tapping a picture calls openImages, which splits the large-picture URL string and
 * starts WrapFragmentActivity to show the pictures. Body texts pass through highlightText, which
 * wraps hashtags, links and mentions in colored font tags for Html.fromHtml.
 */
package com.eldero.android.product.components.interaction.blog.microblog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.platform.util.TimeUtils;
import com.eldero.android.platform.util.ViewHolder;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.interaction.blog.weibo.WeiboEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;

public class MicroblogAdapter extends BaseAdapter {

	/**
	 * Backing list as passed in; getCount, getItem and getView all read it directly.
	 */
	private List<WeiboEntity> items;

	private Activity activity;

	/**
	 * Screen density as a multiple of 160 dpi, set once in the constructor and used only by
	 * scaleBitmap.
	 */
	private double density;

	public MicroblogAdapter(Activity activity, List<WeiboEntity> items) {
		this.activity = activity;
		this.items = items;

		// 屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The cast keeps the division in floating point: 480 dpi gives 3.0 and 240 dpi gives 1.5,
		// where integer division would give 1 for the latter.
		this.density = dm.densityDpi / (double) 160;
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
		// The position itself serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView headImage;
		TextView nameText = null;
		TextView timeText = null;
		TextView contentText = null;
		ImageView picImage;
		TextView sourefromText = null;
		RelativeLayout istransfromRelayout = null;
		TextView basecontentText = null;
		ImageView baseimgImage;
		String headUrl = null;
		String name = null;
		Long time = null;
		String content = null;
		String picUrl = null;
		String fromUrl = null;
		String bigpicUrl;
		String isTransfrom = null;
		String basetext = null;

		// A row is inflated only when no recycled row is handed in; otherwise the old row's views
		// are reused and set again below.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.microblog_home_fragment_item, null);
		}

		WeiboEntity weiboEntity = (WeiboEntity) items.get(position);
		headUrl = weiboEntity.getHeadUrl();
		name = weiboEntity.getUserName();
		time = weiboEntity.getTime();
		content = weiboEntity.getSubText();
		picUrl = weiboEntity.getPic();
		fromUrl = weiboEntity.getFrom();
		bigpicUrl = weiboEntity.getBigPic();
		isTransfrom = weiboEntity.getTransform();
		basetext = weiboEntity.getText();

		// Views are looked up by id on each call through ViewHolder.findView, so the same lookups
		// serve new and recycled rows.
		headImage = (ImageView) ViewHolder.findView(convertView, R.id.weibohead_img);
		nameText = (TextView) ViewHolder.findView(convertView, R.id.weibo_name);
		timeText = (TextView) ViewHolder.findView(convertView, R.id.weibo_time);
		contentText = (TextView) ViewHolder.findView(convertView, R.id.weibo_content);
		picImage = (ImageView) ViewHolder.findView(convertView, R.id.weibo_pic);
		sourefromText = (TextView) ViewHolder.findView(convertView, R.id.weibo_source);
		istransfromRelayout = (RelativeLayout) ViewHolder.findView(convertView, R.id.istransform);
		basecontentText = (TextView) ViewHolder.findView(convertView, R.id.base_weibo_content);
		baseimgImage = (ImageView) ViewHolder.findView(convertView, R.id.base_weibo_pic);

		// 微博图片
		if ("true".equals(isTransfrom)) {
			// The transform flag is compared as the string "true", so null or any other value
			// takes the else branch. Each branch sets the visibility of both picture areas, so a
			// recycled row that came from the other branch is reset.
			istransfromRelayout.setVisibility(View.VISIBLE);
			picImage.setVisibility(View.GONE);
			// The base text goes through the same highlighting as the post body.
			basecontentText.setText(Html.fromHtml(highlightText(basetext)));
			// In this branch picUrl is drawn into the nested picture view, not into picImage.
			ImageLoader2.displayWithCallback(picUrl, baseimgImage, new Callback.CommonCallback<Drawable>() {

				@Override
				public void onCancelled(Callback.CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {

				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(Drawable drawable) {
					// A null drawable hides the view, so a recycled row does not keep showing a
					// previous post's picture.
					if (drawable != null) {
						Bitmap bitmap = ImageLoader2.toBitmap(drawable);
						Bitmap tempImage = scaleBitmap(bitmap);
						baseimgImage.setVisibility(View.VISIBLE);
						baseimgImage.setImageBitmap(tempImage);
					} else {
						baseimgImage.setVisibility(View.GONE);
					}
				}

			});
			// 点击大图
			baseimgImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// bigpicUrl was captured from this row's entity when the row was bound, so the
					// tap opens that post's pictures.
					openImages(bigpicUrl);
				}
			});
		} else {
			istransfromRelayout.setVisibility(View.GONE);
			picImage.setVisibility(View.VISIBLE);
			// Loads picUrl into the top-level picture view; onSuccess shrinks it with scaleBitmap
			// before showing it.
			ImageLoader2.displayWithCallback(picUrl, picImage, new Callback.CommonCallback<Drawable>() {

				@Override
				public void onCancelled(Callback.CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {

				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(Drawable drawable) {
					if (drawable != null) {
						Bitmap bitmap = ImageLoader2.toBitmap(drawable);
						Bitmap tempImage = scaleBitmap(bitmap);
						picImage.setVisibility(View.VISIBLE);
						picImage.setImageBitmap(tempImage);
					} else {
						picImage.setVisibility(View.GONE);
					}
				}

			});
			// 点击大图
			picImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openImages(bigpicUrl);
				}
			});
		}

		// 头像
		ImageLoader2.displayWithCallback(headUrl, headImage, new Callback.CommonCallback<Drawable>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(Drawable drawable) {
				if (drawable != null) {
					Bitmap bitmap = ImageLoader2.toBitmap(drawable);
					// The avatar is shown at its loaded size without scaleBitmap, and a null
					// drawable leaves the view as it was.
					headImage.setImageBitmap(bitmap);
				}
			}

		});

		nameText.setText(name);

		// 时间
		String timeStr = TimeUtils.formatTime(time);

		// TimeUtils.formatTime turns the Long timestamp into display text.
		timeText.setText(timeStr);

		// 内容
		contentText.setText(Html.fromHtml(highlightText(content)));

		// 来自
		sourefromText.setText("来自：" + Html.fromHtml(fromUrl));
		// The source line above concatenates a Spanned onto a String, which keeps its characters
		// but drops its HTML styling.
		return convertView;
	}

	/**
	 * 大图
	 *
	 * @param bigpicUrl
	 */
	private void openImages(String bigpicUrl) {

		// A string with several links separated by semicolons becomes one list entry per link,
		// e.g. "a.jpg;b.jpg" gives two entries; a string without a semicolon becomes a single
		// entry.
		ArrayList<String> images = new ArrayList<>();

		if (bigpicUrl.indexOf(";") != -1) {
			String urls[] = bigpicUrl.split(";");
			for (int i = 0; i < urls.length; i++) {
				images.add(urls[i]);
			}
		} else {
			images.add(bigpicUrl);
		}

		// WrapFragmentActivity receives the list inside a Bundle stored under "bundle" with key
		// "pic_imgs", plus the extra "type" set to 13.
		Intent intent = new Intent(activity, WrapFragmentActivity.class);

		Bundle bundle = new Bundle();
		bundle.putStringArrayList("pic_imgs", images);
		intent.putExtra("bundle", bundle);
		intent.putExtra("type", 13);

		activity.startActivity(intent);
	}

	// 按屏幕密度缩放图片
	private Bitmap scaleBitmap(Bitmap tempBitmap) {

		int bmpWidth = tempBitmap.getWidth(); // 获取原图的宽
		int bmpHeight = tempBitmap.getHeight(); // 获取原图的高

		// Both ratios compare a side with densityDpi pixels (density times 160); a ratio at or
		// below 1 means that side is at least that long.
		float scaleWight = (float) ((density * 160) / bmpWidth);
		float scaleHeight = (float) ((density * 160) / bmpHeight);

		Matrix matrix = new Matrix();

		// Only sides at least as long as the target shrink, and one factor is used on both axes to
		// keep the aspect ratio. Example at 320 dpi: 640x480 gives ratios 0.5 and 0.67 with width
		// larger, so it becomes 320x240; 400x100 gives 0.8 and 3.2 and becomes 320x80; 200x100 has
		// both ratios above 1 and is returned unchanged.
		if (scaleWight <= 1 && scaleHeight <= 1) {
			if (bmpWidth >= bmpHeight) {
				matrix.postScale(scaleWight, scaleWight);
			} else if (bmpWidth < bmpHeight) {
				matrix.postScale(scaleHeight, scaleHeight);
			}
		} else if (scaleWight <= 1 && scaleHeight > 1) {
			matrix.postScale(scaleWight, scaleWight);
		} else if (scaleWight > 1 && scaleHeight <= 1) {
			matrix.postScale(scaleHeight, scaleHeight);
		} else {
			return tempBitmap;
		}

		// The filter flag smooths the scaled pixels, and the result is a new bitmap built from the
		// input.
		Bitmap resizeBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
		return resizeBitmap;
	}

	/**
	 * 微博特殊字符串
	 *
	 * @param text
	 * @return
	 */
	private String highlightText(String text) {
		Pattern p = Pattern.compile("#[^#]*#");
		Pattern elseP = Pattern.compile("http://[^ ]*");
		Pattern mPattern = Pattern.compile("@[^ ]*");
		// All three matchers scan the original text, while each replace acts on the string already
		// rewritten by earlier passes; String.replace wraps every occurrence of the matched text,
		// not only the one found.
		Matcher matchers = p.matcher(text);
		Matcher elseMatchers = elseP.matcher(text);
		Matcher mMatchers = mPattern.matcher(text);

		while (matchers.find()) {
			String mathedGroupStr = matchers.group();
			// Example: "hi #tag# now" becomes "hi <font color='#3B9AC6'>#tag#</font> now", which
			// Html.fromHtml later renders in that color.
			text = text.replace(mathedGroupStr, "<font color='#3B9AC6'>" + mathedGroupStr + "</font>");
		}

		while (elseMatchers.find()) {
			String elseGroupStr = "";
			elseGroupStr = elseMatchers.group();
			text = text.replace(elseGroupStr, "<font color='#3B9AC6'>" + elseGroupStr + "</font>");
		}

		while (mMatchers.find()) {
			String mMathedGroupStr = mMatchers.group();
			text = text.replace(mMathedGroupStr, "<font color='#3B9AC6'>" + mMathedGroupStr + "</font>");
		}

		return text;
	}
}
