/*
 * Turns app icons and drawables into bitmaps and PNG bytes while keeping decodes small. Resource
 * icons are decoded twice in decodeAppIcon, first for bounds only and then with a sample size
 * chosen from the width. Byte arrays get the same two-pass decode in bytesToDrawable, where
 * computeSampleSize and calcSampleSize pick a sample size that keeps the result near 16384 pixels.
 * Drawables are drawn onto a Canvas in drawableToBitmap before PNG compression.
 */
package com.cyroza.engine.apputil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class IconUtils
{
    /**
     * Rounds computeSampleSize's result up to a power of two when it is 8 or less, and up to a
     * multiple of 8 above that; for example, 3 becomes 4, 12 becomes 16 and 16 stays 16.
     */
    private static int calcSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
    {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize; 
        if (initialSize <= 8)
        { 
            roundedSize = 1; 
            while (roundedSize < initialSize)  
                roundedSize <<= 1;
        }
        else
        {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * The first decode only fills outWidth. The sample size then shrinks wide icons in steps: a
     * width of 800 gives 2 and 1200 gives 5. A width of 500 or less, including a failed bounds
     * decode, keeps 1.
     */
    public static Bitmap decodeAppIcon(ApplicationInfo applicationInfo, Resources resources)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, applicationInfo.icon, opts);
        int width = opts.outWidth;
        int sampleSize = 1;
        if (width > 500)
        {
            if (width > 500 && width <= 1000)
            {
                sampleSize = 2;
            }
            else if (width > 1000 && width <= 1500)
            {
                sampleSize = 5;
            }
            else if (width > 1500 && width <= 2000)
            {
                sampleSize = 10;
            }
            else if (width > 2000 && width <= 2500)
            {
                sampleSize = 20;
            }
            else if (width > 2500 && width <= 3000)
            {
                sampleSize = 50;
            }
            else if (width > 3000)
            {
                sampleSize = 100;
            }
        }
        
        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, applicationInfo.icon, opts);
    }

    /**
     * Returns null for null or empty data. Otherwise the sample size aims for about 16384 pixels,
     * so a 512x512 image is decoded at 128x128.
     */
    public static Drawable bytesToDrawable(Context ctx, byte[] data) {
        Drawable drawable = null;
        if ((data != null) && (data.length > 0)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            opts.inSampleSize = calcSampleSize(opts, -1, 16384);
            opts.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            drawable = new BitmapDrawable(ctx.getResources(), bitmap);
        }
        return drawable;
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect on the output.
     */
    public static byte[] bitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        return os.toByteArray();
    }

    /**
     * Returns null when the drawable has no positive intrinsic size, because drawableToBitmap then
     * creates no bitmap.
     */
    public static byte[] drawableToPng(Drawable drawable) {
        byte[] bytes = null;
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap != null) {
            bytes = bitmapToPng(bitmap);
        }
        return bytes;
    }

    /**
     * With minSideLength -1, as bytesToDrawable passes it, initialSize is a fixed 128 and the
     * result is lowerBound, the ceiling of sqrt(w*h/maxNumOfPixels). For example, 1000x1000 with
     * 16384 gives ceil(7.81) = 8. If lowerBound exceeds initialSize, it is returned at once.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize, roundedSize;
        
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound;
        if (maxNumOfPixels == -1) {
            lowerBound = 1;
        } else {
            lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        }
        
        if (minSideLength == -1) {
            initialSize = 128;
        } else {
            initialSize = (int) Math.min(Math.floor(w / minSideLength), 
                                            Math.floor(h / minSideLength));
        }

        if (lowerBound > initialSize) {
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) { 
            roundedSize = 1;
        } else if (minSideLength == -1) {
            roundedSize = lowerBound;
        } else {
            roundedSize = initialSize;
        }
        return roundedSize;
    }

    /**
     * Draws the drawable at its intrinsic size onto a new bitmap. Sizes of zero or less, such as
     * the -1 reported by drawables without an intrinsic size, give null.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = null;

        if ((width > 0) && (height > 0)) {
            Bitmap.Config config;
            // Opaque drawables need no alpha, so they use the 2-byte RGB_565.
            if (drawable.getOpacity() == PixelFormat.OPAQUE) {
                config = Bitmap.Config.RGB_565;
            } else {
                config = Bitmap.Config.ARGB_8888;
            }
            bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            // A drawable paints into its bounds, so they must match the new bitmap before drawing.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Decodes the app's icon resource with decodeAppIcon's downsampling and compresses it to PNG,
     * or returns null if decoding fails.
     */
    public static byte[] getIconPng(ApplicationInfo ai, Resources res) {
        byte[] bytes = null;
        Bitmap bitmap = decodeAppIcon(ai, res);
        if (bitmap != null) {
            bytes = bitmapToPng(bitmap);
        }
        return bytes;
    }
}
