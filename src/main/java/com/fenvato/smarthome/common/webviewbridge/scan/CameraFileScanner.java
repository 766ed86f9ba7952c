/*
 * Scans a local camera storage folder on an AsyncTask background thread and hands the resulting
 * date-grouped files to a listener on the main thread. The scan goes three levels deep (root,
 * first-level folders, second-level folders) and turns each non-thumbnail file into a
 * CameraFileBean, taking its date and time from the file's last-modified time. groupByDate then
 * sorts the files newest date first, splits them into one StorageBean per date, and sorts each
 * section by time, newest first. groupByDate is static, so other code can group its own file lists
 * the same way.
 */
package com.fenvato.smarthome.common.webviewbridge.scan;

import android.content.Context;
import android.os.AsyncTask;

import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.storage.entity.StorageBean;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.FileSizeUtils;
import com.fenvato.smarthome.common.utils.SecureLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraFileScanner extends AsyncTask<String, Void, List<StorageBean>> {

    private static final String TAG = CameraFileScanner.class.getName();

    private Context context;
    private ResultListener resultListener;
    /**
     * This list collects results for the whole task and is returned as is, including when the root
     * is missing or empty.
     */
    private List<CameraFileBean> cameraFiles = new ArrayList();

    public CameraFileScanner(Context context, ResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
    }

    /**
     * Only the first path argument is scanned; any further arguments are ignored.
     */
    protected List<StorageBean> loadStorage(String... directory) {
        List<CameraFileBean> files = getCameraFiles(directory[0]);
        List<StorageBean> storageList = new ArrayList<>();
        groupByDate(storageList, files);
        return storageList;
    }

    /**
     * Appends the sections to the given list and reorders the passed file list in place. An empty
     * file list adds nothing.
     */
    public static void groupByDate(List<StorageBean> storageList, List<CameraFileBean> files) {
        String date = null;

        List<CameraFileBean> cameraFileList = new ArrayList<>();
        int count = files.size();
        boolean firstFile = true;

        // Dates are compared as strings, in reverse, so the order is descending by text order of
        // the date string.
        Collections.sort(files, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareByDate((CameraFileBean) o1, (CameraFileBean) o2);
            }

            private int compareByDate(CameraFileBean firstFile, CameraFileBean secondFile) {
                return secondFile.getDate().compareTo(firstFile.getDate());
            }
        });

        for (CameraFileBean file : files) {
            // The date check is skipped for the first file, so a section is closed only when the
            // date changes after at least one file has been collected.
            if (file != null && !file.getDate().equals(date) && !firstFile) {
                storageList.add(new StorageBean(date, cameraFileList));
                cameraFileList = new ArrayList<CameraFileBean>();
            }
            if (firstFile) {
                firstFile = false;
            }
            cameraFileList.add(file);
            if (file != null) {
                date = file.getDate();
            }
            // The last file always closes the open section. For example, dates B, A, A give a B
            // section when the first A arrives, and the A section at the final file.
            if (count == 1) {
                storageList.add(new StorageBean(date, cameraFileList));
            }
            count--;
        }
        if (!storageList.isEmpty()) {
            for (StorageBean storageBean : storageList) {
                // Times are also compared as strings, latest first, within each date section.
                Collections.sort(storageBean.getFileList(), new Comparator() {
                    public int compare(Object obj1, Object obj2) {
                        return compareByCreateTime((CameraFileBean) obj1, (CameraFileBean) obj2);
                    }

                    public int compareByCreateTime(CameraFileBean lhs, CameraFileBean rhs) {
                        return rhs.getCameraCreateTime().compareTo(lhs.getCameraCreateTime());
                    }
                });
            }
        }
    }

    @Override
    protected List<StorageBean> doInBackground(String... params) {
        return loadStorage(params);
    }

    @Override
    protected void onPostExecute(List<StorageBean> result) {
        // AsyncTask runs onPostExecute on the main thread, so the listener is called there.
        deliverResult(result);
    }

    protected void deliverResult(List<StorageBean> data) {
        resultListener.onResult(data);
    }

    public List<CameraFileBean> getCameraFiles(String localPath) {
        SecureLog.info(TAG, "start to :getData()..................");
        // Get root file of local storage path.
        File fileRootPath = new File(localPath);
        // A missing root and a root with no entries both return the shared list without scanning.
        if (!fileRootPath.exists()) {
            return cameraFiles;
        }
        // Get file list in local storage root path.
        File[] files = fileRootPath.listFiles();
        if (files == null || (files.length == 0)) {
            return cameraFiles;
        }
        // Read files from the last file in file list.
        int lenEntry01 = files.length;
        // Entries are visited from last to first, and only directories are descended into; plain
        // files at the root are skipped.
        for (int i = lenEntry01 - 1; i >= 0; i--) {
            File fileEntry01 = files[i];
            if (fileEntry01.isDirectory()) {
                scanSubDirectory(fileEntry01);
            }
        }
        return cameraFiles;
    }

    /**
     * Scans a sub directory.
     */
    private void scanSubDirectory(File fileEntry01) {
        File fileEntry02;
        File fileEntry03;
        File[] files02 = fileEntry01.listFiles();
        int lenEntry02 = files02.length;

        // Get file list in Level-2 directory.
        for (int n = lenEntry02 - 1; n >= 0; n--) {
            fileEntry02 = files02[n];
            File[] files03 = fileEntry02.listFiles();
            // listFiles returns null for entries that are not directories, so plain files at this
            // level are skipped.
            if (files03 != null && files03.length > 0) {
                int lenEntry03 = files03.length;
                for (int k = lenEntry03 - 1; k >= 0; k--) {
                    fileEntry03 = files03[k];
                    // Files whose names end with "thumb" are thumbnails, such as the ".png_thumb"
                    // path set below, and are not listed.
                    if (files03[k].getName().endsWith("thumb")) {
                        continue;
                    }
                    addCameraFile(files03[k], fileEntry03);
                }
            }
        }
    }

    /**
     * Adds a camera file to the list.
     */
    private void addCameraFile(File fileEntry01, File fileEntry03) {
        CameraFileBean cameraFileBean = new CameraFileBean();
        cameraFileBean.setPath(fileEntry03.getAbsolutePath());
        // Cuts the file name at its first dot: /a/b/x.mp4 becomes /a/b/x.png_thumb.
        cameraFileBean.setCloudIconPath(fileEntry03.getParent() + File.separator + fileEntry03.getName().split("\\.")[0] + ".png_thumb");
        cameraFileBean.setFileSize(FileSizeUtils.getFormattedSize(fileEntry03.getAbsolutePath(), context));
        cameraFileBean.setFileName(fileEntry03.getName());
        // The folder name is only a placeholder date: the date is overwritten below from the
        // file's last-modified time.
        cameraFileBean.setDate(fileEntry01.getName());

        String fileName = fileEntry03.getName();
        // Names ending in 3gp, flv or mp4 are marked type 2, and every other name is marked type
        // 1.
        if (fileName.endsWith("3gp") || fileName.endsWith("flv")) {
            cameraFileBean.setType(2);
        } else if (fileName.endsWith("mp4")) {
            cameraFileBean.setType(2);
        } else {
            cameraFileBean.setType(1);
        }

        try {
            // lastModified() supplies both the date, formatted by CommonUtils.formatDate, and the
            // HH:mm time. If a NumberFormatException is thrown, the folder-name date is kept.
            Long time = fileEntry03.lastModified();
            cameraFileBean.setDate(CommonUtils.formatDate(time));
            cameraFileBean.setCameraCreateTime(formatHourMinute(time));
        } catch (NumberFormatException e) {
            SecureLog.debugThrowable(TAG, "", e);
        }
        cameraFileBean.setSelect(false);
        cameraFileBean.setStroageType("LOCAL_STORAGE_TYPE");
        cameraFiles.add(cameraFileBean);
    }

    /**
     * Format hour minute.
     *
     * @param milliseconds milliseconds
     * @return string.
     */
    public String formatHourMinute(Long milliseconds) {
        // A 24-hour format in the default time zone, so a time of 2:05 PM gives "14:05". Locale.US
        // keeps the digits ASCII.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
        return formatter.format(new Date(milliseconds));
    }

    /**
     * Receives the date sections once per completed scan, on the main thread.
     */
    public interface ResultListener {
        void onResult(List<StorageBean> data);
    }

}
