/*
 * Backs a draggable grid with a shared raw List, letting items be inserted before the last entry,
 * moved by drag, or removed at a preset position. After each change it notifies observers. It
 * copies the list size into DragGridView.lastpoition on construction, add and remove. getView
 * returns null here, so item views come from elsewhere.
 */
package com.zenbefen.android.factory.views.drag;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 拖动适配器
 */
public class DragBaseAdapter extends BaseAdapter {

	public List tabsList;

	protected Context context;

	/** 标志是否显示拖动项 */
	protected boolean isItemShow = false;

	/** 最终确定拖动结束在那个位置停下 */
	protected int holdPosition;

	/** 标志排序是否已变更 */
	protected boolean isChanged = false;

	/** 标志是否显示 */
	protected boolean isVisible = true;

	/** 待删除项的位置 */
	public int remove_position = -1;

	protected String old_id;

	/**
	 * 日志标签
	 */
	private static final String TAG = "DragAdapter";

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            频道集合
	 */
	public DragBaseAdapter(Context context, List list) {
		this.context = context;
		this.tabsList = list;
		DragGridView.lastpoition = list.size();
	}

	public void setOldId(String old_id) {
		this.old_id = old_id;
	}

	@Override
	public int getCount() {
		return tabsList == null ? 0 : tabsList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns null for a null or empty list.
		return (tabsList != null && tabsList.size() != 0) ? tabsList.get(position)
				: null;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public void addItem(Object tab) {
		// Inserts before the last element: [A,B,C] plus X gives [A,B,X,C].
		this.tabsList.add(this.tabsList.size() - 1, tab);
		DragGridView.lastpoition = this.tabsList.size();
		this.notifyDataSetChanged();
	}

	/**
	 * 拖动变更频道排序
	 * 
	 * @param dragPostion
	 *            开始拖动的索引
	 * @param dropPostion
	 *            拖动结束的索引
	 */
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		Object dragObject = getItem(dragPostion);

		Log.d(TAG, "startPostion=" + dragPostion + ";endPosition="
				+ dropPostion);
		// The copy is added first, then the original is removed. Moving 1 to 3 in [A,B,C,D,E] adds
		// at 4, then removes index 1, giving [A,C,D,B,E]. Moving 3 to 1 adds at 1, then removes
		// index 4, giving [A,D,B,C,E].
		if (dragPostion < dropPostion) {
			tabsList.add(dropPostion + 1, dragObject);
			tabsList.remove(dragPostion);
		} else {
			tabsList.add(dropPostion, dragObject);
			tabsList.remove(dragPostion + 1);
		}
		isChanged = true;
		this.notifyDataSetChanged();
	}

	/**
	 * 获取频道列表
	 */
	public List getTagList() {
		return tabsList;
	}

	/**
	 * 设置删除的position
	 * 
	 * @param position
	 */
	public void setRemove(int position) {
		remove_position = position;
	}

	/**
	 * 删除频道列表中的数据
	 */
	public void remove() {
		// The index comes from setRemove and is cleared to -1 afterwards.
		tabsList.remove(remove_position);
		DragGridView.lastpoition = tabsList.size();
		remove_position = -1;
		this.notifyDataSetChanged();
	}

	/**
	 * 更新列表
	 * 
	 * @param list
	 */
	public void setListDate(List<Object> list) {
		// Replaces the list reference only. getCount and getItem read the new list.
		tabsList = list;
	}

	/**
	 * 获取是否可见
	 */
	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * 设置是否可见
	 * 
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}

}
