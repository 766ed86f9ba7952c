/*
 * Drives the app's smart-scene screens end to end under Robolectric: each test logs in from the
 * launcher screen, reaches the scene list and works the screens by clicking their views, then
 * reads back through the SDK's scene service what reached the gateway. The framework does not
 * chain activities here, so helpers start each requested screen by hand through AppHost, and
 * answer hands a finished screen's result back to its caller. The static request and sceneRequest
 * fields carry the last opened intent between helpers, so each must be read right after the call
 * that sets it. The servers live for the whole class, so scenes from one test stay on the gateway
 * for later ones, and each test uses its own scene name.
 */
package com.fenvato.smarthome.smartscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenvato.smarthome.AppHost;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.entity.NewSceneInfo;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.entity.SmartSceneInfo;
import com.fenvato.smarthome.common.views.SlipSwitchView;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;
import com.fenvato.smarthome.module.smarthome.smartscene.SmartHomeScenesFragment;
import com.fenvato.smarthome.module.smarthome.smartscene.SmartSceneActivity;
import com.fenvato.smarthome.module.smarthome.smartscene.SmartSceneIndexActivity;
import com.google.gson.JsonObject;
import com.huawei.netopen.mobile.sdk.CloudStandIn;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.SdkCall;

import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISceneService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ConditionAlarmParameter;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.CreateSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionAlaram;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionCron;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;
import cloud.StandInApps;
import gateway.GatewayServer;
import gateway.GatewayState;

/**
 * The smart-scene jobs from MainActivity (logged in, with the stand-in plugin's smart plug)
 * against the cloud and gateway stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartScenesTest {

    /**
     * The gateway's id. It builds GatewayState, registers and binds the gateway on the platform,
     * and is the target of every ISceneService call, so scene reads hit the gateway the app is
     * bound to.
     */
    private static final String MAC = "AABBCCDDEE19";

    /**
     * The account registered in startStandIns and bound to the gateway; logInToHome signs in with
     * it.
     */
    private static final String ACCOUNT = "13800000019";

    /**
     * Shared by every test; set once in startStandIns and stopped in stopStandIns.
     */
    private static CloudServer cloud;

    private static GatewayServer gateway;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The cloud starts first and the gateway second, and only then is the gateway set as the
        // cloud's relay, linking the two running servers.
        cloud = CloudStandIn.start();
        gateway = new GatewayServer(new GatewayState(MAC, "STANDIN0019", "telecomadmin", "admin"));
        gateway.start();
        cloud.setGatewayRelay(gateway);
        // the family's store holds the plug's app (the upgrade check needs a non-empty app list)
        StandInApps.addPlugin(cloud, "app-plug", "com.standin.smartplug", "Stand-in smart plug", "1.0");
        // Registers the account and the gateway, then binds the gateway to the account under the
        // name "Home".
        cloud.getPlatform().addAccount(ACCOUNT, "Abc123");
        cloud.getPlatform().addGateway(MAC, "STANDIN0019", "GW-STANDIN", "vendor");
        cloud.getPlatform().bindGateway(ACCOUNT, MAC, "Home");
        // The plug starts switched OFF with power 0, so the run test can see the switch turn ON.
        // Its class "smartPlug" is also the device class in createOnGateway's action and in the
        // property lookup.
        JsonObject plug = new JsonObject();
        plug.addProperty("switch", "OFF");
        plug.addProperty("power", "0");
        gateway.getState().addSmartDevice("PLUG1", "Desk plug", "StandIn", "StandIn", "SP01", "smartPlug", plug,
                "Study");
    }

    @AfterClass
    public static void stopStandIns() {
        // The gateway stops before the cloud that relays to it.
        gateway.stop();
        CloudStandIn.stop();
    }

    /** Logs in from MainActivity and returns the home screen (through the upgrade check). */
    private static Activity logInToHome() throws Exception {
        // no push channel here: the message service's websocket bind is refused
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.huawei.netopen.mobilesdk.message");
        // logIn returns the intent of the screen after login. That screen is launched only after
        // the plugin is installed, and the screen it then requests is home.
        Intent next = AppHost.logIn(AppHost.launch(AppHost.startApp()), ACCOUNT, "Abc123");
        // the plugin dir is the logged-in family's; the upgrade check's end caches the devices it knows
        AppHost.installPlugin("com.standin.smartplug");
        AppHost.launch(next);
        Activity home = AppHost.launch(AppHost.nextScreen());
        // the scene list keeps an action only when its device and product are cached, as home leaves them
        waitFor(SmartScenesTest::plugCached);
        return home;
    }

    private static boolean plugCached() {
        // Returns true only once PLUG1 is cached and its product meta is known. A null cache
        // counts as empty, so the result is false and waitFor keeps polling.
        SmartDeviceManager devices = SmartDeviceManager.getInstance();
        List<SmartHomeDevice> cached = devices.getCachedDeviceList();
        for (SmartHomeDevice device : cached == null ? new ArrayList<SmartHomeDevice>() : cached) {
            if ("PLUG1".equals(device.getSn())
                    && devices.getProductMeta(device.getManufacturer(), device.getProductName()) != null) {
                return true;
            }
        }
        return false;
    }

    /** Opens the scenes tile of the smart-home tab. */
    private static Activity openScenes(Activity home) throws Exception {
        // rb_two selects the smart-home tab; the settle lets its grid attach before the tile
        // click.
        home.findViewById(R.id.rb_two).performClick();
        AppHost.settle(200);
        AdapterView<?> tiles = home.findViewById(R.id.gv_smarthome);
        // Position 1 of the grid is the scenes tile. No row view is passed, so only the item-click
        // listener runs.
        tiles.performItemClick(null, 1, 1);
        Intent scenes = AppHost.nextScreen();
        // Checks that the tile asked for the scene list before starting it. The longer settle
        // gives the list time to load the gateway's scenes.
        assertEquals(SmartSceneIndexActivity.class.getName(), scenes.getComponent().getClassName());
        Activity index = AppHost.launch(scenes);
        AppHost.settle(1000);
        return index;
    }

    /** Taps a view and starts the screen it opens; the request stays in {@link #request}. */
    private static Activity open(View view) throws Exception {
        view.performClick();
        // Stored before launching, because the caller later passes this exact intent to answer so
        // the parent receives the result under the right request.
        request = AppHost.nextScreen();
        Activity next = AppHost.launch(request);
        AppHost.settle(600);
        return next;
    }

    /**
     * The intent of the screen most recently opened through open or addTurnOn. Each open
     * overwrites it, so callers copy it into a local before opening anything else.
     */
    private static Intent request;

    /**
     * Hands a finished screen's result back to the screen that asked for it, marshalled through a
     * Parcel as between two activities.
     */
    private static void answer(Activity parent, Intent asked, Activity child) {
        // A screen's result is final only once it is finishing, so this waits for that; if the
        // screen never finishes, the test fails after 15 s.
        waitFor(child::isFinishing);
        Intent data = shadowOf(child).getResultIntent();
        // Round-tripping through a Parcel puts the extras through real marshalling. The class
        // loader is set so Parcelable extras can be rebuilt from the test's classpath. A null
        // result skips this and is passed on as null.
        if (data != null) {
            Parcel parcel = Parcel.obtain();
            data.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            data = Intent.CREATOR.createFromParcel(parcel);
            data.setExtrasClassLoader(SmartScenesTest.class.getClassLoader());
            parcel.recycle();
        }
        // Delivers the result as the reply to the request made with the asked intent, which runs
        // the parent's onActivityResult.
        shadowOf(parent).receiveResult(asked, shadowOf(child).getResultCode(), data);
        AppHost.settle(100);
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    private static void waitFor(BooleanSupplier condition) {
        // 150 rounds of 100 ms give the 15 s limit; the loop stops as soon as the condition holds.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            AppHost.settle(100);
        }
        // The condition is checked once more, so a condition that never holds fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    /** Lays out the scene list and returns the row showing the scene's name. */
    private static View row(Activity index, String name) {
        // A RecyclerView creates its row views only when laid out. An exact 1080 x 6000 size lets
        // every scene row be built, so getChildAt can reach each one. Returns null when no row
        // shows the name, which the delete test relies on.
        RecyclerView list = index.findViewById(R.id.smart_custom_scene);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.mySceneTittle);
            if (title != null && name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the row's swipe menu (as a left swipe does) and returns the clickable menu item with the text. */
    private static View menuItem(View row, String text) {
        // Climbs from the row to the enclosing SwipeMenuLayout, which owns the menu.
        View layout = row;
        while (!(layout instanceof SwipeMenuLayout)) {
            layout = (View) layout.getParent();
        }
        ((SwipeMenuLayout) layout).smoothOpenRightMenu(0);
        layout.computeScroll();
        assertTrue(((SwipeMenuLayout) layout).isRightMenuOpen());
        return clickableWithText(layout, text);
    }

    /** The clickable view around the text. */
    private static View clickableWithText(View root, String text) {
        // Depth-first search, returning the first match. For a TextView with exactly this text, it
        // climbs to the nearest clickable ancestor, because the label itself may not take clicks.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.isClickable()) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickableWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The scene on the gateway with this name, as the SDK reads it back, or null. */
    private static SceneMeta onGateway(String name) {
        // The SdkCall is the callback the service fills; result() yields the gateway's scene list.
        // Returns the first scene with the name, else null.
        SdkCall<List<SceneMeta>> list = new SdkCall<List<SceneMeta>>();
        HwNetopenMobileSDK.getService(ISceneService.class).getSceneList(MAC, list);
        for (SceneMeta scene : list.result()) {
            if (name.equals(scene.getName())) {
                return scene;
            }
        }
        return null;
    }

    /** Puts a scene that turns the plug on onto the gateway through the SDK; returns its id. */
    private static String createOnGateway(String name, SceneCondition condition) {
        // One enabled scene with a single "turnOn" action for PLUG1, under the given condition.
        SceneAction turnOn = new SceneAction();
        turnOn.setDeviceSn("PLUG1");
        turnOn.setActionName("turnOn");
        turnOn.setDeviceClass("smartPlug");
        SceneMeta scene = new SceneMeta();
        scene.setName(name);
        scene.setEnable(true);
        scene.setSceneCondition(condition);
        scene.setSceneActionList(Collections.singletonList(turnOn));
        SdkCall<CreateSceneResult> create = new SdkCall<CreateSceneResult>();
        HwNetopenMobileSDK.getService(ISceneService.class).createScene(MAC, scene, create);
        // The id the gateway assigned, which the run test matches against the execution record.
        return create.result().getSceneId();
    }

    private static SceneCondition manual() {
        SceneCondition manual = new SceneCondition();
        // MANUL is the enum constant as the SDK declares it.
        manual.setType(SceneCondition.SceneConditionType.MANUL);
        return manual;
    }

    /** In the scene editor: picks the start condition on the given tab (tabFirst manual, tabSecond timer). */
    private static Activity conditionPicker(Activity scene, int tab) throws Exception {
        // The condition screen is left open on the chosen tab; callers read request, confirm the
        // screen and answer the editor.
        Activity picker = open(scene.findViewById(R.id.condition_add_img));
        picker.findViewById(tab).performClick();
        return picker;
    }

    /** In the scene editor: adds the plug's "Turn on" action through the action and device pickers. */
    private static void addTurnOn(Activity scene) throws Exception {
        // askedActions is copied now because opening the device screen below overwrites request.
        Activity actions = open(scene.findViewById(R.id.action_add_img));
        Intent askedActions = request;
        ListView rows = actions.findViewById(R.id.select_item_listview);
        int device = deviceRow(rows);
        rows.performItemClick(null, device, device);
        request = AppHost.nextScreen();
        Intent askedDevice = request;
        Activity deviceScreen = AppHost.launch(askedDevice);
        ListView events = deviceScreen.findViewById(R.id.select_item_listview);
        // Row 0 of the device's event list is picked; the tests later expect it to produce the
        // "turnOn" action.
        events.performItemClick(null, 0, 0);
        deviceScreen.findViewById(R.id.topdefault_righttext).performClick();
        // Results flow innermost first: the device screen answers the action picker, then the
        // action picker answers the editor.
        answer(actions, askedDevice, deviceScreen);
        actions.findViewById(R.id.topdefault_righttext).performClick();
        answer(scene, askedActions, actions);
    }

    /** The first device row (room headers come first). */
    private static int deviceRow(ListView rows) {
        // A SmartSceneInfo with a null room name counts as a device row; every other item is
        // skipped. Throws AssertionError when the list holds no device.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof SmartSceneInfo
                    && ((SmartSceneInfo) item).getRoomName() == null) {
                return i;
            }
        }
        throw new AssertionError("no device row");
    }

    /** Opens the add screen from the scene list, types the name and picks the third icon. */
    private static Activity newScene(Activity index, String name) throws Exception {
        Activity scene = open(index.findViewById(R.id.topdefault_rightbutton));
        // Kept now because opening the icon picker overwrites request, and save needs this intent
        // to answer the list.
        Intent asked = request;
        assertEquals(SmartSceneActivity.class.getName(), asked.getComponent().getClassName());
        ((EditText) scene.findViewById(R.id.edit_scene_name)).setText(name);
        Activity icons = open(scene.findViewById(R.id.rl_scene_icon));
        Intent askedIcon = request;
        RecyclerView grid = icons.findViewById(R.id.icon_recycler_view);
        // The grid must be laid out before getChildAt returns icons; child 2 is the third icon.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        grid.getChildAt(2).performClick();
        answer(scene, askedIcon, icons);
        // Kept for save, which hands the editor's result back under this request.
        sceneRequest = asked;
        return scene;
    }

    /**
     * The intent that opened the scene editor now in use. newScene sets it, the edit test sets it
     * itself, and save consumes it.
     */
    private static Intent sceneRequest;

    /** Saves the scene editor and hands its result back to the list. */
    private static void save(Activity index, Activity scene) {
        // The right-hand title text is the save action. answer then waits for the editor to
        // finish, so a refused save fails the test after 15 s.
        scene.findViewById(R.id.topdefault_righttext).performClick();
        answer(index, sceneRequest, scene);
    }

    @Test
    public void scenesOfTheGatewayAreListed() throws Exception {
        Activity home = logInToHome();
        // Created after login but before the list opens, so the list's first load includes it.
        createOnGateway("Evening", manual());
        Activity index = openScenes(home);
        assertTrue(row(index, "Evening") != null);
    }

    @Test
    public void manualSceneIsCreatedWithNameIconAndDeviceAction() throws Exception {
        Activity index = openScenes(logInToHome());
        Activity scene = newScene(index, "Movie");
        // The manual tab needs no input, so the condition screen is confirmed at once.
        Activity condition = conditionPicker(scene, R.id.tabFirst);
        Intent askedCondition = request;
        condition.findViewById(R.id.topdefault_righttext).performClick();
        answer(scene, askedCondition, condition);
        addTurnOn(scene);
        save(index, scene);

        SceneMeta created = onGateway("Movie");
        assertEquals(SceneCondition.SceneConditionType.MANUL, created.getSceneCondition().getType());
        assertEquals("PLUG1", created.getSceneActionList().get(0).getDeviceSn());
        assertEquals("turnOn", created.getSceneActionList().get(0).getActionName());
        // The chosen icon is kept in preferences under "scene_image_" plus the scene name; a
        // nonzero value shows one was stored.
        assertTrue(PreferenceUtils.getInt2("scene_image_Movie") != 0);
        assertTrue(row(index, "Movie") != null);
    }

    @Test
    public void sceneWithoutAnActionIsRefused() throws Exception {
        Activity index = openScenes(logInToHome());
        Activity scene = newScene(index, "Empty");
        Activity condition = conditionPicker(scene, R.id.tabFirst);
        Intent askedCondition = request;
        condition.findViewById(R.id.topdefault_righttext).performClick();
        answer(scene, askedCondition, condition);

        // Saves without save(), because a refused editor never finishes and answer would wait on
        // it. The toast, the still-open editor and the absent gateway scene together show the
        // refusal.
        scene.findViewById(R.id.topdefault_righttext).performClick();
        AppHost.settle(300);
        assertEquals(scene.getString(R.string.select_carry_action), ShadowToast.getTextOfLatestToast());
        assertTrue(!scene.isFinishing());
        assertEquals(null, onGateway("Empty"));
    }

    @Test
    public void timerSceneIsCreatedWithTimeAndWeekdays() throws Exception {
        Activity index = openScenes(logInToHome());
        Activity scene = newScene(index, "Wakeup");
        Activity condition = conditionPicker(scene, R.id.tabSecond);
        Intent askedCondition = request;
        // Opens the time dialog and sets 7:30; the gateway returns it zero-padded as "07:30".
        condition.findViewById(R.id.time_set).performClick();
        TimePicker picker = condition.findViewById(R.id.timePicker);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(30);
        condition.findViewById(R.id.positiveBTN).performClick();
        ListView days = condition.findViewById(R.id.lv_weekday_list);
        // The list is not laid out, so each clicked row's view comes straight from the adapter.
        // Rows 1 and 3 map to DAY_OF_WEEK_1 and DAY_OF_WEEK_3 in the assertion below.
        for (int day : new int[] {1, 3}) {
            days.performItemClick(days.getAdapter().getView(day, null, days), day, day);
        }
        condition.findViewById(R.id.topdefault_righttext).performClick();
        answer(scene, askedCondition, condition);
        addTurnOn(scene);
        save(index, scene);

        SceneMeta created = onGateway("Wakeup");
        assertEquals(SceneCondition.SceneConditionType.CRON, created.getSceneCondition().getType());
        SceneConditionCron cron = created.getSceneCondition().getConditionCron();
        assertEquals("07:30", cron.getTime());
        // Compared as sets, so the order of days does not matter. EnumSet.copyOf throws on an
        // empty collection, so a cron with no days fails here too.
        assertEquals(EnumSet.of(ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_1, ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_3),
                EnumSet.copyOf(cron.getDayOfWeeks()));
    }

    @Test
    public void deviceTriggerSceneIsCreatedWithAThreshold() throws Exception {
        // No operator is picked in this flow, so the asserted ">=" is the one the trigger screen
        // supplies itself.
        createTriggerScene("Overload", "power", threshold("1500"));

        SceneMeta created = onGateway("Overload");
        assertEquals(SceneCondition.SceneConditionType.TRIGGER, created.getSceneCondition().getType());
        SceneConditionAlaram alarm = created.getSceneCondition().getConditionAlaram();
        assertEquals("PLUG1", alarm.getDeviceSn());
        ConditionAlarmParameter parameter = alarm.getConditionAlarmParameter();
        assertEquals(">=", parameter.getOperator());
        assertEquals("1500", parameter.getThreshold());
    }

    @Test
    public void deviceTriggerThresholdWithAFractionIsKeptWhereTheDecimalMarkIsAComma() throws Exception {
        // Germany's locale writes decimals with a comma. The typed "25.5" must still reach the
        // gateway as "25.50": a dot and two decimals.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            createTriggerScene("Heater", "power", threshold("25.5"));
        } finally {
            // Restored in finally, so later tests keep the default locale even if scene creation
            // throws.
            Locale.setDefault(before);
        }
        assertEquals("25.50", onGateway("Heater").getSceneCondition().getConditionAlaram()
                .getConditionAlarmParameter().getThreshold());
    }

    @Test
    public void deviceTriggerSceneIsCreatedWithAnEnumCondition() throws Exception {
        // The switch trigger opens an operator screen. The test expects two operators, picks the
        // first, then confirms the value dialog, which offers two values, without changing it.
        createTriggerScene("Switched", "switch", triggers -> {
            Intent askedEnum = AppHost.nextScreen();
            Activity enumScreen = AppHost.launch(askedEnum);
            ListView operators = enumScreen.findViewById(R.id.select_item_listview);
            assertEquals(2, operators.getAdapter().getCount());
            operators.performItemClick(null, 0, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView values = dialog.findViewById(R.id.listView);
            assertEquals(2, values.getAdapter().getCount());
            dialog.findViewById(R.id.positive_btn).performClick();
            // The operator screen answers the trigger screen, which createTriggerScene then
            // confirms.
            answer(triggers, askedEnum, enumScreen);
        });

        SceneCondition created = onGateway("Switched").getSceneCondition();
        assertEquals(SceneCondition.SceneConditionType.TRIGGER, created.getType());
        assertEquals("PLUG1", created.getConditionAlaram().getDeviceSn());
        assertEquals("switch", created.getConditionAlaram().getAlarmName());
    }

    /** Sets the condition of a trigger the device picker has just opened. */
    private interface TriggerStep {
        /**
         * Unlike Runnable or Consumer, this may throw checked exceptions, so steps can call open
         * and AppHost.
         */
        void on(Activity triggers) throws Exception;
    }

    /** Types this threshold into the trigger's value dialog and confirms it. */
    private static TriggerStep threshold(String value) {
        return triggers -> {
            // The latest dialog is the value dialog opened by the trigger row click. The list is
            // laid out so row 0 and its threshold field exist before the text is set.
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView choices = dialog.findViewById(R.id.listView);
            choices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            choices.layout(0, 0, 1080, 3000);
            ((EditText) choices.getChildAt(0).findViewById(R.id.edit_threshold_value)).setText(value);
            dialog.findViewById(R.id.positive_btn).performClick();
        };
    }

    /**
     * From home: a new scene started by the plug's trigger with this name (the step sets its
     * condition), running the plug's "Turn on", saved.
     */
    private static void createTriggerScene(String name, String trigger, TriggerStep step) throws Exception {
        Activity index = openScenes(logInToHome());
        Activity scene = newScene(index, name);
        // tabThird is the device-trigger tab. The settle gives its device list time to load before
        // deviceRow reads the adapter.
        Activity condition = conditionPicker(scene, R.id.tabThird);
        Intent askedCondition = request;
        AppHost.settle(600);
        ListView rows = condition.findViewById(R.id.select_item_listview);
        int device = deviceRow(rows);
        rows.performItemClick(null, device, device);
        Intent askedDevice = AppHost.nextScreen();
        Activity triggers = AppHost.launch(askedDevice);
        ListView events = triggers.findViewById(R.id.select_item_listview);
        // The row comes from the trigger's name, since its position in the list is not fixed.
        events.performItemClick(null, trigger(events, trigger), 0);
        step.on(triggers);
        triggers.findViewById(R.id.topdefault_righttext).performClick();
        // Results go back innermost first: trigger screen to condition picker, then condition
        // picker to editor.
        answer(condition, askedDevice, triggers);
        condition.findViewById(R.id.topdefault_righttext).performClick();
        answer(scene, askedCondition, condition);
        addTurnOn(scene);
        save(index, scene);
    }

    /** Row of the device picker's trigger with this name. */
    private static int trigger(ListView events, String name) {
        // Every adapter item is cast to SmartSceneEvent, and rows without trigger meta are
        // skipped. Throws AssertionError when no trigger has the name.
        for (int i = 0; i < events.getAdapter().getCount(); i++) {
            SmartSceneEvent event =
                    (SmartSceneEvent) events.getAdapter().getItem(i);
            if (event.getTriggerMeta() != null && name.equals(event.getTriggerMeta().getName())) {
                return i;
            }
        }
        throw new AssertionError("no trigger " + name);
    }

    @Test
    public void sceneIsEditedFromItsSwipeMenu() throws Exception {
        Activity home = logInToHome();
        createOnGateway("Reading", manual());
        Activity index = openScenes(home);
        // The edit item sits in the row's swipe menu under the control_editor text.
        View edit = menuItem(row(index, "Reading"), index.getString(R.string.control_editor));
        Activity scene = open(edit);
        // The editor was not opened by newScene, so sceneRequest is set here for save.
        sceneRequest = request;
        EditText name = scene.findViewById(R.id.edit_scene_name);
        assertEquals("Reading", name.getText().toString());
        name.setText("Study time");
        save(index, scene);

        // No scene keeps the old name, and the renamed one still holds its turnOn action.
        assertEquals(null, onGateway("Reading"));
        assertEquals("turnOn", onGateway("Study time").getSceneActionList().get(0).getActionName());
        assertTrue(row(index, "Study time") != null);
    }

    @Test
    public void sceneRunFromTheListIsRecordedAndShownOnHome() throws Exception {
        Activity home = logInToHome();
        String id = createOnGateway("Party", manual());
        Activity index = openScenes(home);
        // The gateway is shared across tests, so the count is taken now and compared relatively.
        int before = gateway.getState().getSmartDeviceActions("PLUG1").size();
        // mySceneRightLayout is the row's run control.
        row(index, "Party").findViewById(R.id.mySceneRightLayout).performClick();
        waitFor(() -> gateway.getState().getSmartDeviceActions("PLUG1").size() > before);
        AppHost.settle(300);

        // Exactly one new plug action, and the plug's switch is now ON.
        assertEquals(before + 1, gateway.getState().getSmartDeviceActions("PLUG1").size());
        assertEquals("ON", gateway.getState().getSmartDeviceProperties("PLUG1", "smartPlug").get("switch").getAsString());
        SdkCall<JSONArray> record = new SdkCall<JSONArray>();
        HwNetopenMobileSDK.getService(ISceneService.class).getLatestSceneExecutionRecord(MAC, record);
        JSONArray runs = record.result();
        // The newest execution record is the last array entry, and it must carry this scene's id.
        // Home's executed-scene text must name the scene as well.
        assertEquals(id, runs.getJSONObject(runs.length() - 1).getString("id"));
        assertTrue(((TextView) home.findViewById(R.id.tv_sence_excuted)).getText().toString().contains("Party"));
    }

    @Test
    public void timerSceneIsDisabledAndEnabledFromItsSwitch() throws Exception {
        Activity home = logInToHome();
        SceneConditionCron cron = new SceneConditionCron();
        cron.setTime("22:00");
        // A CRON scene at 22:00 on DAY_OF_WEEK_5, so its row shows an on/off switch.
        cron.setDayOfWeeks(new HashSet<ControlSegment.DAY_OF_WEEK>(EnumSet.of(ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_5)));
        SceneCondition timer = new SceneCondition();
        timer.setType(SceneCondition.SceneConditionType.CRON);
        timer.setConditionCron(cron);
        createOnGateway("Night", timer);
        Activity index = openScenes(home);
        SlipSwitchView toggle = row(index, "Night").findViewById(R.id.mySceneRight1);

        // Two clicks, each waited on through the gateway: first disabled, then enabled again.
        toggle.performClick();
        waitFor(() -> !onGateway("Night").isEnable());
        toggle.performClick();
        waitFor(() -> onGateway("Night").isEnable());
        boolean cached = false;
        // The fragment's static cachedScenes must still hold the scene after both toggles.
        for (NewSceneInfo info : SmartHomeScenesFragment.cachedScenes) {
            cached |= "Night".equals(info.getSceneName());
        }
        assertTrue(cached);
    }

    @Test
    public void sceneIsDeletedFromItsSwipeMenu() throws Exception {
        Activity home = logInToHome();
        // the first two rows offer no delete (places of the default scenes)
        createOnGateway("Keep one", manual());
        // Two scenes are created ahead of "Old" so it does not land in the first two places, which
        // have no delete item.
        createOnGateway("Keep two", manual());
        createOnGateway("Old", manual());
        Activity index = openScenes(home);
        // Delete asks for confirmation in a dialog. The test waits until the list drops the row,
        // then checks that the gateway has no scene by that name.
        menuItem(row(index, "Old"), index.getString(R.string.delete_button_text)).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive_btn).performClick();
        waitFor(() -> row(index, "Old") == null);

        assertEquals(null, onGateway("Old"));
        assertEquals(null, row(index, "Old"));
    }
}
