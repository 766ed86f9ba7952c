/*
 * Loads, scales, caches, saves and converts bitmaps for the app. Full-size and scaled decodes
 * share one in-memory LRU cache, and putCache and getCache are its only entry points. Full-size
 * entries are keyed by path, and scaled entries by path plus requested size. Scaled decoding first
 * reads only the image header through readBounds. buildSampleOptions then uses calcSampleSize to
 * turn the header size and the target size into a power-of-two sample factor. Image views are
 * filled through Glide or a fallback resource, and bitmaps are written to disk as PNG.
 */
package com.fenvato.smarthome.common.utils;

import static android.content.ContentValues.TAG;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Bitmap处理工具类
 */
public class BitmapUtils
{
    private static ExecutorService threadPool = null;

    /**
     * Holds up to a quarter of the VM's maximum heap. The limit is in bytes because sizeOf reports
     * each bitmap's byte count. With a 256 MB heap the limit is 64 MB, and the least recently used
     * entries are evicted once it is passed.
     */
    private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            ((int) Runtime.getRuntime().maxMemory()) / 4) // 缓存空间大小；
    {

        /**
         * 获取缓存图片的大小
         */
        @Override
        protected int sizeOf(String key, Bitmap value)
        {
            return byteCount(key, value);
        }

        /**
         * 计算缓存图片所占空间的大小
         */
        protected int byteCount(String key, Bitmap value)
        {
            // getByteCount covers every pixel's storage, so a 1000×1000 ARGB_8888 bitmap counts as
            // 4,000,000 bytes.
            int bytes = value.getByteCount();
            return bytes;
        }
    };

    private static List<String> cacheKeys = new ArrayList<String>();

    /**
     * A null path or bitmap is ignored. Putting an existing key replaces the earlier bitmap.
     */
    public static synchronized void putCache(final String absPath, Bitmap bitmap)
    {
        if (absPath != null & bitmap != null)
        {
            memoryCache.put(absPath, bitmap);
        }
    }

    public static Bitmap getCache(final String absPath)
    {
        // A null key returns null before the cache is touched, and a cache miss also returns null.
        return absPath != null ? memoryCache.get(absPath) : null;
    }

    /**
     * A missing file shows defaultResId, or the load_photo_fail image when -1 is passed. An
     * existing file is handed to Glide, which decodes it asynchronously and sets it on the view.
     */
    public static void loadFile(final File file, final ImageView imgView, final int defaultResId)
    {
        boolean invalid = !file.exists();
        if (invalid)
        {
            Log.e(TAG, "invalid parameters absPath 16842794");
            if (defaultResId == -1)
            {
                imgView.setImageResource(R.mipmap.load_photo_fail);
            }
            else
            {
                imgView.setImageResource(defaultResId);
            }
        }
        else
        {
            if (defaultResId == -1)
            {
                Glide.with(BaseApplication.getInstance()).load(file).into(imgView);
            }
            else
            {
                Glide.with(BaseApplication.getInstance()).load(file).into(imgView);
            }
        }
    }

    public static void loadPath(final String absPath, final ImageView imgView, final int defaultResId)
    {
        loadFile(new File(absPath), imgView, defaultResId);
    }

    public static void loadLocal(final String localPath, ImageView imageView)
    {
        // A blank path or a null view only logs. Passing -1 makes a missing file fall back to
        // load_photo_fail.
        if (!CommonUtils2.isBlank(localPath) && imageView != null)
        {
            loadFile(new File(localPath), imageView, -1);
        }
        else
        {
            SecureLog.error("", "loadLocal path is null");
        }
    }

    // 默认压缩质量100;
    public static boolean saveBitmap(final Bitmap bitmap, final String savePath)
    {
        return saveBitmapCompressed(bitmap, savePath, 100);
    }

    public static boolean saveBitmapCompressed(final Bitmap bitmap, final String savePath, int compressQuality)
    {
        boolean autoSave = false;
        File file = new File(savePath);

        try
        {
            // Any existing file at savePath is deleted and recreated, and missing parent folders
            // are made first, so the write starts from an empty file.
            if (file.exists())
            {
                file.delete();
            }
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            try
            {
                file.createNewFile();
            } catch (IOException ioe)
            {
                SecureLog.error(TAG, "Create file occur an IOException");
                // Returns false without writing anything if the file can't be created.
                return autoSave;
            }

            FileOutputStream out = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            // PNG is lossless, so Android ignores compressQuality here and the output is the same
            // for any quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, compressQuality, bos);
            bos.flush();
            bos.close();
            // Set to true only after the stream has been flushed and closed. Any IOException along
            // the way leaves the result false.
            autoSave = true;
        } catch (IOException e)
        {
            e.printStackTrace();
            SecureLog.error(TAG, "failed to write image content");
        }

        return autoSave;
    }

    /**
     * Only the header is read. An empty path, like an undecodable file, reports -1 for both sides.
     */
    public static BitmapSize getBitmapSize(final String absPath)
    {
        BitmapFactory.Options options = readBounds(absPath);
        if (options == null)
        {
            return new BitmapSize(-1, -1);
        }
        return new BitmapSize(options.outWidth, options.outHeight);
    }

    public static Bitmap loadBitmap(final String absPath)
    {
        Bitmap bmp = null;
        // A missing file is logged and null is returned.
        boolean invalid = !FileUtils.fileExists(absPath);

        if (invalid)
        {
            Log.e(TAG, "invalid parameters absPath " + absPath);
        }

        else
        {
            // Full-size bitmaps are cached under the bare path, which keeps them apart from scaled
            // copies, whose key adds the size.
            bmp = getCache(absPath);

            if (bmp == null)
            {
                // decodeFile returns null for undecodable data. Such results are not cached, so a
                // later call retries the decode.
                bmp = BitmapFactory.decodeFile(absPath);

                if (bmp != null)
                {
                    putCache(absPath, bmp);
                }

            }
        }

        return bmp;
    }

    public static Bitmap loadBitmapScaled(final String absPath, final int width, final int height)
    {
        Bitmap bmp = null;
        // Rejects the call only when both sizes are non-positive. If just one is,
        // buildSampleOptions returns null, and decodeFile then decodes at full resolution, which
        // is still cached under the sized key.
        boolean invalid = ((width <= 0 && height <= 0) || (!FileUtils.fileExists(absPath)));

        if (invalid)
        {
            Log.e(TAG, "invalid parameters absPath " + absPath + " width " + width + " height " + height);
        }

        else
        {
            BitmapFactory.Options swap = BitmapUtils.buildSampleOptions(absPath, width, height);
            // The lookup uses the sized key, so a hit returns only a bitmap cached for this size.
            bmp = getCache(absPath + "-" + width + "-" + height);

            if (bmp == null)
            {
                bmp = BitmapFactory.decodeFile(absPath, swap);
                if (bmp != null)
                {
                    // For example, path /p.jpg requested at 200×100 is stored under the key
                    // "/p.jpg-200-100".
                    putCache(absPath + "-" + width + "-" + height, bmp);
                    return bmp;
                }

            }

            // Reached only when the cache lookup missed and the decode also failed.
            if (bmp == null)
            {
                Log.i(TAG, "decode bitmap failed " + absPath);
                return null;
            }
        }
        return bmp;
    }

    // inSampleSize 缩放多少倍
    public static Bitmap decodeSampled(String path, int inSampleSize)
    {
        File swap = new File(path);
        Bitmap bmp = null;

        // Missing files and files under 8 KB (8192 bytes) return null without any decoding.
        if (swap.exists() && swap.length() >= 8 * 1024)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inPurgeable = true;
            options.inSampleSize = inSampleSize;// 2^n，缩放2^n倍
            bmp = BitmapFactory.decodeFile(path, options);
        }

        return bmp;
    }

    /**
     * Decode and sample down a bitmap from a file to the requested width and
     * height (compress the original file directly).
     *
     * @param file
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return A bitmap sampled down from the original with the same aspect
     * ratio and dimensions that are equal to or greater than the
     * requested width and height
     */
    public static Bitmap decodeScaledFile(File file, int reqWidth, int reqHeight)
    {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // This pass fills only outWidth and outHeight and allocates no pixels.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int inSampleSize = 1;
        int maxSide = options.outWidth; // max side of the image
        // The longer side is compared with its matching request: landscape or square images use
        // reqWidth, portrait images use reqHeight, and the other request is ignored. For example,
        // 4000×3000 with reqWidth 1000 gives a factor of 4000/1000 = 4.
        if (options.outWidth >= options.outHeight)
        {
            maxSide = options.outWidth;
            if (maxSide > reqWidth)
            {
                // A zero request keeps the factor at 1 instead of dividing by zero.
                if (reqWidth != 0)
                {
                    inSampleSize = maxSide / reqWidth;
                }
            }
        }
        else if (options.outWidth < options.outHeight)
        {
            maxSide = options.outHeight;
            if (maxSide > reqHeight)
            {
                if (reqHeight != 0)
                {
                    inSampleSize = maxSide / reqHeight;
                }
            }
        }
        // A negative request can produce a negative factor, so anything below 1 is reset to 1.
        inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * 获取视频的第一帧作为缩略图,Videos.Thumbnails.MICRO_KIND(96*96像素)/MINI_KIND(512*384像素)
     */
    public static Bitmap videoThumbnail(String videoPath, int width, int height, int kind)
    {
        // The kind argument picks the size of the extracted frame. extractThumbnail then
        // center-crops and scales it to width×height, and OPTIONS_RECYCLE_INPUT recycles the
        // intermediate frame.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        return bitmap;
    }

    public static BitmapFactory.Options buildSampleOptions(String absPath, int screenWidth, int screenHeight)
    {
        BitmapFactory.Options screenOptions = null;
        // Returns null for a missing file or for any non-positive target side.
        boolean invalid = !FileUtils.fileExists(absPath) || screenWidth <= 0 || screenHeight <= 0;

        if (!invalid)
        {
            screenOptions = BitmapUtils.readBounds(absPath);
            int widthRatio = BitmapUtils.calcSampleSize(screenOptions.outWidth, screenWidth);
            int heigthRatio = BitmapUtils.calcSampleSize(screenOptions.outHeight, screenHeight);

            // The larger factor is used, so each side ends below twice its target unless the
            // 10-step cap is hit. For example, 4000×3000 on a 1080×1920 target gives a width
            // factor of 2 and a height factor of 1, so the result is 2.
            widthRatio = heigthRatio > widthRatio ? heigthRatio : widthRatio;
            screenOptions.inSampleSize = widthRatio;
            // Cleared so that the next decodeFile given these options produces pixels instead of
            // only bounds.
            screenOptions.inJustDecodeBounds = false;
        }

        return screenOptions;
    }

    private static int calcSampleSize(int bitmapWH, int screenWH)
    {
        final int mostLimit = 10;
        int bitmapRatio = 1;
        int limit = 0;

        // Halves while the side is still at least twice the target, at most 10 times, so the
        // result is a power of two from 1 to 1024. For example, 4000 against 1000 halves to 2000
        // (ratio 2), then to 1000 (ratio 4), then stops and returns 4.
        while (limit < mostLimit && bitmapWH >= screenWH * 2)
        {
            bitmapWH /= 2;
            bitmapRatio *= 2;
            limit++;
        }

        return bitmapRatio;
    }

    public static BitmapFactory.Options readBounds(String absPath)
    {
        BitmapFactory.Options swap = null;

        // An empty or null path returns null. Otherwise the options come back with outWidth and
        // outHeight set by a bounds-only decode, which reports -1 for files it cannot decode.
        if (!TextUtils.isEmpty(absPath))
        {
            swap = new BitmapFactory.Options();
            swap.inPreferredConfig = Bitmap.Config.ALPHA_8;
            swap.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(absPath, swap);
        }

        return swap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        // Opaque drawables use RGB_565 at 2 bytes per pixel, while any transparency needs
        // ARGB_8888 at 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);// rgb_565占用的内存更少
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap so the drawable fills it exactly, because draw uses
        // whatever bounds were set beforehand.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

/**
 * Width and height pair with no setters. A value of -1 on both sides marks a size that couldn't be
 * read.
 */
static public class BitmapSize
{
    @Override
    public boolean equals(Object o)
    {
        if (o == null || !(o instanceof BitmapSize))
        {
            return false;
        }

        BitmapSize other = (BitmapSize) o;

        if (this.height != other.height || this.width != other.width)
        {
            return false;
        }

        return true;
    }

    private int width;

    private int height;

    /**
     * Package-private, so instances are created by getBitmapSize or by other code in this package.
     */
    BitmapSize(int width, int height)
    {
        this.width = width;
        this.height = height;

    }

    public int getHeight()
    {
        return height;
    }

    public int getWidth()
    {
        return width;
    }

    @Override
    public int hashCode()
    {
        // The sum keeps hashCode consistent with equals. For example, 100×200 and 200×100 both
        // hash to 300 but are not equal.
        return this.width + this.height;
    }
}
}
