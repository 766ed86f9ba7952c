/*
 * Checks the SDK's data objects in the three forms they travel in: written to a Parcel and read
 * back through CREATOR, parsed from a gateway's "KEY:value" token line, and rendered as the
 * cloud's JSON. Each Parcel test writes the object, rewinds to position 0, reads a copy and
 * recycles the Parcel, then compares the copy's fields with what was set.
 */
package com.huawei.netopen.mobile.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiDevice;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The SDK's data objects as the app and the services pass them on: through a Parcel between
 * screens, parsed from the gateway's text, and written as the cloud's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class PojoTest {

    @Test
    public void bindGatewayParamSurvivesParcelWithItsGatewayLogin() {
        BindGatewayParam param = new BindGatewayParam();
        param.setDeviceMac("AABBCCDDEEFF");
        param.setGatewayAdminAccount("telecomadmin");
        param.setGatewayAdminPassword("secret");
        param.setGatewayNickName("home");
        param.setOnlyBindOnce(true);

        Parcel parcel = Parcel.obtain();
        param.writeToParcel(parcel, 0);
        // Rewinds before reading; otherwise createFromParcel would start at the end of what was
        // written.
        parcel.setDataPosition(0);
        BindGatewayParam copy = BindGatewayParam.CREATOR.createFromParcel(parcel);
        // Recycles only after the copy is built, because the copy is read from this Parcel.
        parcel.recycle();

        assertEquals("AABBCCDDEEFF", copy.getDeviceMac());
        assertEquals("telecomadmin", copy.getGatewayAdminAccount());
        assertEquals("secret", copy.getGatewayAdminPassword());
        assertEquals("home", copy.getGatewayNickName());
        // The boolean flag must survive along with the strings, the admin password included.
        assertTrue(copy.isOnlyBindOnce());
    }

    @Test
    public void loginInfoSurvivesParcelWithItsAccount() {
        LoginInfo info = new LoginInfo();
        info.setUserAccount("13800000001");
        info.setNickname("Ann");
        info.setDefaultPassword(true);
        info.setPwdRemainValidDays(30);
        // An empty gateway list must come back as an empty list, not null.
        info.setGatewayInfoList(new ArrayList<>());

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LoginInfo copy = LoginInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("13800000001", copy.getUserAccount());
        assertEquals("Ann", copy.getNickname());
        assertTrue(copy.isDefaultPassword());
        assertEquals(30, copy.getPwdRemainValidDays());
        assertTrue(copy.getGatewayInfoList().isEmpty());
    }

    @Test
    public void wifiDeviceIsParsedFromGatewayTokens() {
        // Tokens are space-separated KEY:value pairs; the SSID's quotes are stripped, and DOWN:x,
        // not a number, reads as 0.
        WifiDevice device = new WifiDevice("MAC:AABBCC IP:192.0.2.5 SSID:\"home\" POWER:-40 UP:12 DOWN:x");
        assertEquals("AABBCC", device.getMac());
        assertEquals("home", device.getSsid());
        assertEquals(-40, device.getPowerLevel());
        assertEquals(12, device.getUpSpeed());
        assertEquals(0, device.getDownSpeed());

        // Set after parsing, to show the Parcel also carries fields changed later, not only parsed
        // ones.
        device.setDownSpeed(7);
        Parcel parcel = Parcel.obtain();
        device.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WifiDevice copy = WifiDevice.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(12, copy.getUpSpeed());
        assertEquals(7, copy.getDownSpeed());

        // A POWER value that is not a number gives 0 instead of failing.
        WifiDevice bad = new WifiDevice("MAC:A IP:B SSID:C POWER:strong");
        assertEquals(0, bad.getPowerLevel());
    }

    @Test
    public void evaluationWithoutUserOrResultsGivesItsCloudPayload() throws Exception {
        ComprehensiveEvaluationResult evaluation = new ComprehensiveEvaluationResult();
        // Only the id is set, yet the payload still carries an empty "evaluation-group-lists"
        // array.
        evaluation.setId(7L);
        JSONObject cloud = evaluation.toCloudJSONObject().getJSONObject("evaluation-result");
        assertEquals(7, cloud.getLong("id"));
        assertEquals(0, cloud.getJSONArray("evaluation-group-lists").length());
    }
}
