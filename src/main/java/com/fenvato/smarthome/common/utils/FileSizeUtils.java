/*
 * Measures a file, or a whole directory tree, in bytes. It then formats the total as a two-decimal
 * string with a B, KB, MB or GB unit taken from string resources.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;

import com.fenvato.smarthome.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public final class FileSizeUtils {
	private final static String TAG = FileSizeUtils.class.getName();

    private FileSizeUtils() {
    }

    public static String getFormattedSize(String path, Context context) {
        long size = 0;
        File file = new File(path);
        if (file.isDirectory())
        {
			size = getDirectoryLength(file);
		} else
        {
			size = getFileLength(file);
		}

		return formatSize(size, context);
	}

	public static long getFileLength(File f){
		
		long length = 0;
		// A missing file counts as 0 bytes. The method also tries to create it and logs whether
		// that worked.
		if (f.exists()){
			length = f.length();
		}else{
			try {
				SecureLog.error(TAG, "file not exist and create new is "+(f.createNewFile()));
			} catch (IOException e) {
				SecureLog.debugThrowable(TAG, "IOException", e);
			}
		}
		
		return length;
	}

	private static long getDirectoryLength(File f){
		long length = 0;
		File[] files = f.listFiles();
		// listFiles returns null for a folder it cannot list, which then counts as 0.
		if (files != null)
        {
			for (int i = 0; i < files.length; i++)
            {
				if (files[i].isDirectory())
                {
					// Subfolders are summed recursively, so nested files at any depth are
					// included.
					length = length + getDirectoryLength(files[i]);
				} else
                {
					length = length + getFileLength(files[i]);
				}
			}
		}
		return length;
	}

	public static String formatSize(long size, Context context){
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSize = "0" + context.getResources().getString(R.string.flow_speed_B);
		
		// A size of zero shows "0" plus the byte unit, with no decimals.
		if (size != 0){
			// Units step by 1024. For example, 1536 bytes is 1536/1024 = 1.5, printed as "1.50"
			// plus the KB unit. The "#.00" pattern always gives two decimals, and the decimal
			// separator follows the default locale.
			if (size < 1024){
				fileSize = df.format((double) size) + context.getResources().getString(R.string.flow_speed_B);
			}
			else if (size < 1048576){
				fileSize = df.format((double) size / 1024) + context.getResources().getString(R.string.flow_speed_KB);
			}
			else if (size < 1073741824){
				fileSize = df.format((double) size / 1048576) + context.getResources().getString(R.string.flow_speed_MB);
			}
			else{
				fileSize = df.format((double) size / 1073741824) + context.getResources().getString(R.string.flow_speed_GB);
			}
		}
		
		return fileSize;
	}

}
