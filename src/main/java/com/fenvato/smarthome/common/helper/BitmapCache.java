/*
 * A single shared cache that holds a list of paths, a list of decoded bitmaps and a position
 * index. A static helper decodes a file scaled down to at most 1000 pixels per side. clear2 resets
 * all three together and recycles the bitmaps it drops.
 */
package com.fenvato.smarthome.common.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap缓存工具类
 */
public class BitmapCache {

    private static final String TAG = BitmapCache.class.getName();
    private static BitmapCache instance = new BitmapCache();
    private int position = 0;
    private List<String> paths = new ArrayList<>();
    private List<Bitmap> bitmaps = new ArrayList<>();

    private BitmapCache() {
    }

    public static BitmapCache getInstance() {
        return instance;
    }

    /**
     * Reads the bounds first without decoding pixels, then picks the smallest power-of-two sample
     * size that brings both sides to 1000 or less. Example: 4000x3000 fails at shifts 0 and 1 and
     * passes at shift 2 (1000x750), so inSampleSize is 4. Returns null if the file cannot be read.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        BufferedInputStream in;
        Bitmap bitmap = null;
        try {
            in = new BufferedInputStream(new FileInputStream(new File(path)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int i = 0;
            while (true) {
                if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
                    in = new BufferedInputStream(new FileInputStream(new File(path)));
                    options.inSampleSize = (int) Math.pow(2.0, i);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    break;
                }
                i++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void clear2() {
        setPosition(0);
        getPaths().clear();
        // Bitmaps are recycled before the list is cleared, so none of them may still be drawn
        // after this call.
        for (Bitmap bmp : bitmaps) {
            bmp.recycle();
        }
        getBitmaps().clear();
    }

    public List<String> getPaths() {
        return paths;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }
}
