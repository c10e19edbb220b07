/*
 * Shows a DrawModel on a Swing component and lets the user hover, drag, resize and record its
 * elements with the mouse and keyboard. Mouse events are turned into a clamped pointer coordinate
 * and a grid-snapped one, which drive the roll-over item, an active drag session and any recording
 * drawable. A drag session wraps the Dragable under the pointer, and each move may hand back a new
 * session when the item is replaced by a copy. The scale and a border inset, which is non-zero
 * only while usable, separate component coordinates from draw coordinates. Popup actions come from
 * one static PopupController shared by all editors.
 */
package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.useraction.UserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.clipboard.ClipboardContent;
import com.calnolio.lisa.util.clipboard.ImageClipboardContent;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.border.Border;

import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_util.Util;
import ln.ui_x.XWindow;

/**
 * A drawing widget with a separate model and basic input handling.
 * Receives mouse and keyboard events, moves {@link Dragable Dragables} and manages {@link UserAction} execution.
 *
 * Graphics coordinates refer to the component area, draw coordinates to the unscaled drawing plane of the model.
 * They differ by the inset shown around the model while the editor is usable and by the scale.
 */
public class DrawEditor extends JComponent implements Usable, Scrollable, SwingXComponent, UIScaleContextAware {
    /**
     * Shared by every editor instance; it supplies the user actions for popups and for key strokes
     * not handled directly by KeyHandler.
     */
    private static PopupController popupController = new DrawPopupController();

    /**
     * Client property keys; setting them through putClientProperty fires property change events
     * that outside listeners can observe.
     */
    static final String GRID_ACTIVATED_KEY = "gridActivated";
    static final String SCALE_CHANGED_KEY = "sclaeChanged";
    /**
     * Grid spacing used for snapping and for grid-sized keyboard nudges; its pixel size depends on
     * the current UI scale context.
     */
    private static final FormGap GRID_GAP = FormGap.MINOR_GAP;

    private DrawModel drawModel;
    /**
     * Pointer position after inset removal and clamping, snapped to the grid when the grid is
     * active; null while the pointer is outside the component.
     */
    private Coordinate rasteredMouseCoordinate;
    /**
     * Unsnapped pointer position, still in scaled component units; updateRollOver divides it by
     * the scale to reach draw coordinates.
     */
    private Coordinate mouseCoordinate;
    private RollOverItem rollOverItem;
    private Recordable recordingDrawable = null;
    private MouseHandler mouseHandler = new MouseHandler();
    private boolean usable = false;
    /**
     * Session for the current Dragable roll-over item; it is rebuilt when the roll-over item
     * changes and set to null when nothing draggable is under the pointer.
     */
    private DrawEditor.DragSession dragSession;
    /**
     * Starts as true so the first mouse entry takes focus; FocusHandler sets it again after a
     * permanent focus loss.
     */
    private boolean focusRequestPending = true;
    private double scale = 1.0;
    /**
     * Zero until the editor becomes usable; then it holds the default form gap in pixels and is
     * added on each side in paint, size and mouse handling.
     */
    private int borderInset;
    private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    public DrawEditor() {
        super();
        // The field initializer for drawModelListener has already run at this point, so
        // setDrawModel can register it on the new model.
        setDrawModel(new DrawModel(this));
        initListeners();
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        // Scales below 0.1 are ignored, and so is a scale equal to the current one, so no repaint
        // or property event fires for a no-op.
        if(scale >= 0.1) {
            if(Double.compare(this.scale, scale) != 0) {
                this.scale = scale;
                // The roll-over item is looked up again because the same pointer position maps to
                // a different draw coordinate at the new scale.
                updateRollOver();
                LNSwingUtilities.validateAndRepaint(this);
                repaint();
                // Fires a property change so listeners can follow zoom changes, for example those
                // made by Ctrl plus the mouse wheel.
                putClientProperty(DrawEditor.SCALE_CHANGED_KEY, scale);
            }
        }
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // Returning false keeps the component at its preferred (scaled) size inside a viewport, so
        // it scrolls rather than stretches.
        return false;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle rectangle, int i, int i1) {
        // Fixed pixel steps, used for either orientation and direction.
        return 100;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle rectangle, int i, int i1) {
        return 20;
    }

    /**
     * copies the model as image to the clipboard
     */
    public void copyAsImageToClipboard() {
        // create model-size image
        int inset = (drawModel.isShowBorder() ? 1 : 0);
        // The editor scale is set to 1 while painting so the image has the unscaled model size;
        // the finally block restores it even if painting throws. With border shown and a 200x100
        // model, the image is 202x102 and drawing starts at (1,1).
        double recoverableScale = scale;
        scale = 1;
        BufferedImage model = LNSwingUtilities.createBufferedImage(drawModel.getWidth() + 2 * inset, drawModel.getHeight() + 2 * inset, false);
        Graphics g = model.getGraphics();
        try {
            if (inset > 0)
                g.translate(inset, inset);
            DrawGraphics drawGraphics = new DrawGraphics(g, this);
            drawModel.paint(drawGraphics);
        } finally {
            g.dispose();
            scale = recoverableScale;
        }

        // put the image in a clipboard content and copy it to the clipboard
        ImageClipboardContent content = new ImageClipboardContent(model, ClipboardContent.TYPE_COPY);
        // Copy and save share the same rendering steps; the copy passes false as the third
        // argument to createBufferedImage.
        content.toClipboard();
    }

    /**
     * save the model as image to a file chosen with a dialog, cancels saving if the dialog is not confirmed
     */
    public void saveImage() {
        final XWindow window = getXWindow();
        File target = LisaFileSupport.displaySaveFileChooser(new String[]{
                "png", "jpg", "gif"}, UIText.DE("Als Grafik speichern"), window);
        // A cancelled dialog returns null and nothing is written.
        if (target == null)
            return;

        try {
            String suffix = LisaFileSupport.getExtension(target);
            // An unknown or missing extension falls back to png, but the chosen file name is kept,
            // so a target named "plan.bmp" gets PNG content.
            if (suffix == null || (!suffix.equals("jpg") && !suffix.equals("png") && !suffix.equals("gif")))
                suffix = "png";

            // draw model to image
            int inset = (drawModel.isShowBorder() ? 1 : 0);
            double recoverableScale = scale;
            scale = 1;
            // The third argument is false only for jpg targets.
            BufferedImage model = LNSwingUtilities.createBufferedImage(drawModel.getWidth() + 2 * inset, drawModel.getHeight() + 2 * inset, !suffix.equals("jpg"));
            Graphics g = model.getGraphics();
            try {
                if (inset > 0)
                    g.translate(inset, inset);
                DrawGraphics drawGraphics = new DrawGraphics(g, this);
                drawModel.paint(drawGraphics);
            } finally {
                g.dispose();
                scale = recoverableScale;
            }

            // write into the file
            ImageIO.write(model, suffix, target);

            // confirm to user
            LNOptionPane.showInformationMessage(window,
                    Text.safeValueOf(getName()),
                    UIText.textDE("Die Grafik wurde unter dem Namen '%1' gespeichert!")
                            .param(
                                    "%1",
                                    Text.safeValueOf(target.getName())).build());

        } catch (IOException ex) {
            // Only IOException from writing is reported to the user; the message carries the
            // exception's message data.
            LNOptionPane.showErrorMessage(getXWindow(), UIText.DE("Als Grafik speichern"),
                    UITextBlock.textDE("Beim Speichern der Datei ist folgender Fehler aufgetreten:\n%1").param("%1", LNException.getMessageDataFrom(ex)).build());
        }
    }

    @Override
    public boolean isUsable() {
        return usable;
    }

    @Override
    public void setUsable(boolean usable) {
        if (this.usable != usable) {
            // The inset takes the default gap's pixel value in the UI scale context current at the
            // moment of the toggle.
            borderInset = (usable ? FormGap.DEFAULT_GAP.getPixels(uiScaleContext) : 0);
            // Leaving usable mode ends any recording by cancelling it, so no recording survives
            // outside editing.
            if (!usable)
                cancelRecording();
            this.usable = usable;
            repaint();
        }
    }

    public Recordable getRecordingDrawable() {
        return recordingDrawable;
    }

    public void startRecording(Recordable recordableDrawable) {
        // Recording requires usable mode; callers get an UnsupportedOperationException otherwise.
        if (!isUsable())
            throw new UnsupportedOperationException("do not call if not editing");
        // Only one recording exists at a time; a previous one is cancelled, not committed, before
        // the new one starts.
        cancelRecording();
        recordingDrawable = recordableDrawable;
        recordingDrawable.startRecording();
        repaint();
    }

    public void commitRecording() {
        if (recordingDrawable != null) {
            // The drawable is told of the commit before the reference is cleared; with no active
            // recording this method does nothing, and the same holds for cancelRecording.
            recordingDrawable.recordingCommitted();
            recordingDrawable = null;
            repaint();
        }
    }

    public void cancelRecording() {
        if (recordingDrawable != null) {
            recordingDrawable.recordingCanceled();
            recordingDrawable = null;
            repaint();
        }
    }

    public boolean isRecording() {
        return recordingDrawable != null;
    }

    public Coordinate getRasteredMouseCoordinate() {
        return rasteredMouseCoordinate;
    }

    public RollOverItem getRollOverItem() {
        return rollOverItem;
    }

    public DrawModel getDrawModel() {
        return drawModel;
    }

    public void setGridActivated(boolean gridActivated) {
        putClientProperty(GRID_ACTIVATED_KEY, gridActivated);
    }

    public boolean isGridActivated() {
        Boolean gridGuideActivated = (Boolean) getClientProperty(GRID_ACTIVATED_KEY);
        // A missing property counts as false; initListeners stores an explicit false at
        // construction.
        return (gridGuideActivated != null && gridGuideActivated);
    }

    /**
     * this method can be over written, in order to supply another Model.
     * After this call, the paint method paints the new model on the component area.
     * usability is unmodified by this method.
     */
    public void setDrawModel(DrawModel drawModel) {
        // The listener is moved from the old model to the new one so events from a replaced model
        // no longer repaint this editor.
        if (this.drawModel != null)
            this.drawModel.removeDrawModelListener(drawModelListener);
        this.drawModel = drawModel;
        this.drawModel.addDrawModelListener(drawModelListener);
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        // The preferred size uses model dimensions multiplied by the current scale.
        int scaledWidth = (int) Math.ceil(drawModel.getWidth() * scale);
        int scaledHeight = (int) Math.ceil(drawModel.getHeight() * scale);
        if (isUsable())
            return new Dimension(scaledWidth + 2 * borderInset, scaledHeight + 2 * borderInset);
        return new Dimension(scaledWidth, scaledHeight);
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        // Only the stored context changes here; borderInset and borders already set keep their
        // earlier pixel values.
        this.uiScaleContext = uiScaleContext;
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }

    @Override
    public void setBorder(Border border) {
        // Borders are converted to the current UI scale context before being installed.
        super.setBorder(ScaleBorderTransformer.transform(border, uiScaleContext));
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        // Shifts the origin by the inset so the model paints in draw coordinates; the translation
        // is undone afterwards so later painting on this Graphics is not offset.
        g.translate(borderInset, borderInset);
        DrawGraphics drawGraphics = new DrawGraphics(g, this);
        drawModel.paint(drawGraphics);
        g.translate(-borderInset, -borderInset);
    }

    private void initListeners() {
        this.addMouseListener(mouseHandler);
        this.addMouseMotionListener(mouseHandler);
        this.addKeyListener(new KeyHandler());
        this.setFocusable(true);
        this.addFocusListener(new FocusHandler());
        // Stores an explicit false so the client property is defined from the start.
        setGridActivated(false);
        this.addMouseWheelListener(this::handleMouseWheel);
    }

    private void handleMouseWheel(MouseWheelEvent mouseWheelEvent) {
        if(mouseWheelEvent.isControlDown()) {
            // Rotating the wheel away from the user gives a negative rotation and therefore +1,
            // which moves to the next entry in SCALES.
            final int direction = mouseWheelEvent.getWheelRotation() * -1;
            for (int i = 0; i < DrawEditorComponent.SCALES.length; i++) {
                // Only a scale that exactly matches an entry of SCALES is stepped; any other scale
                // is left unchanged, though the event is still consumed.
                if(Double.compare(DrawEditorComponent.SCALES[i], getScale()) == 0) {
                    int newIndex = i + direction;
                    // Steps past either end clamp to the first or last entry, so repeated turns
                    // stay at the limit.
                    if(newIndex < 0) {
                        setScale(DrawEditorComponent.SCALES[0]);
                    } else if(newIndex >= DrawEditorComponent.SCALES.length) {
                        setScale(DrawEditorComponent.SCALES[DrawEditorComponent.SCALES.length-1]);
                    } else {
                        setScale(DrawEditorComponent.SCALES[newIndex]);
                    }
                    break;
                }
            }
            mouseWheelEvent.consume();
        }
        // Every wheel event is also passed on to the parent, so without Ctrl an enclosing
        // container can scroll; with Ctrl the parent receives it already consumed.
        getParent().dispatchEvent(mouseWheelEvent);
    }

    private void updateMousePosition(MouseEvent e) {
        if (e == null) {
            // used when exiting the component
            mouseCoordinate = null;
            rasteredMouseCoordinate = null;
        } else {
            // get current mouse position, clamped to the component area
            int x = clampX(e.getX() - borderInset);
            int y = clampY(e.getY() - borderInset);
            mouseCoordinate = new Coordinate(x, y);

            // snap to the grid if activated
            x = snapToGrid(mouseCoordinate.getX());
            y = snapToGrid(mouseCoordinate.getY());
            rasteredMouseCoordinate = new Coordinate(x, y);
        }

        // A recording drawable receives the snapped or the raw position depending on its own grid
        // setting; it gets no update when the pointer has left the component.
        if (!isRecording())
            return;
        if (getRecordingDrawable().isUseGrid() && rasteredMouseCoordinate != null)
            getRecordingDrawable().mouseMovedWhileRecording(rasteredMouseCoordinate);
        else if (!getRecordingDrawable().isUseGrid() && mouseCoordinate != null)
            getRecordingDrawable().mouseMovedWhileRecording(mouseCoordinate);
    }

    private int clampX(int x) {
        if (x < 0) {
            return 0;
        }
        if (x > getWidth()) {
            return getWidth();
        }
        return x;
    }

    private int clampY(int y) {
        if (y < 0) {
            return 0;
        }
        if (y > getHeight()) {
            return getHeight();
        }
        return y;
    }

    /**
     * Checks against the unscaled model size plus the inset, in the same space as
     * getCursorCoordinate's fallback point.
     */
    private boolean isInsideBounds(Coordinate c) {
        // left
        if (c.getX() < 0) {
            return false;
        }
        // right
        if (c.getX() >= drawModel.getWidth() + borderInset) {
            return false;
        }
        // top
        if (c.getY() < 0) {
            return false;
        }
        // bottom
        if (c.getY() >= drawModel.getHeight() + borderInset) {
            return false;
        }
        return true;
    }

    private void updateRollOver() {
        // find new roll over item
        RollOverItem oldRollOver = rollOverItem;
        // No roll-over item is tracked while recording, so recording input is not mixed with hover
        // or drag handling.
        if (isRecording())
            rollOverItem = null;
        else if (mouseCoordinate == null)
            rollOverItem = null;
        else {
            // Converts to draw coordinates: at scale 2 a pointer at (40,60) looks up the model at
            // (20,30).
            Coordinate c = mouseCoordinate.scale(1.0 / scale);
            rollOverItem = drawModel.getRollOverItem(c);
        }

        // update drag session
        boolean rollOverChanged = !Util.equals(oldRollOver, rollOverItem);
        // An existing session survives while the roll-over item stays equal, so dragging over the
        // same item keeps its anchor and origin.
        if (rollOverChanged || dragSession == null) {
            if (getRollOverItem() instanceof Dragable)
                dragSession = new DragSession((Dragable) getRollOverItem());
            else
                dragSession = null;
        }

        // repaint?
        if (rollOverChanged)
            repaint();
    }

    private UserActionList getUserActions(Coordinate coordinate) {
        // Outside usable mode no actions are offered, so popups and action key strokes do nothing.
        if (!isUsable()) {
            return UserActionList.EMPTY_USER_ACTION_LIST;
        }
        return popupController.getUserActionList(this, coordinate);
    }

    private int snapToGrid(int x) {
        if (!isGridActivated()) {
            return x;
        }
        // Rounds to the nearest grid line, with an exact half rounding up: with an 8-pixel gap, 11
        // gives a=3 and snaps to 8, while 12 gives a=4 and snaps to 16.
        int a = x % GRID_GAP.getPixels(uiScaleContext);
        if (a == 0) {
            return x;
        }
        if (a < GRID_GAP.getPixels(uiScaleContext) / 2) {
            return x - a;
        }
        return x + GRID_GAP.getPixels(uiScaleContext) - a;
    }

    /**
     * Gives the position for keyboard-triggered popups and actions: the last snapped pointer
     * position, or, without one, a snapped point one third into the component, or null when that
     * point lies outside the model bounds.
     */
    private Coordinate getCursorCoordinate() {
        Coordinate c = rasteredMouseCoordinate;
        if (c == null) {
            c = new Coordinate(snapToGrid(getWidth() / 3), snapToGrid(getHeight() / 3));
            if (!isInsideBounds(c)) {
                return null;
            }
        }
        return c;
    }

    /**
     * mouse listener for roll over, dragging, recording and popups
     */
    private class MouseHandler extends LNMouseAdapter {
        @Override
        protected void handleMouseDragged(MouseEvent e) {
            updateMousePosition(e);
            // If dragging starts before any move event has set a roll-over item, it is looked up
            // here so a drag session can exist.
            if (getRollOverItem() == null) {
                // determine the roll over item if none is known yet
                updateRollOver();
            }
            if (!isUsable())
                return;
            // Drags with a modifier key held, and drags while recording, update the position but
            // move nothing.
            if (LNSwingUtilities.isModifierDown(e))
                return;
            if (isRecording())
                return;
            if (dragSession != null)
                dragSession = dragSession.followPointer();
        }

        @Override
        protected void handleMouseMoved(MouseEvent e) {
            updateMousePosition(e);
            updateRollOver();
        }

        @Override
        protected void handleMouseEntered(MouseEvent e) {
            // Focus is requested only once per permanent focus loss, so moving the pointer in and
            // out does not keep taking focus.
            if (focusRequestPending) {
                requestFocus();
                focusRequestPending = false;
            }
            updateMousePosition(e);
            // While a drag session exists, the roll-over item is kept when the pointer re-enters
            // or leaves, so an ongoing drag keeps its target.
            if (dragSession == null)
                updateRollOver();
        }

        @Override
        protected void handleMouseExited(MouseEvent e) {
            updateMousePosition(null);
            if (dragSession == null)
                updateRollOver();
        }

        @Override
        protected void handleMousePressed(MouseEvent e) {
            updateMousePosition(e);
            if (!isUsable())
                return;
            if (LNSwingUtilities.isModifierDown(e))
                return;
            if (rasteredMouseCoordinate == null)
                return;
            // Pressing fixes the drag anchor at the snapped pointer position; followPointer
            // measures later movement from it.
            if (dragSession != null)
                dragSession.setAnchor(rasteredMouseCoordinate);
        }

        @Override
        protected void handleMouseReleased(MouseEvent e) {
            updateMousePosition(e);
            updateRollOver();
            if (!isUsable())
                return;
            if (rasteredMouseCoordinate == null)
                return;
            // A popup trigger opens the action menu at the raw event position; otherwise, while
            // recording, the drawable decides, and its false result commits the recording.
            if (e != null && e.isPopupTrigger()) {
                PopupManager.showPopup(getUserActions(rasteredMouseCoordinate), DrawEditor.this, e.getX(), e.getY(), false);
            } else if (e != null && !LNSwingUtilities.isModifierDown(e) && isRecording())
                if (!getRecordingDrawable().mouseReleasedWhileRecording(rasteredMouseCoordinate))
                    commitRecording();
        }
    };

    /**
     * keyboard handler, operates the focused mouse position
     */
    private class KeyHandler extends KeyAdapter {
        @Override
        public void keyPressed(KeyEvent e) {
            if (!isUsable())
                return;
            LNKeyStroke key = LNKeyStroke.create(e);
            // Alt+Enter opens the popup at the keyboard cursor coordinate and consumes the key
            // only when such a coordinate exists.
            if (key.equals(LNKeyStroke.ALT_ENTER)) {
                Coordinate coordinate = getCursorCoordinate();
                if (coordinate != null) {
                    PopupManager.showPopup(getUserActions(coordinate),
                            DrawEditor.this, coordinate.getX(), coordinate.getY(), false);
                    e.consume();
                }
            } else if (key.equals(LNKeyStroke.ENTER)) {
                if (isRecording())
                    commitRecording();
                else {
                    // Ending a drag with Enter drops the session; updateRollOver then builds a
                    // fresh one, so the current bounds become the origin that a later Escape
                    // returns to.
                    dragSession = null;
                    updateRollOver();
                }
                e.consume();
            } else if (key.equals(LNKeyStroke.ESCAPE)) {
                if (isRecording())
                    cancelRecording();
                else {
                    if (dragSession != null)
                        dragSession.resetToOrigin();
                    updateRollOver();
                }
                e.consume();
            } else if (key.equals(LNKeyStroke.TRAVERSE_RIGHT)) {
                // Traverse keys move by one unit, select keys resize by one unit, and the Ctrl
                // variants force grid-sized steps.
                nudgeSelection(1, 0, 0, 0, false);
                e.consume();
            } else if (key.equals(LNKeyStroke.TRAVERSE_LEFT)) {
                nudgeSelection(-1, 0, 0, 0, false);
                e.consume();
            } else if (key.equals(LNKeyStroke.TRAVERSE_UP)) {
                nudgeSelection(0, -1, 0, 0, false);
                e.consume();
            } else if (key.equals(LNKeyStroke.TRAVERSE_DOWN)) {
                nudgeSelection(0, 1, 0, 0, false);
                e.consume();
            } else if (key.equals(LNKeyStroke.SELECT_RIGHT)) {
                nudgeSelection(0, 0, 1, 0, false);
                e.consume();
            } else if (key.equals(LNKeyStroke.SELECT_LEFT)) {
                nudgeSelection(0, 0, -1, 0, false);
                e.consume();
            } else if (key.equals(LNKeyStroke.SELECT_UP)) {
                nudgeSelection(0, 0, 0, -1, false);
                e.consume();
            } else if (key.equals(LNKeyStroke.SELECT_DOWN)) {
                nudgeSelection(0, 0, 0, 1, false);
                e.consume();
            } else if (key.equals(LNKeyStroke.TRAVERSE_RIGHT_WITH_CTRL_DOWN)) {
                nudgeSelection(1, 0, 0, 0, true);
                e.consume();
            } else if (key.equals(LNKeyStroke.TRAVERSE_LEFT_WITH_CTRL_DOWN)) {
                nudgeSelection(-1, 0, 0, 0, true);
                e.consume();
            } else if (key.equals(LNKeyStroke.TRAVERSE_UP_WITH_CTRL_DOWN)) {
                nudgeSelection(0, -1, 0, 0, true);
                e.consume();
            } else if (key.equals(LNKeyStroke.TRAVERSE_DOWN_WITH_CTRL_DOWN)) {
                nudgeSelection(0, 1, 0, 0, true);
                e.consume();
            } else if (key.equals(LNKeyStroke.SELECT_RIGHT_WITH_CTRL_DOWN)) {
                nudgeSelection(0, 0, 1, 0, true);
                e.consume();
            } else if (key.equals(LNKeyStroke.SELECT_LEFT_WITH_CTRL_DOWN)) {
                nudgeSelection(0, 0, -1, 0, true);
                e.consume();
            } else if (key.equals(LNKeyStroke.SELECT_UP_WITH_CTRL_DOWN)) {
                nudgeSelection(0, 0, 0, -1, true);
                e.consume();
            } else if (key.equals(LNKeyStroke.SELECT_DOWN_WITH_CTRL_DOWN)) {
                nudgeSelection(0, 0, 0, 1, true);
                e.consume();
            } else {
                // Any other key is offered to the user actions at the cursor coordinate; it is
                // consumed only if an action ran or a popup opened.
                PopupActionCallback popupActionCallback = new PopupActionCallback();
                if (popupActionCallback.executeStroke(key))
                    e.consume();
            }
        }

        private void nudgeSelection(int deltaX, int deltaY, int deltaW, int deltaH, boolean useGrid) {
            // Without Ctrl, grid steps apply only if the grid is active and the recording drawable
            // or dragged item itself uses the grid.
            if (!useGrid && isGridActivated()) {
                if (isRecording())
                    useGrid = getRecordingDrawable().isUseGrid();
                else if (dragSession != null)
                    useGrid = dragSession.usesGrid();
            }

            if (useGrid) {
                // With an 8-pixel gap, one right-arrow press moves by 8 instead of 1.
                deltaX = deltaX * GRID_GAP.getPixels(uiScaleContext);
                deltaY = deltaY * GRID_GAP.getPixels(uiScaleContext);
                deltaW = deltaW * GRID_GAP.getPixels(uiScaleContext);
                deltaH = deltaH * GRID_GAP.getPixels(uiScaleContext);
            }

            if (isRecording()) {
                // The recording drawable's bounds are shifted and resized, then handed back
                // through its keyboard-specific setter.
                Rectangle area = getRecordingDrawable().getBounds(getGraphics());
                area.x = area.x + deltaX;
                area.y = area.y + deltaY;
                area.width = area.width + deltaW;
                area.height = area.height + deltaH;
                getRecordingDrawable().setBoundsWhileRecordingByKeyboard(area);
            } else if (dragSession != null)
                dragSession = dragSession.dragBy(deltaX, deltaY, deltaW, deltaH);
        }
    };

    private class FocusHandler extends FocusAdapter {
        @Override
        public void focusLost(FocusEvent e) {
            // Temporary focus losses, such as those caused by a popup, leave the flag unchanged so
            // the next mouse entry does not take focus again.
            if (e.isTemporary()) {
            } else
                focusRequestPending = true;
        }
    };

    /**
     * Created per key press; it records whether the stroke ran an action or opened a popup so the
     * key event can be consumed.
     */
    private class PopupActionCallback implements UserActionList.ExecutionCallback {
        private boolean executed = false;

        private boolean executeStroke(LNKeyStroke key) {
            Coordinate cursorCoordinate = getCursorCoordinate();
            // With no cursor coordinate no action is looked up, and the stroke reports false.
            if (cursorCoordinate != null)
                getUserActions(cursorCoordinate).executeUserAction(key, this);
            return hasExecuted();
        }

        @Override
        public void showPopup(UserActionList list) {
            Coordinate cursorCoordinate = getCursorCoordinate();
            if (cursorCoordinate != null) {
                PopupManager.showPopup(list, DrawEditor.this,
                        cursorCoordinate.getX(), cursorCoordinate.getY(), false);
                executed = true;
            }
        }

        @Override
        public void executeUserAction(UserAction action) {
            // The synthesized event has this editor as source, no command string, the current time
            // and no modifiers.
            action.actionPerformed(new ActionEvent(DrawEditor.this, ActionEvent.ACTION_PERFORMED, null, System.currentTimeMillis(), 0));
            executed = true;
        }

        @Override
        public boolean hasExecuted() {
            return executed;
        }
    }

    private class DragSession {
        private Dragable dragable;
        /**
         * Bounds when the session was created, used by resetToOrigin.
         */
        private Rectangle originBounds;
        /**
         * Item's top-left at anchor time, converted to scaled component units so it can be
         * compared with pointer positions.
         */
        private Coordinate startOffset;
        private Coordinate anchor;

        private DragSession(Dragable dragable) {
            this.dragable = dragable;
            this.originBounds = dragable.getBounds(getGraphics());
        }

        /**
         * remembers the anchor position and the scaled start position of the dragable
         */
        private void setAnchor(Coordinate coordinate) {
            this.anchor = coordinate;
            // The item position is scaled to match the pointer space: at scale 2 an item at
            // (10,10) gives an offset of (20,20).
            Coordinate p = new Coordinate(dragable.getBounds(getGraphics()).x, dragable.getBounds(getGraphics()).y);
            startOffset = p.scale(scale);
        }

        private DragSession followPointer() {
            // current pointer position
            Coordinate p = dragable.isUseGrid() ? rasteredMouseCoordinate : mouseCoordinate;
            if (p == null)
                return this;
            // Without a prior press the current pointer becomes the anchor, so the first move
            // produces a delta of zero.
            if (startOffset == null)
                setAnchor(p);

            // move according to mouse position and bounds
            Coordinate p2 = new Coordinate(dragable.getBounds(getGraphics()).x, dragable.getBounds(getGraphics()).y);
            p2 = p2.scale(scale);
            // The delta is measured against the item's current position, so repeated events do not
            // add up: anchor (50,50), offset (20,20), pointer (70,50) and item at scaled (20,20)
            // give 20; once the item sits at scaled (40,20), the same pointer gives 0.
            int deltaX = p.getX() - anchor.getX() - p2.getX() + startOffset.getX();
            int deltaY = p.getY() - anchor.getY() - p2.getY() + startOffset.getY();
            // convert the delta to unscaled draw coordinates
            if (Double.compare(scale, 1) != 0) {
                // The cast truncates toward zero, so at scale 2 a delta of 5 becomes 2.
                deltaX = (int) (deltaX / scale);
                deltaY = (int) (deltaY / scale);
            }
            return moveDragable(deltaX, deltaY, 0, 0, p);
        }

        private DragSession dragBy(int deltaX, int deltaY, int deltaW, int deltaH) {
            return moveDragable(deltaX, deltaY, deltaW, deltaH, null);
        }

        private DragSession moveDragable(int deltaX, int deltaY, int deltaW, int deltaH, Coordinate position) {
            // The item may return itself, a different instance, or null; null ends the session.
            Dragable newDragable = dragable.move(new DragEvent(deltaX, deltaY, deltaW, deltaH, position));
            if (newDragable == null) {
                return null;
            } else if (!dragable.equals(newDragable)) {
                // uses copied Drawable
                updateRollOver();

                // A replacement item gets its own session, with new origin bounds, anchored at the
                // current pointer position.
                DrawEditor.DragSession newDragSession = new DragSession(newDragable);
                newDragSession.setAnchor(position);
                return newDragSession;
            }
            return this;
        }

        private void resetToOrigin() {
            // Each delta is the negative difference from the origin: an item at x=30 with an
            // origin of x=10 moves by -20, and width and height are restored the same way.
            moveDragable(-(dragable.getBounds(getGraphics()).x - originBounds.x), -(dragable.getBounds(getGraphics()).y - originBounds.y),
                    -(dragable.getBounds(getGraphics()).width - originBounds.width), -(dragable.getBounds(getGraphics()).height - originBounds.height), null);
        }

        private boolean usesGrid() {
            return dragable.isUseGrid();
        }
    };

    private DrawModelListener drawModelListener = drawModelEvent -> {
        // Structure changes can alter the item under the pointer and the model size, so the
        // roll-over item and the layout are refreshed; every event repaints.
        if (drawModelEvent.isStrutureChange()) {
            updateRollOver();
            LNSwingUtilities.validateAndRepaint(DrawEditor.this);
        }
        repaint();
    };

    /**
     * Builds the actions offered at a coordinate; it is used both for popups and for key strokes
     * not handled directly by KeyHandler.
     */
    public static interface PopupController {
        public UserActionList getUserActionList(DrawEditor editor, Coordinate coordinate);
    }
}
