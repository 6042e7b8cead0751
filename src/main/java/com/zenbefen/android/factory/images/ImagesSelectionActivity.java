/*
 * Shows the device's image albums, taken from AlbumHelper, as a grid of buckets and opens the
 * chosen bucket's image list. Tapping a bucket starts either ImageGroupBuyGridActivity or
 * ImageGridActivity, depending on the isFromGroupBuy extra. It passes max_count, buttonColor and
 * the bucket's images, then records this activity in choicePicsList so the grid screen can finish
 * it. Back and any menu click clear the temporary Bimp selections before calling goBackFI_SR().
 */
package com.zenbefen.android.factory.images;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择，以文件夹的形式展现
 */
public class ImagesSelectionActivity extends BaseSimpleActivity {
	private ImageBucketAdapter adapter;
	private AlbumHelper helper;
	private List<ImageBucket> dataList;
	private GridView gridView;
	public static Bitmap bimap;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	/**
	 * Gets this activity appended on every bucket tap, so repeated taps add repeated entries.
	 * ImageGroupBuyGridActivity finishes each entry on cancel or complete.
	 */
	public static List<Activity> choicePicsList = new ArrayList<>();
	private int buttonColor;
	private int max_count;
	private boolean isFromGroupBuy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_image_bucket);
		// Reads from the inherited bundle, defaulting to a blue button colour, a limit of 1 image
		// and the non-group-buy grid.
		buttonColor = bundle.getInt("button_color", Color.parseColor("#2497f2"));
		max_count = bundle.getInt("max_count",1);
		isFromGroupBuy = bundle.getBoolean("isFromGroupBuy",false);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		actionBar.setTitle("相册");
		ImageGroupBuyGridActivity.allPicsList.add(this);
		initData();
		initView();
	}

	private void initData() {
		dataList = helper.getImagesBucketList(false);
		bimap = BitmapFactory.decodeResource(getResources(),R.drawable.pics_icon_addpic_unfocused);
	}

	/**
	 * Every menu id takes this path, clearing both pending selections before leaving.
	 */
	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		if (Bimp.tempSelectBitmap!=null) {
			Bimp.tempSelectBitmap.clear();
		}
		if (Bimp.cameradrr!=null) {
			Bimp.cameradrr.clear();
		}
		goBackFI_SR();
	}

	/**
	 * Returns true for every key code, so no key event reaches the superclass handler; only the
	 * back key triggers cleanup and goBackFI_SR().
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Bimp.tempSelectBitmap!=null) {
				Bimp.tempSelectBitmap.clear();
			}
			if (Bimp.cameradrr!=null) {
				Bimp.cameradrr.clear();
			}
			goBackFI_SR();
		}
		return true;
	}

	/**
	 * 初始化view视图
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(ImagesSelectionActivity.this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				Intent intent;
				if (isFromGroupBuy){
					intent = new Intent(ImagesSelectionActivity.this, ImageGroupBuyGridActivity.class);
				}else {
					intent = new Intent(ImagesSelectionActivity.this, ImageGridActivity.class);
				}
				intent.putExtra("buttonColor",buttonColor);
				intent.putExtra("max_count",max_count);
				// The bucket's imageList becomes the dataList the grid activity reads under the
				// same key.
				intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				startActivity(intent);
				// Recorded after startActivity so the grid screen can later finish this album
				// screen along with itself.
				choicePicsList.add(ImagesSelectionActivity.this);
			}
		});
	}
}
