/*
 * Keeps a local token for each gateway, plus a local-login flag, in shared preferences. All tokens
 * sit in one JSON object under "local_token_map", keyed by gateway SN. Each value is the JSON form
 * of a LocalTokenEntity: token, type name and save time. saveLocalToken reads the whole map,
 * replaces one entry and writes the map back. getLocaLTokenEntity reads the map and rebuilds one
 * entity, or returns one with null fields when nothing matches.
 */
package com.huawei.netopen.common.util;

import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地token缓存处理单元
 */
public class LocalTokenManager {
    /**
     * 是否是本地登陆
     */
    public static final String IS_LOCAL_LOGIN = "is_local_login";
    
    /**
     * Tag for caught JSONExceptions; Logger replaces it with the caller's class and line whenever
     * it can read the stack.
     */
    private static final String logTag = LocalTokenManager.class.getSimpleName();
    
    /**
     * 私有构造方法
     *
     */
    private LocalTokenManager() {
        
    }
    
    /**
     * 本地token类型枚举
     */
    public enum LocalTokenType {
        /**
         * 光猫
         */
        ONT,
        /**
         * 内核
         */
        KERNAL
    }

    /**
     * 根据名字获取本地token类型
     *
     * @param tokenName token类型
     * @return 根据名字获取本地token类型，未匹配时返回ONT
     *
     */
    public static LocalTokenType getTokenType(String tokenName) {
    	// Returns the first constant, in declaration order, whose name ends with tokenName:
    	// "KERNAL" or "AL" give KERNAL, and "T" gives ONT. An empty string gives ONT, because
    	// every name ends with "". Any unmatched name also falls back to ONT. tokenName must not
    	// be null, since endsWith(null) throws NullPointerException.
    	LocalTokenType[] localTokenTypes = LocalTokenType.values();
      for (LocalTokenType type : localTokenTypes) {
          if (type.name().endsWith(tokenName)) {
              return type;
          }
      }
      return LocalTokenType.ONT;
    }
    
    /**
     * 本地token实体
     */
    public static class LocalTokenEntity implements IJSONObject {
        String localToken;
        LocalTokenType localTokenType;
        /**
         * Set only by saveLocalToken and written out by toJSONObject; neither JSON constructor
         * reads it back, so a loaded entity keeps 0.
         */
        private long timeStamp;

        /**
         * Leaves both fields null; getLocaLTokenEntity returns such an entity when no token is
         * found.
         */
        public LocalTokenEntity() {

        }

        public LocalTokenEntity(String localToken, LocalTokenType localTokenType) {
            this.localToken = localToken;
            this.localTokenType = localTokenType;
        }

        /**
         * 构造方法
         *
         * @param jsonObject json对象
         */
        public LocalTokenEntity(JSONObject jsonObject) {
            // optString yields "" for a missing key, so an object without these keys gives an
            // empty token and, through getTokenType(""), the type ONT.
            this.localToken = jsonObject.optString("localToken");
            this.localTokenType = getTokenType(jsonObject.optString("localTokenType"));
        }

        /**
         * 构造方法
         *
         * @param localTokenJsonStr json字符串
         */
        public LocalTokenEntity(String localTokenJsonStr) {
          // On text that is not valid JSON the error is logged and both fields stay null.
          try {
            JSONObject jsonObject = new JSONObject(localTokenJsonStr);
              this.localToken = jsonObject.optString("localToken");
              this.localTokenType = getTokenType(jsonObject.optString("localTokenType"));
          } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
          }
        }

        /**
         * 获取本地token
         *
         * @return 本地token
         */
        public String getLocalToken() {
            return localToken;
        }

        /**
         * 获取本地类型
         *
         * @return 本地token类型
         */
        public LocalTokenType getLocalTokenType() {
            return localTokenType;
        }
        
        @Override
        public JSONObject toJSONObject() {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("localToken", localToken);
                // The type must be non-null, since name() is called on it; this name is what
                // getTokenType matches when the entry is read back.
                jsonObject.put("localTokenType", localTokenType.name());
                jsonObject.put("timeStamp", timeStamp);
            } catch (JSONException e) {
                Logger.error(logTag, "JSONException", e);
            }

            return jsonObject;
        }
    }

    /**
     * 保存本地token
     *
     * @param gatewaySN 光猫号
     * @param loaclToken 本地token
     */
    public static void saveLocalToken(String gatewaySN, LocalTokenEntity loaclToken) {
        try {
            // Stamps the caller's own entity with the save time before it is serialized.
            loaclToken.timeStamp = System.currentTimeMillis();
            //按照光猫的sn号保存
            String localTokenMapKey = "local_token_map";
            String localTokenMapStr = BaseSharedPreferences.getString(localTokenMapKey);
            JSONObject localTokenMap;
            // An empty stored value starts a fresh map. A stored value that fails to parse throws
            // JSONException, so nothing is written and the existing entries are kept.
            if (StringUtils.isEmpty(localTokenMapStr)) {
                localTokenMap = new JSONObject();
            } else {
                localTokenMap = new JSONObject(localTokenMapStr);
            }
            // put replaces any earlier entry for this SN, so each gateway keeps only its latest
            // token.
            localTokenMap.put(gatewaySN, loaclToken.toJSONObject());
            BaseSharedPreferences.setString(localTokenMapKey, localTokenMap.toString());

        } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
        }
    }

    /**
     * 保存本地token
     * @param gatewaySN 光猫sn号
     * @param loaclToken 本地token
     * @param loaclTokenType 登录类型
     */
    public static void saveLocalToken(String gatewaySN, String loaclToken, LocalTokenType loaclTokenType) {
       saveLocalToken(gatewaySN, new LocalTokenEntity(loaclToken, loaclTokenType));
    }

    /**
     * 获取本地token实体对象
     *
     * @param gatewaySN 光猫sn号
     * @return 本地token实体对象
     */
    public static LocalTokenEntity getLocaLTokenEntity(String gatewaySN) {
        // 按照光猫的sn号获取对应的内核token
        String localTokenMapKey = "local_token_map";
        String localTokenMapStr = BaseSharedPreferences.getString(localTokenMapKey);
        // With no stored map or an empty SN the lookup is skipped and the empty entity below is
        // returned.
        if (!StringUtils.isEmpty(localTokenMapStr) && !StringUtils.isEmpty(gatewaySN)) {
          try {
            JSONObject localTokenMap = new JSONObject(localTokenMapStr);
            for (Iterator iterator = localTokenMap.keys(); iterator.hasNext(); ) {
              //获取所有光猫sn号
              String key = iterator.next().toString();
              //循环遍历查找当前光猫的内核token
              if (gatewaySN.equals(key)) {
                // optString turns the nested object into JSON text, which the String constructor
                // parses again.
                return new LocalTokenEntity(localTokenMap.optString(key));
              }
            }
          } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
          }
        }
        //如果未找到，则返回空的实体对象
        return new LocalTokenEntity();
    }

    /**
     * 获取本地token
     *
     * @param gatewaySN 光猫sn号
     * @return 本地token
     */
    public static String getLocalToken(String gatewaySN) {
        return getLocaLTokenEntity(gatewaySN).localToken;
    }

    /**
     * 获取token类型
     *
     * @param gatewaySN 光猫sn号
     * @return token类型
     */
    public static LocalTokenType getLocalTokenType(String gatewaySN) {
        // Null when nothing is found; a found entry with a missing or unmatched type name yields
        // ONT.
        return getLocaLTokenEntity(gatewaySN).localTokenType;
    }

    /**
     * 清空数据
     */
    public static void clear() {
        String LOCAL_USER_PWD_KEY = "LOCAL_USER_PWD";
        BaseSharedPreferences.remove(LOCAL_USER_PWD_KEY);
        String LOCAL_TOKEN_KEY = "local_token";
        BaseSharedPreferences.remove(LOCAL_TOKEN_KEY);
        //清除所有保存的内核token
        String localTokenMapKey = "local_token_map";
        // Drops every gateway's token at once; IS_LOCAL_LOGIN is not removed, so isLocalLogin
        // keeps its last value.
        BaseSharedPreferences.remove(localTokenMapKey);
    }

    /**
     * 设置本地登陆状态
     *
     * @param isLocal 是否本地登陆
     */
    public static void setLocalLoginStatus(boolean isLocal){
        BaseSharedPreferences.setBoolean(IS_LOCAL_LOGIN, isLocal);
    }

    /**
     * 是否是本地登陆
     *
     * @return 是否本地登陆
     */
    public static boolean isLocalLogin(){
        return BaseSharedPreferences.getBoolean(IS_LOCAL_LOGIN, false);
    }
}
