/*
 * Lists the configured modules after the first four as tappable rows showing each module's icon
 * and name. getContentView inflates the layout and takes the tail of ConfigureUtils.module_list as
 * the adapter's data, and DataAdapter binds rows through a recycled ItemView holder. A tap reads
 * the sign stored on the holder and asks the hosting activity, cast to HomeEvent, to open that
 * module.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.List;
import java.util.Map;

public class MoreFragment extends BaseSimpleFragment{
	
	private ListView listView;
	private List<Map<String,String>> items;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View mContentView = inflater.inflate(com.zenbefen.android.app.anping.R.layout.subcription_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground",
				"#ffffff"));
		listView = (ListView)mContentView.findViewById(R.id.listview);
		// subList returns a view backed by module_list starting at index 4: a size of 4 gives an
		// empty list, and a size below 4 makes subList throw.
		items = ConfigureUtils.module_list.subList(4, ConfigureUtils.module_list.size());
		listView.setAdapter(new DataAdapter());
		return mContentView;
	}

	private class DataAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return items.size();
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
			ItemView itemView = null;
			// The row's map is read fresh on every bind, so recycled views always show the current
			// position's data.
			Map<String, String> map = items.get(position);
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(com.zenbefen.android.app.anping.R.layout.more_item_layout, null);
				itemView = new ItemView();
				itemView.iv_icon = (ImageView) convertView.findViewById(com.zenbefen.android.app.anping.R.id.iv_icon);
				itemView.tv_name = (TextView) convertView.findViewById(com.zenbefen.android.app.anping.R.id.tv_name);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			// The sign is rewritten on the holder at each bind, so the click handler, which reads
			// the holder through the view's tag, gets the sign of the row now shown.
			itemView.module_sign = map.get("sign");
			itemView.iv_icon.setImageDrawable(ConfigureUtils.getModuleIconSelector(
					ConfigureUtils.getMultiValue(map, "module_id", "")));
			itemView.tv_name.setText(ConfigureUtils.getMultiValue(map, "name", ""));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ItemView data = (ItemView) v.getTag();
					Bundle bundle = new Bundle();
					// The host activity must implement HomeEvent; the cast on the next line throws
					// otherwise.
					bundle.putString("sign", data.module_sign);
					((HomeEvent)getActivity()).gotoChild(bundle);
				}
			});
			return convertView;
		}

	}
	
	private class ItemView{
		public String module_sign;
		public ImageView iv_icon;
		public TextView tv_name;
	}
}
