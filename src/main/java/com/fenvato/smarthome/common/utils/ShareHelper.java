/*
 * Opens the ShareSDK one-key share panel for a link, with its title, a short text and the app icon
 * as the image. The icon is written to external storage once as a PNG file and then reused,
 * because the share image is given as a file path.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeDemo;

import com.fenvato.smarthome.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareHelper
{
    public static void showShareDialog(final Context context, final String url, String name, String desc, String imgUrl)
    {
        if (CommonUtils2.isBlank(imgUrl))
        {
        }

        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.setTitle(name);// title
        oks.setTitleUrl(url);// 分享点击url
        // ShareSDK is given a single space instead of a blank text.
        if (CommonUtils2.isBlank(desc))
        {
            desc = " ";
        }

        // Example: a 150-character description is cut to its first 100 characters followed by
        // "...".
        oks.setText(desc.length() > 100 ? desc.substring(0, 100) + "..." : desc);// 描述,超过100个字截断

        // getShareIconPath is called here and again below. The first call may create the file, and
        // later calls find it already there.
        ShareContentCustomizeDemo customizeDemo = new ShareContentCustomizeDemo(name, url, getShareIconPath(context));

        /**
         * 添加分享内容自定义
         **/
        oks.setShareContentCustomizeCallback(customizeDemo);
        oks.setImagePath(getShareIconPath(context));
        Log.e("share", "icon path =" + getShareIconPath(context));
        oks.setUrl(url);
        oks.setComment("测试评论文本");
        oks.setSite(context.getResources().getString(R.string.app_name));
        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Returns external-storage/zjk/icon.png, adding a separator only when the storage path lacks a
     * trailing one. Returns "" when there is no storage path, or when the file can't be created or
     * written. The zjk directory must already exist, because createNewFile throws IOException when
     * the parent directory is missing. An existing file is reused as it is.
     */
    private static String getShareIconPath(Context context)
    {
        String dir = FileUtils.getExternalStoragePath();

        if (CommonUtils2.isBlank(dir))
        {
            return "";
        }

        String icon = null;
        if (dir.endsWith(File.separator))
        {
            icon = dir + "zjk" + File.separator + "icon.png";
        }
        else
        {
            icon = dir + File.separator + "zjk" + File.separator + "icon.png";
        }

        File iconFile = new File(icon);
        if (!iconFile.exists())
        {
            try
            {
                boolean created = iconFile.createNewFile();

                if (!created)
                {
                    SecureLog.error("share", "create icon file failed");

                    return "";
                }

                Bitmap logIcon = BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.mipmap.icon_80));
                FileOutputStream fos = new FileOutputStream(iconFile);

                // PNG is lossless, so the quality value 100 has no effect.
                logIcon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();

                return "";
            }
        }

        return icon;
    }
}
