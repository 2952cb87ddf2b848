package com.ralvodex.module.documentpublisher.core.impl.node.guikit.images;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * Writes SWT images to PNG files and reads files back as bytes, for the writers that take a
 * picture as a byte stream.
 */
public final class ImageManager {

    private ImageManager() {
    }

    /**
     * Saves the image as a PNG file.
     *
     * @param image the image to save.
     * @param file the target file, overwritten when it exists.
     * @throws IOException when the file cannot be written.
     */
    public static void saveImage(final Image image, final File file) throws IOException {
        final ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] { image.getImageData() };
        try {
            loader.save(file.getAbsolutePath(), SWT.IMAGE_PNG);
        } catch (final RuntimeException e) {
            // SWT reports write failures as unchecked SWTException
            throw new IOException(e);
        }
    }

    /**
     * Reads the whole file.
     *
     * @param file the file to read.
     * @return the file content.
     * @throws IOException when the file cannot be read.
     */
    public static ByteArrayOutputStream loadImage(final File file) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Files.readAllBytes(file.toPath()));
        return out;
    }
}
