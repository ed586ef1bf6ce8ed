/*
 * Draws a vertical strip of index labels, "#" then A to Z, spaced evenly over the bar height, and
 * turns touches on it into list jumps. The host supplies the preview image through init, the list
 * through setListView, and the letter-to-position map through setAlphaIndexer. A down or move
 * event picks the label under the finger, shows it enlarged in the preview, and scrolls the list
 * to the mapped position. Up or cancel hides the preview. The static getAlpha sorts any pinyin
 * string into one of the same labels.
 */
package com.eldero.android.product.components.independent.numList.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 字母快速索引条：按住某个字母，列表跳到拼音首字母为该字母的第一个联系人，并在中间放大显示该字母
 */
public class QuickAlphabeticBar extends View {

    /**
     * Drawing and touch handling both use the position in this array, so "#" takes the top row and
     * "Z" the bottom one.
     */
    public static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Activity activity;
    // 中间放大显示当前字母的图片
    private ImageView positionImage;
    private ListView listView;
    // 字母 -> 列表中第一个该字母的位置，由列表的适配器提供
    private Map<String, Integer> alphaIndexer = new HashMap<String, Integer>();
    /**
     * When this is zero or below, onDraw and onTouchEvent use the view's own height instead.
     */
    private int hight;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuickAlphabeticBar(Context context) {
        super(context);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(Activity activity, ImageView positionImage) {
        this.activity = activity;
        this.positionImage = positionImage;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * 索引条的高度，字母按它平均分布
     */
    public void setHight(int hight) {
        this.hight = hight;
        invalidate();
    }

    public void setAlphaIndexer(Map<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    /**
     * 拼音的首字母（大写）；不是字母时归入 "#"
     */
    public static String getAlpha(String pinyin) {
        // Null, empty and whitespace-only input all go to "#". For example, " zhang" trims to
        // "zhang" and gives "Z", while "1abc" gives "#".
        if (pinyin == null || pinyin.trim().length() == 0) {
            return "#";
        }
        char c = Character.toUpperCase(pinyin.trim().charAt(0));
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int barHeight = hight > 0 ? hight : getHeight();
        if (barHeight <= 0) {
            return;
        }
        // Example: a 540 px bar gives 540 / 27 = 20 px per row.
        float letterHeight = (float) barHeight / LETTERS.length;
        paint.setColor(Color.rgb(0x55, 0x55, 0x55));
        // Text takes 80% of a row, but is capped at 70% of the width so labels still fit in a
        // narrow bar.
        paint.setTextSize(Math.min(letterHeight * 0.8f, getWidth() * 0.7f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            // Each baseline sits at 0.8 of its row. With 20 px rows, "A" (i = 1) is drawn at y =
            // 36.
            canvas.drawText(LETTERS[i], getWidth() / 2f, letterHeight * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int barHeight = hight > 0 ? hight : getHeight();
        if (barHeight <= 0) {
            return false;
        }
        // Maps the touch y to a row in the same way onDraw lays the rows out. For example, y = 100
        // on a 540 px bar gives (int) (100 / 540 * 27) = 5, which is "E".
        int index = (int) (event.getY() / barHeight * LETTERS.length);
        // A finger dragged above or below the bar stays on "#" or "Z" instead of producing an
        // index outside the array.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String letter = LETTERS[index];
                showLetter(letter);
                // When a letter has no entry in the map, the list stays where it is, but the
                // preview still changes.
                Integer position = alphaIndexer.get(letter);
                if (position != null && listView != null) {
                    listView.setSelection(position);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (positionImage != null) {
                    positionImage.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // Returns true for every action so that this view keeps receiving the move and up events
        // of the same gesture.
        return true;
    }

    /**
     * 把字母画成图片放到中间的提示图上
     */
    private void showLetter(String letter) {
        if (positionImage == null) {
            return;
        }
        // Uses the activity's resources once init has set it, and the view's own context before
        // that.
        float density = (activity != null ? activity : getContext()).getResources().getDisplayMetrics().density;
        // The preview is 64 dp square, which is 128 px at density 2.0.
        int size = (int) (64 * density);
        // A new bitmap is created on every call, so on every down and move event.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextSize(size * 0.6f);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = letterPaint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the glyph vertically on the middle of
        // the bitmap.
        canvas.drawText(letter, size / 2f, size / 2f - (metrics.ascent + metrics.descent) / 2, letterPaint);
        positionImage.setImageBitmap(bitmap);
        positionImage.setVisibility(View.VISIBLE);
    }
}
