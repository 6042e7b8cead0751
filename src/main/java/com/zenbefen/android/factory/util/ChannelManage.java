/*
 * Keeps the user's channel selection in FinalDb through one lazily created instance. Static lists
 * hold default user channels built from Variable.initDefaultModule and default other channels
 * drawn from Variable.mCusAppList. Reads return stored rows marked selected=1 or selected=0 and
 * fall back to those defaults when none are stored. Saves stamp each item with its list position
 * and selection flag.
 */
package com.zenbefen.android.factory.util;

import android.database.SQLException;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.ChannelItem;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class ChannelManage {
    public static ChannelManage channelManage;
    public static List<ChannelItem> defaultUserChannels = new ArrayList<ChannelItem>();
    public static List<ChannelItem> defaultOtherChannels = new ArrayList<ChannelItem>();
    private FinalDb db;

    private ChannelManage(FinalDb db) throws SQLException {
        this.db = db;
        setDefaultUserChannels();
    }
    /**
     * The first call fixes the database; later calls return the same instance and ignore their
     * argument.
     */
    public static ChannelManage getManage(FinalDb db) throws SQLException {
        if (channelManage == null) {
            channelManage = new ChannelManage(db);
        }
        return channelManage;
    }

    /**
     * Default channels get order ids 0, 1, 2… in initDefaultModule order and selected=1.
     */
    public void setDefaultUserChannels(){
    	defaultUserChannels.clear();
		int count = 0;
		for(ModuleBean bean : Variable.initDefaultModule()){
			defaultUserChannels.add(new ChannelItem(bean.getTitle(), bean.getModule_id(), count++, 1));
		}
    }
    
	/**
	 * Must follow setDefaultUserChannels. It skips any app whose title and module id both match a
	 * default user channel. The order id is the app's index in mCusAppList, so skipped apps leave
	 * gaps.
	 */
	public void setDefaultOtherChannels(){
        defaultOtherChannels.clear();
        int j = Variable.mCusAppList.size();
        for (int i = 0; i < j; i++) {
        	boolean isSubscribe = false;
        	ModuleBean bean = Variable.mCusAppList.get(i);
        	for(ChannelItem item : defaultUserChannels){
        		if(TextUtils.equals(bean.getTitle(), item.getName()) && TextUtils.equals(bean.getModule_id(), item.getModule_id())){
        			isSubscribe = true;
        		}
        	}
        	if(!isSubscribe){
        		defaultOtherChannels.add(new ChannelItem(bean.getTitle(), bean.getModule_id() , i , 0));
        	}
		}
    }

    /**
     * 获取用户频道列表 *
     */
    public List<ChannelItem> getUserChannel() {
    	// The fallback is the static default list itself, so a caller that changes the returned
    	// list changes the defaults.
    	List<ChannelItem> cacheList = db.findAllByWhere(ChannelItem.class,"selected=1");
		if (cacheList == null || cacheList.isEmpty()) {
			cacheList = defaultUserChannels;
		}
        return cacheList;
    }

    /**
     * 获取其他频道列表 *
     */

    public List<ChannelItem> getOtherChannel() {
    	List<ChannelItem> cacheList = db.findAllByWhere(ChannelItem.class,"selected=0");
		if (cacheList == null || cacheList.isEmpty()) {
			cacheList = defaultOtherChannels;
		}
        return cacheList;
    }

    /**
     * 保存用户频道到数据库 *
     */
    public void saveUserChannel(List<ChannelItem> userList) {
        // Order ids follow list position, so the saved order matches the order the caller passes.
        for (int i = 0; i< userList.size();i++){
        	ChannelItem channelItem = userList.get(i);
        	channelItem.setOrderId(i);
        	channelItem.setSelected(1);
		    db.save(channelItem);
        }
    }

    /**
     * 保存其他频道到数据库 *
     */
    public void saveOtherChannel(List<ChannelItem> otherList) {
    	for (int i = 0; i< otherList.size();i++){
    		ChannelItem channelItem = otherList.get(i);
    		channelItem.setOrderId(i);
    		channelItem.setSelected(0);
		    db.save(channelItem);
    	}
    }
    
    /**
     * 删除本地缓存频道*
     * 
     */
    public void deleteAllChannel() {
        db.deleteByWhere(ChannelItem.class,null);
    }

	private void initDefaultChannel(){
		// Deleting first leaves exactly the default channels stored.
		deleteAllChannel();
		saveUserChannel(defaultUserChannels);
        saveOtherChannel(defaultOtherChannels);
	}
}
