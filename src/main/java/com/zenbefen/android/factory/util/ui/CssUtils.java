/*
 * Loads a theme style by reading the asset "styles/style-" plus the given name through the
 * application instance and turning its JSON into a ThemeStyle.
 */
package com.zenbefen.android.factory.util.ui;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.css.ThemeStyle;

public class CssUtils {

	public static ThemeStyle getStyle(String styleFile){
		ThemeStyle style = new ThemeStyle();
		String fileContent = FileHelper.readAssetFile(BaseApplication.getInstance(),"styles/style-"+styleFile);
		style = JsonUtil.getJsonBean(fileContent, ThemeStyle.class);
		return style;
	}

}
