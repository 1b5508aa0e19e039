/*
 * Loads an image URL into an ImageView with Glide, either as is or, when the shape code is
 * SHAPE_ROUND, through RoundTransform, which redraws the bitmap with rounded corners.
 * loadImageShape chooses the path, and every other shape value falls through to loadImage. The
 * corner radius is given in dp and turned into pixels once, when the transformation is built.
 */
package com.frame.mhy.taolumodule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 图片加载工具类
 */
public class GlideUtil {

    /** 圆角 */
    private static final int SHAPE_ROUND = 1;

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载带形状的图片
     * @param shape 1-圆角，其他为普通图片
     * @param radius 圆角半径(dp)
     */
    public static void loadImageShape(Context context, String url, ImageView imageView, int shape, int radius) {
        if (shape == SHAPE_ROUND) {
            // A new RoundTransform is built on every call, so the dp-to-pixel conversion uses the
            // density of the context passed in here.
            Glide.with(context).load(url).transform(new RoundTransform(context, radius)).into(imageView);
        } else {
            loadImage(context, url, imageView);
        }
    }

    private static class RoundTransform extends BitmapTransformation {

        private final float radiusPx;

        RoundTransform(Context context, int radiusDp) {
            super(context);
            // Density scales dp to pixels: 8 dp on a screen with density 2.0 gives a radius of 16
            // px.
            radiusPx = radiusDp * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The output keeps the source bitmap's size and ignores outWidth and outHeight; the
            // null check covers a pool that has no bitmap of that size and config to hand back.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // With a CLAMP shader, the rounded rectangle drawn over the full bitmap fills with the
            // source pixels, so only the corners outside the arcs go unpainted.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radiusPx, radiusPx, paint);
            return result;
        }

        @Override
        public String getId() {
            // The id includes the pixel radius, so transforms with different radii give Glide
            // different cache keys.
            return "GlideUtil.RoundTransform" + radiusPx;
        }
    }
}
