package com.zaltelix.offers.saudi.uis;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that zooms with a pinch or a double tap and pans while zoomed. At 1x the drawable is
 * fitted and centred in the view.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private Matrix matrix;
    /**
     * Reused for every read of the matrix, so touches allocate nothing.
     */
    private final float[] values = new float[9];
    private final PointF last = new PointF();
    /**
     * Zoom relative to the fitted size: 1 is fitted and 4 is the limit.
     */
    private float saveScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(saveScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap on a zoomed image goes back to fit; at fit it zooms to 2.5x around
                // the tap.
                zoomTo(saveScale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }
        });
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Fits the drawable centred in the view at 1x. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Called from the super constructor too, before the fields are set.
        if (matrix == null || drawable == null) {
            return;
        }
        setScaleType(ScaleType.MATRIX);
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // Before layout the view is 0x0; onSizeChanged runs this again once the view has a size.
        if (dw <= 0 || dh <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1080x1920 view and a 540x1200 drawable give scale 1.6 and content of
        // 864x1920, moved 108 right and 0 down.
        float scale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        // A new drawable or a new size drops any zoom.
        saveScale = 1f;
        setImageMatrix(matrix);
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // With saveScale at 2 and a pinch asking for 5, the scale clamps to 4, so the matrix
        // scales by 2. Scaling about the focus keeps the point under the fingers in place.
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float factor = newScale / saveScale;
        saveScale = newScale;
        matrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
    }

    /** Keeps the image on screen: centred along an axis where it is smaller than the view. */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        matrix.getValues(values);
        float fixX = fix(values[Matrix.MTRANS_X], getWidth(), drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X]);
        float fixY = fix(values[Matrix.MTRANS_Y], getHeight(), drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y]);
        matrix.postTranslate(fixX, fixY);
        setImageMatrix(matrix);
    }

    private static float fix(float trans, float viewSize, float contentSize) {
        // Returns the shift along one axis. Content smaller than the view is centred; larger
        // content may not leave a gap at either edge. View 1080, content 2160: trans 100 gives
        // -100, and trans -1200 gives 120.
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        if (trans < viewSize - contentSize) {
            return viewSize - contentSize - trans;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the pan logic does.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue the pan from a finger that stays down.
                int other = index == 0 ? 1 : 0;
                last.set(event.getX(other), event.getY(other));
                break;
            case MotionEvent.ACTION_MOVE:
                // No pan during a pinch or at fit. last is updated anyway, so a pan after a pinch
                // does not jump.
                if (!scaleDetector.isInProgress() && saveScale > MIN_SCALE) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                }
                last.set(event.getX(), event.getY());
                break;
            default:
                break;
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /** Lets a parent ViewPager page only once the zoomed image is at its edge. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable drawable = getDrawable();
        if (saveScale <= MIN_SCALE || drawable == null) {
            return false;
        }
        matrix.getValues(values);
        float transX = values[Matrix.MTRANS_X];
        float contentWidth = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        // The 1 px slack keeps rounding from holding the pager back at an edge.
        return direction < 0 ? transX < -1f : transX + contentWidth > getWidth() + 1f;
    }
}
