/*
 * Keeps cloud settings in static fields of the nested Settings2 class, so the whole process shares
 * one access token and one family domain. CloudServiceImpl.fetchCloudParam writes both after a
 * successful platform query.
 */
package com.fenvato.smarthome.common.storage.entity;

/**
 * 网盘配置
 */
public final class CloudConfigHolder {
    private static CloudConfigHolder instance = new CloudConfigHolder();

    private CloudConfigHolder() {
    }

    public static class Settings2 {
        private static String accessToken;
        private static String familyDomain;

        public static String getAccessToken() {
            return accessToken;
        }

        public static void setAccessToken(String accessToken) {
            Settings2.accessToken = accessToken;
        }

        public static void setFamilyDomain(String domain) {
            familyDomain = domain;
        }
    }
}
