/*
 * Exercises the smart-home device and room screens end to end against a local cloud server and
 * gateway server. startStandIns connects the cloud to a gateway that holds two smart plugs, one in
 * "Study" and one in "Hall". It registers an account bound to that gateway plus one app for the
 * plugin, and registers the SDK's WebsocketService so the app can bind to it. Each test logs in
 * through openHome, taps a smart-home tile or settings row, and launches screens one at a time
 * with AppHost. Results go back by hand through returnResult. Checks read the UI through findText
 * and the gateway through SDK calls, with waitFor polling for asynchronous changes.
 */
package com.fenvato.smarthome.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.smarthome.smartdevice.AddDeviceManufacturerListActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceIndexActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceInfoActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeDeviceActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeRoomManageActivity;
import com.google.gson.JsonObject;
import com.huawei.netopen.common.webviewbridge.AppJSBridge;
import com.huawei.netopen.mobile.sdk.CloudStandIn;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.SdkCall;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.service.message.IMessageService;
import com.huawei.netopen.mobile.sdk.service.message.WebsocketService;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOption;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionInfo;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionTypeEnum;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.view.HwWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import cloud.CloudServer;
import gateway.GatewayServer;
import gateway.GatewayState;

/**
 * Smart devices and rooms, from MainActivity (logged in, account bound to the gateway stand-in)
 * through the smart-home tab, against the cloud and gateway stand-ins and the stand-in plug plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartDeviceTest {

    /**
     * The same MAC is given to the gateway state, the platform's gateway record and the account
     * binding, and it is used by every SDK query in the helpers.
     */
    private static final String MAC = "AABBCCDDEE30";

    private static final String ACCOUNT = "13800000030";

    /**
     * The same package name is listed as the cloud's app, installed in openHome, and expected in
     * the control page's URL.
     */
    private static final String PLUGIN = "com.standin.smartplug";

    private GatewayServer gateway;

    /**
     * The service controller is kept so the service created in startStandIns is destroyed after
     * each test.
     */
    private ServiceController<WebsocketService> websocket;

    @Before
    public void startStandIns() throws Exception {
        // The cloud is connected to the gateway server before accounts and devices are added, so
        // gateway calls made through the cloud reach this gateway.
        CloudServer cloud = CloudStandIn.start();
        gateway = new GatewayServer(new GatewayState(MAC, "STANDIN0030", "telecomadmin", "admin"));
        gateway.start();
        cloud.setGatewayRelay(gateway);
        cloud.getPlatform().addAccount(ACCOUNT, "Abc123");
        cloud.getPlatform().addGateway(MAC, "STANDIN0030", "GW-STANDIN", "vendor");
        cloud.getPlatform().bindGateway(ACCOUNT, MAC, "Home thirty");
        // the upgrade check after login needs a non-empty app list
        cloud.getPlatform().addApp("app1", "Smart plug", "A plug", PLUGIN, "1.0", "1", "", "", "", 0, "Stand-in");
        // the SDK's message service answers its bind as on Android (the upgrade check's end registers for messages)
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric returns the created service's onBind result to any bindService call with an
        // equal intent. The action and package must therefore match what is bound after the
        // upgrade check.
        Intent bind = new Intent("com.huawei.netopen.mobilesdk.message").setPackage(app.getPackageName());
        websocket = Robolectric.buildService(WebsocketService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, WebsocketService.class), websocket.get().onBind(bind));
        // Both plugs start with switch "OFF" and power "0". The hall plug gets a deepCopy, so
        // changing one device's properties cannot alter the other's JsonObject.
        JsonObject plug = new JsonObject();
        plug.addProperty("switch", "OFF");
        plug.addProperty("power", "0");
        gateway.getState().addSmartDevice("PLUG1", "Desk plug", "StandIn", "StandIn", "SP01", "smartPlug", plug,
                "Study");
        gateway.getState().addSmartDevice("PLUG9", "Hall plug", "StandIn", "StandIn", "SP01", "smartPlug",
                plug.deepCopy(), "Hall");
    }

    @After
    public void stopStandIns() {
        gateway.stop();
        CloudStandIn.stop();
        // PluginManager is a shared instance that outlives a test, so its cached plugins are
        // cleared before the next test installs the plugin again.
        PluginManager.getInstance().clearCatchedPlugin();
        websocket.destroy();
    }

    @Test
    public void deviceListShowsOnePagePerRoomWithItsDevices() throws Exception {
        // Tile 0 opens the per-room device list. Two rooms give two pager pages, and because which
        // page is first is not fixed, the title is read to pick the plug expected on it.
        Activity devices = openTile(0);
        assertEquals(SmartHomeDeviceActivity.class, devices.getClass());
        AppHost.settle(1500);

        ViewPager pager = devices.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        CustomTitleBar toolbar = devices.findViewById(R.id.toolbar);
        String room = toolbar.getTvTitle().getText().toString();
        assertTrue(room, "Study".equals(room) || "Hall".equals(room));
        assertNotNull(findText(devices, "Study".equals(room) ? "Desk plug" : "Hall plug"));
    }

    @Test
    public void devicesByTypeListsEveryDeviceUnderItsType() throws Exception {
        // Tile 2 opens the by-type index. Both "smartPlug" devices must be listed under the
        // "other" device type heading.
        Activity index = openTile(2);
        assertEquals(SmartDeviceIndexActivity.class, index.getClass());
        AppHost.settle(1500);

        assertNotNull(findText(index, index.getString(R.string.device_type_other)));
        assertNotNull(findText(index, "Desk plug"));
        assertNotNull(findText(index, "Hall plug"));
    }

    @Test
    public void roomIsAddedRenamedAndDeletedAndAnEmptyNameIsRefused() throws Exception {
        // Each step of the room flow waits for the editor to finish and checks the gateway's room
        // list. It then hands the result back so the manage list reloads before the next row is
        // looked up.
        Activity manage = openRoomManage(openHome());

        // add: an empty name is refused, then "Kitchen" is added
        manage.findViewById(R.id.topdefault_rightbutton).performClick();
        Intent addIntent = AppHost.nextScreen();
        Activity add = AppHost.launch(addIntent);
        add.findViewById(R.id.topdefault_righttext).performClick();
        AppHost.settle(100);
        // The empty save shows room_manage_name_null as a toast and keeps the add screen open.
        assertEquals(add.getString(R.string.room_manage_name_null), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.etwc_room_name)).setText("Kitchen");
        add.findViewById(R.id.topdefault_righttext).performClick();
        waitUntilFinished(add);
        assertTrue(gateway.getState().getRooms().contains("Kitchen"));
        returnResult(manage, addIntent, add);
        AppHost.settle(500);
        View kitchen = findText(manage, "Kitchen");
        assertNotNull(kitchen);

        // rename "Kitchen" to "Pantry"
        AppHost.clickRow(kitchen);
        // Tapping an existing room row opens the editor for that room; the rename must add
        // "Pantry" and drop "Kitchen" on the gateway.
        Intent editIntent = AppHost.nextScreen();
        Activity edit = AppHost.launch(editIntent);
        ((EditText) edit.findViewById(R.id.etwc_room_name)).setText("Pantry");
        edit.findViewById(R.id.topdefault_righttext).performClick();
        waitUntilFinished(edit);
        assertTrue(gateway.getState().getRooms().contains("Pantry"));
        assertFalse(gateway.getState().getRooms().contains("Kitchen"));
        returnResult(manage, editIntent, edit);
        AppHost.settle(500);

        // delete "Pantry"
        AppHost.clickRow(findText(manage, "Pantry"));
        Intent deleteIntent = AppHost.nextScreen();
        Activity delete = AppHost.launch(deleteIntent);
        delete.findViewById(R.id.btn_delete_room).performClick();
        // Deleting needs the confirmation dialog's positive button. shownDialog picks the newest
        // AppBasicDialog still showing.
        shownDialog().findViewById(R.id.positive_btn).performClick();
        waitUntilFinished(delete);
        assertFalse(gateway.getState().getRooms().contains("Pantry"));
    }

    @Test
    public void renamedRoomShowsItsDevicesUnderTheNewName() throws Exception {
        // The hall plug is moved into the study first, so renaming the study must carry both
        // plugs. The list still has two pages, Library and the now empty Hall, and both plugs
        // appear on it.
        Activity home = openHome();
        // the hall plug is first moved to the study from its page
        Activity index = openTile(home, 2);
        Activity info = openDeviceInfo(index, "Hall plug");
        moveOnItsPage(info, "PLUG9", "Study");
        // The back key finishes the device page. Its result goes to the index with the intent the
        // page was launched with, as returnResult needs the starting intent.
        info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnResult(index, info.getIntent(), info);

        Activity manage = openRoomManage(home);
        AppHost.clickRow(findText(manage, "Study"));
        Activity edit = AppHost.launch(AppHost.nextScreen());
        ((EditText) edit.findViewById(R.id.etwc_room_name)).setText("Library");
        edit.findViewById(R.id.topdefault_righttext).performClick();
        waitUntilFinished(edit);

        Activity devices = openTile(home, 0);
        AppHost.settle(1500);
        assertEquals(2, ((ViewPager) devices.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertNotNull(findText(devices, "Desk plug"));
        assertNotNull(findText(devices, "Hall plug"));
    }

    @Test
    public void deviceFoundDuringTheSearchIsNamedAndPutInARoom() throws Exception {
        // PLUG2 is queued on the gateway as waiting for inclusion, with null properties, so the
        // search screen has a device to find.
        gateway.getState().addDeviceToInclude("PLUG2", "New plug", "StandIn", "StandIn", "SP01", "smartPlug", null);
        Activity devices = openTile(0);
        AppHost.settle(1000);
        CustomTitleBar toolbar = devices.findViewById(R.id.toolbar);
        ((View) toolbar.getIvRight().getParent()).performClick();

        // The toolbar's clickable area is the right icon's parent. The flow then runs through
        // manufacturer, product, guide and search, checking the extras each screen passes on.
        Intent manufacturersIntent = AppHost.nextScreen();
        assertEquals(AddDeviceManufacturerListActivity.class.getName(),
                manufacturersIntent.getComponent().getClassName());
        Activity manufacturers = AppHost.launch(manufacturersIntent);
        AppHost.clickRow(findText(manufacturers, "Stand-in devices"));
        manufacturers.findViewById(R.id.nextBtn).performClick();
        Intent productsIntent = AppHost.nextScreen();
        assertEquals("StandIn", productsIntent.getStringExtra("manufacturer"));
        Activity products = AppHost.launch(productsIntent);
        AppHost.clickRow(findText(products, "Stand-in smart plug"));
        products.findViewById(R.id.nextBtn).performClick();
        Intent guideIntent = AppHost.nextScreen();
        assertEquals("SP01", guideIntent.getStringExtra("guideProduct"));
        Activity guide = AppHost.launch(guideIntent);
        guide.findViewById(R.id.nextBtn).performClick();

        // the search starts on its own; the stand-in gateway reports the plug waiting for inclusion
        Activity search = AppHost.launch(AppHost.nextScreen());
        // Polls up to 100 times at 100 ms, about 10 s, for the product name to appear in the
        // search list. The gateway must by then have inclusion open.
        View found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            AppHost.settle(100);
            found = findText(search, "Stand-in smart plug");
        }
        assertNotNull(found);
        assertTrue(gateway.getState().isIncludeOpen());
        // while searching, the screen asks the gateway again every 5 s
        for (int i = 0; i < 150 && Collections.frequency(gateway.getState().getCommands(),
                "deviceManager.openNetworkSwitch") < 2; i++) {
            AppHost.settle(60);
        }
        // At least two openNetworkSwitch commands show the search sent its request again. The loop
        // allowed 150 pauses of 60 ms, about 9 s, which leaves room for one repeat at 5 s.
        assertTrue(Collections.frequency(gateway.getState().getCommands(), "deviceManager.openNetworkSwitch") >= 2);
        // The add button is looked up in the list row that holds the found text, by walking up
        // from that text view.
        findAncestorChild(found, R.id.addDeviceView).performClick();

        Intent addIntent = AppHost.nextScreen();
        Activity add = AppHost.launch(addIntent);
        add.findViewById(R.id.ll_smarthome_deviceroom).performClick();
        Intent selectIntent = AppHost.nextScreen();
        Activity select = AppHost.launch(selectIntent);
        AppHost.settle(500);
        AppHost.clickRow(findText(select, "Study"));
        select.findViewById(R.id.confirmRoom).performClick();
        // The room pick is returned to the add screen before the name is typed, so the save
        // carries both the name and the room.
        returnResult(add, selectIntent, select);
        ((EditText) add.findViewById(R.id.smarthome_devicename)).setText("Lamp plug");
        add.findViewById(R.id.smarthome_adddevice).performClick();
        waitUntilFinished(add);

        // The device is read back from the gateway through the SDK. It must carry the typed name
        // and the chosen room.
        SmartHomeDevice plug = gatewayDevice("PLUG2");
        assertEquals("Lamp plug", plug.getName());
        assertEquals("Study", plug.getRoomName());
        // the search screen drops the added device from its list
        returnResult(search, addIntent, add);
        // Once the add screen's result reaches the search screen, the added product no longer
        // shows in its list.
        AppHost.settle(200);
        assertNull(findText(search, "Stand-in smart plug"));
        // a tap on the radar stops the search (and its polling)
        search.findViewById(R.id.radarEffectView).performClick();
    }

    @Test
    public void controlTabShowsTheProductPageWhoseBridgeDrivesThePlug() throws Exception {
        // The device page opens on its control tab. The first child of device_container is the
        // plugin's web view, loaded from its index.html with sn=PLUG1.
        Activity page = openDevicePage(openTile(2), "Desk plug");
        AppHost.settle(200);
        HwWebView control = (HwWebView) ((ViewGroup) page.findViewById(R.id.device_container)).getChildAt(0);
        assertTrue(shadowOf(control).getLastLoadedUrl().endsWith("com.standin.smartplug/index.html?sn=PLUG1"));
        AppJSBridge js = (AppJSBridge) shadowOf(control).getJavascriptInterface("AppJSBridge");
        // The bridge is called directly, as the page's script would. The page then loads a
        // "javascript: done(" URL that names the last argument, and the wait ends on that.
        // Afterwards the gateway's switch property must read "ON".
        js.smartDeviceDoAction("{\"sn\":\"PLUG1\",\"deviceClass\":\"smartPlug\",\"action\":\"turnOn\"}", "{}", "", "done");
        waitFor(() -> shadowOf(control).getLastLoadedUrl().startsWith("javascript: done("));
        assertEquals("ON", gateway.getState().getSmartDeviceProperties("PLUG1", "smartPlug").get("switch").getAsString());
    }

    @Test
    public void deviceIsRenamedMovedToAnotherRoomAndDeleted() throws Exception {
        Activity index = openTile(2);
        Activity info = openDeviceInfo(index, "Desk plug");

        // The name row opens an edit dialog. The gateway rename is awaited before the page's name
        // text is compared.
        info.findViewById(R.id.ll_device_name).performClick();
        Dialog rename = shownDialog();
        ((EditText) rename.findViewById(R.id.dialog_edit)).setText("Reading plug");
        rename.findViewById(R.id.positive_btn).performClick();
        waitFor(() -> "Reading plug".equals(gatewayDevice("PLUG1").getName()));
        assertEquals("Reading plug", ((TextView) info.findViewById(R.id.tv_device_name)).getText().toString());

        // moveOnItsPage returns only once the gateway reports the device in Hall, so the page's
        // room text can be checked straight away.
        moveOnItsPage(info, "PLUG1", "Hall");
        assertEquals("Hall", ((TextView) info.findViewById(R.id.tv_device_room)).getText().toString());

        // a cancelled room pick changes nothing and opens no other screen
        info.findViewById(R.id.ll_device_room).performClick();
        Intent again = AppHost.nextScreen();
        // A cancelled pick delivers RESULT_CANCELED with null data. No further started activity
        // shows that the page neither changed the room nor opened another screen.
        shadowOf(info).receiveResult(again, Activity.RESULT_CANCELED, null);
        AppHost.settle(200);
        assertNull(shadowOf(info).getNextStartedActivity());

        // back on the by-type list, the device shows under its new name
        info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnResult(index, info.getIntent(), info);
        // The index reloaded on the returned result: the new name is shown and the old one is
        // gone.
        assertNotNull(findText(index, "Reading plug"));
        assertNull(findText(index, "Desk plug"));

        info = openDeviceInfo(index, "Reading plug");
        CustomTitleBar toolbar = info.findViewById(R.id.toolbar);
        ((View) toolbar.getIvRight().getParent()).performClick();
        // After the toolbar's right button is confirmed, the page must finish and the gateway must
        // no longer list PLUG1, so gatewayDevice returns null.
        shownDialog().findViewById(R.id.positive_btn).performClick();
        waitUntilFinished(info);
        assertNull(gatewayDevice("PLUG1"));
    }

    @Test
    public void alarmMessageOptionsAreReadAndChanged() throws Exception {
        // An option named "OVERLOAD", switched on with the type set {MESSAGE}, is stored for PLUG1
        // through the SDK. seed.result() is read before the notify screen opens, so the screen has
        // a row to load.
        MessageSendOption option = new MessageSendOption();
        option.setName("OVERLOAD");
        option.setSwitch(true);
        option.setTypeSet(EnumSet.of(MessageSendOptionTypeEnum.MESSAGE));
        SetMessageSendOptionParam param = new SetMessageSendOptionParam();
        param.setDeviceSn("PLUG1");
        param.setMessageSendOptionList(Collections.singletonList(option));
        Activity info = openDeviceInfo(openTile(2), "Desk plug");
        SdkCall<SetMessageSendOptionResult> seed = new SdkCall<SetMessageSendOptionResult>();
        HwNetopenMobileSDK.getService(IMessageService.class).setMessageSendOption(MAC, param, seed);
        seed.result();

        info.findViewById(R.id.ll_message).performClick();
        Activity notify = AppHost.launch(AppHost.nextScreen());
        View overload = null;
        // Polls up to 50 times at 100 ms, about 5 s, for the "Overload" row to appear.
        for (int i = 0; i < 50 && overload == null; i++) {
            AppHost.settle(100);
            overload = findText(notify, "Overload");
        }
        assertNotNull(overload);
        assertNotNull(findText(notify, notify.getString(R.string.message_app)));

        // The row is selected, then the app option is tapped and confirmed. The stored type set,
        // which held only MESSAGE, must become empty, and the screen then shows message_none.
        AppHost.clickRow(overload);
        AppHost.settle(300);
        AppHost.clickRow(findText(notify, notify.getString(R.string.message_app)));
        notify.findViewById(R.id.bt_sure).performClick();
        waitFor(() -> sendOption().getTypeSet().isEmpty());
        assertNotNull(findText(notify, notify.getString(R.string.message_none)));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in from MainActivity, passes the upgrade check, shows the smart-home tab and taps a tile. */
    private static Activity openTile(int position) throws Exception {
        return openTile(openHome(), position);
    }

    /**
     * rb_two shows the smart-home tab, and the pause lets its tiles appear. performItemClick with
     * a null view uses the position as both position and id, and the screen it starts is launched.
     */
    private static Activity openTile(Activity home, int position) throws Exception {
        home.findViewById(R.id.rb_two).performClick();
        AppHost.settle(300);
        AdapterView<?> tiles = home.findViewById(R.id.gv_smarthome);
        tiles.performItemClick(null, position, position);
        return AppHost.launch(AppHost.nextScreen());
    }

    /** Opens the room list from home's settings tab. */
    private static Activity openRoomManage(Activity home) throws Exception {
        // rb_four shows the settings tab. The started intent must name the room manage screen, and
        // the 1 s pause lets its room list load.
        home.findViewById(R.id.rb_four).performClick();
        AppHost.settle(300);
        home.findViewById(R.id.civ_home_manager).performClick();
        Intent manageIntent = AppHost.nextScreen();
        assertEquals(SmartHomeRoomManageActivity.class.getName(), manageIntent.getComponent().getClassName());
        Activity manage = AppHost.launch(manageIntent);
        AppHost.settle(1000);
        return manage;
    }

    /** Starts the app, logs in (the plugin installed) and passes the upgrade check; returns the home screen. */
    private static Activity openHome() throws Exception {
        // logIn returns the screen that follows login. That screen, which runs the upgrade check,
        // is launched only after the plugin is installed, and the screen it starts in turn is
        // home.
        Intent next = AppHost.logIn(AppHost.launch(AppHost.startApp()), ACCOUNT, "Abc123");
        // the plugin dir is the logged-in family's
        AppHost.installPlugin("com.standin.smartplug");
        AppHost.launch(next);
        return AppHost.launch(AppHost.nextScreen());
    }

    /** Taps the device in the devices-by-type list and shows the info tab of its page. */
    private Activity openDeviceInfo(Activity devices, String name) throws Exception {
        Activity info = openDevicePage(devices, name);
        info.findViewById(R.id.smart_device_info_tab).performClick();
        // ButterKnife takes one click per frame
        AppHost.settle(100);
        // The returned page has its info tab selected, after the pause the tab click needs.
        return info;
    }

    /** Taps the device in the devices-by-type list; its page shows the control tab. */
    private Activity openDevicePage(Activity devices, String name) throws Exception {
        // Polls up to 150 times at 100 ms, about 15 s, for the device's name to appear in the list
        // before its row is tapped.
        View plug = null;
        for (int i = 0; i < 150 && plug == null; i++) {
            AppHost.settle(100);
            plug = findText(devices, name);
        }
        AppHost.clickRow(plug);
        Intent infoIntent = AppHost.nextScreen();
        assertEquals(SmartDeviceInfoActivity.class.getName(), infoIntent.getComponent().getClassName());
        // the page gets its own copy of the device, as Android parcels the extras
        Parcel parcel = Parcel.obtain();
        infoIntent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The data position is reset to 0 so createFromParcel reads from the start of what
        // writeToParcel wrote.
        return AppHost.launch(Intent.CREATOR.createFromParcel(parcel));
    }

    /** Picks the room from the device page's room row; waits until the gateway has the device there. */
    private void moveOnItsPage(Activity info, String sn, String room) throws Exception {
        info.findViewById(R.id.ll_device_room).performClick();
        Intent selectIntent = AppHost.nextScreen();
        Activity select = AppHost.launch(selectIntent);
        AppHost.settle(500);
        AppHost.clickRow(findText(select, room));
        select.findViewById(R.id.confirmRoom).performClick();
        returnResult(info, selectIntent, select);
        // The wait reads the room from the gateway, not from the page, so the move is confirmed
        // where it is stored.
        waitFor(() -> room.equals(gatewayDevice(sn).getRoomName()));
    }

    private SmartHomeDevice gatewayDevice(String sn) {
        // Lists every device on the gateway through the SDK and returns the first whose serial
        // matches, or null. sn must not be null.
        SdkCall<List<SmartHomeDevice>> call = new SdkCall<List<SmartHomeDevice>>();
        HwNetopenMobileSDK.getService(IDeviceService.class).getDeviceList(MAC, call);
        for (SmartHomeDevice device : call.result()) {
            if (sn.equals(device.getSn())) {
                return device;
            }
        }
        return null;
    }

    private MessageSendOption sendOption() {
        SdkCall<MessageSendOptionInfo> call = new SdkCall<MessageSendOptionInfo>();
        HwNetopenMobileSDK.getService(IMessageService.class).queryMessageSendOption(MAC, "PLUG1", call);
        // Returns PLUG1's first send option, the one the alarm test stored; an empty list throws
        // IndexOutOfBoundsException.
        return call.result().getMessageSendOptionList().get(0);
    }

    /**
     * holds may throw a checked exception, so waitFor can take lambdas that call SDK helpers.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    private static void waitFor(Check check) throws Exception {
        // Runs up to 100 rounds of a 50 ms pause followed by the check, about 5 s in all. The
        // check is never evaluated before the first pause, and a timeout ends the test with an
        // AssertionError.
        for (int i = 0; i < 100; i++) {
            AppHost.settle(50);
            if (check.holds()) {
                return;
            }
        }
        throw new AssertionError("condition not reached");
    }

    private static void waitUntilFinished(Activity activity) throws Exception {
        waitFor(activity::isFinishing);
    }

    /** The confirmation dialog on screen. */
    private static Dialog shownDialog() {
        // Walks the shown dialogs from newest to oldest and returns the first AppBasicDialog still
        // showing, so earlier dismissed dialogs are skipped.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AppBasicDialog && shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shown");
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void returnResult(Activity caller, Intent started, Activity child) {
        // The child's result code and data are given to the caller with the intent the caller
        // started. The 100 ms pause lets the caller act on the result.
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppHost.settle(100);
    }

    /** The first shown text view of the screen whose text is the given one, or null. */
    private static View findText(Activity activity, String text) {
        // Searches from the decor view depth first and returns the first match in tree order. Text
        // on a hidden page or view is not found.
        List<View> found = new ArrayList<View>();
        collect(activity.getWindow().getDecorView(), text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, String text, List<View> found) {
        // A hidden view ends the walk for its whole subtree, so nothing inside it is collected.
        if (!view.isShown()) {
            return;
        }
        // Only an exact match of the whole text counts; a view holding the text plus more is not
        // collected.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text, found);
            }
        }
    }


    /** The view with the id inside the list row that holds the given view. */
    private static View findAncestorChild(View view, int id) {
        // Searches the subtree of the view itself, then of each parent in turn, so the nearest
        // ancestor that contains the id supplies the result.
        for (View parent = view; parent != null; parent = (View) parent.getParent()) {
            View found = parent.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view " + id);
    }

}
