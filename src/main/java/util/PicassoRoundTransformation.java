/*
 * A Picasso transformation that redraws each loaded bitmap into a new ARGB_8888 bitmap of the same
 * size. The redraw paints through a bitmap shader inside a rounded rectangle. Its key names the
 * radius and corner mode, so Picasso caches each radius separately.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the corners of an image that Picasso loads.
 */
public class PicassoRoundTransformation implements Transformation {

    public enum Corners {
        ALL
    }

    private final int mRadius;
    private final Corners mCorners;

    public PicassoRoundTransformation(int radius, Corners corners) {
        mRadius = radius;
        mCorners = corners;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
        // The source is recycled once it has been drawn, as Picasso requires when a transformation
        // returns a new bitmap.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // With radius 8 and Corners.ALL the key is "round(8,ALL)".
        return "round(" + mRadius + "," + mCorners + ")";
    }
}
