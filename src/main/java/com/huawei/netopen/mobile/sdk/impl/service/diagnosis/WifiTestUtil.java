/*
 * Turns the phone's Wi-Fi state into diagnosis data and scores. getWifiInfo reads the current
 * connection, DHCP data and scan results through the SDK's cached context and fills a
 * NativeWifiInfo. getNativeNeighborInfo and getNativeWiFiChannel classify scanned access points by
 * channel against the connected BSSID. calculateInterfere weights neighbor signal strength by
 * channel distance and feeds both the per-channel ranking and the neighbor score. The
 * calculate*Score methods each return a TestItemResult with its own maximum. setEvaluationScore
 * averages those items over test points, and getEvaluationResult combines that average with live
 * connection data to add suggestions.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.NetworkUtils;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.WifiUtil;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.FtpDownloadResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpDownloadResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpGetResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeNeighborInterferenceSourceInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWiFiChannel;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWifiInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NeighborInterferenceSource;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SingleFrequencyBandEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SingleTestPosition;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.TestItemName;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.TestItemResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestPingResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestSuggestion;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiFrequencyBand;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiProtocalVersion;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiSecurityMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WifiTestUtil {
    /**
     * Log tag; it holds the fully qualified class name, not the simple name.
     */
    private static final String TAG = WifiTestUtil.class.getName();

    /**
     * Lookup from centre frequency in MHz to channel number, filled once by the static block and
     * only read afterwards. It covers 2.4 GHz channels 1 to 14, the 5 GHz channels and the 4.9 GHz
     * range. Callers use "channel > 14" to pick the 5 GHz band, so a frequency's band follows from
     * the number stored here.
     */
    private static final Map<Integer, Integer> frequencyToChannel = new HashMap<>();

    static {
        frequencyToChannel.put(2412, 1);
        frequencyToChannel.put(2417, 2);
        frequencyToChannel.put(2422, 3);
        frequencyToChannel.put(2427, 4);
        frequencyToChannel.put(2432, 5);
        frequencyToChannel.put(2437, 6);
        frequencyToChannel.put(2442, 7);
        frequencyToChannel.put(2447, 8);
        frequencyToChannel.put(2452, 9);
        frequencyToChannel.put(2457, 10);
        frequencyToChannel.put(2462, 11);
        frequencyToChannel.put(2467, 12);
        frequencyToChannel.put(2472, 13);
        frequencyToChannel.put(2484, 14);
        frequencyToChannel.put(5035, 7);
        frequencyToChannel.put(5040, 8);
        frequencyToChannel.put(5045, 9);
        frequencyToChannel.put(5055, 11);
        frequencyToChannel.put(5060, 12);
        frequencyToChannel.put(5080, 16);
        frequencyToChannel.put(5170, 34);
        frequencyToChannel.put(5180, 36);
        frequencyToChannel.put(5190, 38);
        frequencyToChannel.put(5200, 40);
        frequencyToChannel.put(5210, 42);
        frequencyToChannel.put(5220, 44);
        frequencyToChannel.put(5230, 46);
        frequencyToChannel.put(5240, 48);
        frequencyToChannel.put(5260, 52);
        frequencyToChannel.put(5280, 56);
        frequencyToChannel.put(5300, 60);
        frequencyToChannel.put(5320, 64);
        frequencyToChannel.put(5500, 100);
        frequencyToChannel.put(5520, 104);
        frequencyToChannel.put(5540, 108);
        frequencyToChannel.put(5560, 112);
        frequencyToChannel.put(5580, 116);
        frequencyToChannel.put(5600, 120);
        frequencyToChannel.put(5620, 124);
        frequencyToChannel.put(5640, 128);
        frequencyToChannel.put(5660, 132);
        frequencyToChannel.put(5680, 136);
        frequencyToChannel.put(5700, 140);
        frequencyToChannel.put(5720, 140);
        frequencyToChannel.put(5745, 149);
        frequencyToChannel.put(5765, 153);
        frequencyToChannel.put(5785, 157);
        frequencyToChannel.put(5805, 161);
        frequencyToChannel.put(5825, 165);
        frequencyToChannel.put(4915, 183);
        frequencyToChannel.put(4920, 184);
        frequencyToChannel.put(4925, 185);
        frequencyToChannel.put(4935, 187);
        frequencyToChannel.put(4940, 188);
        frequencyToChannel.put(4945, 189);
        frequencyToChannel.put(4960, 192);
        frequencyToChannel.put(4980, 196);
    }

    /**
     * Only static helpers live here, so the private constructor blocks instantiation.
     */
    private WifiTestUtil() {
    }

    /**
     * Builds a WifiUtil from the context held by MobileSDKInitalCache and asks its WifiManager for
     * the adapter state. Only WIFI_STATE_ENABLED returns true, so the enabling, disabling,
     * disabled and unknown states all return false.
     */
    public static boolean checkWiFiStatusIsOpen() {
        WifiUtil wifiUtil = new WifiUtil(MobileSDKInitalCache.getInstance().getCtx());
        WifiManager wifiManager = wifiUtil.getmWifiManager();
        int wifiState = wifiManager.getWifiState();
        Logger.info(TAG, "checkWiFiStatusIsOpen wifiState: " + wifiState);
        return WifiManager.WIFI_STATE_ENABLED == wifiState;
    }

    /**
     * Android returns an SSID in double quotes when it can be decoded as UTF-8, for example
     * "\"Home\"". On API 17 and later this strips one pair of surrounding quotes, giving Home. Any
     * other value is returned unchanged. The argument must not be null, and getWifiInfo checks for
     * that before calling.
     */
    public static String getWifiSsid(String ssid) {
        String rsl = ssid;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                rsl = ssid.substring(1, ssid.length() - 1);
            }
        }
        return rsl;
    }

    /**
     * Orders channels by ascending interference value so the least disturbed channel sorts first.
     * It is a raw Comparator, so each element is cast to NativeWiFiChannel and any other type
     * fails with ClassCastException.
     */
    private static final class InterfereComparator implements Serializable, Comparator {
        @Override
        public final int compare(Object first, Object second) {
            NativeWiFiChannel firstChannel = (NativeWiFiChannel) first;
            NativeWiFiChannel secondChannel = (NativeWiFiChannel) second;
            return firstChannel.getInterfere() - secondChannel.getInterfere();
        }
    }

    /**
     * Orders channels by ascending channel number. calculateTrafficCongestion uses it to restore a
     * readable order after ranking by interference.
     */
    private static final class ChannelNumberComparator implements Serializable, Comparator {
        @Override
        public final int compare(Object first, Object second) {
            NativeWiFiChannel firstChannel = (NativeWiFiChannel) first;
            NativeWiFiChannel secondChannel = (NativeWiFiChannel) second;
            return firstChannel.getChannel() - secondChannel.getChannel();
        }
    }

    /**
     * Maps RSSI in dBm to a quality bucket through nested range tests. From -67 up the result is
     * GOOD, -70 to -68 is NORMAL, -80 to -71 is POOR, -90 to -81 is VERY_POOR and below -90 is
     * UNUSABLE. For example, -75 fails the first test, passes the "< -70" test, and fails the "<
     * -80" test, so it returns POOR.
     */
    public static NativeWifiInfo.SignalStrengthQuality getWifiQuality(int wifiRSSI) {
        if (wifiRSSI >= -67) {
            return NativeWifiInfo.SignalStrengthQuality.GOOD;
        } else if (wifiRSSI < -70 || wifiRSSI >= -67) {
            if (wifiRSSI < -80 || wifiRSSI >= -70) {
                return (wifiRSSI < -90 || wifiRSSI >= -80) ? NativeWifiInfo.SignalStrengthQuality.UNUSABLE : NativeWifiInfo.SignalStrengthQuality.VERY_POOR;
            } else {
                return NativeWifiInfo.SignalStrengthQuality.POOR;
            }
        } else {
            return NativeWifiInfo.SignalStrengthQuality.NORMAL;
        }
    }

    /**
     * Guesses the 802.11 standard from the link speed reported by WifiInfo. Below 2 gives 802.11a,
     * 2 to 10 gives b, 11 to 53 gives g, 54 to 600 gives n, and anything faster gives ac. For
     * example, 72 returns 802.11n and 866 returns 802.11ac.
     */
    public static String getProtocolVersionByLinkSpeed(int linkspeed) {
        String protocolVersion;
        if (linkspeed < 2) {
            protocolVersion = "802.11a";
        } else if (linkspeed >= 2 && linkspeed < 11) {
            protocolVersion = "802.11b";
        } else if (linkspeed >= 11 && linkspeed < 54) {
            protocolVersion = "802.11g";
        } else if (linkspeed >= 54 && linkspeed <= 600) {
            protocolVersion = "802.11n";
        } else {
            protocolVersion = "802.11ac";
        }
        return protocolVersion;
    }

    /**
     * Returns the channel for an exact frequency match and 0 otherwise, so 2437 gives 6 while 2438
     * gives 0. Callers treat 0 as 2.4 GHz because it is not above 14.
     */
    public static int getChannelByFrequency(int frequency) {
        return frequencyToChannel != null && frequencyToChannel.get(frequency) != null ? frequencyToChannel
                .get(frequency) : 0;
    }

    /**
     * Classifies the capabilities string from a scan result. The branches are tested in order and
     * the first match wins, so the combined WPA/WPA2 with TKIP case has to come before the plain
     * WPA2 checks. For example, "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" has WPA2 but no TKIP, so it
     * lands on WPA2_PSK_AES. An empty string, which getWifiInfo passes when the connected BSSID is
     * not in the scan, yields OPEN.
     */
    public static String getWifiSecurityMethod(String capabilities) {
        String securityType;
        if (capabilities.contains("WPA2-PSK") && capabilities.contains("TKIP") && capabilities.contains("WPA-PSK")) {
            securityType = WifiSecurityMethod.WPAWPA2_PSK_TKIP_AES.name();
        } else if (capabilities.contains("WPA2") && capabilities.contains("TKIP")) {
            securityType = WifiSecurityMethod.WPA2_PSK_TKIP.name();
        } else if (capabilities.contains("WPA2")) {
            securityType = WifiSecurityMethod.WPA2_PSK_AES.name();
        } else if (capabilities.contains("WPA-PSK") && capabilities.contains("TKIP")) {
            securityType = WifiSecurityMethod.WPA_PSK_TKIP_AES.name();
        } else if (capabilities.contains("WPA-PSK")) {
            securityType = WifiSecurityMethod.WPA_PSK_AES.name();
        } else if (capabilities.contains("WEP")) {
            securityType = WifiSecurityMethod.WEP_128.name();
        } else {
            securityType = WifiSecurityMethod.OPEN.name();
        }
        return securityType;
    }

    /**
     * Builds the neighbor report for the connected access point. The first pass only locates the
     * connected BSSID to learn its frequency and channel. The second pass turns every scan entry,
     * including the connected one, into a NeighborInterferenceSource and counts same-channel and
     * adjacent neighbors. If the BSSID is not found, both current values stay 0.
     */
    public static NativeNeighborInterferenceSourceInfo getNativeNeighborInfo(String currentBssid,
            List<ScanResult> scanResults) {
        int currentFrequency = 0;
        int currentChannel = 0;
        // The BSSID match here is exact and case-sensitive. The stored BSSIDs below are
        // uppercased, and calculateInterfere compares them ignoring case.
        for (ScanResult result : scanResults) {
            if (currentBssid.equals(result.BSSID)) {
                currentFrequency = result.frequency;
                currentChannel = getChannelByFrequency(currentFrequency);
                break;
            }
        }

        NativeNeighborInterferenceSourceInfo nativeNeighborInfo = new NativeNeighborInterferenceSourceInfo();
        int sameFrequencyCount = 0;
        int adjacentFrequencyCount = 0;
        List<NeighborInterferenceSource> sourceArray = new ArrayList<>();
        for (ScanResult result : scanResults) {
            // Every entry is tagged 802.11n whatever it actually supports, because the scan data
            // used here carries no protocol field.
            NeighborInterferenceSource neighborInterferenceSource = new NeighborInterferenceSource();
            neighborInterferenceSource.setBssId(result.BSSID.toUpperCase(Locale.ENGLISH));
            neighborInterferenceSource.setRssi(result.level);
            neighborInterferenceSource.setRssiPercent(getRssiPercent(result.level));
            neighborInterferenceSource.setSsidName(result.SSID);
            neighborInterferenceSource.setFrequency(result.frequency);
            int channel = getChannelByFrequency(result.frequency);
            neighborInterferenceSource.setChannel(channel);
            neighborInterferenceSource.setWifiProtocolVersion(WifiProtocalVersion.VER802_11N.getValue());

            // The connected access point is kept in the list but never counted as its own
            // neighbor.
            if (currentBssid.equals(result.BSSID)) {
                neighborInterferenceSource.setSameFrequency(false);
            } else {
                // Same channel number counts as same frequency. When the connected BSSID was not
                // found, currentChannel is 0, so only entries whose frequency is missing from the
                // table match here.
                if (currentChannel == channel) {
                    neighborInterferenceSource.setSameFrequency(true);
                    sameFrequencyCount++;
                } else if (result.frequency < currentFrequency + 11 && result.frequency > currentFrequency - 11) {
                    neighborInterferenceSource.setSameFrequency(false);
                    adjacentFrequencyCount++;
                } else {
                    neighborInterferenceSource.setSameFrequency(false);
                }
            }

            // The band comes from the looked-up channel number, so a frequency missing from the
            // table (channel 0) is reported as 2.4 GHz.
            if (channel > 14) {
                neighborInterferenceSource.setWifiFrequencyBand(WifiFrequencyBand.FREQUENCY_BAND_5G);
            } else {
                neighborInterferenceSource.setWifiFrequencyBand(WifiFrequencyBand.FREQUENCY_BAND_24G);
            }
            sourceArray.add(neighborInterferenceSource);

        }
        nativeNeighborInfo.setNeighborInterferenceSourceList(sourceArray);
        nativeNeighborInfo.setSameFrequencyCount(sameFrequencyCount);
        nativeNeighborInfo.setAdjacentFrequencyCount(adjacentFrequencyCount);
        // Only same-channel neighbors drive the interference level; adjacent ones are counted but
        // not used for it.
        nativeNeighborInfo.setNeighborInterference(calculateNeighborInterference(sameFrequencyCount));
        nativeNeighborInfo.setCurrentChannel(currentChannel);
        nativeNeighborInfo.setCurrentBssid(currentBssid);
        return nativeNeighborInfo;
    }

    /**
     * Adds up interference on a given channel from all listed sources except currentBssid. A
     * source on the same channel adds its full RSSI score, one channel away adds 17/22 of it and
     * two channels away adds 12/22, with integer division per source. Farther channels add
     * nothing. For example, a -60 dBm neighbor scores 5, so it adds 5 on the same channel, 85/22 =
     * 3 one channel away and 60/22 = 2 two channels away. A null list gives 0.
     */
    public static int calculateInterfere(int currentChannel, String currentBssid,
            List<NeighborInterferenceSource> neighborInterferenceSourceList) {
        int interfere = 0;
        if (neighborInterferenceSourceList != null) {
            for (NeighborInterferenceSource neighborInterferenceSource : neighborInterferenceSourceList) {
                // With an empty or null currentBssid no source is skipped. Otherwise the
                // comparison ignores case, because stored BSSIDs are uppercased.
                if (StringUtils.isEmpty(currentBssid) || !neighborInterferenceSource.getBssId()
                        .equalsIgnoreCase(currentBssid)) {
                    int channel = neighborInterferenceSource.getChannel();
                    if (channel == currentChannel) {
                        interfere += getRssiScore(neighborInterferenceSource.getRssi());
                    } else if (1 == Math.abs(channel - currentChannel)) {
                        interfere += (getRssiScore(neighborInterferenceSource.getRssi()) * 17) / 22;
                    } else if (2 == Math.abs(channel - currentChannel)) {
                        interfere += (getRssiScore(neighborInterferenceSource.getRssi()) * 12) / 22;
                    }
                }
            }
        }
        return interfere;
    }

    /**
     * Converts RSSI in dBm into a 0 to 10 score through fixed bands. For example, -60 falls in
     * [-66, -56) and scores 5. Values below -100 match no band and keep the initial 0, and
     * everything from -32 upward scores 10.
     */
    private static int getRssiScore(int rssi) {
        int score = 0;
        if (rssi >= -100 && rssi < -94) {
            score = 0; // 0
        } else if (rssi >= -94 && rssi < -82) {
            score = 1; // 1
        } else if (rssi >= -82 && rssi < -78) {
            score = 2; // 2
        } else if (rssi >= -78 && rssi < -74) {
            score = 3; // 3
        } else if (rssi >= -74 && rssi < -66) {
            score = 4; // 4
        } else if (rssi >= -66 && rssi < -56) {
            score = 5; // 5
        } else if (rssi >= -56 && rssi < -46) {
            score = 6; // 6
        } else if (rssi >= -46 && rssi < -38) {
            score = 7; // 7
        } else if (rssi >= -38 && rssi < -34) {
            score = 8; // 8
        } else if (rssi >= -34 && rssi < -32) {
            score = 9; // 9
        } else if (rssi >= -32 && rssi < -21) {
            score = 10; // 10
        } else if (rssi >= -21) {
            score = 10; // 10
        }
        return score;
    }

    /**
     * Maps RSSI linearly so that -96 dBm gives 0 and -54 dBm gives 100, then caps the result at
     * 100. For example, -75 gives 21*100/42 = 50, and -40 gives 133, capped to 100. There is no
     * lower clamp, so -100 gives -400/42 = -9 after truncation toward zero.
     */
    public static int getRssiPercent(int rssi) {
        int ratio = ((rssi + 96) * 100) / (-54 + 96);
        return ratio > 100 ? 100 : ratio;
    }

    /**
     * Scores the stored security method name after uppercasing it. The four strong names score
     * 100, the two WPA2-with-TKIP names score 80, and anything else, including WPA_PSK_TKIP_AES,
     * scores 0. getEvaluationResult adds the security suggestion for any result below 100. The
     * security method must not be null.
     */
    public static int calculateWifiSecurityMethod(NativeWifiInfo nativeWifiInfo) {
        String securityMethod = nativeWifiInfo.getWifiSecurityMethod().toUpperCase(Locale.ENGLISH);
        int score = 0;
        if (securityMethod.equals(WifiSecurityMethod.WPAWPA2_PSK_TKIP_AES.name()) || securityMethod
                .equals(WifiSecurityMethod.WPAWPA2_PSK_AES.name()) || securityMethod
                .equals(WifiSecurityMethod.WPA2_PSK_TKIP_AES.name()) || securityMethod
                .equals(WifiSecurityMethod.WPA2_PSK_AES.name())) {
            score = 100; // 100
        } else if (securityMethod.equals(WifiSecurityMethod.WPAWPA2_PSK_TKIP.name()) || securityMethod
                .equals(WifiSecurityMethod.WPA2_PSK_TKIP.name())) {
            score = 80; // 80
        } else {
            score = 0; // 0
        }
        return score;
    }

    /**
     * Recomputes interference for the report's current channel and writes it back into the report
     * as a side effect before scoring. 0 scores 100, 1 to 3 scores 60, 4 to 9 scores 20, and 10 or
     * more scores 0.
     */
    public static int calculateWifiNeighborInterference(NativeNeighborInterferenceSourceInfo nativeNeighborInfo) {
        int currentChannel = nativeNeighborInfo.getCurrentChannel();
        List<NeighborInterferenceSource> neighborInterferenceSourceList = nativeNeighborInfo
                .getNeighborInterferenceSourceList();
        String currentBssid = nativeNeighborInfo.getCurrentBssid();
        int score = 0;
        int interfere = calculateInterfere(currentChannel, currentBssid, neighborInterferenceSourceList);
        nativeNeighborInfo.setInterferenceValue(interfere);
        if (interfere == 0) {
            score = 100; // 100
        } else if (interfere <= 3) {
            score = 60; // 60
        } else if (interfere < 10) {
            score = 20; // 20
        }
        return score;
    }

    /**
     * Scores the stored protocol string against the WifiProtocalVersion values. 802.11n and ac
     * score 100, g and a score 90, b scores 10, and null or an unmatched string scores 0.
     */
    public static int calculateProtocolVersion(NativeWifiInfo nativeWifiInfo) {
        String wifiProtocalVersion = nativeWifiInfo.getWifiProtocolVersion();
        int score = 0;
        if (WifiProtocalVersion.VER802_11AC.getValue().equals(wifiProtocalVersion) || WifiProtocalVersion.VER802_11N
                .getValue().equals(wifiProtocalVersion)) {
            score = 100;
        } else if (WifiProtocalVersion.VER802_11G.getValue().equals(wifiProtocalVersion) || WifiProtocalVersion.VER802_11A
                .getValue().equals(wifiProtocalVersion)) {
            score = 90;
        } else if (WifiProtocalVersion.VER802_11B.getValue().equals(wifiProtocalVersion)) {
            score = 10;
        }
        return score;
    }

    /**
     * Turns the same-channel neighbor count into a level. 0 is NOONE, 1 to 2 is POOR, 3 to 14 is
     * NORMAL, and 15 or more is STRONG.
     */
    public static NativeNeighborInterferenceSourceInfo.NeighborInterference calculateNeighborInterference(
            int sameFrequencyCount) {
        NativeNeighborInterferenceSourceInfo.NeighborInterference neighborInterference;
        if (sameFrequencyCount >= 15) {
            neighborInterference = NativeNeighborInterferenceSourceInfo.NeighborInterference.STRONG;
        } else if (sameFrequencyCount >= 3) {
            neighborInterference = NativeNeighborInterferenceSourceInfo.NeighborInterference.NORMAL;
        } else if (sameFrequencyCount > 0) {
            neighborInterference = NativeNeighborInterferenceSourceInfo.NeighborInterference.POOR;
        } else {
            neighborInterference = NativeNeighborInterferenceSourceInfo.NeighborInterference.NOONE;
        }
        return neighborInterference;
    }

    /**
     * Sorts the given list in place and returns that same list, not a copy.
     */
    public static List<NativeWiFiChannel> calculateTrafficCongestion(List<NativeWiFiChannel> list) {
        // 按照信道干扰排序
        Collections.sort(list, new InterfereComparator());
        for (NativeWiFiChannel m : list) {
            NativeWiFiChannel.TrafficCongestion trafficCongestion;
            // After sorting, index 0 holds the lowest interference, and Collections.sort is
            // stable, so on a tie the earlier element wins. Each channel with that number is
            // marked RECOMMEND. The rest are graded by how many access points use them: 15 or more
            // is CONGESTION, 6 to 14 is NORMAL, 4 to 5 is GOOD, and 0 to 3 is UNHINDERED. An empty
            // list skips the loop, so get(0) is never reached.
            if (m.getChannel() == list.get(0).getChannel()) {
                trafficCongestion = NativeWiFiChannel.TrafficCongestion.RECOMMEND;
            } else {
                int usedWifiCount = m.getUsedWifiCount();
                if (usedWifiCount >= 15) {
                    trafficCongestion = NativeWiFiChannel.TrafficCongestion.CONGESTION;
                } else if (usedWifiCount > 5) {
                    trafficCongestion = NativeWiFiChannel.TrafficCongestion.NORMAL;
                } else if (usedWifiCount > 3) {
                    trafficCongestion = NativeWiFiChannel.TrafficCongestion.GOOD;
                } else {
                    trafficCongestion = NativeWiFiChannel.TrafficCongestion.UNHINDERED;
                }
            }
            m.setTrafficCongestion(trafficCongestion);
        }
        // 按照信道号排序
        Collections.sort(list, new ChannelNumberComparator());
        return list;
    }

    /**
     * The input is expected in the units getWifiInfo stores, link speed times 1024, so dividing by
     * 1024 and truncating gives back the reported speed. For example, 72*1024 gives 72 and scores
     * 10. 24 scores 9, 5 scores 2, and 2 or less scores 0.
     */
    public static TestItemResult calculateLinkSpeed(int linkSpeed) {
        //全分10分
        TestItemResult r = new TestItemResult();
        r.setTotal(10);
        linkSpeed = (int) (linkSpeed / 1024f);
        if (linkSpeed > 50) {
            r.setScore(10);
        } else if (linkSpeed > 10 && linkSpeed <= 50) {
            r.setScore(9);
        } else if (linkSpeed > 2 && linkSpeed <= 10) {
            r.setScore(2);
        } else {
            r.setScore(0);
        }
        return r;
    }

    /**
     * Grades a ratio of achieved to expected bandwidth. For example, 0.95 scores 9 and 0.7 scores
     * 6. Any value below 0.6, including 0 or a negative number, still scores 5.
     */
    public static TestItemResult calculateBandwidthRateScore(float linkSpeedRate) {
        //全分10分
        TestItemResult r = new TestItemResult();
        r.setTotal(10);
        if (linkSpeedRate >= 1) {
            r.setScore(10);
        } else if (linkSpeedRate >= 0.9) {
            r.setScore(9);
        } else if (linkSpeedRate >= 0.8) {
            r.setScore(8);
        } else if (linkSpeedRate >= 0.6) {
            r.setScore(6);
        } else {
            r.setScore(5);
        }
        return r;
    }

    /**
     * A null ping result scores 0. Otherwise delay and packet loss each give up to 5 points and
     * the two are added. For example, 150 for the delay and 2 for the loss give 4 + 4 = 8.
     */
    public static TestItemResult calculatePingScore(WiFiTestPingResult pingResult) {
        //全分10分
        TestItemResult r = new TestItemResult();
        r.setTotal(10);
        if (pingResult == null) {
            r.setScore(0);
        } else {
            long networkTimeout = pingResult.getNetworkTimeout();
            float packetLostRate = pingResult.getPacketLossProbability();

            int timeScore = 0;

            // A delay above 500 matches no branch and keeps the time score at 0.
            if (networkTimeout < 100) {
                timeScore = 5; // 5
            } else if (networkTimeout <= 200) {
                timeScore = 4; // 4
            } else if (networkTimeout <= 500) {
                timeScore = 3; // 3
            }

            int pktScore = 0;
            // Any nonzero loss still earns at least 2 points, so a completed ping always scores at
            // least 2.
            if (packetLostRate == 0) {
                pktScore = 5; // 5
            } else if (packetLostRate < 5) {
                pktScore = 4; // 4
            } else if (packetLostRate <= 10) {
                pktScore = 3; // 3
            } else {
                pktScore = 2; // 2
            }

            r.setScore(timeScore + pktScore);
        }
        return r;
    }

    /**
     * When testRate is positive, the score is proportional to the reached rate and capped at the
     * 10-point total. For example, rate 3000 against testRate 4000 gives 10*3000/4000, truncated
     * to 7. With no target rate, the rate divided by 1024 is graded by fixed bands, so 5120
     * becomes 5.0 and scores 8. A null result scores 0.
     */
    public static TestItemResult calculateHttpDownloadScore(HttpDownloadResult httpDownloadResult, int testRate) {
        //全分10分
        TestItemResult r = new TestItemResult();
        r.setTotal(10);
        if (httpDownloadResult == null) {
            r.setScore(0);
        } else {
            int score = 0;
            if (testRate > 0) {
                if (httpDownloadResult.getRate() >= testRate) {
                    score = r.getTotal();
                } else {
                    score = (int) (r.getTotal() * httpDownloadResult.getRate() / testRate);
                }
            } else {
                float downloadRate = httpDownloadResult.getRate() / 1024.0F;
                if (downloadRate <= 1) {
                    score = 0; // 0
                } else if (downloadRate > 1 && downloadRate <= 2) {
                    score = 6; // 6
                } else if (downloadRate > 2 && downloadRate <= 10) {
                    score = 8; // 8
                } else if (downloadRate > 10 && downloadRate <= 50) {
                    score = 9; // 9
                } else {
                    score = 10; // 10
                }
            }
            r.setScore(score);
        }
        return r;
    }

    /**
     * Scores connection delay out of 5. A negative delay scores 0, below 100 scores 5, up to 200
     * scores 4, up to 500 scores 3, and anything above 500 keeps the initial 0.
     */
    public static TestItemResult calculateHttpGetScore(HttpGetResult httpGetResult) {
        //全分5分
        TestItemResult r = new TestItemResult();
        r.setTotal(5);
        if (httpGetResult == null) {
            r.setScore(0);
        } else {
            int score = 0;
            int connectionDelay = httpGetResult.getConnectionDelay();
            if (connectionDelay < 0) {
                score = 0;
            } else if (connectionDelay < 100) {
                score = 5; // 5
            } else if (connectionDelay <= 200) {
                score = 4; // 4
            } else if (connectionDelay <= 500) {
                score = 3; // 3
            }
            r.setScore(score);
        }
        return r;
    }

    /**
     * Grades the FTP rate on a 0 to 100 scale, then scales it to the 10-point total with integer
     * division. For example, a rate of 300 falls in (256, 512], gives 85 and then 850/100 = 8. A
     * rate of 200 gives 60 and then 6. A null result returns early with score 0.
     */
    public static TestItemResult calculateFtpScore(FtpDownloadResult ftpDownloadResult) {
        //全分10分
        TestItemResult r = new TestItemResult();
        r.setTotal(10);
        int score = 0;

        if (ftpDownloadResult == null) {
            r.setScore(score);
            return r;
        }

        float dlRate = ftpDownloadResult.getRate();
        if (dlRate <= 128) {
            score = 0; // 0
        } else if (dlRate > 128 && dlRate <= 256) {
            score = 60; // 60
        } else if (dlRate > 256 && dlRate <= 512) {
            score = 85; // 85
        } else if (dlRate > 512 && dlRate <= 1024) {
            score = 90; // 90
        } else if (dlRate > 1024 && dlRate <= 1024 * 5) {
            score = 95; // 95
        } else {
            score = 100; // 100
        }
        r.setScore(score * r.getTotal() / 100);
        return r;
    }

    /**
     * Rescales calculateProtocolVersion to a 5-point total with integer division. 100 becomes 5,
     * 90 becomes 450/100 = 4, and 10 becomes 0.
     */
    public static TestItemResult calculateProtocolVersionScore(NativeWifiInfo nativeWifiInfo) {
        TestItemResult r = new TestItemResult();
        r.setTotal(5);
        int protoScore = calculateProtocolVersion(nativeWifiInfo);
        r.setScore(protoScore * 5 / 100);
        return r;
    }

    /**
     * Scores signal quality out of 20. GOOD gives 20, NORMAL 18 and POOR 4, while VERY_POOR,
     * UNUSABLE and any other value give 0. A null argument makes the enum switch throw
     * NullPointerException.
     */
    public static TestItemResult calculateSignalStrengthScore(NativeWifiInfo.SignalStrengthQuality signalStrengthQuality) {
        TestItemResult r = new TestItemResult();
        r.setTotal(20);
        switch (signalStrengthQuality) {
            case POOR:
                r.setScore(4);
                break;
            case GOOD:
                r.setScore(20);
                break;
            case NORMAL:
                r.setScore(18);
                break;
            case VERY_POOR:
                r.setScore(0);
                break;
            default:
                r.setScore(0);
                break;
        }
        return r;
    }

    /**
     * Matches the method name exactly and case-sensitively against three groups, then scales 0, 80
     * or 100 to the 15-point total. A medium method gives 80*15/100 = 12, a strong one gives 15,
     * and a basic, unknown or null name gives 0.
     */
    public static TestItemResult calculateWifiSecurityScore(String wifiSecurityMethod) {
        TestItemResult r = new TestItemResult();
        r.setTotal(15);
        List<String> basicMethod = Arrays.asList("OPEN", "WEP_64", "WEP_128", "WPA_PSK_TKIP", "WPA_PSK_AES",
                "WPA_PSK_TKIP_AES");
        List<String> mediumMethod = Arrays.asList("WPA2_PSK_TKIP", "WPAWPA2_PSK_TKIP");
        List<String> strongMethod = Arrays.asList("WPA2_PSK_AES", "WPA2_PSK_TKIP_AES", "WPAWPA2_PSK_AES",
                "WPAWPA2_PSK_TKIP_AES");
        int score = 0;
        if (basicMethod.contains(wifiSecurityMethod)) {
            score = 0; // 0
        } else if (mediumMethod.contains(wifiSecurityMethod)) {
            score = 80; // 80
        } else if (strongMethod.contains(wifiSecurityMethod)) {
            score = 100; // 100
        }
        r.setScore(score * r.getTotal() / 100);
        return r;
    }

    /**
     * Returns a new map on each call, listing the channels evaluated by getNativeWiFiChannel with
     * their centre frequencies. It covers 2.4 GHz channels 1 to 13 and eight 5 GHz channels only,
     * a subset of the reverse of frequencyToChannel.
     */
    public static Map<Integer, Integer> getChannelMap() {
        Map<Integer, Integer> result = new HashMap<>();
        result.put(1, 2412);
        result.put(2, 2417);
        result.put(3, 2422);
        result.put(4, 2427);
        result.put(5, 2432);
        result.put(6, 2437);
        result.put(7, 2442);
        result.put(8, 2447);
        result.put(9, 2452);
        result.put(10, 2457);
        result.put(11, 2462);
        result.put(12, 2467);
        result.put(13, 2472);
        result.put(36, 5180);
        result.put(40, 5200);
        result.put(44, 5220);
        result.put(149, 5745);
        result.put(153, 5765);
        result.put(157, 5785);
        result.put(161, 5805);
        result.put(165, 5825);
        return result;
    }

    /**
     * Snapshots the current connection. It returns null when there is no connection info or when
     * the BSSID or SSID is null. Scan results supply security, channel and band only for the entry
     * matching the connected BSSID.
     */
    public static NativeWifiInfo getWifiInfo() {
        WifiUtil wifiUtil = new WifiUtil(MobileSDKInitalCache.getInstance().getCtx());
        WifiManager wifiManager = wifiUtil.getmWifiManager();

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        NativeWifiInfo nativeWifiInfo = new NativeWifiInfo();
        if (wifiInfo == null || wifiInfo.getBSSID() == null || wifiInfo.getSSID() == null) {

            return null;
        }

        Logger.info(TAG, "getWifiInfo wifiInfo: " + wifiInfo.toString());

        // The BSSID is uppercased so it compares consistently with the uppercased BSSIDs in the
        // neighbor list.
        nativeWifiInfo.setBssid(wifiInfo.getBSSID().toUpperCase(Locale.ENGLISH));
        nativeWifiInfo.setSsid(getWifiSsid(wifiInfo.getSSID()));

        int linkspeed = wifiInfo.getLinkSpeed();
        nativeWifiInfo.setWifiProtocolVersion(getProtocolVersionByLinkSpeed(linkspeed));
        // The protocol guess uses the raw link speed, but the stored linked speed is that value
        // times 1024. calculateLinkSpeed and getEvaluationResult depend on this stored unit.
        nativeWifiInfo.setLinkedSpeed(linkspeed * 1024);

        int rssi = wifiInfo.getRssi();
        nativeWifiInfo.setSignalStrength(rssi);
        nativeWifiInfo.setSignalStrengthQuality(getWifiQuality(rssi));

        List<ScanResult> scanResults = wifiManager.getScanResults();
        // The empty default stays in place when no scan entry matches the connected BSSID, so the
        // security method becomes OPEN and the channel and band are left unset.
        String capabilities = "";
        StringBuilder listScanResult = new StringBuilder();
        if (scanResults != null) {
            for (ScanResult r : scanResults) {
                if (wifiInfo.getBSSID().equals(r.BSSID)) {
                    capabilities = r.capabilities;

                    int channel = getChannelByFrequency(r.frequency);
                    Logger.info(TAG, "getWifiInfo channel: " + channel);
                    if (channel > 14) {

                        nativeWifiInfo.setWifiFrequencyBand(WifiFrequencyBand.FREQUENCY_BAND_5G);
                    } else {
                        nativeWifiInfo.setWifiFrequencyBand(WifiFrequencyBand.FREQUENCY_BAND_24G);
                    }
                    nativeWifiInfo.setChannel(channel);
                }
                // Every scan entry is logged, joined by a fixed separator, whether it matches the
                // connection or not.
                listScanResult.append(r.toString())
                        .append("@@@@@@@");
            }
        }
        Logger.info(TAG, "getWifiInfo listScanResult: " + listScanResult.toString());
        nativeWifiInfo.setWifiSecurityMethod(getWifiSecurityMethod(capabilities));
        nativeWifiInfo.setIp(NetworkUtils.intToIp(wifiInfo.getIpAddress()));
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

        // Gateway, mask and DNS fields are filled only when DHCP info is available; otherwise they
        // keep whatever defaults NativeWifiInfo has.
        if (dhcpInfo != null) {
            nativeWifiInfo.setGateway(NetworkUtils.intToIp(dhcpInfo.gateway));
            nativeWifiInfo.setSubnetMask(NetworkUtils.intToIp(dhcpInfo.netmask));
            nativeWifiInfo.setDns1(NetworkUtils.intToIp(dhcpInfo.dns1));
            nativeWifiInfo.setDns2(NetworkUtils.intToIp(dhcpInfo.dns2));
        }

        Logger.info(TAG, "testWifiInfo: " + nativeWifiInfo.toJSONObject()
                .toString());
        return nativeWifiInfo;
    }

    /**
     * Builds the evaluation for one band from test points gathered earlier, plus a fresh read of
     * the live connection and channel scan for the suggestions.
     */
    public static SingleFrequencyBandEvaluationResult getEvaluationResult(int linkSpeed,
            List<SinglePointTestResult> singlePointTestResultsList) {
        SingleFrequencyBandEvaluationResult result = new SingleFrequencyBandEvaluationResult();
        result.setTestDate(new Date());
        result.setContractedBandwidth(linkSpeed);

        List<WiFiTestSuggestion> suggestionList = new ArrayList<>();
        result.setSinglePointTestResultList(singlePointTestResultsList);
        // setEvaluationScore reads the point list from the result, so the list must be set first.
        setEvaluationScore(result);
        List<SingleTestPosition> poorSingalPointList = new ArrayList<>();
        List<SingleTestPosition> others = new ArrayList<>();
        // Points with GOOD or NORMAL signal are skipped. Any other quality, including null, is
        // recorded as a poor-signal position. Points without Wi-Fi info go to a separate list that
        // is used only in the coverage test below.
        for (SinglePointTestResult singlePoint : singlePointTestResultsList) {
            NativeWifiInfo wifiInfo = singlePoint.getWifiInfo();
            if (wifiInfo != null) {
                NativeWifiInfo.SignalStrengthQuality quality = wifiInfo.getSignalStrengthQuality();
                if (NativeWifiInfo.SignalStrengthQuality.GOOD == quality
                        || NativeWifiInfo.SignalStrengthQuality.NORMAL == quality) {
                    continue;
                } else {
                    poorSingalPointList.add(singlePoint.getTestPosition());
                }
            } else {
                others.add(singlePoint.getTestPosition());
            }
        }
        result.setPoorSignalPointList(poorSingalPointList);

        // The coverage suggestion is added when the list is not empty and at least one point has
        // poor signal. It is also added when every point lacks Wi-Fi info. For example, three
        // points with no Wi-Fi info make others.size() equal 3, which matches the list size, so
        // the suggestion is added.
        if (!(singlePointTestResultsList.isEmpty() || (poorSingalPointList.isEmpty() && others.size()
                != singlePointTestResultsList.size()))) {
            WiFiTestSuggestion suggestion = new WiFiTestSuggestion();
            suggestion.setSuggestionCode(1);
            suggestion.setSuggestionHTML("Wi-Fi network coverage is relatively poor, please buy AP devices, "
                                                 + "enhanced coverage.");
            suggestionList.add(suggestion);
        }

        // All suggestions, including the coverage one already built, are attached only when live
        // connection info is available. A null snapshot leaves the suggestion list unset on the
        // result.
        NativeWifiInfo nativeWifiInfo = getWifiInfo();
        if (nativeWifiInfo != null) {
            if (linkSpeed > 0) {
                // The live linked speed is stored times 1024, so linkSpeed must use the same unit.
                // For example, 73728 * 100 / 100000 = 73. The qualified rate is capped at 100 and
                // left unset when linkSpeed is not positive.
                int linkSpeedRate = nativeWifiInfo.getLinkedSpeed() * 100 / linkSpeed;
                if (linkSpeedRate > 100) {
                    result.setQualifiedRate(100);
                } else {
                    result.setQualifiedRate(linkSpeedRate);
                }
            }

            int wifiSecurityScore = calculateWifiSecurityMethod(nativeWifiInfo);
            if (wifiSecurityScore < 100) {
                WiFiTestSuggestion suggestion = new WiFiTestSuggestion();
                suggestion.setSuggestionCode(2);
                suggestion.setSuggestionHTML("Wi-Fi network unsafe, please choose a secure Wi-Fi protocol, such as "
                                                     + "WPAWPA2_PSK_TKIP_AES.");
                suggestionList.add(suggestion);
            }
            List<NativeWiFiChannel> scanResultlist = getNativeWiFiChannel();
            // min starts at 60, so channel interference above 60 never lowers it. max is the
            // interference on the connected channel, and it stays 0 when that channel is not in
            // getChannelMap, which means no channel suggestion is made.
            int min = 60;
            int max = 0;
            int currentChannel = nativeWifiInfo.getChannel();
            for (NativeWiFiChannel scanResult : scanResultlist) {
                int temp = scanResult.getInterfere();
                if (temp < min) {
                    min = temp;
                }
                if (scanResult.getChannel() == currentChannel) {
                    max = temp;
                }
            }
            // A channel suggestion is made when the current channel's interference exceeds the
            // best channel's by more than 10 percent of the current value. For example, 20 against
            // 15 gives 5/20 = 0.25 and adds the suggestion, while 20 against 19 gives 0.05 and
            // does not.
            if ((max > min) && ((double) (max - min) / max > 0.1)) {
                WiFiTestSuggestion suggestion = new WiFiTestSuggestion();
                suggestion.setSuggestionCode(3);
                suggestion.setSuggestionHTML("Wi-Fi network non optimal channel, select the best channel.");
                suggestionList.add(suggestion);
            }
            result.setSuggestionList(suggestionList);
        } else {
            Logger.error(TAG, "getEvaluationResult nativeWifiInfo is null");
        }
        return result;
    }

    /**
     * Scores each channel from getChannelMap against the current scan. It returns an empty list
     * when scan results, connection info or the BSSID are unavailable. An empty scan only logs, so
     * every channel is still returned with zero counts and zero interference.
     */
    public static List<NativeWiFiChannel> getNativeWiFiChannel() {
        WifiUtil wifiUtil = new WifiUtil(MobileSDKInitalCache.getInstance().getCtx());
        WifiManager wifiManager = wifiUtil.getmWifiManager();

        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults == null) {
            Logger.error(TAG, "wifiManager.getScanResults() failed");
            return new ArrayList<>();
        }
        if (scanResults.isEmpty()) {
            Logger.error(TAG, "wifiManager.getScanResults() is empty");
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            Logger.error(TAG, "wifiManager.getConnectionInfo() failed");
            return new ArrayList<>();
        }

        String currentBssid = wifiInfo.getBSSID();
        if (currentBssid == null) {
            Logger.error(TAG, "wifiManager.getConnectionInfo().getBSSID() failed");
            return new ArrayList<>();
        }

        // The neighbor report supplies the list of sources with uppercased BSSIDs, and
        // calculateInterfere compares against them ignoring case.
        NativeNeighborInterferenceSourceInfo nativeNeighborInfo = getNativeNeighborInfo(currentBssid, scanResults);

        List<NativeWiFiChannel> list = new ArrayList<>();
        Map<Integer, Integer> channelMap = getChannelMap();
        String bssid = currentBssid;

        // The entries come in HashMap order. That order only matters for tie-breaking in the
        // stable sort inside calculateTrafficCongestion.
        for (Map.Entry<Integer, Integer> entry : channelMap.entrySet()) {
            int frequency = entry.getValue();
            int usedFrequencyCount = 0;
            for (ScanResult r : scanResults) {

                // An access point counts toward a channel when its frequency is within 10 MHz of
                // the channel centre. This includes the connected access point itself, and one
                // access point can count toward several neighboring channels.
                if (r.frequency < frequency + 11 && r.frequency > frequency - 11) {
                    usedFrequencyCount++;
                }
            }
            NativeWiFiChannel channel = new NativeWiFiChannel();
            channel.setChannel(entry.getKey());
            channel.setFrequency(entry.getValue());
            channel.setUsedWifiCount(usedFrequencyCount);
            if (entry.getKey() > 14) {

                channel.setWifiFrequencyBand(WifiFrequencyBand.FREQUENCY_BAND_5G);
            } else {

                channel.setWifiFrequencyBand(WifiFrequencyBand.FREQUENCY_BAND_24G);
            }

            // Interference excludes the connected BSSID, so each channel's value reflects only
            // other networks.
            int interfere = calculateInterfere(channel.getChannel(), bssid,
                                               nativeNeighborInfo.getNeighborInterferenceSourceList());
            channel.setInterfere(interfere);
            list.add(channel);
        }

        // Ranks the channels and tags congestion, then returns them sorted by channel number.
        list = calculateTrafficCongestion(list);
        return list;
    }

    /**
     * Averages each test item over the test points and computes one overall percentage. Items are
     * matched by TestItemName enum names used as map keys, and each point must have a non-null
     * item map. A null or empty point list gives score 0 and an empty item map.
     */
    public static void setEvaluationScore(SingleFrequencyBandEvaluationResult result) {
        int wifiCount[], score[], testScore[], total[];
        String appraise[];
        HashMap<String, TestItemResult> retMap = new HashMap<>();
        List<SinglePointTestResult> singlePointTestResultList = result.getSinglePointTestResultList();

        int totalScore = 0;
        int fullScore = 0;
        if (singlePointTestResultList != null && !singlePointTestResultList.isEmpty()) {
            TestItemName[] arr = TestItemName.values();
            String[] testItemNameArr = new String[arr.length];
            for (int idx = 0; idx < arr.length; idx++) {
                testItemNameArr[idx] = arr[idx].name();
            }
            wifiCount = new int[testItemNameArr.length];
            score = new int[testItemNameArr.length];
            testScore = new int[testItemNameArr.length];
            total = new int[testItemNameArr.length];
            appraise = new String[testItemNameArr.length];
            for (int idx = 0; idx < testItemNameArr.length; idx++) {
                for (SinglePointTestResult singlePointTestResult : singlePointTestResultList) {
                    Map<String, TestItemResult> testItemResultMap = singlePointTestResult.getTestItemResult();
                    // Points without this item are skipped and not counted. When several points
                    // have the item, total and appraise take the value from the last such point.
                    if (testItemResultMap.get(testItemNameArr[idx]) != null) {
                        TestItemResult tempSinglePointTestFrequencyResult = testItemResultMap.get(
                                testItemNameArr[idx]);
                        wifiCount[idx] += 1;
                        score[idx] += tempSinglePointTestFrequencyResult.getScore();
                        // The overall sums cover every item at every point, so an item present at
                        // more points weighs more in the final percentage.
                        totalScore += tempSinglePointTestFrequencyResult.getScore();
                        total[idx] = tempSinglePointTestFrequencyResult.getTotal();
                        fullScore += tempSinglePointTestFrequencyResult.getTotal();
                        appraise[idx] = tempSinglePointTestFrequencyResult.getAppraise();
                    }
                }
            }
            for (int idx = 0; idx < testItemNameArr.length; idx += 1) {
                // Each item's average is truncated, so scores 8 and 5 over two points give 6.
                // Checking for a zero sum first keeps items with no points from dividing by zero,
                // and the map entry is added only when the item appeared at least once.
                testScore[idx] = score[idx] == 0 ? 0 : score[idx] / wifiCount[idx];
                if (wifiCount[idx] != 0) {
                    TestItemResult testItemResult = new TestItemResult();
                    testItemResult.setScore(testScore[idx]);
                    testItemResult.setTotal(total[idx]);
                    testItemResult.setAppraise(appraise[idx]);
                    retMap.put(testItemNameArr[idx], testItemResult);
                }
            }

        }

        // The overall result is a percentage of points earned over points possible. For example,
        // 30 of 50 gives 60, and no possible points gives 0.
        result.setEvaluationScore(fullScore > 0 ? totalScore * 100 / fullScore : 0);
        result.setTestItemResult(retMap);
    }
}
