/*
 * Resolves UI strings, colours and images, preferring files under the app storage path from
 * StorageUtils.getPath and falling back to bundled assets or to Android resources found by name
 * through ReflectResourceUtil. The image helpers add a ".png" suffix when missing, try a bitmap
 * under the storage "image/" directory, then fall back to an asset or drawable. String and colour
 * lookups read a per-module "module_{sign}.json" file from storage once, cache the parsed map per
 * sign in a static map, and otherwise use the resource whose name is the key. It also applies an
 * asset font and recycles bitmaps.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.util.ReflectResourceUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.variable.Variable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义颜色和图片,样式
 */
public class ThemeUtil {
	/**
	 * =====assets======
	 * 		string
	 * 			module_a.json
	 */
	public static final String STRING_DIR = "string/";
	/**
	 * =====assets======
	 * 		color
	 * 			module_a.json
	 */
	public static final String COLOR_DIR = "color/";

	/**
	 * =====assets======
	 * 		image
	 * 			a.png
	 * 			b.jpg
	 */
	public static final String IMAGE_DIR = "image/";
	public static final String IMAGE_PNG = ".png";
	public static final String IMAGE_JPG = ".jpg";

	/**
	 * Cache of parsed string maps keyed by module sign; a sign is stored only when parsing
	 * returned a map, so a missing or unparsable file is read again on every call.
	 */
	public static Map<String, Map<String, String>> stringMap = new HashMap<String, Map<String, String>>();

	/**
	 * 从本地获取图片资源,不受九图影响
	 * @param c
	 * @param imageview
	 * @param filename drawable或者assets下含后缀的文件名,不含后缀的文件名
	 * 
	 */
	public static void setImageFromDrawable(Context c, ImageView imageview, String filename){
		// Any name not containing ".png" gets it appended, so "logo" becomes "logo.png" for both
		// the storage file and the resource lookup.
		if (!filename.contains(IMAGE_PNG)) {
			filename = filename + IMAGE_PNG;
		}	
		
		// A bitmap found under the storage image directory takes priority over the packaged
		// drawable of the same name.
		Bitmap bm = FileHelper.readBitmapFromSDCard(StorageUtils.getPath(c) + IMAGE_DIR + filename);
		if (bm != null) {
			imageview.setImageBitmap(bm);
		}else {
			imageview.setImageResource(ReflectResourceUtil.getDrawableId(c,filename));
		}

	}
	/**
	 * 从本地获取图片资源,不受九图影响
	 * @param c
	 * @param view
	 * @param filename drawable或者assets下含后缀的文件名,不含后缀的文件名
	 * 
	 */
	@SuppressWarnings("deprecation")
	public static void setViewBackgroundFromDrawable(Context c, View view, String filename){
		if (!filename.contains(IMAGE_PNG)) {
			filename = filename + IMAGE_PNG;
		}		
		Bitmap bm = FileHelper.readBitmapFromSDCard(StorageUtils.getPath(c) + IMAGE_DIR + filename);
		if (bm != null) {
			view.setBackgroundDrawable(new BitmapDrawable(bm));
		}else {
			view.setBackgroundResource(ReflectResourceUtil.getDrawableId(c,filename));
		}
	}

	/**
	 * 从assets获取图片资源,不受九图影响
	 * @param c
	 * @param imageview
	 * @param filename assets下含后缀的文件名,不含后缀的文件名
	 * 
	 */
	public static void setImageFromAssets(Context c, ImageView imageview, String filename){
		// When neither storage nor assets yield a bitmap, the view is left unchanged.
		Bitmap bm = getBitmapFromAssets(c, filename);
		if (bm != null) {
			imageview.setImageBitmap(bm);
		}
	}

	/**
	 * 从assets获取图片资源,不受九图影响
	 * @param c
	 * @param view
	 * @param filename assets下含后缀的文件名,不含后缀的文件名
	 * 
	 */
	@SuppressWarnings("deprecation")
	public static void setViewBackgroundFromAssets(Context c, View view, String filename){
		Bitmap bm = getBitmapFromAssets(c, filename);
		if (bm != null) {
			view.setBackgroundDrawable(new BitmapDrawable(bm));
		}
	}

	/**
	 * 从assets获取图片资源,不受九图影响
	 * @param c
	 * @param filename assets下含后缀的文件名,不含后缀的文件名
	 * 
	 * @return drawable
	 */
	public static Drawable getDrawableFromAssets(Context c, String filename){
		Bitmap bm = getBitmapFromAssets(c, filename);
		if (bm != null) {
			return new BitmapDrawable(bm);
		}else {
			// When no bitmap was found, the loading placeholder drawable is returned instead of
			// null.
			return c.getResources().getDrawable(ImageLoaderUtil.loading_50);
		}
	}

	/**
	 * 从assets获取图片资源,不受九图影响
	 * @param c
	 * @param filename
	 * 	assets下含后缀的文件名,不含后缀的文件名
	 * @return bitmap
	 */
	public static Bitmap getBitmapFromAssets(Context c, String filename){
		if (!filename.contains(IMAGE_PNG)) {
			filename = filename + IMAGE_PNG;
		}
		Bitmap bm = null;
		
		// Storage is checked first; only when that returns null is the asset of the same name
		// opened.
		bm = FileHelper.readBitmapFromSDCard(StorageUtils.getPath(c) + IMAGE_DIR + filename);
		
		if (bm == null) {
			InputStream is = null;
			// The asset is opened at the assets root by file name, not under "image/"; any failure
			// is swallowed and leaves bm null.
			try {
				is = c.getResources().getAssets().open(filename);
				bm = Util.getBitMapFromInputStream(is);

			} catch (Exception e) {
			}finally{
				// The stream is closed in finally whether decoding succeeded or not; errors from
				// close are ignored.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bm;
	}

	/**
	 * 读取assets中的bitmap, 兼容9图
	 * 
	 * @param filename
	 * 	带类型的文件名
	 * @return drawable
	 */
	public static Drawable getNinePatchBitmapFromAssets(Context context, String filename)
	{
		Drawable drawable = null;
		if (!filename.contains(IMAGE_PNG)) {
			filename = filename + IMAGE_PNG;
		}

		InputStream is = null;
		Bitmap bitmap = null;
		
		bitmap = FileHelper.readBitmapFromSDCard(StorageUtils.getPath(context) + IMAGE_DIR + filename);
		if (bitmap == null) {
			try {
				is = context.getResources().getAssets().open(filename);
				bitmap = Util.getBitMapFromInputStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (bitmap != null) {

			// A nine-patch chunk exists only when the decoded bitmap carried one; if it passes the
			// check the image is wrapped as a stretchable NinePatchDrawable with empty padding,
			// otherwise as a plain BitmapDrawable.
			byte[] chunk = bitmap.getNinePatchChunk();
			boolean result = NinePatch.isNinePatchChunk(chunk);

			if (result) {
				NinePatchDrawable patchy = new NinePatchDrawable(bitmap,
						chunk, new Rect(), null);

				if (patchy != null) {
					drawable = patchy;
				} else {
					drawable = new BitmapDrawable(bitmap);
				}
			} else {
				drawable = new BitmapDrawable(bitmap);
			}
		}
		// Null when neither storage nor assets produced a bitmap.
		return drawable;

	}

	/***
	 * 释放图片
	 * @param bmlsit    存放需要释放的图片的list
	 */
	public static void recycleBitmap(ArrayList<Bitmap> bmlsit) {
		// Each entry goes to the single-bitmap overload, which skips null entries.
		for (Bitmap bm : bmlsit) {
			recycleBitmap(bm);
		}
	}

	/***
	 * 释放图片
	 * @param bm
	 */
	public static void recycleBitmap(Bitmap bm) {
		if (bm != null) {
			bm.recycle();
		}
	}

	/**
	 * 获取字符串资源，优先获取assets/string/module_{sign}.json里的资源，如果不存在，取values/string.xml里的资源
	 * @param c
	 * @param sign
	 * 	模块名
	 * @param key
	 * @return 字符串资源
	 */
	public static String getString(Context c, String sign, String key){
		String str = "";
		// The first call for a sign reads and parses its JSON file; later calls reuse the cached
		// map.
		Map<String, String> map = stringMap.get(sign);
		if (map == null) {
			String string = FileHelper.readFromSDCard(StorageUtils.getPath(c) + ThemeUtil.STRING_DIR + "module_" + sign + ".json");
			map = ConfigureUtils.toMap(string);
			if (map != null) {
				stringMap.put(sign, map);
			}
		}
		
		// An empty result falls back to the string resource named by key.
		str = ConfigureUtils.getMultiValue(map, key, "");
		
		if (TextUtils.isEmpty(str)) {
			str = c.getString(ReflectResourceUtil.getStringId(c, key));
		}
		return str;
	}
	  
	
	/**
	 * 全局修改文字字体
	 * @param mContext 上下文
	 * @param view TextView的实例
	 */
	public static void setTextFont(Context mContext, TextView view) {
		// Runs only when Variable.HAS_NEW_FONT is set; the typeface is built from the asset path
		// in R.string.font_path on each call.
		if (Variable.HAS_NEW_FONT && view != null) {
			Typeface mtf = Typeface.createFromAsset(mContext.getAssets(),mContext.getResources().getString(R.string.font_path));
			view.setTypeface(mtf);
		}
	}
	
	/**
	 * Colour counterpart of stringMap, keyed by module sign and filled only on a successful parse.
	 */
	public static Map<String, Map<String, String>> colorMap = new HashMap<String, Map<String, String>>();
	
	/**
	 * 获取颜色资源，优先获取assets/color/module_{sign}.json里的资源，如果不存在，取values/color.xml里的资源
	 * @param c
	 * @param sign
	 * 	模块名
	 * @param key
	 * @return 颜色资源
	 */
	public static int getColor(Context c, String sign, String key){
		int color = 0;
		Map<String, String> map = colorMap.get(sign);
		if (map == null) {
			String string = FileHelper.readFromSDCard(StorageUtils.getPath(c) + ThemeUtil.COLOR_DIR + "module_" + sign + ".json");
			map = ConfigureUtils.toMap(string);
			if (map != null) {
				colorMap.put(sign, map);
			}
		}
		String colorstr = ConfigureUtils.getMultiValue(map, key, "");
		if (!TextUtils.isEmpty(colorstr)) {
			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" yields
			// 0xFFFF0000; a malformed value throws IllegalArgumentException.
			color = Color.parseColor(colorstr);
		}else {
			// Without a JSON value the colour resource named by key is used.
			color = c.getResources().getColor(ReflectResourceUtil.getColorId(c, key));
		}
		return color;
	}
}
