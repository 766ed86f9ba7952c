package com.fenvato.smarthome.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.webviewbridge.activity.CameraMemoryBelarusActivity;
import com.fenvato.smarthome.common.webviewbridge.activity.ChooseLocalPathActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceInfoActivity;
import com.google.gson.JsonObject;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.webviewbridge.AppJSBridge;
import com.huawei.netopen.mobile.sdk.CloudStandIn;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.view.HwWebView;
import com.huawei.netopen.smarthome.rtspproxy.client.RtspClient;
import com.huawei.netopen.smarthome.videoview.CameraViewContainer;
import com.huawei.netopen.smarthome.videoview.VideoDecoderStandIn;
import com.huawei.netopen.smarthome.videoview.widgetview.BottomBar;
import com.huawei.netopen.smarthome.videoview.widgetview.CenterPlayView;
import com.huawei.netopen.smarthome.videoview.widgetview.LoadingLayout;
import com.huawei.netopen.smarthome.videoview.widgetview.VideoWidgetUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import cloud.CloudServer;
import gateway.GatewayServer;
import gateway.GatewayState;

/**
 * The live view of an IP camera inside its device page: the page's control tab (the stand-in
 * camera plugin) asks the JS bridge for the video view, which plays through the P2P/RTSP chain
 * against the cloud and gateway stand-ins, the RtspClient stand-in and the video decoder stand-in.
 */
@RunWith(RobolectricTestRunner.class)
// the P2P tunnel lives for the process (opened after the first login), so the first test ("live...") checks it
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CameraLiveViewTest {

    private static final String MAC = "AABBCCDDEE40";

    private static final String ACCOUNT = "13800000040";

    private static final String PLUGIN = "com.standin.camera";

    private static final String SN = "CAM1";

    /**
     * Created and started in each setup and stopped in teardown; its state records the commands
     * the app sends, which the tests count.
     */
    private GatewayServer gateway;

    /**
     * Kept so teardown can pause, stop and destroy the page through its lifecycle, which ends the
     * live view.
     */
    private ActivityController<SmartDeviceInfoActivity> screen;

    private Activity page;

    /**
     * The control tab's web view: the first child of the device container, which loads the camera
     * plugin's page.
     */
    private HwWebView control;

    /**
     * The object the web view exposes under "AppJSBridge"; tests call it as the plugin page's
     * script would.
     */
    private AppJSBridge js;

    /**
     * Set only once the bridge has placed the video view inside the web view; setup fails if it
     * never appears.
     */
    private CameraViewContainer camera;

    @Before
    public void openTheCameraPage() throws Exception {
        // Unlike the upgrade test, the cloud is started per test and stopped in closeThePage.
        CloudServer cloud = CloudStandIn.start();
        gateway = new GatewayServer(new GatewayState(MAC, "STANDIN0040", "telecomadmin", "admin"));
        gateway.start();
        cloud.setGatewayRelay(gateway);
        cloud.getPlatform().addAccount(ACCOUNT, "Abc123");
        cloud.getPlatform().addGateway(MAC, "STANDIN0040", "GW-STANDIN", "vendor");
        cloud.getPlatform().bindGateway(ACCOUNT, MAC, "Home forty");
        // the upgrade check after login needs a non-empty app list
        cloud.getPlatform().addApp("app1", "Camera", "A camera", PLUGIN, "1.0", "1", "", "", "", 0, "Stand-in");
        JsonObject flags = new JsonObject();
        flags.addProperty("supportedMove", "true");
        flags.addProperty("passwordValid", "true");
        // The camera is registered on the gateway with flags that allow moving it and mark its
        // password as valid; its name "Hall camera" is the row that openDevicePage taps.
        gateway.getState().addSmartDevice(SN, "Hall camera", "StandIn", "StandIn", "WebCamera", "ipCamera", flags, "Hall");
        // A static field carried over from an earlier test would satisfy the URL waits at once, so
        // it is cleared first.
        VideoDecoderStandIn.lastUrl = null;
        // the phone's storage is mounted; the camera folder is on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 (1,048,576) total, free and available blocks, so there is room for
        // snapshots until a test registers fewer.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // Binds to the SDK message action are declared unbindable here; the upgrade test registers
        // a binder for that action instead.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.huawei.netopen.mobilesdk.message");

        screen = openDevicePage();
        page = screen.get();
        control = (HwWebView) ((ViewGroup) page.findViewById(R.id.device_container)).getChildAt(0);
        js = (AppJSBridge) shadowOf(control).getJavascriptInterface("AppJSBridge");
        AppHost.settle(200);
        // The failure message is the URL that was actually loaded; the page must be the plugin's
        // index for this camera's SN.
        assertTrue(shadowOf(control).getLastLoadedUrl(),
                shadowOf(control).getLastLoadedUrl().endsWith(PLUGIN + "/index.html?sn=" + SN));
        // as the page's script does on load
        js.createVideoView("{\"sn\":\"" + SN + "\",\"layout\":{\"x\":0,\"y\":0,\"width\":360,\"height\":200}}",
                "shown", "failed");
        // Polls up to 100 rounds of settle(20) for the view to be added under the web view.
        for (int i = 0; i < 100 && camera == null; i++) {
            AppHost.settle(20);
            camera = find(control, CameraViewContainer.class);
        }
        assertNotNull(camera);
        // the window gives the video surface its size
        SurfaceView video = find(camera, SurfaceView.class);
        // The surface size matches the 360 by 200 layout asked for above.
        shadowOf(video).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 360, 200);
    }

    @After
    public void closeThePage() {
        // leaving the page ends the live view as Android destroys the screen
        page.finish();
        screen.pause().stop().destroy();
        // Lets the stop reach the gateway before it is shut down.
        AppHost.settle(1000);
        gateway.stop();
        CloudStandIn.stop();
        // Clears the plugin manager's cached plugins so the next test's login installs and loads
        // the plugin afresh.
        PluginManager.getInstance().clearCatchedPlugin();
    }

    @Test
    public void livePagePlaysTheCameraAndItsBarMutesSwitchesToHdGoesFullScreenAndStops() throws Exception {
        // an online camera plays at once (SD, the default) through the P2P tunnel, which the app
        // opened after login: TURN credentials from the cloud, its descriptor to the gateway's p2p plug-in
        waitFor(() -> ("rtsp://127.0.0.1:8554/camera/1/" + SN).equals(VideoDecoderStandIn.lastUrl));
        assertTrue(RtspClient.isP2pStarted());
        waitFor(() -> gateway.getState().getCommands().contains("RtspProxy.connectRtspServer"));
        // The bar's buttons are read by position (0 play, 1 full screen, 2 definition, 3 mute), so
        // reordering the bar breaks this test.
        BottomBar bar = find(camera, BottomBar.class);
        View play = bar.getChildAt(0);
        View fullScreen = bar.getChildAt(1);
        TextView definition = (TextView) bar.getChildAt(2);
        View mute = bar.getChildAt(3);
        waitForPicture();

        mute.performClick();
        // Muting passes audio flag 0 to the decoder and stores the choice per camera under
        // "isMute-" plus the SN.
        assertEquals(0, VideoDecoderStandIn.lastAudioFlag);
        assertTrue(BaseSharedPreferences.getBoolean("camera_cache", "isMute-" + SN));

        // Resets the flag so the check after the switch proves the new stream was opened muted,
        // rather than reading the old value.
        VideoDecoderStandIn.lastAudioFlag = 1;
        definition.performClick();
        // The definition button opens a popup; its view with id 3 is the choice that leads to
        // stream 0 and the stored "high".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(3)
                .performClick();
        waitFor(() -> ("rtsp://127.0.0.1:8554/camera/0/" + SN).equals(VideoDecoderStandIn.lastUrl));
        assertEquals("high", BaseSharedPreferences.getStringByName("camera_cache", "definitionType-" + SN));
        waitForPicture();
        // the muted choice holds for the new stream
        assertEquals(0, VideoDecoderStandIn.lastAudioFlag);

        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        // Full screen moves the camera view to the window's root and hides the web view; the
        // second click puts it back under the web view in portrait.
        assertEquals(camera.getRootView(), camera.getParent());
        assertEquals(View.GONE, control.getVisibility());
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertEquals(control, camera.getParent());

        // The play button toggles, so this click stops the stream and the centre play button
        // shows.
        play.performClick();
        waitFor(() -> !VideoDecoderStandIn.playing);
        assertTrue(find(camera, CenterPlayView.class).isShown());
    }

    @Test
    public void pageSnapshotAndRecordingLandInTheCameraFolder() throws Exception {
        waitForPicture();

        // An empty first argument and "shot" as the callback name; the PNG lands under the camera
        // folder's capture subfolder.
        js.cameraSnapShot("", "shot");
        waitFor(() -> files(new File(cameraFolder(), "capture"), ".png").size() == 1);

        js.cameraStartRecord("", "recording");
        // Recording has started once the bridge calls the page's "recording" callback with '1'.
        waitFor(() -> shadowOf(control).getLastLoadedUrl().equals("javascript: recording('1')"));
        AppHost.settle(1000);
        js.cameraStopRecord("", "recorded");
        AppHost.settle(500);
        List<File> records = files(new File(cameraFolder(), "record"), ".flv");
        assertEquals(1, records.size());
        // the stand-in camera's FLV header, then its frames
        assertTrue(records.get(0).length() > 13);
        assertEquals(1, files(new File(cameraFolder(), "record"), ".png_thumb").size());
    }

    @Test
    public void snapshotAndRecordingAreRefusedBelowTheChosenSpaceReminder() throws Exception {
        waitForPicture();
        // the storage setting's 1 GB reminder; about 500 MB left on the phone
        Activity choose = AppHost.launch(new Intent(page, ChooseLocalPathActivity.class).putExtra("camera_sn", SN));
        ((RadioGroup) choose.findViewById(R.id.set_phone_memory_group)).getChildAt(2).performClick();
        // 128000 blocks free and available is below that reminder; the total stays at 1 << 20.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 128000, 128000);

        js.cameraSnapShot("", "shot");
        waitFor(() -> VideoWidgetUtil.getString(page, "SPACE_INSUFFICIENT").equals(ShadowToast.getTextOfLatestToast()));
        js.cameraStartRecord("", "recording");
        AppHost.settle(500);
        // files walks subfolders, so neither a snapshot nor a recording was written anywhere in
        // the camera folder.
        assertTrue(files(cameraFolder(), ".png").isEmpty());
        assertTrue(files(cameraFolder(), ".flv").isEmpty());
    }

    @Test
    public void moreMenuOpensTheCameraMemory() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((View) ((CustomTitleBar) page.findViewById(R.id.toolbar)).getIvRight().getParent()).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_edit_scence).performClick();
        Intent memory = AppHost.nextScreen();
        assertEquals(CameraMemoryBelarusActivity.class.getName(), memory.getComponent().getClassName());
        // The memory screen is opened for this camera by its SN extra.
        assertEquals(SN, memory.getStringExtra("camera_sn"));
    }

    @Test
    public void pageMovesTheCameraThroughTheGateway() throws Exception {
        waitForPicture();

        js.cameraMove("LEFT", "", "moved");
        // Each move becomes one PTZ request in the gateway's command log.
        waitFor(() -> ptzCommands() == 1);
        // the arrow blinks until the gateway's answer, which frees the pad for the next move
        waitFor(() -> !blinking(camera));
        js.cameraMove("RIGHT", "", "moved");
        waitFor(() -> ptzCommands() == 2);

        // a stopped view does not move the camera
        find(camera, BottomBar.class).getChildAt(0).performClick();
        waitFor(() -> !VideoDecoderStandIn.playing);
        js.cameraMove("UP", "", "moved");
        AppHost.settle(500);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(VideoWidgetUtil.getString(page, "CAMERA_NOT_OPEN"), ShadowToast.getTextOfLatestToast());
        // The refused move added no third request.
        assertEquals(2, ptzCommands());
    }

    // ------------------------------------------------------------------ helpers

    private int ptzCommands() {
        // Counts repeats, so each PTZ request the gateway receives adds one.
        return Collections.frequency(gateway.getState().getCommands(), "webcamDeviceService.handlePTZrequest");
    }

    /** The camera's folder on the phone's storage. */
    private File cameraFolder() {
        // The empty third argument gives the camera's folder itself; snapshots and records go in
        // subfolders under it.
        return new File(FileUtil.getCameraPath(page, SN, ""));
    }

    /** Logs in, opens the devices-by-type tile and taps the camera: its device page, control tab shown. */
    private static ActivityController<SmartDeviceInfoActivity> openDevicePage() throws Exception {
        Intent next = AppHost.logIn(AppHost.launch(AppHost.startApp()), ACCOUNT, "Abc123");
        // the plugin dir is the logged-in family's
        AppHost.installPlugin(PLUGIN);
        // Launching the login's next screen (the upgrade check) leads on to home, which the line
        // below opens.
        AppHost.launch(next);
        Activity home = AppHost.launch(AppHost.nextScreen());
        home.findViewById(R.id.rb_two).performClick();
        AppHost.settle(300);
        AdapterView<?> tiles = home.findViewById(R.id.gv_smarthome);
        // Clicks the tile at position 2 (id 2), the devices-by-type tile.
        tiles.performItemClick(null, 2, 2);
        Activity devices = AppHost.launch(AppHost.nextScreen());
        View row = null;
        // Polls up to 150 rounds of settle(100) until the camera's row is shown, which needs the
        // device list to have loaded from the gateway.
        for (int i = 0; i < 150 && row == null; i++) {
            AppHost.settle(100);
            row = findText(devices.getWindow().getDecorView(), "Hall camera");
        }
        AppHost.clickRow(row);
        Intent info = AppHost.nextScreen();
        assertEquals(SmartDeviceInfoActivity.class.getName(), info.getComponent().getClassName());
        // setup() brings the page up to resumed, and the returned controller lets teardown end its
        // lifecycle.
        return Robolectric.buildActivity(SmartDeviceInfoActivity.class, info).setup();
    }

    /**
     * Lets a wait condition throw; waitFor passes the exception on.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    /** Waits until the live picture shows: the loading spinner goes once the first frame is in. */
    private void waitForPicture() throws Exception {
        // The spinner is hidden once the first frame is in; lastUrl being set rules out the state
        // before any stream opens.
        waitFor(() -> VideoDecoderStandIn.lastUrl != null && !find(camera, LoadingLayout.class).isShown());
    }

    /**
     * Settles before each check, so even a condition already true costs one 40 ms settle; the
     * limit is 250 rounds, 10,000 ms of settling, and then it throws an AssertionError.
     */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 250; i++) {
            AppHost.settle(40);
            if (check.holds()) {
                return;
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** The files with the ending under a folder and its subfolders. */
    private static List<File> files(File folder, String ending) throws IOException {
        // A missing folder yields an empty list instead of an IOException from the walk.
        if (!folder.exists()) {
            return Collections.emptyList();
        }
        List<File> found = new ArrayList<File>();
        // The walk includes the folder itself; the stream is closed by the try block, and matching
        // is on the end of the whole path string.
        try (Stream<Path> paths = Files.walk(folder.toPath())) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                if (path.toString().endsWith(ending)) {
                    found.add(path.toFile());
                }
            }
        }
        return found;
    }

    /** Whether a view in the tree under the view blinks (a PTZ arrow waiting for the gateway). */
    private static boolean blinking(View view) {
        // Any AlphaAnimation on a view counts, checked before its children.
        if (view.getAnimation() instanceof AlphaAnimation) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (blinking(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first view of the type in the tree under the view, or null. */
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and preorder, so the view itself or its earliest match in the tree wins; for
        // example find(camera, BottomBar.class) returns the first bar under the camera.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown text view under the view whose text is the given one, or null. */
    private static View findText(View view, String text) {
        // A hidden view hides its whole subtree, so rows that are not on screen are never matched.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


}
