package com.zaltelix.offers.saudi.utilities;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that scales a bitmap to fit within maxWidth x maxHeight, keeping its
 * aspect ratio.
 */
public class BitmapTransform implements Transformation {

    private final int maxWidth;
    private final int maxHeight;

    public BitmapTransform(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Bounds of zero or less, or an empty source, return the bitmap untouched. This check also
        // keeps the ratio below from dividing by zero.
        if (maxWidth <= 0 || maxHeight <= 0 || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return source;
        }
        // The smaller ratio makes both sides fit. For example, 800x400 into 200x200 gives 0.25, so
        // the result is 200x100. A smaller source is scaled up.
        float ratio = Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight());
        int targetWidth = Math.max(1, Math.round(source.getWidth() * ratio));
        int targetHeight = Math.max(1, Math.round(source.getHeight() * ratio));
        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
        // createScaledBitmap can hand back the source itself. Recycling it then would return a
        // recycled bitmap.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Both bounds go into the key, so each size is cached apart.
        return maxWidth + "x" + maxHeight;
    }
}
