package com.calnolio.lisa.widgets.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

import javafx.embed.swing.SwingFXUtils;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.swing.ImageIcon;

import ln.base_concurrency.ThreadPool;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * Utilities for {@link java.awt.Image}.
 */
class ImageUtil {
    /**
     * Image loader that runs on a background thread.
     * The loading of an {@link java.awt.Image} blocks until it is actually finished, so we move all Image generation to a separate thread.
     */
    private static ImageQueue loader = null;

    /**
     * Create a new {@link BufferedImage} with the given width, height and ARGB capabilities.
     */
    @NotNull
    static BufferedImage createBufferedImage(int width, int height, boolean withAlpha) {
        return new BufferedImage(width, height, withAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    }

    /**
     * Convert the given {@link Image} to PNG data.
     */
    static byte[] toPngBytes(Image image) {
        RenderedImage rendered;
        if (image instanceof RenderedImage) {
            rendered = (RenderedImage) image;
        } else {
            // Images that are not already RenderedImage are redrawn into an ARGB buffer so that
            // any transparency survives the PNG encoding.
            final BufferedImage img = createBufferedImage(image.getWidth(null), image.getHeight(null), true);
            final Graphics2D g2d = img.createGraphics();
            try {
                g2d.drawImage(image, 0, 0, null);
            } finally {
                g2d.dispose();
            }
            rendered = img;
        }

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ImageIO.write(rendered, "png", baos);
        } catch (IOException e) {
            // A ByteArrayOutputStream does not do real I/O, so an IOException here is unexpected
            // and is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return baos.toByteArray();
    }

    /**
     * Tries ImageIO first, then a raster-only JPEG read for ".jpg" files, and uses JavaFX decoding
     * if either step throws a RuntimeException.
     */
    static BufferedImage readImage(File imgFile) throws IOException {
        try {
            try {
                return ImageIO.read(imgFile);
            } catch (IOException e) {
                // Only the lowercase ".jpg" extension gets the raster fallback, so ".jpeg" files
                // rethrow the original exception.
                if (!imgFile.getName().toLowerCase().endsWith(".jpg"))
                    throw e;

                // workaround for broken JPEGs
                final BufferedImage result;
                try (final InputStream is = new FileInputStream(imgFile)) {
                    result = readJpegRaster(is);
                }
                // No JPEG reader was registered, so the original ImageIO failure is the more
                // useful error.
                if (result == null)
                    throw e;
                return result;
            }
        } catch (final RuntimeException e) {
            // if decoding failed with a runtime exception, fall back to JavaFX decoding
            try (final InputStream is = new FileInputStream(imgFile)) {
                // A RuntimeException thrown by readJpegRaster inside the IOException handler is
                // also caught by this outer block.
                final BufferedImage result = SwingFXUtils.fromFXImage(new javafx.scene.image.Image(is), null);
                if (result == null) {
                    throw e;
                }
                return result;
            }
        }
    }

    /**
     * Returns null only when ImageIO has no JPEG reader at all. If no reader can read rasters, the
     * last one in the list is still used.
     */
    static BufferedImage readJpegRaster(InputStream is) throws IOException {
        // Read only the raster, preferring a JPEG reader that supports raster reading.
        Iterator<ImageReader> irs = ImageIO.getImageReadersByFormatName("JPEG");
        ImageReader ir = null;
        while (irs.hasNext()) {
            ir = irs.next();
            if (ir.canReadRaster())
                break;
        }

        if (ir == null)
            return null;

        ir.setInput(ImageIO.createImageInputStream(is));
        Raster raster = ir.readRaster(0, null);
        // Copying into an ARGB image assumes the raster has at least four bands, because the loop
        // reads p[3].
        BufferedImage result = new BufferedImage(raster.getWidth(), raster.getHeight(), BufferedImage.TYPE_INT_ARGB);
        result.getRaster().setRect(raster);

        WritableRaster wr = result.getRaster();
        // multiply the RGB values by the fourth band and make every pixel opaque
        for (int x = raster.getMinX(); x < raster.getWidth(); x++) {
            for (int y = raster.getMinY(); y < raster.getHeight(); y++) {
                float[] p = raster.getPixel(x, y, (float[]) null);
                // The fourth band is scaled to 0..1, so for example 128/255 ≈ 0.5 halves each
                // colour value before alpha is forced to 255.
                float af = p[3] / 255.0f;
                p[0] *= af;
                p[1] *= af;
                p[2] *= af;
                p[3] = 255.0f;
                wr.setPixel(x, y, p);
            }
        }

        return result;
    }

    /**
     * Load the given image byte data on a background thread.
     *
     * @param data the image data to parse
     * @param obs  an observer to notify when the data has been parsed into an {@link Image}
     */
    static void loadImageAsync(byte[] data, LNImageObserver obs) {
        // The class lock covers both the check of loader and the enqueue, so a task cannot be
        // added to a queue whose run() has just seen it empty and exited.
        synchronized (ImageQueue.class) {
            if (loader == null) {
                // Only one ImageQueue runs at a time. The first caller creates and schedules it,
                // and later callers only append to it.
                loader = new ImageQueue(data, obs);
                ThreadPool.getInstance().scheduleMinPriority(loader);
            } else {
                loader.enqueue(data, obs);
            }
        }
    }

    /**
     * Concurrent {@link Image} loader for byte data.
     */
    private static final class ImageQueue implements Runnable {
        private final LinkedList<ImageTask> tasks = new LinkedList<>();

        private ImageQueue(byte[] data, LNImageObserver obs) {
            enqueue(data, obs);
        }

        private void enqueue(byte[] data, LNImageObserver obs) {
            synchronized (ImageQueue.class) {
                tasks.add(new ImageTask(data, obs));
            }
        }

        @Override
        public void run() {
            for (; ; ) {
                ImageTask t;
                synchronized (ImageQueue.class) {
                    if (tasks.isEmpty()) {
                        // Clearing loader while still holding the lock makes the next
                        // loadImageAsync start a fresh queue instead of adding to this finished
                        // one.
                        loader = null;
                        return;
                    }
                    t = tasks.removeFirst();
                }

                // Creating an ImageIcon waits until the image is actually loaded,
                // so this blocking happens here instead of on the calling thread.
                try {
                    Image img = Toolkit.getDefaultToolkit().createImage(t.data);
                    // The ImageIcon is thrown away; it is created only for its blocking load.
                    new ImageIcon(img);
                    // The observer is called on the pool thread, not on the EDT.
                    t.obs.imageCreated(img);
                } catch (RuntimeException e) {
                    // A failing task must not stop the remaining queued tasks from being processed.
                    Logger.fatal(e);
                }
            }
        }

        /**
         * Image loading task.
         */
        private static final class ImageTask {
            private final byte[] data;
            private final LNImageObserver obs;

            private ImageTask(byte[] data, LNImageObserver obs) {
                // The byte array is copied so that a caller changing its array after queuing
                // cannot affect the image. A null array stays null.
                this.data = data == null ? null : Arrays.copyOf(data, data.length);
                this.obs = obs;
            }
        }
    }
}
