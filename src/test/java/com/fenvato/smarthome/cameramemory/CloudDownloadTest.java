/*
 * Uploads one PNG to the cloud store under the camera's folder and opens it from the cloud tab.
 * Once the viewer shows it, the test taps download and compares the saved file with the uploaded
 * bytes. The wait for the save toast comes before the read, so the file is complete when it is
 * compared.
 */
package com.fenvato.smarthome.cameramemory;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ImageSwitcher;
import android.widget.ListView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * A cloud file downloaded from the file viewer (its own class: the SDK's storage driver keeps the
 * first store address it is given for the life of the JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDownloadTest extends CameraScreens {

    @Test
    public void cloudFileIsDownloaded() throws Exception {
        byte[] picture = png();
        cloudStore().put("/webCam/" + SN + "/" + DAY1 + ".jpg", picture);
        ListView list = openCloudTab(openMemoryScreen(SN));
        waitFor(() -> rows(list) == 1);
        Activity viewer = openFile(list, 0);
        // the picture comes from the store's icon
        ImageSwitcher image = viewer.findViewById(R.id.get_image);
        waitFor(() -> ((ImageView) image.getCurrentView()).getDrawable() != null);

        viewer.findViewById(R.id.tv_download).performClick();
        // The saved name is the object's own name appended to the app's download path.
        File downloaded = new File(FileUtils.getDownloadPath(viewer) + DAY1 + ".jpg");
        String saved = viewer.getString(R.string.file_save_to_album);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(picture, Files.readAllBytes(downloaded.toPath()));
    }
}
