/*
 * Runs a plugin page's JS bridge end to end. Each test calls AppJSBridge methods as the page's
 * script would, and the bridge's results come back as javascript: URLs loaded into the page's web
 * view, which await polls on the main looper. Class setup starts the cloud and a gateway relayed
 * through it, puts the plugin in the family's app store, binds the account to the gateway and adds
 * a switched-off plug. openThePluginPage then logs in and opens a fresh plugin page before every
 * test. Almost every bridge call is preceded by next(), which hands out new ok and err callback
 * names so that an older answer still sitting in the web view can't match the new call. The
 * gateway state outlives each test, so tests that need the plug off re-add it first.
 */
package com.fenvato.smarthome.webviewbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.webviewbridge.PluginEntryActivity;
import com.fenvato.smarthome.home.HomeSession;
import com.fenvato.smarthome.module.smarthome.smartdevice.AddDeviceManufacturerListActivity;
import com.google.gson.JsonObject;
import com.huawei.netopen.common.webviewbridge.AppJSBridge;
import com.huawei.netopen.mobile.sdk.CloudStandIn;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.SdkCall;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.WifiTestService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.IWifiTestService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationUserInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestGroup;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISceneService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.CreateSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;

import com.huawei.netopen.mobile.sdk.view.HwWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cloud.CloudServer;
import cloud.StandInApps;
import gateway.GatewayServer;
import gateway.GatewayState;

/**
 * Plugin pages and their JS bridge, run as the page would call "AppJSBridge", against the cloud
 * and gateway stand-ins; answers are read from the javascript: URLs the bridge loads.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest {

    private static final String MAC = "AABBCCDDEE30";

    private static final String ACCOUNT = "13800000030";

    private static CloudServer cloud;

    private static GatewayServer gateway;

    /**
     * Loopback address as text; it is used as the TCP peer's address and as the ping and HTTP
     * targets in the Wi-Fi test settings.
     */
    private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = CloudStandIn.start();
        gateway = new GatewayServer(new GatewayState(MAC, "STANDIN0030", "telecomadmin", "admin"));
        gateway.start();
        cloud.setGatewayRelay(gateway);
        // the family's store holds the plug's app (the upgrade check needs a non-empty app list)
        StandInApps.addPlugin(cloud, "app-plug", "com.standin.smartplug", "Stand-in smart plug", "1.0");
        cloud.getPlatform().addAccount(ACCOUNT, "Abc123");
        cloud.getPlatform().addGateway(MAC, "STANDIN0030", "GW-STANDIN", "vendor");
        cloud.getPlatform().bindGateway(ACCOUNT, MAC, "Home");
        addPlugSwitchedOff();
    }

    /**
     * Adds PLUG1 in room Study with switch OFF and power 0. Calling it again is how tests put the
     * plug back to OFF; getSmartDeviceByClass still finding exactly one plug after a second add
     * shows that the add replaces the earlier device.
     */
    private static void addPlugSwitchedOff() {
        JsonObject plug = new JsonObject();
        plug.addProperty("switch", "OFF");
        plug.addProperty("power", "0");
        gateway.getState().addSmartDevice("PLUG1", "Desk plug", "StandIn", "StandIn", "SP01", "smartPlug", plug,
                "Study");
    }

    /**
     * Reads the switch straight from the gateway state, bypassing the bridge, to confirm what a
     * page call actually changed.
     */
    private static String plugSwitch() {
        return gateway.getState().getSmartDeviceProperties("PLUG1", "smartPlug").get("switch").getAsString();
    }

    @AfterClass
    public static void stopStandIns() {
        gateway.stop();
        CloudStandIn.stop();
    }

    /**
     * Plugin entry activity, opened anew before every test.
     */
    private Activity page;

    /**
     * Bridge object the page's script would call, taken from the fresh page's web view.
     */
    private AppJSBridge js;

    /**
     * Entry file path from the opening intent's "entry" extra; the data calls pass it to identify
     * the plugin.
     */
    private String entry;

    /**
     * Counter behind next(); JUnit makes a new instance per test, so it restarts at 0 and the
     * names run ok1/err1, ok2/err2 and so on.
     */
    private int calls;

    private String ok;

    private String err;

    /**
     * Runs the whole login-to-plugin walk before every test, so each test gets its own page and
     * bridge.
     */
    @Before
    public void openThePluginPage() throws Exception {
        page = openPluginPage();
        js = bridge(page);
    }

    @Test
    public void smartHomeTileOpensThePluginPageWithItsBridge() throws Exception {
        assertEquals("file://" + entry, shadowOf(webView(page)).getLastLoadedUrl());
        assertTrue(entry.endsWith("com.standin.smartplug/index.html"));
        next();
        // Arguments: frame "f", success and error names, then the config key to read.
        js.getAppConfigInfo("f", ok, err, "getAgentCode");
        assertEquals("YOUR_AGENT_CODE", new JSONObject(answer()).getString("agentCode"));
    }

    @Test
    public void pageReadsAndDrivesTheSmartDevices() throws Exception {
        // Another test may have switched the plug ON, so it is reset to OFF before this test
        // checks the action.
        addPlugSwitchedOff();
        next();
        js.getDeviceList("f", ok, err);
        assertEquals("PLUG1", new JSONArray(answer()).getJSONObject(0).getJSONObject("basic").getString("sn"));
        next();
        js.getSmartDeviceByClass("smartPlug", "f", ok, err);
        assertEquals(1, new JSONArray(answer()).length());
        next();
        // Takes only a success callback, so answer(ok) waits for that name alone; a Status of "0"
        // is then confirmed against the gateway state.
        js.smartDeviceDoAction("{\"sn\":\"PLUG1\",\"deviceClass\":\"smartPlug\",\"action\":\"turnOn\"}", "{}", "f", ok);
        assertEquals("0", new JSONObject(answer(ok)).getString("Status"));
        assertEquals("ON", plugSwitch());
        next();
        js.getMetaInfoBySn("PLUG1", "f", ok, err);
        // The first action in the plug's meta info is expected to be turnOn, the action just run.
        assertEquals("turnOn", new JSONObject(answer(ok)).getJSONObject("smartPlug").getJSONArray("actions")
                .getJSONObject(0).getString("name"));
    }

    @Test
    public void pluginDataIsPutListedRemovedAndCleared() throws Exception {
        next();
        js.putData("{\"key\":\"mode\",\"value\":\"eco\"}", entry, ok, err);
        // The result is discarded, but answer() still fails the test if the error callback
        // answered.
        answer();
        next();
        js.putData("{\"key\":\"level\",\"value\":\"3\"}", entry, ok, err);
        answer();
        next();
        js.listData(entry, ok, err);
        JSONObject stored = new JSONObject(answer()).getJSONObject("dataList");
        assertEquals("eco", stored.getString("mode"));
        assertEquals("3", stored.getString("level"));
        next();
        js.removeData("mode", entry, ok, err);
        answer();
        next();
        js.listData(entry, ok, err);
        // removeData drops only key "mode" from the list.
        assertFalse(new JSONObject(answer()).getJSONObject("dataList").has("mode"));
        next();
        js.clearData(entry, ok, err);
        answer();
        next();
        js.listData(entry, ok, err);
        // After clearData, dataList is an empty object.
        assertEquals(0, new JSONObject(answer()).getJSONObject("dataList").length());
        next();
        // A put with no "key" answers the error callback with errCode -5; answer(err) waits on
        // that name alone.
        js.putData("{\"value\":\"eco\"}", entry, ok, err);
        assertEquals("-5", new JSONObject(answer(err)).getString("errCode"));
    }

    @Test
    public void pageReadsTheFeatureList() throws Exception {
        // SUPPORT_NOTHING is never set, so it serves as the feature expected to be absent.
        gateway.getState().setFeature("SUPPORT_CHANNEL_PLUGIN", "true");
        next();
        js.getFeatureList("[\"SUPPORT_CHANNEL_PLUGIN\",\"SUPPORT_NOTHING\"]", "f", ok, err);
        JSONObject features = new JSONObject(answer()).getJSONObject("features");
        assertTrue(features.getJSONObject("SUPPORT_CHANNEL_PLUGIN").getBoolean("hasFeature"));
        assertFalse(features.getJSONObject("SUPPORT_NOTHING").getBoolean("hasFeature"));
    }

    @Test
    public void pageRunsANetworkCheck() throws Exception {
        next();
        js.getSupportedCheckItemList("f", ok, err);
        assertEquals("WIFI_SIGNAL", new JSONArray(answer()).getJSONObject(0).getString("checkItemId"));
        next();
        js.startCheck("{\"checkItemInfoList\":[{\"checkItemId\":\"WIFI_SIGNAL\"}]}", "f", ok, err);
        String started = answer();
        // optString yields "" if the start answer has no checkTaskId; the result and cancel calls
        // then quote that id back.
        String task = new JSONObject(started).optString("checkTaskId");
        next();
        js.getCheckResult("{\"checkTaskId\":\"" + task + "\"}", "f", ok, err);
        assertEquals("SUCCESS", new JSONObject(answer()).getJSONArray("checkResultList").getJSONObject(0)
                .getString("checkStatus"));
        next();
        js.cancelCheck("{\"checkTaskId\":\"" + task + "\"}", "f", ok, err);
        assertTrue(new JSONObject(answer()).getBoolean("success"));
    }

    @Test
    public void pageTalksToALocalTcpPeer() throws Exception {
        // Port 0 lets the system pick a free port, with a backlog of 1, bound to loopback;
        // try-with-resources closes the listener even on failure.
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The third function gets the data read from the peer, the fourth the connect result.
            js.socketConnect("{\"mode\":\"TCP\",\"ip\":\"" + LOOPBACK + "\",\"port\":\"" + peer.getLocalPort()
                    + "\",\"type\":\"string\",\"timeout\":\"3000\"}", "f", "onData", "onConnect", "");
            // accept blocks the test thread until the bridge's connection arrives, so the connect
            // can't depend on the main looper running.
            Socket accepted = peer.accept();
            // The connect callback's answer carries the connectId that send and disconnect need.
            String id = new JSONObject(answer("onConnect")).getString("connectId");
            next();
            js.socketSend(id, "hello", "f", ok);
            assertEquals("0", new JSONObject(answer()).getString("Error"));
            // 5 is the byte length of "hello"; readFully blocks until all five have arrived.
            byte[] got = new byte[5];
            new DataInputStream(accepted.getInputStream()).readFully(got);
            assertEquals("hello", new String(got, "UTF-8"));
            accepted.getOutputStream().write("pong".getBytes("UTF-8"));
            // The bytes the peer wrote arrive through the data callback named in socketConnect.
            assertEquals("pong", new JSONObject(answer("onData")).getString("data"));
            next();
            js.socketDisconnect(id, "f", ok);
            assertEquals("0", new JSONObject(answer()).getString("Error"));
            accepted.close();
        }
    }

    @Test
    public void pageListsAndRunsScenes() throws Exception {
        addPlugSwitchedOff();
        SceneCondition manual = new SceneCondition();
        // A MANUL condition plus one action that turns PLUG1 on; running the scene is what
        // switches the plug.
        manual.setType(SceneCondition.SceneConditionType.MANUL);
        SceneAction turnOn = new SceneAction();
        turnOn.setDeviceSn("PLUG1");
        turnOn.setActionName("turnOn");
        SceneMeta scene = new SceneMeta();
        scene.setName("Evening");
        scene.setEnable(true);
        scene.setSceneCondition(manual);
        scene.setSceneActionList(Collections.singletonList(turnOn));
        SdkCall<CreateSceneResult> create = new SdkCall<CreateSceneResult>();
        // The scene is created through the SDK service, not the bridge; its result is read so that
        // creation has finished before the page lists the scenes.
        HwNetopenMobileSDK.getService(ISceneService.class).createScene(MAC, scene, create);
        create.result();
        next();
        js.getSceneList("f", ok, err);
        String list = answer();
                // The first listed scene's id is used; this is the only test that creates scenes
                // on the shared gateway.
                String id = new JSONArray(list).getJSONObject(0).getString("id");
        next();
        js.executeScene("{\"id\":\"" + id + "\"}", "f", ok, err);
        assertTrue(new JSONObject(answer()).getBoolean("isSuccess"));
        assertEquals("ON", plugSwitch());
        next();
        js.getLatestSceneExecutionRecord("f", ok, err);
        // The latest execution record refers to the scene just run.
        assertEquals(id, new JSONArray(answer()).getJSONObject(0).getString("id"));
    }

    @Test
    public void pageControlsTheGateway() throws Exception {
        // The LAN device added here is what the list, rename, blacklist, speed-up and parental
        // control calls below act on.
        gateway.getState().addLanDevice("Laptop", "00E04C000001", "192.168.1.20", "LAN1");
        // The phone's Wi-Fi gateway (DHCP) is this machine, where the gateway stand-in listens.
        HomeSession.joinWifiOfThisMachine();
        next();
        js.judgeLocalNetwork("f", ok, err);
        JSONObject local = new JSONObject(answer());
        assertEquals("YES", local.getString("localNetworkStatus"));
        // Before the page logs in, the phone counts as on the local network but still needs a
        // gateway login.
        assertEquals("YES", local.getString("needLoginGateway"));
        next();
        // Logs in with the credentials the GatewayState was created with.
        js.loginGateway("{\"account\":\"telecomadmin\",\"password\":\"admin\"}", "f", ok, err);
        answer();
        next();
        js.judgeLocalNetwork("f", ok, err);
        assertEquals("NO", new JSONObject(answer()).getString("needLoginGateway"));
        next();
        js.getWifiInfo("1", "f", ok, err);
        assertEquals("Home-EE30", new JSONObject(answer()).getString("ssid"));
        next();
        // Sets SSID index 1 through the bridge; the gateway state's getSsid(1) confirms the write
        // reached the gateway.
        js.setWifiInfo("1", "{\"ssid\":\"Page-WiFi\",\"password\":\"abcdefgh\",\"encrypt\":\"3\",\"powerLevel\":\"100\","
                + "\"channel\":\"6\",\"enable\":\"1\",\"ssidAdvertisementEnabled\":\"1\",\"autoChannelEnable\":\"0\","
                + "\"frequencyWidth\":\"Auto20M40M\",\"standard\":\"802.11b/g/n\"}", "f", ok, err);
        answer();
        assertEquals("Page-WiFi", gateway.getState().getSsid(1));
        next();
        js.setGuestWifiInfo("{\"enable\":\"1\",\"duration\":\"60\",\"ssid\":\"Guest\",\"password\":\"guest1234\"}", "f", ok, err);
        answer();
        next();
        js.getGuestWifiInfo("f", ok, err);
        assertEquals("Guest", new JSONObject(answer()).getString("ssid"));
        next();
        js.queryLanDeviceList("f", ok, err);
        assertEquals("00E04C000001", new JSONArray(answer()).getJSONObject(0).getString("lanDeviceMac"));
        next();
        js.renameLanDevice("00E04C000001", "Desk laptop", "f", ok, err);
        answer();
        next();
        // Takes a JSON array of MACs and answers an object keyed by MAC.
        js.getLanDeviceName("[\"00E04C000001\"]", "f", ok, err);
        assertEquals("Desk laptop", new JSONObject(answer()).getString("00E04C000001"));
        next();
        js.addLanDeviceToBlackList("00E04C000001", "f", ok, err);
        answer();
        next();
        js.getLanDeviceBlackList("f", ok, err);
        assertEquals("00E04C000001", new JSONArray(answer()).getJSONObject(0).getString("lanDeviceMac"));
        next();
        js.deleteLanDeviceFromBlackList("00E04C000001", "f", ok, err);
        answer();
        // Deleting from the blacklist empties the gateway's list, because only this device was
        // ever added.
        assertTrue(gateway.getState().getBlackList().isEmpty());
        next();
        js.setLanDeviceSpeedupState("00E04C000001", "{\"speedupState\":\"ON\"}", "f", ok, err);
        answer();
        next();
        js.getLanDeviceSpeedupState("00E04C000001", "f", ok, err);
        assertEquals("ON", new JSONObject(answer()).getString("speedupState"));
        next();
        // A template with one time segment, on DAY_OF_WEEK_1 only, and one blocked URL; the reads
        // below check that the segment survives the round trip.
        js.setAttachParentControlTemplate("{\"templateName\":\"School\",\"urlFilterEnable\":\"1\",\"urlFilterPolicy\":\"BLACK_LIST\","
                + "\"controlSegmentList\":[{\"startTime\":\"08:00\",\"endTime\":\"12:00\",\"dayOfWeeks\":[\"DAY_OF_WEEK_1\"]}],"
                + "\"urlFilterList\":[\"games.example\"]}", "f", ok, err);
        answer();
        next();
        // This method takes the success name last, after an empty error name, so answer() still
        // matches ok.
        js.getAttachParentControlTemplateList("f", "", ok);
        assertEquals("School", new JSONArray(answer()).getJSONObject(0).getString("templateName"));
        next();
        js.getAttachParentControlTemplate("School", "f", "", ok);
        JSONArray days = new JSONObject(answer()).getJSONArray("segmentList").getJSONObject(0).getJSONArray("dayOfWeeks");
        assertEquals("DAY_OF_WEEK_1", days.getString(0));
        next();
        // Attaches the School template to the laptop; the attach list then names that template.
        js.setAttachParentControl("{\"lanDeviceMac\":\"00E04C000001\",\"templateName\":\"School\"}", "f", ok, err);
        answer();
        next();
        js.getAttachParentControlList("f", "", ok);
        assertEquals("School", new JSONArray(answer()).getJSONObject(0).getString("templateName"));
        next();
        js.queryAllWanBasicInfo("f", ok, err);
        assertEquals("1_INTERNET_R_VID_41", new JSONArray(answer()).getJSONObject(0).getString("wanDescription"));
        next();
        // Targets the WAN description returned by the WAN list call above.
        js.setPPPoEAccount("{\"wanName\":\"1_INTERNET_R_VID_41\",\"account\":\"user1\",\"password\":\"pw1\",\"dialMode\":\"AlwaysOn\",\"idleTime\":\"0\"}", "f", ok, err);
        answer();
        next();
        js.getPPPoEAccount("1_INTERNET_R_VID_41", "f", ok, err);
        assertEquals("user1", new JSONObject(answer()).getString("account"));
        next();
        js.setLedStatus("{\"ledStatus\":\"OFF\"}", "f", ok, err);
        answer();
        next();
        js.getLedStatus("f", ok, err);
        assertEquals("OFF", new JSONObject(answer()).getString("ledStatus"));
        next();
        js.getSystemInfo("f", ok, err);
        assertEquals("AABBCCDDEE30", new JSONObject(answer()).getString("mac"));
        next();
        js.getGatewayTimeDuration("f", ok, err);
        // Only the presence of ponDuration is checked, not its value.
        assertTrue(new JSONObject(answer()).has("ponDuration"));
    }

    @Test
    public void pageRunsAWifiTest() throws Exception {
        // The phone is on the gateway's Wi-Fi.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home-EE30");
        shadowOf(wifi).setBSSID("aa:bb:cc:dd:ee:30");
        shadowOf(wifi).setRssi(-50);
        shadowOf(wifi).setFrequency(2437);
        shadowOf(wifi).setLinkSpeed(144);
        ScanResult home = new ScanResult();
        home.SSID = "Home-EE30";
        home.BSSID = "aa:bb:cc:dd:ee:30";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        home.level = -50;
        home.frequency = 2437;
        WifiManager wifiManager = (WifiManager) page.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        shadowOf(wifiManager).setScanResults(Collections.singletonList(home));
        next();
        // Takes only success and error names; the later calls hard-code txId 1, which this answer
        // must return.
        js.beginNewTest("{}", ok, err);
        assertEquals(1, new JSONObject(answer()).getJSONObject("wifiEstimateTransaction").getInt("txId"));
                next();
        // Tests one point, Desk in room Study, in group DONE_BEFORE; networkDetect is off and the
        // other checks are on.
        js.startTestAtPoint("{\"txId\":1,\"singlePointTestParam\":{\"group\":\"DONE_BEFORE\",\"singleTestPoint\":"
                + "{\"name\":\"Desk\",\"x\":10,\"y\":20,\"roomName\":\"Study\"},\"singlePointTestSetting\":"
                + "{\"adjacentFrequency\":true,\"neighborInterference\":true,\"sameFrequency\":true,\"wifiInfo\":true,"
                + "\"networkDetect\":false}}}", "f", ok, err);
        String point = answer();
        // Progress reports come every 2 s until the point's result is stored.
        for (int i = 0; i < 50 && new JSONObject(point).getJSONObject("singlePointTestResult").getInt("progress") < 100; i++) {
            AppHost.settle(200);
            point = answer();
        }
        assertEquals("SUCCESSED", new JSONObject(point).getJSONObject("singlePointTestResult").getString("progressStatus"));
        next();
        // The final point report is sent back unchanged to be saved under the transaction.
        js.saveSinglePointTestResult(point, "f", ok, err);
        answer();
        next();
        js.comprehensiveEvaluationByAllPoint("{\"txId\":1,\"userInfo\":{\"deviceId\":\"" + MAC + "\",\"userId\":\"u1\"}}",
                "f", ok, err);
        String evaluation = answer();
        // The evaluation groups point results by test group; Desk appears under DONE_BEFORE.
        assertEquals("Desk", new JSONObject(evaluation).getJSONObject("evaluationResultList").getJSONObject("DONE_BEFORE")
                .getJSONArray("singlePointTestResultList").getJSONObject(0).getJSONObject("testPosition").getString("name"));
        // saved to the cloud, which lists it, gives it and deletes it
        next();
        js.saveComprehensiveEvaluationResult("{\"userInfo\":{\"deviceId\":\"" + MAC + "\",\"userId\":\"u1\"},"
                + "\"comprehensiveEvaluationResult\":" + evaluation + "}", "f", ok, err);
        answer();
        ComprehensiveEvaluationUserInfo user = new ComprehensiveEvaluationUserInfo();
        user.setUserId("u1");
        user.setDeviceId(MAC);
        // Cast to the implementation class, which has the cloud query and the static delete this
        // test calls directly.
        WifiTestService wifiTest = (WifiTestService) HwNetopenMobileSDK.getService(IWifiTestService.class);
        SdkCall<List<ComprehensiveEvaluationResult>> onCloud = new SdkCall<List<ComprehensiveEvaluationResult>>();
        wifiTest.queryComprehensiveEvaluationListFromCloud(user, onCloud);
        ComprehensiveEvaluationResult saved = onCloud.result().get(0);
        assertTrue(saved.getEvaluationResultList().containsKey(WiFiTestGroup.DONE_BEFORE));
        SdkCall<Boolean> deleted = new SdkCall<Boolean>();
        // The static delete takes the service instance and the saved result's id.
        WifiTestService.delComprehensiveEvaluationResultOnCloud(wifiTest, saved.getEvaluationResultId(), deleted);
        assertTrue(deleted.result());
        SdkCall<List<ComprehensiveEvaluationResult>> left = new SdkCall<List<ComprehensiveEvaluationResult>>();
        wifiTest.queryComprehensiveEvaluationListFromCloud(user, left);
        // After the delete, the cloud lists no evaluation for this user and device.
        assertTrue(left.result().isEmpty());
        next();
        js.createWifiTestRoom("{\"roomName\":\"Study\"}", "f", ok, err);
        String room = answer();
        // optString yields "" if no roomId comes back; modify and delete then pass that value.
        String roomId = new JSONObject(room).optString("roomId");
        next();
        js.modifyWifiTestRoom("{\"roomId\":\"" + roomId + "\",\"roomName\":\"Office\"}", "f", ok, err);
        assertTrue(new JSONObject(answer()).getBoolean("success"));
        next();
        js.queryWifiTestRoomList("f", ok, err);
        // Checked on the raw answer text, so the room list's JSON shape doesn't matter here.
        assertTrue(answer().contains("\"roomName\":\"Office\""));
        next();
        js.deleteWifiTestRoom("{\"roomId\":\"" + roomId + "\"}", "f", ok, err);
        assertTrue(new JSONObject(answer()).getBoolean("success"));
        next();
        js.setWifiTestSetting("{\"pingSetting\":{\"address\":\"" + LOOPBACK + "\"},\"httpGetSetting\":{\"url\":\"http://" + LOOPBACK + "/\"},"
                + "\"httpDownloadSetting\":{\"url\":\"[]\"},\"bandwidthSetting\":{\"bandwidthUp\":\"20\",\"bandwidthDown\":\"100\"}}", "f", ok, err);
        answer();
        next();
        js.getWifiTestSetting("f", ok, err);
        // The bandwidth written as "100" reads back as the number 100.
        assertEquals(100, new JSONObject(answer()).getJSONObject("bandwidthSetting").getInt("bandwidthDown"));
        // the cloud's cities and the floor plans of one
        next();
        js.getWifiTestCityList("f", ok, err);
        assertEquals("Shenzhen", new JSONArray(answer()).getJSONObject(0).getJSONArray("cities").getJSONObject(0)
                .getString("name"));
        next();
        // Filters the floor plans by city id and the search text "harbour"; exactly one plan
        // matches.
        js.getWifiTestFloorPlanList("{\"conditions\":{\"CITYID\":\"440300\",\"QUERY\":\"harbour\"}}", "f", ok, err);
        JSONArray plans = new JSONArray(answer());
        assertEquals(1, plans.length());
        assertEquals("Harbour View", plans.getJSONObject(0).getString("commName"));
    }

    @Test
    public void pageOpensAppScreens() throws Exception {
        next();
        js.openActivity("{\"target\":\"FINDDEVICE\"}", "f", ok);
        answer();
        // FINDDEVICE starts the add-device manufacturer list screen.
        assertEquals(AddDeviceManufacturerListActivity.class.getName(), AppHost.nextScreen().getComponent().getClassName());
        next();
        // For FAMILYSTORAGE only the success answer is checked.
        js.openActivity("{\"target\":\"FAMILYSTORAGE\"}", "f", ok);
        answer();
        next();
        js.openActivity("{\"target\":\"APPSTORE\"}", "f", ok);
        answer();
        // APPSTORE opens a dialog, not a screen; looper time lets it show.
        AppHost.settle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Fresh success and error callback names for the next bridge call. */
    private void next() {
        calls++;
        ok = "ok" + calls;
        err = "err" + calls;
    }

    /** Waits for the answer of the last call; an answer to its error callback fails the test. */
    private String answer() {
        String[] got = await(ok, err);
        // The expected name is ok; on an error answer the message carries the error's data.
        assertEquals("answer " + got[1], ok, got[0]);
        return got[1];
    }

    /** Waits for the bridge to load an answer to the named function into the page. */
    private String answer(String fn) {
        // Waits for this one name only; used where the success callback is given on its own, or
        // where the error callback is the expected answer.
        return await(fn)[1];
    }

    /**
     * Runs the main looper until the bridge loads "javascript: fn('data')" or
     * "javascript: iframeCallback('data','frame','fn')" for one of the functions into the page;
     * returns the function and the data.
     */
    private String[] await(String... fns) {
        // Up to 500 rounds of 20 ms looper time, about 10 s, before failing.
        for (int i = 0; i < 500; i++) {
            String url = shadowOf(webView(page)).getLastLoadedUrl();
            for (String fn : fns) {
                if (url.startsWith("javascript: " + fn + "('")) {
                    // length minus 2 drops the closing "')"; for example, "javascript: ok1('x')"
                    // gives "x" before AppHost.jsText.
                    return new String[] {fn, AppHost.jsText(url.substring(("javascript: " + fn + "('").length(), url.length() - 2))};
                }
                if (url.startsWith("javascript: iframeCallback('") && url.endsWith("','" + fn + "')")) {
                    // 5 is the length of "','" plus "')". For "javascript:
                    // iframeCallback('D','fr','ok3')" with fn "ok3", rest is "javascript:
                    // iframeCallback('D','fr", and cutting at its last "','" gives "D", even when
                    // D itself contains "','".
                    String rest = url.substring(0, url.length() - fn.length() - 5);
                    return new String[] {fn, AppHost.jsText(rest.substring("javascript: iframeCallback('".length(), rest.lastIndexOf("','")))};
                }
            }
            AppHost.settle(20);
        }
        throw new AssertionError("no answer to " + Arrays.toString(fns) + "; last url " + shadowOf(webView(page)).getLastLoadedUrl());
    }


    /** Logs in through the app (the stand-in plugin installed) and taps the plugin's smart-home tile. */
    private Activity openPluginPage() throws Exception {
        // no push channel here: the message service's websocket bind is refused
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.huawei.netopen.mobilesdk.message");
        Intent next = AppHost.logIn(AppHost.launch(AppHost.startApp()), ACCOUNT, "Abc123");
        // the plugin dir is the logged-in family's
        AppHost.installPlugin("com.standin.smartplug");
        // Launching the intent from login goes on through the upgrade check to the home screen,
        // whose intent is next.
        AppHost.launch(next);
        Activity home = AppHost.launch(AppHost.nextScreen());
        home.findViewById(R.id.rb_two).performClick();
        AppHost.settle(100);
        AdapterView<?> tiles = home.findViewById(R.id.gv_smarthome);
        // Position and id 4 with a null view pick the first tile after the four fixed ones, the
        // installed plugin's.
        tiles.performItemClick(null, 4, 4);
        Intent open = AppHost.nextScreen();
        assertEquals(PluginEntryActivity.class.getName(), open.getComponent().getClassName());
        // Read before launch; the first test checks this path as the page's first loaded URL, and
        // the data calls pass it back.
        entry = open.getStringExtra("entry");
        return AppHost.launch(open);
    }

    /**
     * The page's web view is the first child of fl_content_container.
     */
    static HwWebView webView(Activity page) {
        return (HwWebView) ((FrameLayout) page.findViewById(R.id.fl_content_container)).getChildAt(0);
    }

    /**
     * Returns the object the page registered under the name "AppJSBridge".
     */
    static AppJSBridge bridge(Activity page) {
        return (AppJSBridge) shadowOf(webView(page)).getJavascriptInterface("AppJSBridge");
    }

}
