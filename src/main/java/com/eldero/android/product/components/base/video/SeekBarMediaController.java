/*
 * A MediaController that swaps its built-in progress bar for a SeekBar inflated from
 * R.layout.video_seekbar. When the anchor view is set, the superclass first builds its layout.
 * Reflection then reads the private mRoot and puts the new bar into the stock bar's parent at the
 * same position. It points the private mProgress at the new bar and gives it the private
 * mSeekListener, so the superclass's progress updates and seeking act on it. Exceptions are
 * printed and not rethrown.
 */
package com.eldero.android.product.components.base.video;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;

import com.eldero.android.R;

import java.lang.reflect.Field;

public class SeekBarMediaController extends MediaController{

    private Activity activity;
    public SeekBarMediaController(Activity context) {
        super(context);
        activity= context;
    }

    @Override
    public void setAnchorView(View view)
    {
        // Must run first: the superclass builds the layout held in mRoot here, and the swap below
        // needs it.
        super.setAnchorView(view);
        try {

            //播放进度条
            SeekBar seekBar = (SeekBar) LayoutInflater.from(getContext()).inflate(R.layout.video_seekbar, null);
            Field field1 = MediaController.class.getDeclaredField("mRoot");
            field1.setAccessible(true);
            ViewGroup root = (ViewGroup) field1.get(this);
            ViewGroup progressParent = findSeekBarParent(root);
            // 未找到SeekBar时替换下标1处的控件
            int index = 1;
            for (int i = 0; i < progressParent.getChildCount(); i++) {
                View v = progressParent.getChildAt(i);
                if (v instanceof SeekBar) {
                    index = i;
                    break;
                }
            }
            // For a row of [time, bar, time] the bar sits at index 1, so the new bar is added at 1
            // with weight 1 and fills the width left between its neighbours.
            progressParent.removeViewAt(index);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            progressParent.addView(seekBar, index, lp);

            // Without this the superclass would keep updating the removed bar, and the new one
            // would never show progress.
            Field field = MediaController.class.getDeclaredField("mProgress");
            field.setAccessible(true);
            field.set(this, seekBar);

            // Reuses the superclass's own listener, so dragging the new bar seeks and keeps the
            // controller visible just as the stock bar does.
            Field field2 = MediaController.class.getDeclaredField("mSeekListener");
            field2.setAccessible(true);
            seekBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener)field2.get(this));

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }catch (Exception e2){
            e2.printStackTrace();
        }
    }

    /**
     * 获取SeekBar的父控件
     */
    private ViewGroup findSeekBarParent(ViewGroup rootView){
        // Checks direct children for a SeekBar and searches child groups recursively; returns null
        // when the tree holds no SeekBar.
        ViewGroup view = null;
        for(int i=0;i<rootView.getChildCount();i++){
            View child = rootView.getChildAt(i);
            if(child instanceof SeekBar){
                view = (ViewGroup) child.getParent();
                break;
            }else if(child instanceof ViewGroup){
                ViewGroup vg = (ViewGroup) child;
                view = findSeekBarParent(vg);
            }
        }
        return view;
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
    }

    @Override
    public void hide() {
        super.hide();
    }
}
