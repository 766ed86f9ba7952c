/*
 * Checks that a plugin page and the SDK reach the gateway's home storage. Class setup seeds the
 * gateway state with one USB device holding two disks, starts the gateway, relays it through the
 * cloud and binds it to the account. The first test reads that layout back through the JS bridge.
 * The second test uses the SDK's disk object over the P2P tunnel opened after login: it writes a
 * file and reads it back in small reads, then uploads a stream that fails partway.
 */
package com.fenvato.smarthome.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvato.smarthome.AppHost;
import com.huawei.netopen.mobile.sdk.CloudStandIn;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.SdkCall;
import com.huawei.netopen.mobile.sdk.service.storage.IHomeStorageDevice;
import com.huawei.netopen.mobile.sdk.service.storage.IHomeStorageService;
import com.huawei.netopen.mobile.sdk.service.storage.StorageDeviceDisk;
import com.huawei.netopen.mobile.sdk.service.storage.listener.UploadListener;
import com.huawei.netopen.smarthome.rtspproxy.P2PManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import cloud.CloudServer;
import cloud.StandInApps;
import gateway.GatewayServer;
import gateway.GatewayState;

/**
 * A plugin page lists the gateway's storage devices and their disks through the JS bridge
 * (IHomeStorageService over the cloud's device channel, answered by the gateway stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStorageBridgeTest {

    private static final String MAC = "AABBCCDDEE82";

    private static final String ACCOUNT = "13800000082";

    private static CloudServer cloud;

    private static GatewayServer gateway;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = CloudStandIn.start();
        GatewayState state = new GatewayState(MAC, "STANDIN0082", "telecomadmin", "admin");
        // One USB device, "usb-1", whose two disks sda1 and sda2 both tests read back in that
        // order.
        state.getHomeStorage().addDevice("usb-1", "Kingston", "KS0001", "USB");
        // The fifth argument is what the page reports as "used": 4000000000 here and 0 for sda2.
        state.getHomeStorage().addDisk("usb-1", "sda1", "/mnt/usb1_1", 16000000000L, 4000000000L);
        state.getHomeStorage().addDisk("usb-1", "sda2", "/mnt/usb1_2", 8000000000L, 0L);
        gateway = new GatewayServer(state);
        gateway.start();
        cloud.setGatewayRelay(gateway);
        StandInApps.addPlugin(cloud, "app-plug", StoragePage.PLUGIN, "Stand-in smart plug", "1.0");
        cloud.getPlatform().addAccount(ACCOUNT, "Abc123");
        cloud.getPlatform().addGateway(MAC, "STANDIN0082", "GW-STANDIN", "vendor");
        cloud.getPlatform().bindGateway(ACCOUNT, MAC, "Home");
    }

    @AfterClass
    public static void stopStandIns() {
        gateway.stop();
        CloudStandIn.stop();
    }

    @Test
    public void pageListsTheGatewaysStorageDevicesAndDisks() throws Exception {
        StoragePage page = StoragePage.open(ACCOUNT, "Abc123");

        // "list1" is the callback id for the answer and "err1" the one for a failure.
        page.js.listHomeStorageDevice("", "list1", "err1");
        JSONObject usb = new JSONObject(page.answer("list1")).getJSONArray("homeStorageDeviceList").getJSONObject(0);
        assertEquals("usb-1", usb.getString("deviceId"));
        assertEquals("USB", usb.getString("storageDeviceType"));
        JSONArray disks = usb.getJSONArray("storageDeviceDiskList");
        // Both disks are listed in the order they were added.
        assertEquals(2, disks.length());
        assertEquals("/mnt/usb1_1", disks.getJSONObject(0).getString("nodePath"));
        assertEquals(4000000000L, disks.getJSONObject(0).getLong("used"));

        // Asks for one device's disks by its id; the list holds sda2 at index 1.
        page.js.getHomeStorageDisk("usb-1", "", "", "disk1", "err2");
        JSONObject device = new JSONObject(page.answer("disk1")).getJSONObject("homeStorageDevice");
        assertEquals("sda2", device.getJSONArray("storageDeviceDiskList").getJSONObject(1).getString("name"));
    }

    /**
     * The SDK's disk, over the P2P tunnel the app opened after login (the RtspClient stand-in keeps
     * the files in a folder): a file goes up and comes back in reads of 100 bytes; an upload whose
     * stream fails is reported to its listener.
     */
    @Test
    public void diskTakesAFileAndGivesItBackInSmallReads() throws Exception {
        File root = Files.createTempDirectory("disk").toFile();
        // Folder the disk's files are kept in, laid out as device/disk/file, so written files can
        // be checked directly.
        System.setProperty("rtspclient.standin.storageRoot", root.getPath());
        StoragePage.open(ACCOUNT, "Abc123");
        // Polls up to 250 times at 20 ms (about 5 s) for the P2P tunnel; the assert below fails if
        // it never comes up.
        for (int i = 0; i < 250 && !P2PManager.getInstance().getP2pStatus(); i++) {
            AppHost.settle(20);
        }
        assertTrue(P2PManager.getInstance().getP2pStatus());
        SdkCall<List<IHomeStorageDevice>> devices = new SdkCall<List<IHomeStorageDevice>>();
        HwNetopenMobileSDK.getService(IHomeStorageService.class).getStorageDeviceList(MAC, devices);
        // First device's first disk, sda1, which is where b.bin is looked for at the end.
        StorageDeviceDisk disk = devices.result().get(0).getStorageDeviceDiskList().get(0);
        byte[] data = new byte[2500];
        // 2500 bytes counting up and wrapping every 256, so a misplaced chunk would not compare
        // equal.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }

        Upload upload = new Upload();
        // Upload collects the outcome, and result() is true when the put completed.
        disk.put("a.bin", new ByteArrayInputStream(data), upload);
        assertTrue(upload.result());
        InputStream in = disk.get("a.bin");
        byte[] back = new byte[data.length];
        // Each read asks for at most 100 bytes, so 2500 bytes take at least 25 reads; a read of 0
        // or -1 before the end fails the assert instead of looping forever.
        for (int total = 0; total < back.length; ) {
            int read = in.read(back, total, Math.min(100, back.length - total));
            assertTrue(read > 0 && read <= 100);
            total += read;
        }
        assertArrayEquals(data, back);
        // Once every byte is read, the stream reports its end.
        assertEquals(-1, in.read());

        // Wraps only the first 1024 bytes of the data.
        InputStream broken = new FilterInputStream(new ByteArrayInputStream(data, 0, 1024)) {
            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                // Here "in" is the inherited FilterInputStream field, which shadows the local
                // "in", so this checks the 1024-byte source and throws once it is used up.
                if (in.available() == 0) {
                    throw new IOException("card taken out");
                }
                return super.read(buffer, offset, length);
            }
        };
        Upload failed = new Upload();
        disk.put("b.bin", broken, failed);
        // The failing stream reaches the listener as error code "-99999".
        assertEquals("-99999", failed.errorCode());
        // The 1024 bytes read before the failure stay in the file under usb-1/sda1.
        assertEquals(1024, new File(root, "usb-1/sda1/b.bin").length());
    }

    /**
     * SdkCall<Boolean> supplies the result() and errorCode() read above, and progress reports are
     * ignored.
     */
    private static final class Upload extends SdkCall<Boolean> implements UploadListener {
        @Override
        public void onProgressChange(long bytesTransferred) {
        }
    }
}
