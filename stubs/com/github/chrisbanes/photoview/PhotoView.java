// Stand-in for PhotoView (com.github.chrisbanes.photoview): an ImageView whose
// picture a double tap zooms, about the tapped point, through the medium and maximum scales and
// back to the minimum. The scales must rise: minimum < medium < maximum.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private float minScale = 1f;
    private float mediumScale = 1.75f;
    private float maximumScale = 3f;
    private float scale = 1f;
    private float focusX;
    private float focusY;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scale = scale < mediumScale ? mediumScale : scale < maximumScale ? maximumScale : minScale;
                focusX = e.getX();
                focusY = e.getY();
                invalidate();
                return true;
            }
        });
    }

    public void setMinimumScale(float minimumScale) {
        checkScales(minimumScale, mediumScale, maximumScale);
        minScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        checkScales(minScale, mediumScale, maximumScale);
        this.mediumScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        checkScales(minScale, mediumScale, maximumScale);
        this.maximumScale = maximumScale;
    }

    private static void checkScales(float min, float medium, float max) {
        if (!(min < medium && medium < max)) {
            throw new IllegalArgumentException("Scales must rise: minimum < medium < maximum");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale, focusX, focusY);
        super.onDraw(canvas);
        canvas.restore();
    }
}
