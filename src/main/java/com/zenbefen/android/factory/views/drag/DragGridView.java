/*
 * Adds drag reordering to a GridView. A long press on a movable cell records dragPosition. From
 * then on, onTouchEvent takes every event itself and swaps the dragged item into each cell the
 * finger enters, until the finger lifts. The adapter must be a DragBaseAdapter: its exchange does
 * the swapping, and its drop-item flag is off for the whole drag. The static lastpoition is shared
 * by every instance.
 */
package com.zenbefen.android.factory.views.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 拖动排序的网格：长按一格开始拖动，手指移到哪一格就和那一格换位（DragBaseAdapter.exchange），
 * 松手结束。前两格是固定项，不能拖动，也不会被换走。
 */
public class DragGridView extends GridView {

	/** 当前的格子总数，由 DragBaseAdapter 在数据变化时更新 */
	public static int lastpoition;

	/** 前几格固定不动 */
	private static final int FIXED_COUNT = 2;

	/** 正在拖动的那一格，没在拖动时为 INVALID_POSITION */
	private int dragPosition = INVALID_POSITION;

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Refuses fixed cells, cells at or past lastpoition, and other adapters; returning
				// false lets the grid handle the press normally.
				if (position < FIXED_COUNT || position >= lastpoition || !(getAdapter() instanceof DragBaseAdapter)) {
					return false;
				}
				dragPosition = position;
				((DragBaseAdapter) getAdapter()).setShowDropItem(false);
				return true;
			}
		});
	}

	public boolean isDragging() {
		return dragPosition != INVALID_POSITION;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		// The cast holds because dragPosition is set only after the instanceof check in the
		// long-press listener.
		DragBaseAdapter adapter = (DragBaseAdapter) getAdapter();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (position != INVALID_POSITION && position >= FIXED_COUNT && position != dragPosition) {
					// Swaps one step at a time, so dragging from cell 3 across 4 to 5 calls
					// exchange(3,4) and then exchange(4,5).
					adapter.exchange(dragPosition, position);
					dragPosition = position;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting or cancelling ends the drag, turns the drop item back on and redraws the
				// grid.
				dragPosition = INVALID_POSITION;
				adapter.setShowDropItem(true);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
		// All events are consumed during a drag, so the grid neither scrolls nor fires clicks.
		return true;
	}
}
