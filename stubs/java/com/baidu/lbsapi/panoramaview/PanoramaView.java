/* Stand-in for the Baidu panorama SDK (com.baidu.lbsapi.panoramaview.PanoramaView): no panorama renderer here; it keeps the point it is given and draws a plain placeholder with it. */
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PanoramaView extends View {

    public enum ImageDefinition {
        ImageDefinitionHigh
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ImageDefinition imageDefinition;
    private boolean showTopoLink;
    private double longitude;
    private double latitude;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xD6, 0xE4, 0xF0));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setPanoramaImageLevel(ImageDefinition imageDefinition) {
        this.imageDefinition = imageDefinition;
    }

    public void setShowTopoLink(boolean showTopoLink) {
        this.showTopoLink = showTopoLink;
    }

    /**
     * Only stores the point and redraws the placeholder, whereas the SDK's view loads the panorama
     * at that point; the image level and topology-link settings are kept but never used.
     */
    public void setPanorama(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText("全景", getWidth() / 2f, getHeight() / 2f, textPaint);
        canvas.drawText(String.format("%.4f, %.4f", latitude, longitude),
                getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() * 1.5f, textPaint);
    }
}
