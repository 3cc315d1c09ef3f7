/*
 * Picasso transformation that redraws each loaded bitmap with its four corners rounded to a fixed
 * radius in pixels.
 */
package com.example.birdnest.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso 圆角：按给定的半径（px）把图片四角画成圆角。
 */
public class RoundTransform implements Transformation {

    private final int radius;

    public RoundTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // ARGB_8888 keeps an alpha channel, so the areas cut away outside the rounded corners stay
        // transparent.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader fills the rounded rectangle with the source pixels. CLAMP never matters,
        // because the rectangle is exactly the bitmap's size.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Picasso expects a transformation that returns a new bitmap to recycle the source itself.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso uses this key in its cache key, so putting the radius in keeps images rounded
        // with different radii apart.
        return "round(" + radius + ")";
    }
}
