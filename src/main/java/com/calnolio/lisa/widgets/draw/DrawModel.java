package com.calnolio.lisa.widgets.draw;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The content of a {@link DrawEditor}: a background image (kept as its encoded bytes), the size of the
 * drawing area in model units, whether a border is shown, and the {@link Drawable drawables} in paint
 * order (the last one is painted on top and is hit first).
 * <p>
 * Changes are reported to the {@link DrawModelListener listeners}: adding and removing drawables and
 * changes of the size or the background as structure changes, moves as coordinate changes.
 */
public class DrawModel {

    /** Size of an empty model without a background image. */
    static final int DEFAULT_WIDTH = 400;
    /**
     * Used for both the empty model and the size that clear restores.
     */
    static final int DEFAULT_HEIGHT = 400;

    /** Extra space around the drawables when the clipping frame is optimized. */
    private static final int OPTIMIZE_MARGIN = 10;

    /**
     * May be null; then drawables get a null Graphics for their bounds and a null editor for
     * roll-over tests.
     */
    private final DrawEditor editor;
    private final List<Drawable> children = new ArrayList<>();
    /**
     * Listeners may add or remove listeners while an event is fired, because the loop in fire
     * walks a snapshot of the list.
     */
    private final List<DrawModelListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The encoded bytes are the stored background; backgroundImage is only a decoded copy, null
     * until getBackgroundImage fills it.
     */
    private byte[] backgroundData;
    private transient BufferedImage backgroundImage;
    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;
    private boolean showBorder;

    public DrawModel(@Nullable DrawEditor editor) {
        this.editor = editor;
    }

    /** The editor showing this model, or null. */
    @Nullable
    DrawEditor getEditor() {
        return editor;
    }

    /** Same as {@link #getEditor()}: the view of the model. */
    @Nullable
    DrawEditor getView() {
        return editor;
    }

    // ---------------------
    // LISTENERS
    // ---------------------

    public void addDrawModelListener(@NotNull DrawModelListener listener) {
        listeners.add(listener);
    }

    public void removeDrawModelListener(DrawModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Every listener gets the same event object.
     */
    private void fire(@Nullable Drawable drawable, byte type) {
        final DrawModelEvent event = new DrawModelEvent(drawable, type);
        for (DrawModelListener l : listeners) {
            l.drawModelChanged(event);
        }
    }

    /** Called by a drawable whose shape or content changed. */
    void structureChanged(Drawable drawable) {
        fire(drawable, DrawModelEvent.STRUCTURE_CHANGE);
    }

    /** Called by a drawable that moved. */
    void coordinateChanged(Drawable drawable) {
        fire(drawable, DrawModelEvent.COORDINATE_CHANGE);
    }

    // ---------------------
    // DRAWABLES
    // ---------------------

    /** Adds the drawable on top of the others. */
    public void add(@NotNull Drawable drawable) {
        addDrawable(drawable);
    }

    void addDrawable(@NotNull Drawable drawable) {
        // A drawable already in the model is neither added twice nor reported again.
        if (children.contains(drawable)) {
            return;
        }
        // The model is set before the event, so listeners see the drawable attached to this model.
        drawable.setModel(this);
        children.add(drawable);
        fire(drawable, DrawModelEvent.STRUCTURE_CHANGE);
    }

    /** Reports a changed drawable; adds it if it is not part of the model yet. */
    void update(@NotNull Drawable drawable) {
        if (!children.contains(drawable)) {
            addDrawable(drawable);
        } else {
            fire(drawable, DrawModelEvent.STRUCTURE_CHANGE);
        }
    }

    public void remove(@NotNull Drawable drawable) {
        // The event is fired while the drawable still has this model set; only then is it
        // detached.
        if (children.remove(drawable)) {
            fire(drawable, DrawModelEvent.STRUCTURE_CHANGE);
            drawable.setModel(null);
        }
    }

    /** Removes all drawables and the background; the size is reset to the default. */
    public void clear() {
        // One event with no drawable stands for all removals; the border setting is kept.
        for (Drawable d : children) {
            d.setModel(null);
        }
        children.clear();
        backgroundData = null;
        backgroundImage = null;
        width = DEFAULT_WIDTH;
        height = DEFAULT_HEIGHT;
        fire(null, DrawModelEvent.STRUCTURE_CHANGE);
    }

    /** The drawables in paint order, unmodifiable. */
    @NotNull
    public List<Drawable> getChildren() {
        // A read-only view, so it shows later adds and removes.
        return Collections.unmodifiableList(children);
    }

    boolean isFirst(Drawable drawable) {
        // Compares by identity, not equals.
        return !children.isEmpty() && children.get(0) == drawable;
    }

    boolean isLast(Drawable drawable) {
        return !children.isEmpty() && children.get(children.size() - 1) == drawable;
    }

    /**
     * The item under the given coordinate of the editor: the top-most drawable (or one of its handles)
     * that reports itself as rolled over, or null.
     */
    @Nullable
    RollOverItem getRollOverItem(Coordinate coordinate) {
        // Walks from the last drawable down, so the one painted on top wins.
        for (int i = children.size() - 1; i >= 0; i--) {
            final RollOverItem item = children.get(i).getRollOverItem(editor, coordinate);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    // ---------------------
    // SIZE AND BORDER
    // ---------------------

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        if (width == this.width && height == this.height) {
            return;
        }
        // Values below 1 are raised to 1, so the area is never empty.
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        fire(null, DrawModelEvent.STRUCTURE_CHANGE);
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        if (this.showBorder == showBorder) {
            return;
        }
        this.showBorder = showBorder;
        fire(null, DrawModelEvent.SHOW_BORDER_CHANGE);
    }

    /**
     * Limits the rectangle, in place, to the drawing area: a rectangle starting outside is moved in,
     * one reaching beyond the right or bottom edge is cut.
     */
    void adjustBounds(@NotNull Rectangle bounds) {
        // A negative extent is turned around: x 50 and width -20 become x 30 and width 20.
        if (bounds.width < 0) {
            bounds.x += bounds.width;
            bounds.width = -bounds.width;
        }
        if (bounds.height < 0) {
            bounds.y += bounds.height;
            bounds.height = -bounds.height;
        }
        // In a 400 wide area, x 380 with width 50 keeps x 380 and is cut to width 20; x 500
        // becomes x 399 with width 1.
        bounds.x = Math.max(0, Math.min(bounds.x, width - 1));
        bounds.y = Math.max(0, Math.min(bounds.y, height - 1));
        bounds.width = Math.min(bounds.width, width - bounds.x);
        bounds.height = Math.min(bounds.height, height - bounds.y);
    }

    /**
     * The part of the drag's delta by which the drawable can move without leaving the drawing area.
     */
    @NotNull
    Dimension maxMovement(@NotNull DragEvent event, @NotNull Drawable drawable) {
        // Without bounds only the drawable's coordinate is kept inside the area.
        final Rectangle bounds = boundsOf(drawable);
        if (bounds == null) {
            return maxMovement(event.getDeltaX(), event.getDeltaY(), drawable.getCoordinate());
        }
        // With bounds at x 10 and width 30 in a 400 wide area the allowed delta is -10 to 360, so
        // a delta of -25 becomes -10.
        return new Dimension(clamp(event.getDeltaX(), -bounds.x, width - (bounds.x + bounds.width)),
                clamp(event.getDeltaY(), -bounds.y, height - (bounds.y + bounds.height)));
    }

    /**
     * The part of the delta by which the coordinate can move without leaving the drawing area.
     */
    @NotNull
    Dimension maxMovement(int deltaX, int deltaY, @NotNull Coordinate coordinate) {
        // The coordinate stays within 0 to width - 1: at x 395 in a 400 wide area a delta of 20
        // becomes 4.
        return new Dimension(clamp(deltaX, -coordinate.getX(), width - 1 - coordinate.getX()),
                clamp(deltaY, -coordinate.getY(), height - 1 - coordinate.getY()));
    }

    private static int clamp(int delta, int min, int max) {
        // With min 50 and max -50, a delta of -80 becomes -50 and a delta of 80 becomes 50.
        if (max < min) {
            // the item is larger than the area or already outside: no movement away from it
            return delta < 0 ? Math.max(delta, Math.min(0, max)) : Math.min(delta, Math.max(0, min));
        }
        return Math.max(min, Math.min(max, delta));
    }

    @Nullable
    private Rectangle boundsOf(@NotNull Drawable drawable) {
        // The Graphics taken from the editor is disposed in every case.
        Graphics g = null;
        try {
            g = editor == null ? null : editor.getGraphics();
            return drawable.getBounds(g);
        } catch (RuntimeException e) {
            // text items need a Graphics for their bounds
            return null;
        } finally {
            if (g != null) {
                g.dispose();
            }
        }
    }

    // ---------------------
    // BACKGROUND
    // ---------------------

    /** The encoded background image, or null. */
    @Nullable
    public byte[] getBackgroundData() {
        // The array held by the model is returned, not a copy.
        return backgroundData;
    }

    /**
     * Sets the encoded background image (any format ImageIO reads); null or empty removes it. The size
     * of the model is not changed.
     */
    public void setBackgroundData(@Nullable byte[] data) {
        // An empty array counts as no background; the array is stored as passed. Dropping the
        // decoded image makes the next getBackgroundImage decode the new data.
        this.backgroundData = data == null || data.length == 0 ? null : data;
        this.backgroundImage = null;
        fire(null, DrawModelEvent.STRUCTURE_CHANGE);
    }

    /**
     * Replaces the background by the image and sets the size of the model to the image's size. A null
     * image removes the background.
     */
    public void replaceBackgroundImage(@Nullable Image image) {
        if (image == null) {
            setBackgroundData(null);
            return;
        }
        final BufferedImage buffered = toBufferedImage(image);
        this.backgroundData = encode(buffered);
        // The image just encoded is kept as the decoded copy, so it is not read back from the
        // bytes.
        this.backgroundImage = buffered;
        this.width = Math.max(1, buffered.getWidth());
        this.height = Math.max(1, buffered.getHeight());
        fire(null, DrawModelEvent.STRUCTURE_CHANGE);
    }

    @Nullable
    BufferedImage getBackgroundImage() {
        // Decoded only on demand. ImageIO.read gives null for data no reader accepts, and then the
        // decode is tried again on the next call.
        if (backgroundImage == null && backgroundData != null) {
            try {
                backgroundImage = ImageIO.read(new ByteArrayInputStream(backgroundData));
            } catch (IOException e) {
                backgroundImage = null;
            }
        }
        return backgroundImage;
    }

    // ---------------------
    // CLIPPING
    // ---------------------

    @Nullable
    ClippingFrame getClippingFrame() {
        // Only the first clipping frame in paint order counts.
        for (Drawable d : children) {
            if (d instanceof ClippingFrame) {
                return (ClippingFrame) d;
            }
        }
        return null;
    }

    /**
     * Sets the clipping frame to the bounds of the other drawables with a small margin, within the
     * drawing area. Does nothing without a clipping frame or other drawables.
     */
    public void optimizeClippingFrame() {
        final ClippingFrame frame = getClippingFrame();
        if (frame == null) {
            return;
        }
        Rectangle union = null;
        for (Drawable d : children) {
            if (d == frame) {
                continue;
            }
            final Rectangle b = boundsOf(d);
            if (b != null) {
                // Drawables without bounds are left out of the union.
                union = union == null ? b : union.union(b);
            }
        }
        if (union == null) {
            return;
        }
        // Grows each side by the margin: a union at (20, 30) sized 100 by 50 becomes (10, 20)
        // sized 120 by 70.
        union.grow(OPTIMIZE_MARGIN, OPTIMIZE_MARGIN);
        frame.applyBounds(union);
    }

    /**
     * Cuts the drawing to the clipping frame: the background is cropped, the size becomes the frame's
     * size, the other drawables are moved by the frame's offset, and the frame is removed. Does
     * nothing without a clipping frame or with an empty one.
     */
    public void clip() {
        final ClippingFrame frame = getClippingFrame();
        if (frame == null) {
            return;
        }
        // Read without a Graphics, then limited to the drawing area in place.
        final Rectangle rect = frame.calculateBounds(null);
        adjustBounds(rect);
        // The frame is removed even when its rectangle turns out empty.
        remove(frame);
        if (rect.width <= 0 || rect.height <= 0) {
            return;
        }
        final BufferedImage background = getBackgroundImage();
        if (background != null) {
            // The image can be smaller than the area, so only the part both share is copied. A
            // frame at (50, 50) sized 200 by 200 over a 150 by 150 image copies (50, 50) sized 100
            // by 100 to (0, 0) of the new image.
            final Rectangle imageRect = rect.intersection(new Rectangle(0, 0, background.getWidth(), background.getHeight()));
            if (!imageRect.isEmpty()) {
                final BufferedImage cropped = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
                final Graphics2D g = cropped.createGraphics();
                try {
                    g.drawImage(background.getSubimage(imageRect.x, imageRect.y, imageRect.width, imageRect.height),
                            imageRect.x - rect.x, imageRect.y - rect.y, null);
                } finally {
                    g.dispose();
                }
                backgroundImage = cropped;
                backgroundData = encode(cropped);
            } else {
                // Nothing of the old background lies in the frame, so an empty one of the new size is kept.
                backgroundImage = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
                backgroundData = encode(backgroundImage);
            }
        }
        // Iterates over a copy in case moving a drawable changes the list. The frame's origin
        // becomes the new origin: with the frame at (30, 40), a drawable at (100, 100) ends at
        // (70, 60).
        for (Drawable d : new ArrayList<>(children)) {
            d.move(new DragEvent(-rect.x, -rect.y, 0, 0, null));
        }
        // Set directly, not through setSize, so the single event below reports the whole clip.
        width = rect.width;
        height = rect.height;
        fire(null, DrawModelEvent.STRUCTURE_CHANGE);
    }

    // ---------------------
    // PAINTING
    // ---------------------

    /**
     * Paints the background, the drawables in order and, if shown, the border just outside the area.
     */
    void paint(@NotNull DrawGraphics graphics) {
        final BufferedImage background = getBackgroundImage();
        if (background != null) {
            graphics.drawImage(background, 0, 0);
        }
        // Iterates over a copy in case painting changes the list.
        for (Drawable d : new ArrayList<>(children)) {
            d.paint(graphics);
        }
        if (showBorder) {
            // The colour is restored so the painting that follows keeps its own.
            final Color old = graphics.getGraphics().getColor();
            graphics.getGraphics().setColor(Color.BLACK);
            // Covers -1 to width, one pixel outside the area on each side.
            graphics.drawRect(-1, -1, width + 1, height + 1);
            graphics.getGraphics().setColor(old);
        }
    }

    // ---------------------
    // IMAGES
    // ---------------------

    @NotNull
    private static BufferedImage toBufferedImage(@NotNull Image image) {
        if (image instanceof BufferedImage) {
            // Returned as it is, not copied.
            return (BufferedImage) image;
        }
        // Image.getWidth gives -1 while the size is not yet known; the image is then 1 by 1.
        final int w = Math.max(1, image.getWidth(null));
        final int h = Math.max(1, image.getHeight(null));
        final BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = result.createGraphics();
        try {
            g.drawImage(image, 0, 0, null);
        } finally {
            g.dispose();
        }
        return result;
    }

    @Nullable
    private static byte[] encode(@NotNull BufferedImage image) {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Always stored as PNG, whatever the source format; ARGB images keep their alpha.
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            // Null when encoding fails.
            return null;
        }
    }
}
