/*
 * Starts and toggles three push back ends through wrapper classes loaded by name with reflection.
 * initPush calls each wrapper's static init method. setPushType opens only the back end named by
 * Variable.PUSH_TYPE and closes the other two, or closes all three when receiving is off. Each
 * reflective call catches and logs its own exception, so a missing wrapper class or method only
 * prints a stack trace, and the remaining calls still run.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.constants.PushType;
import com.zenbefen.android.factory.variable.Variable;

import java.lang.reflect.Method;

public class PushUtil {
	/**
	 * These strings are used as method names, so each wrapper needs public static no-argument
	 * methods openPush and closePush.
	 */
	public static final String OPEN_PUSH="openPush";
	public static final String CLOSE_PUSH="closePush";
	
	public static void initPush(){
		initJPush();
		initAVOS();
		initGetui();
	}
	
	private static void initJPush(){
		try {
			Class<?> jpush = Class.forName("com.zenbefen.android.factory.JPushInitUtil");
			Method method = jpush.getMethod("initJpush");
			method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void initAVOS(){
		try {
			Class<?> avos = Class.forName("com.zenbefen.android.factory.AvosInitUtil");
			Method method = avos.getMethod("initAVOS",String.class,String.class);
			// The method is static, so invoke gets a null receiver; the app id and key come from
			// Variable.
			method.invoke(null, Variable.AVOS_APPID, Variable.AVOS_APPKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void initGetui(){
		try {
			Class<?> getui = Class.forName("com.zenbefen.android.factory.GetuiInitUtil");
			Method method = getui.getMethod("initGetui");
			method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 是否开启推送
	 */
	public static void setPushType(Context mContext,boolean isReceive){
		// Variable.PUSH_TYPE must match a PushType constant name exactly, e.g. "jpush"; any other
		// value makes valueOf throw, and nothing here catches it.
		PushType pushType = PushType.valueOf(Variable.PUSH_TYPE);
		if(isReceive){
			switch (pushType) {
			case jpush:
				setJPushType(OPEN_PUSH);
				setGetuiType(CLOSE_PUSH);
				setAvPush(CLOSE_PUSH);
				break;
			case avos:
				setAvPush(OPEN_PUSH);
				setGetuiType(CLOSE_PUSH);
				setJPushType(CLOSE_PUSH);
				break;
			case getui:
				setGetuiType(OPEN_PUSH);
				setJPushType(CLOSE_PUSH);
				setAvPush(CLOSE_PUSH);
				break;
			default:
				break;
			}
		}else{
			setJPushType(CLOSE_PUSH);
			setGetuiType(CLOSE_PUSH);
			setAvPush(CLOSE_PUSH);
		}
	}
	
	private static void setJPushType(String handleType){
		try {
			Class<?> jpush = Class.forName("com.zenbefen.android.factory.JPushInitUtil");
			Method method = jpush.getMethod(handleType);
			method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void setAvPush(String handleType){
		try {
			Class<?> avpush = Class.forName("com.zenbefen.android.factory.AvosInitUtil");
			Method method = avpush.getMethod(handleType);
			method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void setGetuiType(String handleType){
		try {
			Class<?> getuipush = Class.forName("com.zenbefen.android.factory.GetuiInitUtil");
			Method method = getuipush.getMethod(handleType);
			method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
}
