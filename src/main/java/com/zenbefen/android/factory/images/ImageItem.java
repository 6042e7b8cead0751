/*
 * Serializable record of one image: id, thumbnail path, full path, selected flag.
 */
package com.zenbefen.android.factory.images;

import java.io.Serializable;

public class ImageItem implements Serializable{
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
