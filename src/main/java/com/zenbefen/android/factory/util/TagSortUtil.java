/*
 * Shows a full-screen popup with a draggable grid for reordering the tag list. It rotates the menu
 * view to 45° while the popup is open and back when it closes. On finish it finds the new index of
 * the tag that was current when the object was built and saves the order through ColumnSortUtil.
 * It then passes the reordered list and that index to the ITagSort listener. initPopWindow works
 * as a toggle, so a second call while the popup is showing closes it.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.TabDragAdapter;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.views.drag.DragGridView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 栏目排序 封装
 */
public class TagSortUtil {
	private PopupWindow popupWindow;
	private List<TagBean> list = new ArrayList<TagBean>();
	private View tabView;
	private Context mContext;
	/**
	 * Index of the current tag; after a sort it is moved to that tag's new place.
	 */
	private int position;
	private ITagSort listener;
	/**
	 * Id of the tag selected at construction, used to find its index again after the list is
	 * reordered.
	 */
	private String oldId;
	private ColumnSortUtil sortUtil;
	private RelativeLayout tab_sort_top_layout;
	
	public TagSortUtil(List<TagBean> list, View tabView,Context mContext,int position,RelativeLayout tab_sort_top_layout,ITagSort listener,FinalDb fdb,String sign) {
		super();
		this.list = list;
		this.tabView = tabView;
		this.mContext = mContext;
		this.position = position;
		this.listener = listener;
		// position must be a valid index into a non-null list, or the constructor throws. fdb and
		// sign are used only to build the ColumnSortUtil.
		this.oldId = list.get(position).getId();
		this.tab_sort_top_layout = tab_sort_top_layout;
		sortUtil = new ColumnSortUtil(fdb, sign);
	}


	public void initPopWindow(final View menuView) {
		// This close path only dismisses the popup. It does not rotate the menu view back or hide
		// tab_sort_top_layout, as dismissPopWindow does.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			if(list==null||list.size()==0){
				showToast("没有相关数据");
				return ;
			}
			menuView.startAnimation(getRotateAnim(0f, 45f));
			
			final View popupWindow_view = LayoutInflater.from(mContext).inflate(R.layout.tab_sort_layout, null,false);
			final DragGridView tab_drag_gridview = (DragGridView) popupWindow_view.findViewById(R.id.tab_drag_gridview);
			View tabFinish = popupWindow_view.findViewById(R.id.tab_finish);
			View tabBack = popupWindow_view.findViewById(R.id.tab_back);
			
			final TabDragAdapter adapter = new TabDragAdapter(mContext, list);
			adapter.setOldId(oldId);
			tab_drag_gridview.setAdapter(adapter);
			
			// The focusable popup receives key events, which lets the back-key listener below
			// close it through dismissPopWindow.
			popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.showAsDropDown(tabView);
			popupWindow.setAnimationStyle(R.style.AnimTop);
			popupWindow_view.setFocusable(true);
			popupWindow_view.setFocusableInTouchMode(true);
			
			popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 直接return false
					return false;
				}
			});
			
			popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean b = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dismissPopWindow(menuView);
						b = true;
					}
					return b;
				}
			});
			
			tabFinish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The cast requires getTagList to return an ArrayList or null. A null list
					// skips the index search, and that null is still passed to saveColumn and the
					// listener.
					ArrayList<TagBean> sortList = (ArrayList<TagBean>) adapter.getTagList();
					if(sortList != null){
						for(int i=0; i<sortList.size(); i++){
							// If oldId is no longer in the sorted list, position keeps its
							// previous value.
							if(TextUtils.equals(oldId, sortList.get(i).getId())){
								position = i;
								break;
							}
						}
					}
					
					// The new order is saved before the listener is told, so the callback runs
					// with the order already stored.
					sortUtil.saveColumn(sortList);
					
					if(listener != null)
						listener.callBack(sortList, position);
					
					dismissPopWindow(menuView);
				}
			});
			
			tabBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissPopWindow(menuView);
				}
			});
		}
	}

	private void dismissPopWindow(View menuView){
		Util.setVisibility(tab_sort_top_layout, View.GONE);
		menuView.startAnimation(getRotateAnim(45f, 0f));
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	/**
	 * Rotates about the view's centre for 500 ms. setFillAfter keeps the end angle, so the icon
	 * stays at 45° until it is rotated back.
	 */
	private RotateAnimation getRotateAnim(Float start, Float end) {
		RotateAnimation rotateAnim = new RotateAnimation(start, end, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(500);
		rotateAnim.setFillAfter(true);
		rotateAnim.setStartOffset(0);
		return rotateAnim;
	} 

	
	private void showToast(String msg) {
		CustomToast.showToast(mContext, msg, 0);
	}

	public interface ITagSort{
		public void callBack(ArrayList<TagBean> list, int position);
	}
}
