/*
 * Wraps one private SharedPreferences file named by CONFIG_NAME behind a single instance from
 * getInstance. The preferences and their editor live in static fields, so every write goes through
 * one shared Editor. Each setter commits at once and returns whether the write reached storage.
 * Getters read straight from the preferences and return the given default when the key is absent.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

    private static SharedPreferenceUtil obdConfig = null;
    private static SharedPreferences preference;
    private static SharedPreferences.Editor edit;

    public static boolean ICON_IS_OK = false;
    public static String CONFIG_NAME = "com.ganjiao";

    public static SharedPreferenceUtil getInstance(Context context){
        if(obdConfig == null){
            obdConfig = new SharedPreferenceUtil(context);
        }
        return obdConfig;
    }

    private SharedPreferenceUtil(Context context){
        // The file is opened only while the static editor is unset, so after destory a new
        // instance reuses the earlier preferences, and neither the new context nor a changed
        // CONFIG_NAME takes effect.
        if(edit == null){
            preference = context.getSharedPreferences(CONFIG_NAME,
                    Context.MODE_PRIVATE);
            edit = preference.edit();
        }

        init();
    }


    public void destory(){
        obdConfig = null;
    }

    public boolean setBoolean(String key , boolean value){
        edit.putBoolean(key,value);
        return edit.commit();
    }

    public boolean setFloat(String key, float value){
        edit.putFloat(key,value);
        return edit.commit();
    }
    public boolean setInt(String key, int value){
        edit.putInt(key,value);
        return edit.commit();
    }
    public boolean setLong(String key, long value){
        edit.putLong(key,value);
        return edit.commit();
    }
    public boolean setString(String key, String value){
        edit.putString(key,value);
        return edit.commit();
    }

    public boolean getBoolean(String key, boolean defValue){
        return preference.getBoolean(key, defValue);
    }

    public float getFloat(String key, float defValue){
        return preference.getFloat(key, defValue);
    }
    public int getInt(String key, int defValue){
        return preference.getInt(key, defValue);
    }

    public long getLong(String key,long defValue){
        return preference.getLong(key, defValue);
    }
    public String getString(String key, String defValue){
        return preference.getString(key, defValue);
    }


    private static void init(){

    }
}
