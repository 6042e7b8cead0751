/*
 * Turns each entry of the inherited items list, cast to MyCommentBean, into a mycomment_item row
 * showing a user name, a date, an optional quoted earlier comment with its author in bold, the
 * comment text and a content title. getView reuses recycled rows through a ViewHolder kept as the
 * view's tag, and setPreCommentText builds the styled quote line.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.MyCommentBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.DataConvertUtil;

public class MyCommentAdapter extends DataListAdapter
{
	/**
	 * Used only to get a LayoutInflater for new rows.
	 */
	private Context mContext;
	
	public MyCommentAdapter(Context mContext)
	{
		this.mContext=mContext;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		// A fresh row is inflated and its child views are looked up once; the holder kept as the
		// tag spares findViewById on every later bind of that row.
		if(convertView==null)
		{
			holder=new ViewHolder();
			// Inflated without a parent, so the row is not attached here; the list attaches the
			// returned view itself.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.mycomment_item, null);
			holder.mycomment_avatar=(CircleImageView) convertView.findViewById(R.id.mycomment_avatar);
			holder.mycomment_item_name=(TextView) convertView.findViewById(R.id.mycomment_item_name);
			holder.mycomment_item_time=(TextView) convertView.findViewById(R.id.mycomment_item_time);
			holder.mycomment_item_pre=(TextView) convertView.findViewById(R.id.mycomment_item_pre);
			holder.mycomment_item_mycomment=(TextView) convertView.findViewById(R.id.mycomment_item_mycomment);
			holder.mycomment_item_orcontant=(TextView) convertView.findViewById(R.id.mycomment_item_orcontant);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Items must be MyCommentBean instances, or this cast throws ClassCastException.
		MyCommentBean bean=(MyCommentBean) items.get(position);
		
		if(bean!=null)
		{
			holder.mycomment_item_name.setText(bean.getUsername());
			holder.mycomment_item_time.setText(DataConvertUtil.getRefrshTime(DataConvertUtil.timestampToLong(bean.getPub_time()),"yyyy-MM-dd"));
			
			// Each optional line sets its visibility in both branches, because a recycled row may
			// still carry GONE or VISIBLE from the item it showed before.
			if(TextUtils.isEmpty(bean.getOri_content()))
			{
				holder.mycomment_item_pre.setVisibility(View.GONE);
			}
			else
			{
				holder.mycomment_item_pre.setVisibility(View.VISIBLE);
				setPreCommentText(holder.mycomment_item_pre,bean.getOri_username(),bean.getOri_content());
			}
			
			if(TextUtils.isEmpty(bean.getContent()))
			{
				holder.mycomment_item_mycomment.setVisibility(View.GONE);
			}
			else
			{
				holder.mycomment_item_mycomment.setVisibility(View.VISIBLE);
				holder.mycomment_item_mycomment.setText(bean.getContent());
			}
			
			if(TextUtils.isEmpty(bean.getContent_title()))
			{
				holder.mycomment_item_orcontant.setVisibility(View.GONE);
			}
			else
			{
				holder.mycomment_item_orcontant.setVisibility(View.VISIBLE);
				holder.mycomment_item_orcontant.setText(bean.getContent_title());
			}
		}
		
		return convertView;
	}
	
	/**
	 * Joins name and text with a colon and bolds the name plus the colon: name "Ann" and text "hi"
	 * give "Ann:hi" with bold over indexes 0 up to 4, which is "Ann:". name must be non-null,
	 * since its length is read.
	 */
	private void setPreCommentText(TextView textview,String name,String contant)
	{
		SpannableString mSpannableString=new SpannableString(name+":"+contant);
		mSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		textview.setText(mSpannableString);
		textview.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	
	class ViewHolder
	{
		CircleImageView mycomment_avatar;
		TextView mycomment_item_name;
		TextView mycomment_item_time;
		TextView mycomment_item_pre;
		TextView mycomment_item_mycomment;
		TextView mycomment_item_orcontant;
	}
}
