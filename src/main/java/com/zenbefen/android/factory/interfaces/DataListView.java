/*
 * Contract for a data list screen. It covers setting the adapter, adding and removing column,
 * second, card and plain header views, switching pull-to-refresh and pull-to-load, and binding tab
 * and sub-tab data. It also drives the load cycle: firstLoad, showRefreshProgress, stopRefresh,
 * then showData or showFailure. Callers register a DataLoadListener and read the list, header and
 * card views back through the getters.
 */
package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;

import java.util.List;
import java.util.Map;

public interface DataListView {

	void setAdapter(DataListAdapter adapter);

	/**
	 * Besides the header view, it takes the action bar, sign, tab index and module id that go with
	 * that column.
	 */
	void setColumnHeaderView(final View view, HogeActionBar actionBar, String sign, int index, String module_id);

	void setSecondHeaderView(final View view);

	void removeSecondHeaderView();

	void setHeaderView(final View view);

	void setEmptyText(String text);

	void setPullLoadEnable(boolean enable);

	void setPullRefreshEnable(boolean enable);

	void setLocal(boolean isLocal);

	void setListLoadCall(DataLoadListener call);

	void setRefreshTime(String time);

	void setSelection(int indexInList);

	void setSubTagDates(List<TabData> subTabDates,
						int animationType, int subIndex);

	void setTabData(TabData tabData);

	public void setColumnCount(int count);

	public void setModule_data(Map<String, String> module_data);

	public void setCardHeaderView(View view);

	public View getHeaderView();

	public View getListView();

	public View getCardView();

	public View getView();

	public View getColumnHeaderView();

	public View getSecondHeaderView();

	public DataListAdapter getAdapter();

	public TabData getTab();

	public TagBean getSubTag();

	public boolean isLocal();

	public int getIndex();

	public boolean getNewMsg();

	public void setNewMsg(boolean newMsg);

	public void firstLoad();

	public void showRefreshProgress(int animationType);

	public void stopRefresh();

	/**
	 * The isCache flag tells the implementation whether the data shown came from cache.
	 */
	public void showData(boolean isCache);

	public void showFailure();

	public void updateRefreshTime();

}
