/*
 * Builds a video-on-demand column screen with a swipeable header carousel of featured items and,
 * below it, a list that lays items out three per row. loadHeader fetches the "column" URL and
 * onLoadMore fetches the "ccolumn" URL, the latter as the list's load callback. Each one first
 * renders any copy cached in fdb under the same URL, then requests the network copy and redraws.
 * setHeader ends by calling listViewLayout.firstLoad(), so the list is started only after header
 * data has been handled. header_items is shared by the carousel, the arrow-button Handler and the
 * header click path, and dataIsInView stops onStart from reloading once the list has shown a
 * response.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.bean.VodDetailBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;
import com.zenbefen.android.factory.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VodTypeOneFragment extends BaseSimpleFragment implements DataLoadListener,ModuleBackEvent{
	/**
	 * Featured items for the carousel, replaced on each cached or network header load; null until
	 * the first successful parse.
	 */
	private ArrayList<VodDetailBean> header_items;
	private ListViewLayout listViewLayout;
	private ImageView leftBtn,rightBtn;
	private SlideImageView slideImageView;
	private RelativeLayout mContentView;
	/**
	 * Set only in onLoadMore's network callback, so cached data alone does not stop onStart from
	 * starting a fresh header load.
	 */
	private boolean dataIsInView = false;
	
	@Override
	protected boolean isBelowActionBar() {
		return true;
	}
	@Override
	protected View getContentView(LayoutInflater inflater) {
		mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
		int listbg = ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "");
		mContentView.setBackgroundColor(listbg);
		View space = mContentView.findViewById(R.id.space);
		space.setVisibility(View.GONE);
		initBaseViews(mContentView);
		listViewLayout = new ListViewLayout(mContext,
				null, 0,
				Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map,"menuHeight", 50)));
		View headerview = inflater.inflate(R.layout.vod_header,null);
		RelativeLayout vod_header_slidelayout = (RelativeLayout) headerview.findViewById(R.id.vod_header_slidelayout);
		// The carousel is WIDTH by WIDTH/2, the same size later passed to the image loader for
		// each slide.
		slideImageView = new SlideImageView(mContext, module_data, Variable.WIDTH, Variable.WIDTH / 2).setPageIndicator(0);
		
		leftBtn = (ImageView)headerview.findViewById(R.id.vod_header_left_btn);
		rightBtn = (ImageView)headerview.findViewById(R.id.vod_header_right_btn);
		
		vod_header_slidelayout.addView(slideImageView);
		
		//设置 headerview
		listViewLayout.getListView().addHeaderView(headerview);

		//设置 ListView loadcall 的 是 this
		listViewLayout.setListLoadCall(this);
		
		// 设置 adapter
		listViewLayout.setAdapter(new MyAdapter());
		// 文字
		listViewLayout.setEmptyText("无相关数据");
		listViewLayout.getListView().setPullLoadEnable(false);
		
		//add  to  main
		mContentView.addView(listViewLayout,0);
		
		// Runs last because its listeners dereference leftBtn and rightBtn, which are only
		// assigned above.
		setListener();
		return mContentView;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Before any list data has arrived, show the loading layout and start the header load,
		// which then starts the list load.
		if (!dataIsInView) {
			//第一次 加载
			mRequestLayout.setVisibility(View.VISIBLE);
			mLoadingFailureLayout.setVisibility(View.GONE);
			loadHeader();
		}
		if (mContentView != null) {
			ConfigureUtils.addIngoreView(mContentView);
		}
	}

	/**
	 * The failure layout's click restarts the whole chain from the header, the same way onStart
	 * does.
	 */
	protected void setListener() {
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//重新加载
				loadHeader();
				mRequestLayout.setVisibility(View.VISIBLE);
				mLoadingFailureLayout.setVisibility(View.GONE);
			}
		});
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(0);
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(1);
			}
		});
	}
	
	/**
	 * Handles the carousel arrow buttons: what 0 steps the pager back one page, what 1 steps it
	 * forward one page.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == 0){
				// Going back only happens from a position above 0, so the first page stays put.
				if(slideImageView.getCurrentPos() > 0){
					slideImageView.getPager().setCurrentItem(slideImageView.getCurrentPos()-1);
				}
			}else if(msg.what == 1){
				// Going forward needs header_items to be loaded and the current position to be
				// below its size.
				if(header_items != null && slideImageView.getCurrentPos() < header_items.size()){
					slideImageView.getPager().setCurrentItem(slideImageView.getCurrentPos()+1);
				}
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		// List data comes from "ccolumn", while the header uses "column"; both are cached under
		// their own URL as key.
		final String url = ConfigureUtils.getUrl(api_data, "ccolumn");
		final DataListAdapter adapter = xListLayout.getAdapter();
		
		// A cached copy, if any, replaces the list contents immediately so the screen is filled
		// before the network reply arrives.
		DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
		if (dbListBean != null) {
			ArrayList<VodBean> items = null;
			try {
				items = VodJsonParse.getVodList(dbListBean.getData());
				// clearData does not notify the list; the appendData right after it does.
				adapter.clearData();
				adapter.appendData(items);
			} catch (Exception e) {
			} finally {
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.GONE);
			}
		}

		// The network reply is handled in two ways. A refresh replaces the list, and any other
		// load appends to it.
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String results) {
				try {
					// The early return still goes through the finally below, so dataIsInView
					// becomes true and the list is shown even when the reply is rejected.
					if(!ValidateHelper.isValidData(mActivity,results)){
						return;
					}
					// Only a refresh overwrites the cache, so the cached copy always holds the
					// first page.
					if(isRefresh){
						Util.save(fdb, DBListBean.class,results, url);
					}
					
					ArrayList<VodBean> newItems = VodJsonParse.getVodList(results);
					// An empty page means nothing more is available; the toast is shown for a
					// load-more, while an empty refresh keeps the current rows.
					if (newItems.size() == 0) {
						if (!isRefresh) {
							CustomToast.showToast(mContext, "没有更多数据", 0);
						}
					}else {
						if(isRefresh){
							adapter.clearData();
						}
						adapter.appendData(newItems);
					}
				} catch (Exception e) {
				}finally{
					dataIsInView = true;
					listViewLayout.showData(true);
				}
				
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String message) {
				ValidateHelper.showFailureError(mActivity, message);
			}
		});
	}
	
	/**
	 * 加载headerView
	 */
	public void loadHeader() {
		// The header is cached under this URL. A cached copy is drawn first, then the network
		// reply is saved and drawn, so setHeader can run twice and call firstLoad twice.
		final String url = ConfigureUtils.getUrl(api_data, "column");
		DBListBean dbListBean = (DBListBean) Util.find(fdb,DBListBean.class, url);
		if (dbListBean != null) {
			try {
				header_items = VodJsonParse.getVodDetailList(dbListBean.getData());
				setHeader();
			} catch (Exception e) {
			} finally {
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.GONE);
			}
		}
		
		// On success the reply is cached before it is parsed; the finally hides both the loading
		// and failure layouts even on the early return for invalid data.
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String results) {
						try {
							if(!ValidateHelper.isValidData(mActivity,results)){
								return ;
							}
							Util.save(fdb,DBListBean.class, results, url);
							header_items = VodJsonParse.getVodDetailList(results);
							setHeader();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							mRequestLayout.setVisibility(View.GONE);
							mLoadingFailureLayout.setVisibility(View.GONE);
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {

					@Override
					public void errorResponse(String message) {
						ValidateHelper.showFailureError(mActivity, message);
						 // The loading layout is hidden whatever happens, then one of two things
						 // is shown, depending on whether any header data exists.
						 mRequestLayout.setVisibility(View.GONE);//移除加载进度条
						// With no header items (no cache and no network), the failure layout
						// offers a retry; otherwise the cached header is kept and the list is
						// allowed to load.
						if (header_items == null
								|| header_items.size() == 0) {
							mLoadingFailureLayout.setVisibility(View.VISIBLE);//显示加载失败页面
						}else {
							listViewLayout.firstLoad();// 可以加载列表
						}
					}
				});
	}

	private void setHeader() {
		// With no items the carousel is left untouched, but firstLoad below still runs, so an
		// empty header never blocks the list.
		if (header_items != null && header_items.size() > 0) {
			ArrayList<String> titles = new ArrayList<String>();
			for (VodDetailBean vodDetailBean : header_items) {
				String update = "";
				try {
					// content_update_time is parsed as seconds and multiplied by 1000 for Date; if
					// it is missing or not numeric, the suffix stays empty and the title is just
					// the bracketed name.
					update = " " + "更新至" + new SimpleDateFormat("MM月dd日").format(new Date(Long.parseLong(vodDetailBean.getContent_update_time())*1000));
				} catch (Exception e) {
				}
				titles.add("《" + vodDetailBean.getName()+ "》" + update);
			}
			// The callback runs for each slide position, loading the icon at carousel size and
			// storing the bean as the view's tag for goDetail.
			slideImageView.setTitles(titles).setImages(header_items.size(),new SlideImageView.LoadImageCallback() {

				@Override
				public void loadImage(int pos, SlideImageViewItem slideItem) {
					ImageView imageView = slideItem
							.getImageView();
					ImageLoaderUtil.loadingImg(
							mContext,
							header_items.get(pos)
									.getIcon(), imageView,
							ImageLoaderUtil.loading_400,
							Variable.WIDTH,
							Variable.WIDTH / 2);
					imageView.setTag(header_items
							.get(pos));
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							goDetail(v);
						}
					});
				}
			}).show();
		}
		// Starts the list's first load through ListViewLayout, which calls back into this
		// fragment's load callback.
		listViewLayout.firstLoad();
	}

	@Override
	public void goBack() {
	}
	
	/**
	 * Reads the VodDetailBean tag set in the slide callback. Audio items ("1") open
	 * VodAudioDetails. Other items open the module's detail page when module_id is empty, or hand
	 * off to VodUtil.goVodPlayDetail otherwise.
	 */
	private void goDetail(View v) {
		VodDetailBean vodBean = (VodDetailBean)v.getTag();
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", vodBean.getId());
		map.put("name", vodBean.getName());
		if(TextUtils.equals("1", vodBean.getIs_audio())){
			Go2Util.goTo(mContext, Go2Util.join(sign, "VodAudioDetails", map), vodBean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/VodTypeOne", ""), null);
		}else{
			if (Util.isEmpty(vodBean.getModule_id()))
				Go2Util.goTo(mContext, Go2Util.join(this.sign, VodUtil.getDetailName(module_data), map), vodBean.getOutlink(),
						ConfigureUtils.getMultiValue(module_data, "go/VodTypeOne", ""), null);
			else {
				VodUtil.goVodPlayDetail(mContext, vodBean, module_data);
			}
		}
	}
	
	/**
	 * Holds VodBeans in a flat list and exposes them as rows of three, so position p covers items
	 * 3p, 3p+1 and 3p+2.
	 */
	private class MyAdapter extends DataListAdapter{
		private ArrayList<VodBean> items = new ArrayList<VodBean>();

		@Override
		public void appendData(ArrayList data) {
			items.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public void clearData() {
			items.clear();
		}

		@Override
		public int getCount() {
			// Rows needed for the items, rounded up: 7 items give 6/3+1 = 3 rows, and 6 items give
			// 5/3+1 = 2 rows.
			return (items.size()-1)/3 +1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row's holder when there is one, so every per-cell state (text,
			// visibility) set below may carry over from an earlier row.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.vod_list_item, null);
				holder.mLayout01 = (LinearLayout) convertView.findViewById(R.id.item_layout01);
				holder.mLayout02 = (LinearLayout) convertView.findViewById(R.id.item_layout02);
				holder.mLayout03 = (LinearLayout) convertView.findViewById(R.id.item_layout03);
				holder.mImage01 = (ImageView) convertView.findViewById(R.id.item_img01);
				holder.mImage02 = (ImageView) convertView.findViewById(R.id.item_img02);
				holder.mImage03 = (ImageView) convertView.findViewById(R.id.item_img03);
				holder.mName01 = (TextView) convertView.findViewById(R.id.item_name01);
				holder.mName02 = (TextView) convertView.findViewById(R.id.item_name02);
				holder.mName03 = (TextView) convertView.findViewById(R.id.item_name03);
				holder.mTime01 = (TextView) convertView.findViewById(R.id.item_time01);
				holder.mTime02 = (TextView) convertView.findViewById(R.id.item_time02);
				holder.mTime03 = (TextView) convertView.findViewById(R.id.item_time03);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Flat indexes of this row's three cells; row 2 maps to items 6, 7 and 8.
			final int index01 = position*3;
			final int index02 = position*3+1;
			final int index03 = position*3+2;
			
			// Each cell is a third of the screen width after subtracting 50 dip, and images are
			// 0.67 as tall; with a 1080 width and 150 for the 50 dip, cells are 310 by 207.
			int width = (Variable.WIDTH - Util.toDip(50))/3 >> 0;
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,(int)(width*0.67));
			holder.mImage01.setLayoutParams(lp);
			holder.mImage02.setLayoutParams(lp);
			holder.mImage03.setLayoutParams(lp);
			try {
				//最后一行
				if (position == (items.size()/3)) {
					if (items.size()%3 == 0) {
						final VodBean bean01 = items.get(index01);
						final VodBean bean02 = items.get(index02);
						final VodBean bean03 = items.get(index03);
						holder.mName01.setText(bean01.getName());
						holder.mName02.setText(bean02.getName());
						holder.mName03.setText(bean03.getName());
						try {
							holder.mTime01.setText("更新至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean01.getContent_update_time())*1000)));
						} catch (Exception e) {
							
						}
						try{
							holder.mTime02.setText("更新至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean02.getContent_update_time())*1000)));
						}catch(Exception e){
							
						}
						try {
							holder.mTime03.setText("更新至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean03.getContent_update_time())*1000)));
						} catch (Exception e) {
							
						}
						ImageLoaderUtil.loadingImg(mContext,bean01.getIcon(), holder.mImage01,width,(int)(width*0.67));
						ImageLoaderUtil.loadingImg(mContext,bean02.getIcon(), holder.mImage02,width,(int)(width*0.67));
						ImageLoaderUtil.loadingImg(mContext,bean03.getIcon(), holder.mImage03,width,(int)(width*0.67));
					}else if (items.size()%3 == 2) {
						final VodBean bean01 = items.get(index01);
						final VodBean bean02 = items.get(index02);
						holder.mName01.setText(bean01.getName());
						holder.mName02.setText(bean02.getName());
						holder.mLayout03.setVisibility(View.INVISIBLE);
						try {
							holder.mTime01.setText("更新至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean01.getContent_update_time())*1000)));
						} catch (Exception e) {
							
						}
						try {
							holder.mTime02.setText("更新至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean02.getContent_update_time())*1000)));
						} catch (Exception e) {
							
						}
						ImageLoaderUtil.loadingImg(mContext,bean01.getIcon(), holder.mImage01,width,(int)(width*0.67));
						ImageLoaderUtil.loadingImg(mContext,bean02.getIcon(), holder.mImage02,width,(int)(width*0.67));
					}else {
						final VodBean bean01 = items.get(index01);
						holder.mName01.setText(bean01.getName());
						holder.mLayout03.setVisibility(View.INVISIBLE);
						holder.mLayout02.setVisibility(View.INVISIBLE);
						try {
							holder.mTime01.setText("更新至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean01.getContent_update_time())*1000)));
						} catch (Exception e) {
							
						}
						ImageLoaderUtil.loadingImg(mContext,bean01.getIcon(), holder.mImage01,width,(int)(width*0.67));
					}
				}else {
					// Full rows make cells 2 and 3 visible again, since a recycled view may come
					// from a partial last row that hid them.
					holder.mLayout03.setVisibility(View.VISIBLE);
					holder.mLayout02.setVisibility(View.VISIBLE);
					final VodBean bean01 = items.get(index01);
					final VodBean bean02 = items.get(index02);
					final VodBean bean03 = items.get(index03);
					holder.mName01.setText(bean01.getName());
					holder.mName02.setText(bean02.getName());
					holder.mName03.setText(bean03.getName());
					try {
						holder.mTime01.setText("更新至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean01.getContent_update_time())*1000)));
					} catch (Exception e) {
						
					}
					try {
						holder.mTime02.setText("更新至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean02.getContent_update_time())*1000)));
					} catch (Exception e) {
						
					}
					try {
						holder.mTime03.setText("更新至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean03.getContent_update_time())*1000)));
					} catch (Exception e) {
						
					}
					ImageLoaderUtil.loadingImg(mContext,bean01.getIcon(), holder.mImage01,width,(int)(width*0.67));
					ImageLoaderUtil.loadingImg(mContext,bean02.getIcon(), holder.mImage02,width,(int)(width*0.67));
					ImageLoaderUtil.loadingImg(mContext,bean03.getIcon(), holder.mImage03,width,(int)(width*0.67));
				}
				
				// Each listener reads its item from the list at click time by its flat index, so
				// it sees whatever the list holds when tapped.
				holder.mLayout01.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						VodBean bean01 = items.get(index01);
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", bean01.getId());
						map.put("name", bean01.getName());
						// Audio items ("1") get no navigation from a list cell; other items open
						// the module's detail page with id and name as parameters.
						if(!"1".equals(bean01.getIs_audio())){
							Go2Util.goTo(mContext, Go2Util.join(sign, VodUtil.getDetailName(module_data), map), bean01.getOutlink(),
									ConfigureUtils.getMultiValue(module_data, "go/VodTypeOne", ""), null);
						}
					}
				});
				holder.mLayout02.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						VodBean bean02 = items.get(index02);
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", bean02.getId());
						map.put("name", bean02.getName());
						if(!"1".equals(bean02.getIs_audio())){
							Go2Util.goTo(mContext, Go2Util.join(sign, VodUtil.getDetailName(module_data), map), bean02.getOutlink(),
									ConfigureUtils.getMultiValue(module_data, "go/VodTypeOne", ""), null);
						}
					}
				});
				holder.mLayout03.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						VodBean bean03 = items.get(index03);
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", bean03.getId());
						map.put("name", bean03.getName());
						if(!"1".equals(bean03.getIs_audio())){
							Go2Util.goTo(mContext, Go2Util.join(sign, VodUtil.getDetailName(module_data), map), bean03.getOutlink(),
									ConfigureUtils.getMultiValue(module_data, "go/VodTypeOne", ""), null);
							}
					}
				});
			} catch (Exception e) {
				
			}
			return convertView;
		}	
	}
	
	
	/**
	 * Keeps the three cells' container, image, name and time views of one row, stored as the row
	 * view's tag so they are looked up only once per inflated row.
	 */
	static class ViewHolder {
		LinearLayout mLayout01, mLayout02, mLayout03;
		ImageView mImage01, mImage02, mImage03;
		TextView mName01, mName02, mName03;
		TextView mTime01, mTime02, mTime03;
	}
}
