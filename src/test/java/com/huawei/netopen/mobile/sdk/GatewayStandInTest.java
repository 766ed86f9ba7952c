/*
 * Drives the SDK's gateway-facing services against a local CloudServer that relays to a local
 * GatewayServer. One cloud and one gateway are shared by every test in the class. @BeforeClass
 * creates the account, binds gateway MAC to it and puts one smart plug, PLUG1, in room Study.
 * @Before reinitialises the SDK and logs in before each test. Each test reads its results back
 * through the SDK, and where it matters also straight from the GatewayState, to show the change
 * reached the gateway.
 */
package com.huawei.netopen.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvato.smarthome.AppHost;
import com.google.gson.JsonObject;
import com.huawei.netopen.common.entity.DataOperateType;
import com.huawei.netopen.common.webviewbridge.AppJsBridgeService;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.service.controller.IControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.EncryptMode;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetWifiInfoResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.IWifiTestService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CreateWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CreateWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestRoom;
import com.huawei.netopen.mobile.sdk.service.message.IMessageService;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOption;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionInfo;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionTypeEnum;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceMetaService;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISceneService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AddDiscoverDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceIncludeInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DisableDeviceIncludeResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.EnableDeviceIncludeParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.CreateSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ExecuteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import cloud.CloudServer;
import gateway.GatewayServer;
import gateway.GatewayState;

/**
 * The gateway jobs of the SDK through its services, against the cloud stand-in and the gateway
 * stand-in behind its relay (rest/TransmissionOnt, rest/deviceChannel, device-features).
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayStandInTest {

    /**
     * The same string names the gateway in GatewayState, in the platform record and in every
     * service call, so all three must agree.
     */
    private static final String MAC = "AABBCCDDEE10";

    /**
     * Symbolic name of the plugin that AppHost installs; it also keys the plugin data written and
     * listed in the last test.
     */
    private static final String PLUGIN = "com.standin.smartplug";

    /**
     * Static and shared across tests, so rooms, scenes and settings written by one test remain for
     * later ones in the same run.
     */
    private static CloudServer cloud;

    private static GatewayServer gateway;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = CloudStandIn.start();
        // The serial STANDIN0010 given here matches the one passed to addGateway below.
        gateway = new GatewayServer(new GatewayState(MAC, "STANDIN0010", "telecomadmin", "admin"));
        gateway.start();
        // The relay is set after gateway.start, so requests the cloud forwards reach a running
        // server.
        cloud.setGatewayRelay(gateway);
        cloud.getPlatform().addAccount("13800000010", "Abc123");
        cloud.getPlatform().addGateway(MAC, "STANDIN0010", "GW-STANDIN", "vendor");
        // Binding makes MAC a gateway of this account; a call for any other MAC is refused, as
        // controllerCallToAGatewayNotBoundIsRefused checks.
        cloud.getPlatform().bindGateway("13800000010", MAC, "Home ten");
        JsonObject plug = new JsonObject();
        plug.addProperty("switch", "OFF");
        plug.addProperty("power", "0");
        // PLUG1 starts with switch OFF and power 0 in room Study; the room list, device list and
        // scene tests rely on these values.
        gateway.getState().addSmartDevice("PLUG1", "Desk plug", "StandIn", "StandIn", "SP01", "smartPlug", plug,
                "Study");
    }

    @AfterClass
    public static void stopStandIns() {
        gateway.stop();
        CloudStandIn.stop();
    }

    @Before
    public void loginToTheCloud() {
        // Reinitialising and logging in before every test keeps each test from depending on a
        // session left by another.
        CloudStandIn.initSdk();
        CloudStandIn.login("13800000010", "Abc123");
    }

    private static <T> T service(Class<T> type) {
        return HwNetopenMobileSDK.getService(type);
    }

    /**
     * Reads the Wi-Fi settings of the given gateway with 1 as the second argument, the same index
     * the test later passes to GatewayState.getSsid.
     */
    private static WifiInfo wifiInfo(String mac) {
        SdkCall<WifiInfo> call = new SdkCall<WifiInfo>();
        service(IControllerService.class).getWifiInfo(mac, 1, call);
        return call.result();
    }

    @Test
    public void controllerGetsAndSetsTheWifiInfo() {
        // Home-EE10 is the SSID the gateway holds at start; no other test changes the Wi-Fi
        // settings, so the order of tests does not affect this.
        assertEquals("Home-EE10", wifiInfo(MAC).getSsid());

        WifiInfo wifi = new WifiInfo();
        wifi.setSsid("StandIn-Test");
        wifi.setPassword("abcdefgh");
        wifi.setEncrypt(EncryptMode.WPA2_PSK);
        wifi.setPowerLevel(100);
        wifi.setChannel(11);
        wifi.setEnable(true);
        wifi.setSsidAdvertisementEnabled(true);
        wifi.setStandard("802.11b/g/n");
        wifi.setFrequencyWidth("Auto20M40M");
        SdkCall<SetWifiInfoResult> set = new SdkCall<SetWifiInfoResult>();
        service(IControllerService.class).setWifiInfo(MAC, 1, wifi, set);
        // Success only reports that the call was accepted; the reads below confirm the values were
        // actually stored.
        assertTrue(set.result().isSuccess());

        // Reading back through the SDK and straight from GatewayState shows the write went through
        // the relay to the gateway.
        WifiInfo now = wifiInfo(MAC);
        assertEquals("StandIn-Test", now.getSsid());
        assertEquals("abcdefgh", now.getPassword());
        assertEquals(11, now.getChannel());
        assertEquals(EncryptMode.WPA2_PSK, now.getEncrypt());
        assertEquals("StandIn-Test", gateway.getState().getSsid(1));
    }

    @Test
    public void controllerCallToAGatewayNotBoundIsRefused() {
        SdkCall<WifiInfo> call = new SdkCall<WifiInfo>();
        // 001122334455 is not bound to the logged-in account, so the call fails with error code
        // 016.
        service(IControllerService.class).getWifiInfo("001122334455", 1, call);
        assertEquals("016", call.errorCode());
    }

    @Test
    public void roomAddedAndListedWithItsDevices() {
        RoomMeta room = new RoomMeta();
        room.setRoomName("Kitchen");
        SdkCall<RoomMeta> add = new SdkCall<RoomMeta>();
        service(IDeviceService.class).addRoom(MAC, room, add);
        // The gateway returns the room name as the room id, so Kitchen is expected for both.
        assertEquals("Kitchen", add.result().getRoomId());

        SdkCall<List<RoomMeta>> rooms = new SdkCall<List<RoomMeta>>();
        service(IDeviceService.class).queryRoomList(MAC, rooms);
        List<String> names = new ArrayList<String>();
        for (RoomMeta meta : rooms.result()) {
            names.add(meta.getRoomName());
        }
        assertTrue(names.contains("Kitchen"));
        // Study comes from PLUG1's room set in @BeforeClass, not from addRoom.
        assertTrue(names.contains("Study"));

        SdkCall<List<SmartHomeDevice>> devices = new SdkCall<List<SmartHomeDevice>>();
        service(IDeviceService.class).getDeviceList(MAC, devices);
        // PLUG1 is at index 0 because it was the first device added; PLUG2, added by the inclusion
        // test, comes after it.
        SmartHomeDevice plug = devices.result().get(0);
        assertEquals("PLUG1", plug.getSn());
        assertEquals("Study", plug.getRoomName());
        assertTrue(plug.isOnline());
    }

    @Test
    public void roomWithoutANameIsRefused() {
        SdkCall<RoomMeta> add = new SdkCall<RoomMeta>();
        service(IDeviceService.class).addRoom(MAC, new RoomMeta(), add);
        // A RoomMeta without a name is refused with error code -5.
        assertEquals("-5", add.errorCode());
    }

    @Test
    public void sceneCreatedListedAndExecutedOnItsDevice() throws Exception {
        SceneCondition manual = new SceneCondition();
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
        service(ISceneService.class).createScene(MAC, scene, create);
        String sceneId = create.result().getSceneId();

        SdkCall<List<SceneMeta>> list = new SdkCall<List<SceneMeta>>();
        service(ISceneService.class).getSceneList(MAC, list);
        // Index 0 relies on this being the only scene the class creates.
        SceneMeta listed = list.result().get(0);
        assertEquals(sceneId, listed.getSceneId());
        assertEquals("Evening", listed.getName());
        assertEquals("turnOn", listed.getSceneActionList().get(0).getActionName());

        SdkCall<ExecuteSceneResult> execute = new SdkCall<ExecuteSceneResult>();
        // The copy read back from the gateway is executed, so it carries the scene id that the
        // gateway assigned.
        service(ISceneService.class).executeScene(MAC, listed, execute);
        assertTrue(execute.result().isSuccess());
        // The turnOn action changed PLUG1's switch from OFF, set in @BeforeClass, to ON in the
        // gateway state.
        assertEquals("ON", gateway.getState().getSmartDeviceProperties("PLUG1", "smartPlug").get("switch")
                .getAsString());

        SdkCall<JSONArray> record = new SdkCall<JSONArray>();
        service(ISceneService.class).getLatestSceneExecutionRecord(MAC, record);
        // The newest execution record must name the created scene, and its first action must
        // report success.
        JSONObject run = record.result().getJSONObject(0);
        assertEquals(sceneId, run.getString("id"));
        assertTrue(run.getJSONArray("actionList").getJSONObject(0).getBoolean("isSuccess"));
    }

    @Test
    public void installedPluginProductsAreListed() throws IOException {
        // Installing the plugin gives IDeviceMetaService the product and action metadata; its
        // calls below return values directly instead of through an SdkCall.
        AppHost.installPlugin(PLUGIN);
        IDeviceMetaService meta = service(IDeviceMetaService.class);
        List<ProductMeta> products = meta.getSupportedProductList("StandIn");
        assertEquals(1, products.size());
        assertEquals("SP01", products.get(0).getName());
        assertEquals("Stand-in smart plug", products.get(0).getTitle());
        assertEquals(Collections.singletonList("smartPlug"), products.get(0).getClasses());
        List<String> actions = new ArrayList<String>();
        for (ActionMeta action : meta.getSupportedActionList("StandIn", "SP01")) {
            actions.add(action.getName());
        }
        assertTrue(actions.contains("turnOn") && actions.contains("turnOff"));
        // PLUGIN is the one installed plugin, so exactly one app is listed.
        assertEquals(1, meta.getAppList().size());
        // Clears the plugins cached by PluginManager, so later tests start without them.
        PluginManager.getInstance().clearCatchedPlugin();
    }

    @Test
    public void deviceFoundDuringInclusionIsAddedToARoom() throws IOException {
        AppHost.installPlugin(PLUGIN);
        // PLUG2 waits on the gateway until inclusion is enabled; it is given null properties.
        gateway.getState().addDeviceToInclude("PLUG2", "New plug", "StandIn", "StandIn", "SP01", "smartPlug", null);
        EnableDeviceIncludeParam param = new EnableDeviceIncludeParam();
        param.setManufacturer("StandIn");
        SdkCall<List<DiscoveredDevice>> found = new SdkCall<List<DiscoveredDevice>>();
        // The found devices come back through the first callback; the DeviceIncludeInfo callback
        // is passed but never read.
        service(IDeviceService.class).enableDeviceInclude(MAC, param, found, new SdkCall<DeviceIncludeInfo>());
        DiscoveredDevice plug = found.result().get(0);
        assertEquals("PLUG2", plug.getSn());
        // Inclusion is switched off before the device is added; the result of this call is not
        // checked.
        service(IDeviceService.class).disableDeviceInclude(MAC, new SdkCall<DisableDeviceIncludeResult>());

        // The room id is set to the room name, in line with how addRoom returned Kitchen as its
        // id.
        plug.setRoomId("Study");
        plug.setName("Lamp plug");
        SdkCall<AddDiscoverDeviceResult> add = new SdkCall<AddDiscoverDeviceResult>();
        service(IDeviceService.class).addDiscoverDevice(MAC, plug, add);
        assertTrue(add.result().isSuccess());
        SdkCall<List<SmartHomeDevice>> devices = new SdkCall<List<SmartHomeDevice>>();
        service(IDeviceService.class).getDeviceList(MAC, devices);
        // Index 1 because PLUG1 stays first; the title comes from the installed plugin's product
        // metadata for SP01.
        SmartHomeDevice added = devices.result().get(1);
        assertEquals("PLUG2", added.getSn());
        assertEquals("Lamp plug", added.getName());
        assertEquals("Study", added.getRoomName());
        assertEquals("Stand-in smart plug", added.getTitle());
        PluginManager.getInstance().clearCatchedPlugin();
    }

    @Test
    public void wifiTestRoomCreatedAndListed() {
        CreateWifiTestRoomParam param = new CreateWifiTestRoomParam();
        param.setRoomName("Bedroom");
        SdkCall<CreateWifiTestRoomResult> create = new SdkCall<CreateWifiTestRoomResult>();
        // These Wi-Fi test room calls take no gateway MAC.
        service(IWifiTestService.class).createWifiTestRoom(param, create);
        assertTrue(create.result().isSuccess());

        SdkCall<List<WiFiTestRoom>> list = new SdkCall<List<WiFiTestRoom>>();
        service(IWifiTestService.class).queryWifiTestRoomList(list);
        WiFiTestRoom room = list.result().get(0);
        assertEquals(create.result().getRoomId(), room.getRoomId());
        assertEquals("Bedroom", room.getRoomName());
    }

    @Test
    public void pluginDataAndMessageSendOptionsAreKeptOnTheGateway() throws Exception {
        // Plugin data is written through the bridge's AppJsService, not through an SDK service,
        // keyed by symbolicName and deviceId.
        AppJsBridgeService.AppJsService data = new AppJsBridgeService.AppJsService();
        JSONObject put = new JSONObject().put("symbolicName", PLUGIN).put("deviceId", MAC).put("key", "mode")
                .put("value", "eco");
        SdkCall<JSONObject> putCall = new SdkCall<JSONObject>();
        data.operateData(MAC, DataOperateType.PUT, put, putCall);
        // The PUT result is read only so the LIST call runs after the write has finished.
        putCall.result();
        SdkCall<JSONObject> listCall = new SdkCall<JSONObject>();
        data.operateData(MAC, DataOperateType.LIST, new JSONObject().put("symbolicName", PLUGIN).put("deviceId", MAC),
                listCall);
        // dataList holds a JSON string of key/value pairs, so it is parsed again to read mode.
        assertEquals("eco", new JSONObject(listCall.result().getString("dataList")).getString("mode"));

        MessageSendOption option = new MessageSendOption();
        option.setName("OVERLOAD");
        option.setSwitch(true);
        option.setTypeSet(EnumSet.of(MessageSendOptionTypeEnum.MESSAGE));
        SetMessageSendOptionParam param = new SetMessageSendOptionParam();
        // The options apply to PLUG1, the device set up in @BeforeClass.
        param.setDeviceSn("PLUG1");
        param.setMessageSendOptionList(Collections.singletonList(option));
        SdkCall<SetMessageSendOptionResult> set = new SdkCall<SetMessageSendOptionResult>();
        service(IMessageService.class).setMessageSendOption(MAC, param, set);
        assertTrue(set.result().isSuccess());
        SdkCall<MessageSendOptionInfo> query = new SdkCall<MessageSendOptionInfo>();
        service(IMessageService.class).queryMessageSendOption(MAC, "PLUG1", query);
        MessageSendOption read = query.result().getMessageSendOptionList().get(0);
        assertEquals("OVERLOAD", read.getName());
        assertTrue(read.isSwitch());
        assertEquals(EnumSet.of(MessageSendOptionTypeEnum.MESSAGE), read.getTypeSet());
        // The gateway recorded at least one command, which shows the message options reached it
        // and were not kept only in the cloud.
        assertFalse(gateway.getState().getCommands().isEmpty());
    }
}
