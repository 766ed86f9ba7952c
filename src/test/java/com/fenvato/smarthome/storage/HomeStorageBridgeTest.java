/*
 * Checks that a plugin page can list the gateway's home storage devices and read one device's
 * disks through the JS bridge. Setup fills the gateway state with one USB device holding two disks
 * before the gateway server is built and started, then wires the cloud relay, the plugin and a
 * bound account. The test opens the page through StoragePage and reads each answer by its success
 * callback name, so an answer to the error callback ends in StoragePage's timeout AssertionError.
 */
package com.fenvato.smarthome.storage;

import static org.junit.Assert.assertEquals;

import com.huawei.netopen.mobile.sdk.CloudStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // The device is seeded into the state before GatewayServer is constructed from it.
        state.getHomeStorage().addDevice("usb-1", "Kingston", "KS0001", "USB");
        // The last number is what the page reports as "used": 4000000000 for sda1, as the test
        // asserts.
        state.getHomeStorage().addDisk("usb-1", "sda1", "/mnt/usb1_1", 16000000000L, 4000000000L);
        // The second disk reports 0 used; the disks come back in the order they were added.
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

        // Takes an empty first value, then the success name "list1" and the error name "err1".
        page.js.listHomeStorageDevice("", "list1", "err1");
        JSONObject usb = new JSONObject(page.answer("list1")).getJSONArray("homeStorageDeviceList").getJSONObject(0);
        assertEquals("usb-1", usb.getString("deviceId"));
        assertEquals("USB", usb.getString("storageDeviceType"));
        JSONArray disks = usb.getJSONArray("storageDeviceDiskList");
        assertEquals(2, disks.length());
        assertEquals("/mnt/usb1_1", disks.getJSONObject(0).getString("nodePath"));
        assertEquals(4000000000L, disks.getJSONObject(0).getLong("used"));

        // Asks for device usb-1 alone; index 1 of its disk list is sda2, the second disk added.
        page.js.getHomeStorageDisk("usb-1", "", "", "disk1", "err2");
        JSONObject device = new JSONObject(page.answer("disk1")).getJSONObject("homeStorageDevice");
        assertEquals("sda2", device.getJSONArray("storageDeviceDiskList").getJSONObject(1).getString("name"));
    }
}
