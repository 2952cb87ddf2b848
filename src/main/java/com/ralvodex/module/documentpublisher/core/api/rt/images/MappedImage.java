/*
 * Mutable pair of an image file path and its element map; the no-argument constructor leaves both
 * null.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.images;

import java.nio.file.Path;

public class MappedImage {
	public Path imagePath;
	public ElementMap elementMap;
	
	public MappedImage(Path imagePath, ElementMap elementMap) {
		this.imagePath = imagePath;
		this.elementMap = elementMap;
	}
	
	public MappedImage() {
		imagePath = null;
		elementMap = null;
	}
}
