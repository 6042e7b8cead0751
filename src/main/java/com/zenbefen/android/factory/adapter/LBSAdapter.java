/*
 * Shows LBSListBean items two per row, where row n shows beans 2n and 2n+1, each in a square cell
 * sized from the screen width. The adapter keeps its own items list, filled by appendData and
 * emptied by clearData, and getCount derives the row count from it. Tapping a cell reads the bean
 * stored in that cell's tag and opens a detail screen with the sign taken from module
 * configuration.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LBSListBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 每行显示两个条目的LBS列表适配器
 */
public class LBSAdapter extends DataListAdapter {

	private Context mContext;
	/**
	 * This list shadows the inherited items field, so appendData, clearData, getCount and getView
	 * here all use this list and not the parent's.
	 */
	private List<LBSListBean> items=new ArrayList<LBSListBean>();
	private String sign;
	private LinearLayout.LayoutParams params;
	public LBSAdapter(Context context,Map<String,String> module_data) {
		this.mContext=context;
		sign=ConfigureUtils.getMultiValue(module_data, "sign", "");
		// Cell side length is (WIDTH - 50 * DESITY) / 2. For example, with a width of 1080 and a
		// density of 3, that is (1080 - 150) / 2 = 465, giving square 465-by-465 cells.
		int param = (int) ((Variable.WIDTH - 50 * Variable.DESITY) / 2F);
		params = new LinearLayout.LayoutParams(param, param);
	}

	/**
	 * This constructor sets none of mContext, sign or params, so getView and startDetail have no
	 * context or cell size to use.
	 */
	public LBSAdapter(ItemViewCallBack itemViewCallBack) {
		super(itemViewCallBack);
	}

	@Override
	public void appendData(ArrayList data) {
		items.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public void clearData() {
		// Unlike appendData, this does not call notifyDataSetChanged, so the list redraws only
		// when something else triggers it.
		items.clear();
	}

	@Override
	public int getCount() {
		// Two beans per row, rounded up: 5 beans give 3 rows, 4 give 2, and 0 give none, so an
		// empty adapter reports itself empty and the list loads its first page.
		return (items.size()+1)/2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row is inflated on every call, so each row starts
		// with both cells visible and untagged.
		ViewHolder holder=new ViewHolder();
		convertView= LayoutInflater.from(mContext).inflate(R.layout.lbs_list_item_2, null);
		holder.mLayout01=(LinearLayout) convertView.findViewById(R.id.item_layout1);
		holder.mLayout02=(LinearLayout) convertView.findViewById(R.id.item_layout2);
		holder.mLogo01=(CircleImageView) convertView.findViewById(R.id.item_logo1);
		holder.mLogo02=(CircleImageView) convertView.findViewById(R.id.item_logo2);
		holder.mName01=(TextView) convertView.findViewById(R.id.item_name1);
		holder.mName02=(TextView) convertView.findViewById(R.id.item_name2);
		holder.mLayout01.setLayoutParams(params);
		holder.mLayout02.setLayoutParams(params);
		LBSListBean bean1 = null;
		// An out-of-range index is caught and leaves the bean null. With 5 beans, row 2 asks for
		// indices 4 and 5, and only index 4 exists, so the second cell stays empty.
		try {
			bean1=items.get(position*2);
		} catch (Exception e) {
		}
		LBSListBean bean2 = null;
		try {
			bean2=items.get(position*2+1);
		} catch (Exception e) {
		}
		if(bean1!=null){
			holder.mName01.setText(bean1.getName());
			ImageLoaderUtil.loadingImg(mContext, bean1.getImage(), holder.mLogo01, 272, 272);
			holder.mLayout01.setTag(bean1);
		}else{
			// INVISIBLE rather than GONE keeps the empty cell's space, so the lone first cell
			// keeps its half-row width.
			holder.mLayout01.setVisibility(View.INVISIBLE);
		}
		if(bean2!=null){
			holder.mName02.setText(bean2.getName());
			ImageLoaderUtil.loadingImg(mContext, bean2.getImage(), holder.mLogo02, 272, 272);
			holder.mLayout02.setTag(bean2);
		}else{
			holder.mLayout02.setVisibility(View.INVISIBLE);
		}
		// The listener reads the bean from the cell's tag at tap time.
		holder.mLayout01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LBSListBean bean=(LBSListBean) v.getTag();
				startDetail(bean);
			}
		});
		holder.mLayout02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LBSListBean bean=(LBSListBean) v.getTag();
				startDetail(bean);
			}
		});
		return convertView;
	}

	/**
	 * Sends the bean's id and name under "id" and "title" and opens the "LBSSort" detail target
	 * for this adapter's sign.
	 */
	private void startDetail(LBSListBean bean){

		Bundle lbsBundle = new Bundle();
		lbsBundle.putString("id", bean.getId());
		lbsBundle.putString("title",bean.getName());
		Go2Util.startDetailActivity(mContext,sign,"LBSSort",null,lbsBundle);
	}

	private static class ViewHolder{
		LinearLayout mLayout01;
		LinearLayout mLayout02;
		CircleImageView mLogo01;
		CircleImageView mLogo02;
		TextView mName01;
		TextView mName02;
	}

}
