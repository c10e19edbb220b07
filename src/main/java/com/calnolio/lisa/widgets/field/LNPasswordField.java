/*
 * A password field that filters its content through the Password decoder, can switch between
 * editable and label-like display, and also serves as a table cell editor. Its value is published
 * as a PROP_VALUE property change on focus loss and on commit or abort of cell editing, with a
 * null old value so listeners are notified every time. While the field is displayed, a Swing timer
 * polls the caps lock state and shows a tool tip while the field has focus; addNotify and
 * setVisible(true) start it, and removeNotify and setVisible(false) stop it. Borders pass through
 * the current UI scale context, and the font is rescaled on locale or scale changes.
 */
package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNPaintableComponent;
import com.calnolio.lisa.widgets.PaintBuilder;
import com.calnolio.lisa.widgets.Painter;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.table.LNCellContentFormatter;
import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellEditorListener;
import com.calnolio.lisa.widgets.table.LNCellImage;
import com.calnolio.lisa.widgets.table.LNCellInfo;
import com.calnolio.lisa.widgets.util.LNToolTip;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Password;
import ln.base_encode.DecodingException;
import ln.base_log.Logger;
import ln.base_util.StringUtil;
import ln.base_util.Util;
import ln.imdb.string.WrongCharacterException;

import org.jetbrains.annotations.NotNull;

/**
 * A scalable Standard Java replacement for a JPasswordField. The LNPasswordField
 * can be marked as usable or not (see
 * {@link #setUsable(boolean)}). When not usable it renders
 * its content just like a label. This class additionally provides an easy to
 * use method to retrieve the password as char[] with all decodable characters
 * (see {@link #getCompatiblePassword()}.
 *
 */
public class LNPasswordField extends JPasswordField implements Usable, LNCellEditor, Localizable, LNPaintableComponent, SwingXComponent, UIScaleContextAware {
    /**
     * Property fired with the filtered password string as its new value.
     */
    public static final String PROP_VALUE = "value";

    private static final Color transparentBackground = LookAndFeel.TRANSPARENT_BACKGROUND;
    private final LNFont font = LookAndFeel.FONT_STANDARD;
    /**
     * Caps lock warning, created once in the constructor and rescaled in uiScaleContextChanged.
     */
    private final LNToolTip capsLockToolTip;

    /**
     * Horizontal alignment remembered while the field is not usable and restored when it becomes
     * usable again.
     */
    private int savedAlignment;
    /**
     * Non-null exactly while polling runs; the null check in startCapsLockPolling keeps repeated
     * starts from creating a second timer.
     */
    private Timer capsLockTimer;
    private PaintBuilder foregroundPaintBuilder;
    private Painter backgroundPainter;
    private LNCellEditorListener cellEditorListener;
    /**
     * True between startEditing and commitEditing or abortEditing; while it is set, gaining focus
     * does not select all text.
     */
    private boolean editing = false;
    private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    /**
     * Standard constructor.
     */
    public LNPasswordField() {
        setBorder(BorderFactory.getDefaultBorderFactory().createTextFieldBorder(this));
        setBackground(transparentBackground);
        setOpaque(false);
        // The minimum width comes from the small text field width, with no minimum height.
        setMinimumSize(LNFormattedTextField.WIDTH_SMALL_TEXT_FIELD.getPixels(), 0);
        setEchoChar('*');
        // Registers for locale changes, which arrive in localeChanged and reinstall the scaled
        // font.
        UILocaleManager.getInstance().addLocalizableWeakReference(this);

        font.installFont(this);
        capsLockToolTip = new LNToolTip(this, UIText.DE("Achtung: Die Feststelltaste ist aktiviert."));
    }

    //simulate pressing and releasing the control key (no cursor position changing)
    private void pressControlKey() {
        try {
            // Sends a real key press and release through the platform event queue; if the Robot
            // cannot be created, the error is logged as fatal and nothing is sent.
            Robot robot = new Robot();
            robot.keyPress(KeyEvent.VK_CONTROL);
            robot.keyRelease(KeyEvent.VK_CONTROL);
        } catch (AWTException e) {
            Logger.fatal(e);
        }
    }

    @Override
    public void localeChanged() {
        updateFont();
    }

    private void updateFont() {
        // Uses the stored context, so uiScaleContextChanged must assign the field before calling
        // this.
        font.installScaledFont(this, uiScaleContext);
    }

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // Keys suppressed for the current usable state are reported as not consumed and never
        // reach the key bindings.
        if (LNKeyStroke.shouldSuppress(isUsable(), ks)) {
            return false;
        }
        if (!super.processKeyBinding(ks, e, condition, pressed)) {
            return false;
        }

        return true;
    }

    @Override
    protected final void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);

        // Leaving the field publishes the current value even if nothing changed.
        if (e.getID() == FocusEvent.FOCUS_LOST) {
            fireValueChange();
        } else if (e.getID() == FocusEvent.FOCUS_GAINED) {
            if (!editing) {
                selectAll();
            }
            // Runs on every focus gain, including while a cell is being edited.
            pressControlKey();
        }
    }

    protected void fireValueChange() {
        firePropertyChange(PROP_VALUE, null, getPasswordString());
    }

    /**
     * Sets the text of this component.
     * 
     */
    @Override
    public void setText(String text) {
        // Replaces the document only when the text differs from the raw content, so setting the
        // same text fires no document events and keeps caret and selection.
        if (!Util.equals(charsToString(super.getPassword()), text)) {
            super.setText(text);
        }
    }

    /**
     * Retrieves only those characters, that can be encoded by the
     * {@link Password} decoder.
     * 
     * @return the decodable password
     * @throws WrongCharacterException If a password contains unsupported characters.
     */
    public char[] getCompatiblePassword() throws WrongCharacterException {
        char[] incompatPass = super.getPassword();
        // A null raw array yields an empty password instead of a decoding attempt.
        if (incompatPass == null)
            return new char[0];

        try {
            // Any decoding failure becomes a WrongCharacterException with a user-facing message,
            // so callers must handle rejected characters themselves.
            Password password = Password.TYPE.decode(charsToString(incompatPass));
            return password.stringValue().toCharArray();
        } catch (DecodingException e) {
            throw new WrongCharacterException((Data) UIText.DE("Das Kennwort enth\u00e4lt unzul\u00e4ssige Zeichen. Bitte geben Sie ein anderes Kennwort an!"));
        }
    }

    /**
     * Retrieves only those characters, that can be encoded by the
     * {@link Password} decoder.
     *
     * @return the decodable password
     */
    @Override
    public char[] getPassword() {
        // char array within the field will not be cleared
        char[] incompatPass = super.getPassword();
        try {
            // Same decoding as getCompatiblePassword. This filtered value is what
            // getPasswordString, the PROP_VALUE events and the cell editor value all receive.
            Password password = Password.TYPE.decode(charsToString(incompatPass));
            return password.stringValue().toCharArray();
        } catch (DecodingException e) {
            // Undecodable characters are dropped rather than raising an error, unlike
            // getCompatiblePassword.
            return Password.safeValueOf(charsToString(incompatPass)).stringValue().toCharArray();
        }
    }

    /**
     * Retrieves only those characters, that can be encoded by the
     * {@link Password} decoder and returns them as a String value.
     *
     * @return the decodable password as string
     */
    public String getPasswordString() {
        // char array within the field will not be cleared
        char[] pass = getPassword();

        // The string is built before the loop, so masking the temporary array with '*' does not
        // change the returned value.
        String passString = charsToString(pass);

        for (int i = 0; i < pass.length; i++) {
            pass[i] = '*';
        }

        return passString;
    }

    @Override
    public void setUsable(boolean usable) {
        // The early return keeps a second setUsable(false) from saving LEFT as the alignment. A
        // right-aligned field set unusable twice still returns to right alignment when made
        // usable.
        if (usable == isUsable())
            return;

        super.setEditable(usable);

        if (usable) {
            setHorizontalAlignment(savedAlignment);
            setBorder(BorderFactory.getDefaultBorderFactory().createTextFieldBorder(this));
        } else {
            savedAlignment = getHorizontalAlignment();
            setHorizontalAlignment(SwingConstants.LEFT);
            // Unusable fields show their text like a label: left-aligned, with 2 pixels of
            // vertical padding and no horizontal padding.
            setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(2, 0, 2, 0));
        }
    }

    /**
     * @return <code>true</code> if this field is usable, <code>false</code>
     *         otherwise
     */
    @Override
    public boolean isUsable() {
        // Usable state is the editable flag itself, so a direct setEditable call also switches it,
        // without the border and alignment changes of setUsable.
        return isEditable();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            startCapsLockPolling();
        } else {
            stopCapsLockPolling();
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Polling starts as soon as the field joins a displayable hierarchy; startCapsLockPolling
        // ignores the call if a timer already runs.
        startCapsLockPolling();
    }

    @Override
    public void removeNotify() {
        // Stopped before the peer goes away, so no timer keeps firing or showing a tool tip for a
        // removed field.
        stopCapsLockPolling();
        super.removeNotify();
    }

    @Override
    public void setCellEditorListener(LNCellEditorListener listener) {
        this.cellEditorListener = listener;
    }

    @Override
    public void startEditing(LNCellInfo cellInfo) {
        editing = true;
        setBorder(null);
        Object content = cellInfo.getCellContent();
        String text = null;
        // Only Password and String contents are shown; any other content, or null, is passed on to
        // setText as null.
        if (content instanceof Password) {
            text = ((Password)content).stringValue();
        } else if (content instanceof String) {
            text = (String) content;
        }
        setText(text);
        selectAll(); //select all characters
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the decoded string, not the raw characters.
        return getPasswordString();
    }

    @Override
    public LNKeyStroke[] getReservedKeys() {
        // Builds a new array on each call, listing the caret movement and selection keys the field
        // keeps for itself while editing.
        return new LNKeyStroke[]{LNKeyStroke.TRAVERSE_LEFT, LNKeyStroke.TRAVERSE_RIGHT,
                LNKeyStroke.TRAVERSE_HOME, LNKeyStroke.TRAVERSE_END, LNKeyStroke.SELECT_ALL,
                LNKeyStroke.SELECT_LEFT, LNKeyStroke.SELECT_RIGHT, LNKeyStroke.SELECT_HOME,
                LNKeyStroke.SELECT_END};
    }

    @Override
    public boolean isStartCellEditingOnCellSelecting(Object value) {
        return false;
    }

    @Override
    public JComponent getEditorComponent(Object value) {
        return this;
    }

    @Override
    public EditOnKeyInput isStartEditingOnKeyInput(char key) {
        // Typing a viewable character on a cell starts editing with that character; other keys do
        // not start editing.
        if (StringUtil.isViewableChar(key)) {
            return EditOnKeyInput.START_EDITING_WITH_SAME_CHAR;
        }
        return EditOnKeyInput.NO_EDITING;
    }

    @Override
    public void commitEditing() {
        editing = false;
        // Fires the value whether or not it changed, then tells the listener, if one is set.
        firePropertyChange(PROP_VALUE, null, getPasswordString());
        if (cellEditorListener != null) {
            cellEditorListener.editingCommited();
        }
    }

    @Override
    public void abortEditing() {
        editing = false;
        // Aborting also publishes the current field text rather than the value from before
        // editing.
        firePropertyChange(PROP_VALUE, null, getPasswordString());
        if (cellEditorListener != null) {
            cellEditorListener.editingAborted();
        }
    }

    @Override
    public void setBackgroundPainter(Painter painter) {
        this.backgroundPainter = painter;
    }

    @Override
    public void setForegroundPaintBuilder(PaintBuilder builder) {
        this.foregroundPaintBuilder = builder;
    }

    @Override
    public Painter getBackgroundPainter() {
        return backgroundPainter;
    }

    @Override
    public PaintBuilder getForegroundPaintBuilder() {
        return foregroundPaintBuilder;
    }

    private void startCapsLockPolling() {
        if (capsLockTimer != null) {
            return;
        }
        // Polls every 100 ms on the event dispatch thread, where Swing timers fire.
        capsLockTimer = new javax.swing.Timer(100, e -> checkCapsLock());
        capsLockTimer.start();
    }

    private void checkCapsLock() {
        boolean capslock;
        try {
            // Platforms that cannot report the lock state throw a runtime exception, which counts
            // as caps lock off.
            capslock = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
        } catch (RuntimeException e) {
            capslock = false;
        }
        // The tool tip appears only while caps lock is on and this field has focus; in every other
        // case it is hidden.
        if (capslock && hasFocus()) {
            capsLockToolTip.show();
        } else {
            capsLockToolTip.hide();
        }
    }

    private void stopCapsLockPolling() {
        if (capsLockTimer == null) {
            return;
        }
        capsLockTimer.stop();
        capsLockTimer = null;
        // Hides any warning still visible when polling ends.
        capsLockToolTip.hide();
    }

    private String charsToString(char[] chars) {
        return String.valueOf(chars);
    }

    /**
     * Sets a minimum width for this text field.
     *
     * @param width  min. width in pixels
     * @param height min. height in pixels
     */
    public final void setMinimumSize(int width, int height) {
        setMinimumSize(new Dimension(width, height));
    }

    /*
     * Overwritten to respect the minimum and maximum size of the component.
     */
    @Override
    public Dimension getPreferredSize() {
        // Minimum and maximum sizes count as content sizes, widened by the insets. For example,
        // preferred 80x20, minimum 100x0 and insets of 3 left and right and 2 top and bottom give
        // 106x20. The maximum is applied last, so it wins when the two conflict.
        Dimension sz = super.getPreferredSize();
        if (isMinimumSizeSet()) {
            Dimension min = getMinimumSize();
            Insets insets = getInsets();
            sz.width = Math.max(sz.width, min.width + insets.left + insets.right);
            sz.height = Math.max(sz.height, min.height + insets.top + insets.bottom);
        }
        if (isMaximumSizeSet()) {
            Dimension max = getMaximumSize();
            Insets insets = getInsets();
            sz.width = Math.min(sz.width, max.width + insets.left + insets.right);
            sz.height = Math.min(sz.height, max.height + insets.top + insets.bottom);
        }
        return sz;
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext scaleContext) {
        // Stored first, because updateFont and later setBorder calls read this field.
        this.uiScaleContext = scaleContext;
        updateFont();
        capsLockToolTip.uiScaleContextChanged(scaleContext);
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }

    @Override
    public void setBorder(Border border) {
        // Every border, including those set by the constructor and setUsable, is scaled by the
        // context current at the time of the call.
        super.setBorder(ScaleBorderTransformer.transform(border, uiScaleContext));
    }



    /**
     * Custom CellContentFormatter that replaces all the chars of a string with a special char (password check)
     */
    public static class CellContentFormatter implements LNCellContentFormatter {
        @Override
        public String toString(Object value) {
            if (value instanceof String) {
                // The pattern "." masks each character except line terminators, so "abc" becomes
                // "***". Non-String values are shown through their own toString, unmasked.
                return ((String) value).replaceAll(".", "*");
            } else if (value != null) {
                return value.toString();
            }
            return null;
        }

        @Override
        public int getGap(Object value, byte side, UIScaleContext uiScaleContext) {
            // No gap, symbol or image is added around the masked cell text.
            return 0;
        }

        @Override
        @NotNull
        public Symbol getSymbol(Object value) {
            return Symbol.NIL;
        }

        @Override
        public LNCellImage getImage(Object value) {
            return null;
        }
    }
}
