package com.ralvodex.module.documentpublisher.core.api.rt.images;

import com.ralvodex.module.documentpublisher.core.i18n.Nodes;

import java.io.FileInputStream;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.eclipse.draw2d.geometry.Dimension;
import org.modelio.vbasic.net.UriPathAccess;

public class ImageHelper {
    /**
     * Get the image dimension.
     * @param imagePath an URI pointing to the image resource
     * 
     * @return the dimension in pixels of this image or null if dimensions could not be retrieved
     */
    public static Dimension getImageDimension(URI imagePath) {
        try {
            // The stream that reads the file is nested inside this block, so the local path from
            // UriPathAccess stays open until reading is done.
            try (UriPathAccess upa = new UriPathAccess(imagePath, null)) {
                String filePath = imagePath.getPath();
                String ext = null;
                if(filePath.contains(".")) {
                	// The greedy regex keeps only the text after the last dot, e.g. "img.x.png"
                	// gives "png".
                	ext = filePath.replaceAll(".*\\.", "");
                } else {
                	// With no dot, the whole file name is used as the reader suffix.
                	ext = Paths.get(imagePath).toFile().getName();
                }
                Iterator<ImageReader> readers = ImageIO.getImageReadersBySuffix(ext);

                if (readers != null && readers.hasNext()) {
                    ImageReader reader = readers.next();
                    try (FileInputStream input = new FileInputStream(upa.getPath().toFile());
                            ImageInputStream iis = ImageIO.createImageInputStream(input)) {
                        // Only image 0 is measured, so a multi-image file reports the size of its
                        // first image.
                        reader.setInput(iis, true);
                        return new Dimension(reader.getWidth(0), reader.getHeight(0));
                    }
                } 
            }
        } catch (Exception e) {
            // Any failure is logged and the method returns null instead of throwing.
            Nodes.LOG.error(e);
        }
        return null;
    }
    
    /**
     * Get the image dimension.
     * 
     * @param path a path leading to the image resource
     * @return the dimension in pixels of this image or null if dimensions could not be retrieved
     */
    public static Dimension getImageDimension(Path path) {
		String name = path.toFile().getName();
		String ext = null;
		if (name.contains(".")) {
			ext = name.replaceAll(".*\\.", "");
		} else {
			ext = name;
		}
		// The suffix is taken as in the URI variant: the text after the last dot, or the whole
		// name.
		Iterator<ImageReader> readers = ImageIO.getImageReadersBySuffix(ext);

		// When no reader matches the suffix, null is returned and nothing is logged.
		if (readers != null && readers.hasNext()) {
			ImageReader reader = readers.next();
			try (FileInputStream input = new FileInputStream(path.toFile());
					ImageInputStream iis = ImageIO.createImageInputStream(input)) {
				reader.setInput(iis, true);
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} catch (Exception e) {
				Nodes.LOG.error(e);
			}
		}
		return null;
    }
}
