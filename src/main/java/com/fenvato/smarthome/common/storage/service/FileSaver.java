/*
 * Copies an input stream into a file, creating the parent directory when it is missing, and
 * reports the outcome as the string "0" for success or "-1" for failure. The output stream and the
 * given input stream are both closed before it returns.
 */
package com.fenvato.smarthome.common.storage.service;

import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.SecureLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileSaver {
    private final static String logTag = FileSaver.class.getName();
    //音频文件的扩展名
    private final static String[] audioExtensions = {"mp3", "m4a", "wav", "mid", "ogg"};

    //保存file 到指定路径
    public String saveStreamToFile(String fileName, InputStream inputStream) {
        FileOutputStream fos = null;
        File file = null;
        // The result stays "-1" unless the copy loop and the flush both complete.
        String result = "-1";
        try {

            try {

                file = new File(fileName);
                if (!file.exists()) {
                    // The directory part runs up to and including the last separator, so
                    // /data/x/a.mp3 gives /data/x/. A path with no separator gives an empty string
                    // and is skipped. If mkdirs returns false, createNewFile is skipped, but
                    // FileOutputStream may still create the file.
                    String dirString = fileName.substring(0, fileName.lastIndexOf(File.separator) + 1);
                    if (!CommonUtils.isBlank(dirString)) {
                        File dirFile = new File(dirString);
                        if (dirFile.mkdirs()) {
                            boolean resule = file.createNewFile();
                            SecureLog.info(logTag, "create file result = " + resule);
                        }
                    }
                } else {
                    boolean resule = file.createNewFile();
                    SecureLog.info(logTag, "create file result = " + resule);
                }
                // append=false truncates any existing content, so an existing file is fully
                // replaced.
                fos = new FileOutputStream(file, false);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                result = "0";
            } catch (FileNotFoundException e) {
                SecureLog.debugThrowable(logTag, "save, file not exist, path = " + fileName, e);
            } catch (IOException e) {
                SecureLog.debugThrowable(logTag, "save, file has IOException, path = " + fileName, e);
                // Only an IOException during the copy removes the partial file. A
                // FileNotFoundException leaves the path as it was.
                boolean resule = file.delete();
                SecureLog.info(logTag, "delete tmpfile = " + resule);
            }
        } finally {
            // The caller's input stream is closed here too, so it cannot be reused after this
            // call.
            FileUtils.closeQuietly(fos);
            FileUtils.closeQuietly(inputStream);
        }

        return result;
    }
}
