/*
 * Base of the camera file tests. Before each test it starts the cloud and gateway servers,
 * registers and binds the account, and makes a fresh temporary folder the mounted phone storage.
 * It also grants write permission and logs in. After each test it closes kept activities, clears
 * the player length property, stops the servers and deletes the folder. Static helpers open
 * screens through the camera page's JS bridge and read list rows. Instance helpers write media
 * under cameraDir, which a test may redirect before creating files. The DFS store is static,
 * started at most once per class and stopped in @AfterClass. waitFor advances the app in 50 ms
 * steps until a condition holds.
 */
package com.fenvato.smarthome.cameramemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.storage.entity.StorageBean;
import com.fenvato.smarthome.common.views.pullrefresh.PullToRefreshListView;
import com.fenvato.smarthome.common.webviewbridge.WebViewActivity;
import com.fenvato.smarthome.common.webviewbridge.activity.CameraMemoryBelarusActivity;
import com.fenvato.smarthome.common.webviewbridge.activity.ShowingVideoActivity;
import com.google.gson.JsonObject;
import com.huawei.netopen.common.webviewbridge.AppJSBridge;
import com.huawei.netopen.mobile.sdk.CloudStandIn;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.SdkCall;
import com.huawei.netopen.mobile.sdk.service.smarthome.ICameraSnapshotService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.GetLocalSnapshotStoragePathParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.LocalSnapshotStoragePathInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SetLocalSnapshotStoragePathParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SetLocalSnapshotStoragePathResult;
import com.huawei.netopen.mobile.sdk.view.HwWebView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.stream.Stream;

import cloud.CloudServer;
import cloud.DfsStore;
import gateway.GatewayServer;
import gateway.GatewayState;

/**
 * Base of the camera file screen tests: logged in against the cloud and gateway stand-ins, the
 * phone's storage in a temporary folder, and helpers that open the screens as the camera's page
 * (WebViewActivity, JS bridge openActivity STORAGEVIEW / STORAGESETTING) opens them.
 */
public abstract class CameraScreens {

    static final String MAC = "AABBCCDDEE42";

    static final String ACCOUNT = "13800000042";

    static final String SN = "CAM0042";

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86400000.
     */
    static final long DAY = 24L * 3600 * 1000;

    /** 2026-12-10 12:00 UTC. */
    static final long DAY1 = 1796904000000L;

    /**
     * Shared by all tests of a class and created lazily by cloudStore(). It is null when no test
     * in the class uses the cloud.
     */
    static DfsStore dfs;

    CloudServer cloud;

    GatewayServer gateway;

    /**
     * Canonical temporary folder serving as shared storage, made new for every test.
     */
    File phone;

    /**
     * Root that picture() and video() resolve their paths against. Reassigning it before creating
     * files moves where they land.
     */
    File cameraDir;

    /**
     * Controllers from keep(), closed in stopStandIns.
     */
    final List<ActivityController<?>> kept = new ArrayList<ActivityController<?>>();

    @Before
    public void startStandIns() throws Exception {
        cloud = CloudStandIn.start();
        gateway = new GatewayServer(new GatewayState(MAC, "STANDIN0042", "telecomadmin", "admin"));
        gateway.start();
        // The cloud forwards gateway requests to this server, so both must be running before the
        // login below.
        cloud.setGatewayRelay(gateway);
        cloud.getPlatform().addAccount(ACCOUNT, "Abc123");
        cloud.getPlatform().addGateway(MAC, "STANDIN0042", "GW-STANDIN", "vendor");
        cloud.getPlatform().bindGateway(ACCOUNT, MAC, "Home");
        // the phone's shared storage: one mounted, built-in volume in a temporary folder
        phone = Files.createTempDirectory("phone").toFile().getCanonicalFile();
        ShadowEnvironment.setExternalStorageDirectory(phone.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // Registers the folder as a volume with StorageManager, so screens that enumerate volumes
        // find it next to the external storage directory.
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolume("phone", phone, phone, "Phone", true, false, true, false, false, 0L,
                        Process.myUserHandle(), null, null, Environment.MEDIA_MOUNTED));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cameraDir = new File(phone, "linkhome/camera/" + SN);
        // Logging in comes last because it needs the account, the bound gateway and the storage to
        // be in place.
        AppHost.logIn(AppHost.launch(AppHost.startApp()), ACCOUNT, "Abc123");
    }

    @After
    public void stopStandIns() throws IOException {
        for (ActivityController<?> controller : kept) {
            // Closes each kept screen in the order Android does, ending any playback it started.
            controller.pause().stop().destroy();
        }
        System.clearProperty("video.standin.durationMs");
        gateway.stop();
        CloudStandIn.stop();
        // Reverse order deletes children before their folders, since File.delete cannot remove a
        // non-empty directory.
        try (Stream<Path> paths = Files.walk(phone.toPath())) {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    @AfterClass
    public static void stopCloudStore() {
        if (dfs != null) {
            dfs.stop();
        }
    }

    /** The bridge of a camera's page in WebViewActivity, as a device page opens it. */
    static AppJSBridge bridgeOfCameraPage() throws Exception {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        page.putExtra("url", "file:///android_asset/camera/index.html?sn=" + SN);
        page.putExtra("title", "Camera");
        Activity web = AppHost.launch(page);
        // The page's web view is the container's first child. The bridge is the object registered
        // on it under the name "AppJSBridge".
        HwWebView view = (HwWebView) ((ViewGroup) web.findViewById(R.id.smart_device_info_container)).getChildAt(0);
        return (AppJSBridge) shadowOf(view).getJavascriptInterface("AppJSBridge");
    }

    /** The page asks for the camera's files (STORAGEVIEW); returns the memory screen it opens. */
    static Activity openMemoryScreen(String camera) throws Exception {
        // Passes the request as JSON with the STORAGEVIEW target and the camera's serial. The two
        // trailing strings are passed as they are.
        bridgeOfCameraPage().openActivity("{\"target\":\"STORAGEVIEW\",\"params\":{\"sn\":\"" + camera + "\"}}",
                "f", "ok");
        Intent intent = AppHost.nextScreen();
        assertEquals(CameraMemoryBelarusActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(camera, intent.getStringExtra("camera_sn"));
        return AppHost.launch(intent);
    }

    /** Taps the first file of the date row and returns the viewer it opens. */
    static Activity openFile(ListView list, int row) throws Exception {
        // The child index counts header rows, so the header count is added to the row. The grid's
        // first cell is then tapped.
        AdapterView<?> grid = list.getChildAt(row + list.getHeaderViewsCount()).findViewById(R.id.gv_show_media);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = AppHost.nextScreen();
        assertEquals(ShowingVideoActivity.class.getName(), intent.getComponent().getClassName());
        Activity viewer = AppHost.launch(intent);
        AppHost.settle(100);
        return viewer;
    }

    /** The files in the date groups of the list's adapter. */
    static int files(Adapter groups) {
        // Sums each date group's file list. For example, two groups holding one file each give 2.
        int count = 0;
        for (int i = 0; i < groups.getCount(); i++) {
            count += ((StorageBean) groups.getItem(i)).getFileList().size();
        }
        return count;
    }

    /** The date rows on screen, without the list's header and footer rows. */
    static int rows(ListView list) {
        // Counts laid-out children only. For example, four children with one header and one footer
        // give 2 date rows.
        return list.getChildCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The position-th grid cell of a date row, offset past header rows as in openFile.
     */
    static View cell(ListView list, int row, int position) {
        ViewGroup grid = list.getChildAt(row + list.getHeaderViewsCount()).findViewById(R.id.gv_show_media);
        return grid.getChildAt(position);
    }

    /**
     * The netopen DFS store the cloud's storage query names as the app's cloud (CLOUD_APP); one per
     * JVM (test class), as the SDK's driver keeps the first address it is given.
     */
    DfsStore cloudStore() throws Exception {
        // Created only once per class. The storage query is still set on every call, because each
        // test starts a new cloud server.
        if (dfs == null) {
            dfs = new DfsStore("dfs-client", "dfs-secret");
            dfs.start();
        }
        JsonObject parameter = new JsonObject();
        parameter.addProperty("domain", dfs.getDomain());
        parameter.addProperty("account", "dfs-client");
        parameter.addProperty("password", "dfs-secret");
        cloud.getPlatform().getStorageQuery().set("netopen", parameter);
        return dfs;
    }

    /** Switches the memory screen to its cloud tab; returns the cloud file list. */
    static ListView openCloudTab(Activity memory) {
        memory.findViewById(R.id.rb_cloud_memory).performClick();
        AppHost.settle(200);
        // The pull-to-refresh wrapper's inner ListView, which holds the header, date rows and
        // footer.
        return ((PullToRefreshListView) memory.findViewById(R.id.lv_show_cloud_memory)).getRefreshableView();
    }

    /** Starts the screen and keeps it, to be closed after the test as Android closes it. */
    Activity keep(Intent intent) throws ClassNotFoundException {
        // The activity class is resolved from the component name the app put in the intent.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume, so its views exist when it
        // is returned.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        kept.add(controller);
        return controller.get();
    }

    static String storagePath() {
        GetLocalSnapshotStoragePathParam param = new GetLocalSnapshotStoragePathParam();
        param.setDeviceSnList(Collections.singletonList(SN));
        SdkCall<List<LocalSnapshotStoragePathInfo>> call = new SdkCall<List<LocalSnapshotStoragePathInfo>>();
        HwNetopenMobileSDK.getService(ICameraSnapshotService.class).getLocalSnapshotStoragePath(MAC, param, call);
        // Reads the entry of the single serial requested, so a missing entry fails here with an
        // index error.
        return call.result().get(0).getLocalSnapshotStoragePath();
    }

    /** Sets the camera's storage folder through the SDK, as the storage setting confirms one. */
    static void setStoragePath(String folder) {
        LocalSnapshotStoragePathInfo info = new LocalSnapshotStoragePathInfo();
        info.setDeviceSn(SN);
        info.setLocalSnapshotStoragePath(folder);
        SetLocalSnapshotStoragePathParam param = new SetLocalSnapshotStoragePathParam();
        param.setLocalSnapshotStoragePathInfoList(Collections.singletonList(info));
        SdkCall<SetLocalSnapshotStoragePathResult> call = new SdkCall<SetLocalSnapshotStoragePathResult>();
        HwNetopenMobileSDK.getService(ICameraSnapshotService.class).setLocalSnapshotStoragePath(MAC, param, call);
        // A failed set stops the test here and not at a later, less clear check.
        assertTrue(call.result().isSuccess());
    }

    /** A snapshot picture the camera view saved, modified at the given time. */
    File picture(String path, long modified) throws IOException {
        File file = new File(cameraDir, path);
        // mkdirs returns false when the folder already exists, so every file a test makes must sit
        // in a folder of its own, such as d1 and d2.
        assertTrue(file.getParentFile().mkdirs());
        savePng(file);
        assertTrue(file.setLastModified(modified));
        return file;
    }

    /** A recording with its ".png_thumb" thumbnail, as the camera view saves them. */
    File video(String path, long modified) throws IOException {
        File file = new File(cameraDir, path);
        assertTrue(file.getParentFile().mkdirs());
        // Writes a fixed short byte sequence as the recording's content.
        Files.write(file.toPath(), new byte[] {'F', 'L', 'V', 1, 5, 0, 0, 0, 9});
        assertTrue(file.setLastModified(modified));
        // The thumbnail sits beside the recording with its extension replaced:
        // "record/d2/2000.flv" gives "record/d2/2000.png_thumb".
        savePng(path(file, ".png_thumb"));
        return file;
    }

    static void savePng(File file) throws IOException {
        Files.write(file.toPath(), png());
    }

    /** A camera-sized frame of noise (the viewer skips image files under 8 KB). */
    static byte[] png() {
        // 160 × 120 = 19200 random pixels barely compress, so the PNG stays well above 8 KB. The
        // fixed seed makes every call return the same bytes.
        int[] pixels = new int[160 * 120];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            // Opaque alpha ORed with a random 24-bit colour.
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static File path(File media, String suffix) {
        String name = media.getPath();
        // Cuts at the last '.'. A path with no dot makes substring(0, -1) throw.
        return new File(name.substring(0, name.lastIndexOf('.')) + suffix);
    }

    static String date(long millis) {
        // Formats in the JVM's default time zone, as the tests compare it with the dates the
        // screens group by. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(millis);
    }

    interface Check {
        boolean holds() throws Exception;
    }

    static void waitFor(Check check) throws Exception {
        // At most 150 rounds of 50 ms, which is 7.5 seconds of app time, with the check made after
        // each settle.
        for (int i = 0; i < 150; i++) {
            AppHost.settle(50);
            if (check.holds()) {
                return;
            }
        }
        throw new AssertionError("condition not reached");
    }
}
