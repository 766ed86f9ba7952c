/*
 * Runs a plugin page's JS-bridge object calls against each storage kind the cloud's storage query
 * can name. Class setup starts one cloud, one gateway relayed through it, the plugin, a bound
 * account and one S3 store shared by the oceanstor_s3 and amazon_s3 tests. The netopen and wo
 * tests start their own stores and stop them in finally. Each test sets the storage query's kind
 * and parameters, then opens the page with StoragePage.open, issues calls tagged with a callback
 * id and reads each reply with page.answer under that id. Results are checked both in the page's
 * replies and in the store's own contents.
 */
package com.fenvato.smarthome.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.huawei.netopen.mobile.sdk.CloudStandIn;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.SdkCall;
import com.huawei.netopen.mobile.sdk.service.smarthome.ICameraSnapshotService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.HwObjectListing;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotFile;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotResult;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageDriverService;
import com.huawei.netopen.mobile.sdk.service.storage.StorageConfigUtil;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.CloudInitParam;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import cloud.CloudServer;
import cloud.StandInApps;
import gateway.GatewayServer;
import gateway.GatewayState;
import cloud.DfsStore;
import cloud.S3Store;
import cloud.WoStore;

/**
 * A plugin page's cloud object calls (putObject, listObjects, getObject, deleteObject) through the
 * JS bridge, against each kind of store the cloud's storage query can name.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudObjectBridgeTest {

    /**
     * Must match the MAC given to GatewayState, addGateway and bindGateway, so the account's
     * gateway is this one.
     */
    private static final String MAC = "AABBCCDDEE81";

    private static final String ACCOUNT = "13800000081";

    private static CloudServer cloud;

    private static GatewayServer gateway;

    /** One S3 store for oceanstor_s3 and amazon_s3: both take OceanStorService, a singleton keeping its config. */
    private static S3Store s3;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = CloudStandIn.start();
        // The gateway's admin login is the pair given here; once setGatewayRelay runs, the cloud
        // passes device calls on to it.
        gateway = new GatewayServer(new GatewayState(MAC, "STANDIN0081", "telecomadmin", "admin"));
        gateway.start();
        cloud.setGatewayRelay(gateway);
        // Registers the plugin that StoragePage opens, so the page can be loaded for the bound
        // account.
        StandInApps.addPlugin(cloud, "app-plug", StoragePage.PLUGIN, "Stand-in smart plug", "1.0");
        cloud.getPlatform().addAccount(ACCOUNT, "Abc123");
        cloud.getPlatform().addGateway(MAC, "STANDIN0081", "GW-STANDIN", "vendor");
        cloud.getPlatform().bindGateway(ACCOUNT, MAC, "Home");
        // The bucket name matches the "bucketId" that parameter sets, so objects land in this
        // store.
        s3 = new S3Store("family-bucket", "s3-access", "s3-secret");
        s3.start();
    }

    @AfterClass
    public static void stopStandIns() {
        // Stops in reverse order, with the cloud last since the gateway is relayed through it.
        s3.stop();
        gateway.stop();
        CloudStandIn.stop();
    }

    /**
     * Builds storage-query parameters for one store: domain is the store's address and account and
     * password are its credentials. "wo-token" matches the WO store's token, and space and
     * spaceUsed are passed as strings.
     */
    private static JsonObject parameter(String domain, String account, String password) {
        JsonObject p = new JsonObject();
        p.addProperty("domain", domain);
        p.addProperty("bucketId", "family-bucket");
        p.addProperty("account", account);
        p.addProperty("password", password);
        p.addProperty("region", "");
        p.addProperty("accessToken", "wo-token");
        p.addProperty("space", "1024");
        p.addProperty("spaceUsed", "0");
        return p;
    }

    /**
     * Writes text as UTF-8 into the app's files folder; an existing file of that name is
     * overwritten, so tests can reuse "note.txt".
     */
    private static File localFile(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void pagePutsListsGetsAndDeletesObjectsOnTheNetopenStore() throws Exception {
        DfsStore dfs = new DfsStore("dfs-client", "dfs-secret");
        dfs.start();
        try {
            // Points the storage query at this DFS store under the "netopen" kind before the page
            // opens.
            cloud.getPlatform().getStorageQuery().set("netopen", parameter(dfs.getDomain(), "dfs-client", "dfs-secret"));
            StoragePage page = StoragePage.open(ACCOUNT, "Abc123");
            File note = localFile("note.txt", "hello dfs");

            // The third argument is JSON naming the local file; the reply's data is the stored
            // file name.
            page.js.putObject("", "notes", "{\"path\":\"" + note.getPath() + "\"}", "", "", "put1");
            assertEquals("note.txt", new JSONObject(page.answer("put1")).getString("data"));
            // On DFS the key is the plugin's package, the folder and the name, with no family-ID
            // prefix as on S3.
            assertArrayEquals("hello dfs".getBytes(StandardCharsets.UTF_8), dfs.get("com.standin.smartplug/notes/note.txt"));

            page.js.listObjects("", "notes", "", "list1");
            JSONArray listed = new JSONArray(new JSONObject(page.answer("list1")).getString("data"));
            // DFSService shortens only camera names (/webCam/<sn>/<file>) to the file name
            assertEquals("com.standin.smartplug/notes/note.txt", listed.getJSONObject(0).getString("name"));
            // 9 is the byte length of "hello dfs".
            assertEquals(9, listed.getJSONObject(0).getLong("size"));

            page.js.getObject("", "notes/note.txt", "", "get1");
            // getObject replies with the local path it downloaded to, and that file holds the
            // object's bytes.
            String local = new JSONObject(page.answer("get1")).getString("data");
            assertEquals("hello dfs", new String(Files.readAllBytes(new File(local).toPath()), StandardCharsets.UTF_8));

            page.js.deleteObject("", "notes/note.txt", "", "del1");
            // A result of "0" marks success, and the store no longer holds the key.
            assertEquals("0", new JSONObject(page.answer("del1")).getString("result"));
            assertNull(dfs.get("com.standin.smartplug/notes/note.txt"));
        } finally {
            dfs.stop();
        }
    }

    @Test
    public void pagePutsListsGetsAndDeletesObjectsOnTheOceanStorS3Store() throws Exception {
        // Same parameters as the DFS test but the oceanstor_s3 kind, aimed at the shared S3 store.
        cloud.getPlatform().getStorageQuery().set("oceanstor_s3", parameter(s3.getDomain(), "s3-access", "s3-secret"));
        StoragePage page = StoragePage.open(ACCOUNT, "Abc123");
        // S3 keys start with the family ID, then the plugin's package, folder and name.
        String key = familyId() + "/com.standin.smartplug/notes/note.txt";
        File note = localFile("note.txt", "hello s3");

        page.js.putObject("", "notes", "{\"path\":\"" + note.getPath() + "\"}", "", "", "put1");
        assertEquals("note.txt", new JSONObject(page.answer("put1")).getString("data"));
        assertArrayEquals("hello s3".getBytes(StandardCharsets.UTF_8), s3.get(key));

        page.js.listObjects("", "notes", "", "list1");
        JSONArray listed = new JSONArray(new JSONObject(page.answer("list1")).getString("data"));
        // Unlike on DFS, the S3 listing names the object by file name alone.
        assertEquals(1, listed.length());
        assertEquals("note.txt", listed.getJSONObject(0).getString("name"));

        page.js.getObject("", "notes/note.txt", "", "get1");
        String local = new JSONObject(page.answer("get1")).getString("data");
        assertEquals("hello s3", new String(Files.readAllBytes(new File(local).toPath()), StandardCharsets.UTF_8));
        // A zero-byte object put straight into the store must download as an empty local file.
        s3.put(familyId() + "/com.standin.smartplug/notes/empty.txt", new byte[0]);
        page.js.getObject("", "notes/empty.txt", "", "get2");
        assertEquals(0, new File(new JSONObject(page.answer("get2")).getString("data")).length());

        page.js.deleteObject("", "notes/note.txt", "", "del1");
        assertEquals("0", new JSONObject(page.answer("del1")).getString("result"));
        assertNull(s3.get(key));
    }

    @Test
    public void amazonS3StoreTakesThePagesObjectsThroughTheS3Driver() throws Exception {
        // amazon_s3 kind on the same S3 store; the field comment gives why one store serves both.
        cloud.getPlatform().getStorageQuery().set("amazon_s3", parameter(s3.getDomain(), "s3-access", "s3-secret"));
        StoragePage page = StoragePage.open(ACCOUNT, "Abc123");
        File photo = localFile("photo.txt", "hello amazon");

        page.js.putObject("", "photos", "{\"path\":\"" + photo.getPath() + "\"}", "", "", "put1");
        assertEquals("photo.txt", new JSONObject(page.answer("put1")).getString("data"));
        // Same key layout as oceanstor_s3: family ID, package, folder, name.
        assertArrayEquals("hello amazon".getBytes(StandardCharsets.UTF_8),
                s3.get(familyId() + "/com.standin.smartplug/photos/photo.txt"));

        // the S3 driver it took reports its set-up as done now that the cloud gave a config
        SdkCall<IStorageDriverService> driver = new SdkCall<IStorageDriverService>();
        // getStorageService answers through the SdkCall callback, and driver.result() yields the
        // driver.
        StorageConfigUtil.getStorageService(driver);
        SdkCall<StorageReqResult> init = new SdkCall<StorageReqResult>();
        driver.result().initCloudInfo(new CloudInitParam(), init);
        assertTrue(init.result().isSucess());
    }

    /**
     * WO cloud addresses objects by id under webCam/<sn> folders, which the page's path calls
     * cannot name (WoCloudDriverService wants a file id and a root folder): its job is the camera
     * snapshot list and delete the camera memory screen runs, here called as that screen does.
     */
    @Test
    public void woStoreListsAndDeletesCameraSnapshots() throws Exception {
        // The token must equal the "accessToken" that parameter sets.
        WoStore wo = new WoStore("wo-token");
        wo.start();
        try {
            // WO is given an empty account and password, only the token.
            cloud.getPlatform().getStorageQuery().set("wo", parameter(wo.getDomain(), "", ""));
            // Two snapshots of 3 and 2 bytes in camera CAM1's folder.
            wo.put("webCam/CAM1", "20261215_010101.jpg", new byte[] {1, 2, 3});
            wo.put("webCam/CAM1", "20261215_010202.jpg", new byte[] {4, 5});
            // Opened only for its login and storage set-up; the page object itself is not used.
            StoragePage.open(ACCOUNT, "Abc123");
            ICameraSnapshotService snapshots = HwNetopenMobileSDK.getService(ICameraSnapshotService.class);

            HwObjectListing listing = new HwObjectListing();
            listing.setDeviceSn("CAM1");
            // A limit of 15 is above the two files present, so both come back.
            listing.setLimit(15);
            SdkCall<List<SnapshotFile>> list = new SdkCall<List<SnapshotFile>>();
            snapshots.getSnapshotFileList(MAC, listing, list);
            List<SnapshotFile> files = list.result();
            assertEquals(2, files.size());
            // Index 1 is expected to be the second snapshot put, whose 2 bytes give size 2.
            assertEquals("20261215_010202.jpg", files.get(1).getFileName());
            assertEquals(2, files.get(1).getSize());
            assertFalse(files.get(1).isSupportStream());

            SdkCall<SnapshotResult> delete = new SdkCall<SnapshotResult>();
            // Deleting the first listed file must leave only the second in the store.
            snapshots.deleteSnapshotFile(MAC, files.get(0), delete);
            assertTrue(delete.result().isSuccess());
            assertEquals(Arrays.asList("20261215_010202.jpg"), wo.names("webCam/CAM1"));
        } finally {
            wo.stop();
        }
    }

    /**
     * Family ID from the SDK's shared preferences; the tests read it only after StoragePage.open.
     */
    private static String familyId() {
        return com.huawei.netopen.common.util.BaseSharedPreferences.getString("familyID");
    }
}
