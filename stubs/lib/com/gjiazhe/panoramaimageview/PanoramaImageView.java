// Stand-in for gjiazhe's PanoramaImageView (not served): in panorama mode draws the image filling the view and slides it by the observer's tilt.
package com.gjiazhe.panoramaimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PanoramaImageView extends ImageView {
    private boolean panoramaMode;
    private float progressX, progressY;

    public PanoramaImageView(Context context) {
        super(context);
    }

    public PanoramaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanoramaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnablePanoramaMode(boolean enable) {
        panoramaMode = enable;
        invalidate();
    }

    public void setGyroscopeObserver(GyroscopeObserver observer) {
        if (observer != null) {
            observer.addView(this);
        }
    }

    /** Tilts in [-1, 1]: -1 shows the left (top) edge of the image, 1 the right (bottom) one. */
    void updateProgress(float x, float y) {
        progressX = x;
        progressY = y;
        if (panoramaMode) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (!panoramaMode || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        float scale = Math.max((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
        float extraX = w - d.getIntrinsicWidth() * scale, extraY = h - d.getIntrinsicHeight() * scale;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        canvas.translate(getPaddingLeft() + extraX / 2 * (1 + progressX), getPaddingTop() + extraY / 2 * (1 + progressY));
        canvas.scale(scale, scale);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        d.draw(canvas);
        canvas.restore();
    }
}
