/*
 * Static helpers that read images and localized strings from assets under "res/" for the widget
 * views in this package. The two image helpers open res/drawable/<name>, decode it, and return
 * null after logging if the asset cannot be opened. getString chooses a values folder from the
 * cached SDK locale, loads that folder's resource.properties and returns the value for the key. It
 * reads the file again on every call. Each method closes its stream in a finally block, so the
 * stream is released even when loading fails.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * 
 * 图片读取工具类
 * 
 */
public class VideoWidgetUtil
{
    
    private static final String TAG = VideoWidgetUtil.class.getName();
    
    /**
     * Private constructor: the class only holds static helpers.
     */
    private VideoWidgetUtil()
    {
        
    }
    
    /**
     * 根据drawablePath 获取图片
     * 
     * @Title: getDrawableFromAssets
     * @param context 上下文对象
     * @param drawablePath 图片路径
     * @return Drawable 图片信息
     */
    static Drawable getDrawableFromAssets(final Context context, final String drawablePath)
    {
        // Stays null when open throws; createFromStream can also yield null for data it cannot
        // decode.
        InputStream in = null;
        Drawable drawable = null;
        try
        {
            in = context.getResources().getAssets().open("res/drawable/" + drawablePath);
            drawable = BitmapDrawable.createFromStream(in, null);
        }
        catch (IOException e)
        {
            Logger.error(TAG, "errMsg:", e);
        }
        finally
        {
            // Runs whether or not open succeeded, so in may still be null at this point.
            FileUtil.closeIoStream(in);
        }
        return drawable;
    }
    
    /**
     * 
     * 获取字符串方法
     * 
     */
    public static String getString(final Context context, final String key)
    {
        Logger.info(TAG, "getString key:" + key);
        Properties prop = new Properties();
        InputStream in = null;
        try
        {
            // English is the default folder; only Chinese and Russian override it.
            String value = "values-en";
            Locale locale = MobileSDKInitalCache.getInstance().getLocale();
            // A language value of "system" means the device's default locale is used instead.
            if (locale.getLanguage().equals("system"))
            {
                locale = Locale.getDefault();
            }
            
            // Compares only the language code ("zh"), so any Chinese locale maps to the base
            // "values" folder.
            if (Locale.CHINA.getLanguage().equals(locale.getLanguage()))
            {
                value = "values";
            }
            else if ("ru".equals(locale.getLanguage()))
            {
                value = "values-ru";

            }
            in = context.getAssets().open("res/" + value + "/resource.properties");

            prop.load(in);
        }
        catch (IOException e)
        {
            // The failure is logged only at debug level; prop stays empty, so every key then
            // resolves to null.
            Logger.debug(TAG, "getString io exception");
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    Logger.error(TAG, "error to close stream:", e);
                }
            }
        }
        // Returns null when the key is absent, and callers pass that value on as text.
        return prop.getProperty(key);
    }
    
    /**
     * 通过图片路径获取图片
     * 
     * @Title: getBitmapFromAssets
     * @param context 上下文对象
     * @param drawablePath 图片路径
     * @return Bitmap 图片信息
     */
    public static Bitmap getBitmapFromAssets(final Context context, final String drawablePath)
    {
        InputStream in = null;
        Bitmap bitmap = null;
        try
        {
            in = context.getResources().getAssets().open("res/drawable/" + drawablePath);
            // decodeStream returns null for data it cannot decode, the same result the IOException
            // path leaves behind.
            bitmap = BitmapFactory.decodeStream(in);
            
        }
        catch (IOException e)
        {
            Logger.error(TAG, "errMsg:", e);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    Logger.error(TAG, "error to close stream:", e);
                }
            }
        }
        return bitmap;
    }
    
}
