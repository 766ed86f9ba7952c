/*
 * Wraps one named, private SharedPreferences file, opened through BaseApplication, with string and
 * boolean reads and writes. The constructor creates one Editor that every put reuses, and each put
 * commits with apply. The write to disk is therefore asynchronous, but reads through preferences
 * see the new value at once.
 */
package com.fenvato.smarthome.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

/**
 * PreferenceHelper 键值对数据helper
 * 保存位置:data/data/包名/shared_prefs/ +文件名
 *
 */
public class PreferenceHelper
{
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PreferenceHelper(String name)
    {
        preferences = BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.apply();
    }

    public void putString(String key, @Nullable String value)
    {
        editor.putString(key, value).apply();
    }

    public String getString(String key)
    {
        return getStringOrDefault(key, null);
    }

    public String getStringOrDefault(String key, String value)
    {
        return preferences.getString(key, value);
    }

    public void putBoolean(String key, boolean value)
    {
        editor.putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean value)
    {
        return preferences.getBoolean(key, value);
    }
}
