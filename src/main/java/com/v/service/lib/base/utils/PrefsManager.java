/*
 * Singleton wrapper over one private SharedPreferences file, named by a configuration default,
 * that gives null-safe string reads and writes and swallows exceptions.
 */
package com.v.service.lib.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.v.service.lib.base.app.VLibBaseApplication;
import com.v.service.lib.base.config.BaseDefaultConfig;

public class PrefsManager {

	private static PrefsManager instance;
	private SharedPreferences preferences;
	private PrefsManager() {
		// Uses the application context, so the singleton does not hold on to an activity.
		preferences= VLibBaseApplication.getInstance().getApplicationContext().getSharedPreferences(BaseDefaultConfig.sharePrefsName.getDefaultValue(), Context.MODE_PRIVATE);
	}
	public static synchronized PrefsManager getInstance() {
		if (instance == null) {
			instance = new PrefsManager();
		}
		return instance;
	}
	/**
	 * 保存string类型值
	 * @param key
	 * @param val
	 * @return
	 */
	public boolean putString(String key,String val){
		boolean isRight=false;
		try {
		    if(null!=preferences&& !StringUtil.isNull(key)){
		    	// commit writes synchronously on the calling thread; true is returned once commit
		    	// has been called, whatever commit reports, and false is returned for a blank key.
		    	preferences.edit().putString(key, val).commit();
		    	isRight=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRight;
	}
	
	/**
	 * 获取string对应值
	 * @param key
	 * @param defValue
	 * @return
	 */
	public String getString(String key,String defValue){
		try {
		   if(null!=preferences && !StringUtil.isNull(key)){
			// A blank key or any exception yields defValue.
			return preferences.getString(key, defValue);
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return defValue;
	}
	
	
	
	/**
	 * 移除key
	 * @param key
	 * @return
	 */
	public boolean remove(String key){
		boolean isRight=false;
		try {
		    if(null!=preferences&& !StringUtil.isNull(key)){
		    	preferences.edit().remove(key).commit();
		    	isRight=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRight;
	}
	
	/**
	 * 全部清除
	 */
	public boolean removeAll(){
		boolean isRight=false;
		try {
		    if(null!=preferences){
		    	// Clears every key in this file, not only the ones written through this class.
		    	preferences.edit().clear().commit();
		    	isRight=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRight;
	}
}
