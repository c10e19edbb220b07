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
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellEditorListener;
import com.calnolio.lisa.widgets.table.LNCellInfo;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.DefaultFormatterFactory;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text field for one typed value. A {@link Formatter} turns the value into the text shown (one form while the field
 * has the focus, one while it has not), reads the text typed back into a value, and lets only valid characters be
 * typed. A typed text is taken over on Enter and on leaving the field; a text that can't be read is reverted.
 * The field also serves as cell editor of a table.
 */
public class LNFormattedTextField extends JFormattedTextField implements LNCellEditor<Object>, Localizable,
        LNPaintableComponent, SwingXComponent, UIScaleContextAware {

    /**
     * The preferred width of a field, in unscaled pixels.
     */
    public static final class Width {
        private final int pixels;

        private Width(int pixels) {
            this.pixels = pixels;
        }

        /**
         * @return the width in unscaled pixels, 0 for the width the look and feel gives
         */
        public int getPixels() {
            return pixels;
        }
    }

    /** The width the look and feel gives the field. */
    public static final Width DEFAULT_SETTINGS = new Width(0);
    public static final Width DEFAULT_WIDTH = new Width(120);
    public static final Width WIDTH_VERY_SMALL_NUMBER_FIELD = new Width(40);
    public static final Width WIDTH_SMALL_NUMBER_FIELD = new Width(80);
    public static final Width WIDTH_LARGE_NUMBER_FIELD = new Width(120);
    public static final Width WIDTH_RELATIVE_MONTH_FIELD = new Width(60);
    public static final Width WIDTH_MONTH_OF_RELATIVE_YEAR_FIELD = new Width(100);
    public static final Width WIDTH_SMALL_TEXT_FIELD = new Width(120);
    public static final Width WIDTH_LARGE_TEXT_FIELD = new Width(250);

    /**
     * Turns the values of a field into texts and back.
     */
    public abstract static class Formatter extends JFormattedTextField.AbstractFormatter {
        /**
         * Checks every text inserted or replacing a selection; rejected text is dropped and the
         * document stays as it was.
         */
        private final DocumentFilter documentFilter = new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attributes) throws BadLocationException {
                if (isValid(text)) {
                    super.insertString(fb, offset, text, attributes);
                }
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attributes) throws BadLocationException {
                if (isValid(text)) {
                    super.replace(fb, offset, length, text, attributes);
                }
            }
        };

        /**
         * @return the text of the value while the field has the focus
         */
        String valueToEditString(Object value) {
            return valueToDisplayString(value);
        }

        /**
         * @return the text of the value while the field has not the focus; "" for none
         */
        String valueToDisplayString(Object value) {
            if (value == null) {
                return "";
            }
            return value instanceof Data ? DisplayDataFormatContextManager.toDisplayString((Data) value) : value.toString();
        }

        /**
         * @return the value of the typed text
         * @throws ParseException if the text is no value
         */
        Object editStringToValue(String text) throws ParseException {
            return text;
        }

        /**
         * @return whether the character may be typed
         */
        boolean isValid(char ch) {
            return true;
        }

        /**
         * @return the typed text made ready to be read
         */
        String normalizeInput(String text) {
            return text;
        }

        @Override
        public Object stringToValue(String text) throws ParseException {
            // A null text is read as an empty one.
            return editStringToValue(normalizeInput(text == null ? "" : text));
        }

        @Override
        public String valueToString(Object value) {
            JFormattedTextField field = getFormattedTextField();
            // The focus picks the form; a formatter not installed in a field gives the display
            // form.
            return field != null && field.hasFocus() ? valueToEditString(value) : valueToDisplayString(value);
        }

        @Override
        protected DocumentFilter getDocumentFilter() {
            return documentFilter;
        }

        /**
         * A text may be inserted if each of its characters may be typed; a text that is not typed, as the one the
         * formatter sets itself, passes too.
         */
        private boolean isValid(@Nullable String text) {
            JFormattedTextField field = getFormattedTextField();
            // A null replacement is a plain deletion and always passes; text put in while the
            // field lacks the focus is not checked.
            if (text == null || field == null || !field.hasFocus()) {
                return true;
            }
            for (char ch : text.toCharArray()) {
                if (!isValid(ch)) {
                    invalidEdit();
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * An action of the field that works on the value typed so far: the typed text is taken over first.
     */
    protected abstract class EditAction extends AbstractAction {
        @Override
        public final void actionPerformed(ActionEvent e) {
            try {
                // The action runs in any case, with the old value if the text can't be read.
                commitEdit();
            } catch (ParseException ex) {
                // a text that can't be read leaves the value as it was
            }
            editActionPerformed(e);
        }

        protected abstract void editActionPerformed(ActionEvent e);
    }

    private final Width width;
    private final LNFont font = LookAndFeel.FONT_STANDARD;
    /**
     * Replaced when the scale context changes.
     */
    private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();
    private LNCellEditorListener cellEditorListener;
    private boolean fireActionEventEnabled = true;
    private boolean usable = true;
    private boolean typedBeforeFocus;
    private Painter backgroundPainter;
    private PaintBuilder foregroundPaintBuilder;

    public LNFormattedTextField(@NotNull Width width) {
        this.width = width;
        // On leaving the field a readable text is taken over and any other is reverted.
        setFocusLostBehavior(COMMIT_OR_REVERT);
        // This border goes through setBorder below and is scaled with the context set just before.
        setBorder(BorderFactory.getDefaultBorderFactory().createTextFieldBorder(this));
        font.installScaledFont(this, uiScaleContext);
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
    }

    /**
     * Installs the formatter that turns the values of this field into texts and back.
     */
    protected void setFormatter(@NotNull Formatter formatter) {
        setFormatterFactory(new DefaultFormatterFactory(formatter));
    }

    /**
     * Whether Enter tells the action listeners.
     */
    public void setFireActionEventEnabled(boolean enabled) {
        this.fireActionEventEnabled = enabled;
    }

    @Override
    protected void fireActionPerformed() {
        // When disabled, Enter tells no action listener.
        if (fireActionEventEnabled) {
            super.fireActionPerformed();
        }
    }

    @Override
    protected void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        // The whole text is selected only when the focus arrives without a key typed first; every
        // focus event then clears the mark.
        if (e.getID() == FocusEvent.FOCUS_GAINED && isUsable() && !typedBeforeFocus) {
            selectAll();
        }
        typedBeforeFocus = false;
    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
        // The key a table starts editing with arrives before the focus; the focus then keeps its caret.
        typedBeforeFocus = !hasFocus();
        super.processKeyEvent(e);
    }

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // Key strokes that change the text are not handled while the field is not usable.
        if (LNKeyStroke.shouldSuppress(isUsable(), ks)) {
            return false;
        }
        // Enter takes the typed text over and, as in a text field without action listeners, goes on to the default button.
        return super.processKeyBinding(ks, e, condition, pressed)
                && (ks.getKeyCode() != KeyEvent.VK_ENTER || getActionListeners().length > 0);
    }

    /**
     * Fixes the preferred width to the given pixels.
     */
    public void setPreferredWidth(int width) {
        // After this the Width of the field no longer applies, because the preferred size is set.
        setPreferredSize(new Dimension(width, super.getPreferredSize().height));
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // A width of 0 keeps the width of the look and feel; any other width is scaled by the
        // field's context.
        if (width.getPixels() > 0 && !isPreferredSizeSet()) {
            size.width = uiScaleContext.scaleValue(width.getPixels());
        }
        return LNSwingUtilities.calcPreferredSize(this, size);
    }

    @Override
    public void localeChanged() {
        font.installScaledFont(this, uiScaleContext);
        // the text is made anew in the format of the new locale
        if (getFormatter() != null) {
            // Setting the same value again makes its text anew.
            setValue(getValue());
        }
    }

    //--- usability

    /**
     * A field that is not usable shows its value but can't be edited.
     */
    @Override
    public void setUsable(boolean usable) {
        this.usable = usable;
        // Also taken out of the focus order, so it can't be reached by the keyboard.
        super.setEditable(usable);
        setFocusable(usable);
        LNSwingUtilities.handleJTextComponentBug(this, usable);
        repaint();
    }

    @Override
    public boolean isUsable() {
        return usable;
    }

    //--- cell editor

    @Override
    public void setCellEditorListener(LNCellEditorListener listener) {
        this.cellEditorListener = listener;
    }

    /**
     * Shows the content of the cell, all of it selected.
     */
    @Override
    public void startEditing(LNCellInfo cellInfo) {
        setValue(cellInfo.getCellContent());
        selectAll();
    }

    @Override
    public Object getCellEditorValue() {
        return getValue();
    }

    @Override
    public LNKeyStroke[] getReservedKeys() {
        return new LNKeyStroke[] {LNKeyStroke.TRAVERSE_LEFT, LNKeyStroke.TRAVERSE_RIGHT, LNKeyStroke.TRAVERSE_HOME,
                LNKeyStroke.TRAVERSE_END, LNKeyStroke.SELECT_ALL, LNKeyStroke.SELECT_LEFT, LNKeyStroke.SELECT_RIGHT,
                LNKeyStroke.SELECT_HOME, LNKeyStroke.SELECT_END};
    }

    @Override
    public boolean isStartCellEditingOnCellSelecting(Object editorValue) {
        return false;
    }

    @Override
    public JComponent getEditorComponent(Object value) {
        return this;
    }

    @Override
    public EditOnKeyInput isStartEditingOnKeyInput(char keyChar) {
        // A viewable character starts editing and is typed into the field.
        return StringUtil.isViewableChar(keyChar) ? EditOnKeyInput.START_EDITING_WITH_SAME_CHAR : EditOnKeyInput.NO_EDITING;
    }

    /**
     * Takes the typed text over and tells the cell editor listener; a text that can't be read is reverted first.
     */
    @Override
    public void commitEditing() {
        try {
            commitEdit();
        } catch (ParseException e) {
            // Setting the current value again replaces the unreadable text with that value's text.
            setValue(getValue());
        }
        if (cellEditorListener != null) {
            cellEditorListener.editingCommited();
        }
    }

    @Override
    public void abortEditing() {
        // Any typed text is dropped by showing the current value again.
        setValue(getValue());
        if (cellEditorListener != null) {
            cellEditorListener.editingAborted();
        }
    }

    //--- painting and scaling

    @Override
    public void setBackgroundPainter(Painter backgroundPainter) {
        this.backgroundPainter = backgroundPainter;
    }

    @Override
    public Painter getBackgroundPainter() {
        return backgroundPainter;
    }

    @Override
    public void setForegroundPaintBuilder(PaintBuilder foregroundPaintBuilder) {
        this.foregroundPaintBuilder = foregroundPaintBuilder;
    }

    @Override
    public PaintBuilder getForegroundPaintBuilder() {
        return foregroundPaintBuilder;
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        this.uiScaleContext = uiScaleContext;
        font.installScaledFont(this, uiScaleContext);
        // Sets the current border again so it is transformed with the new context.
        setBorder(getBorder());
        revalidate();
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }

    @Override
    public void setBorder(Border border) {
        // The look and feel sets a border while the constructor of the super class runs, before the context is set.
        super.setBorder(uiScaleContext == null ? border : ScaleBorderTransformer.transform(border, uiScaleContext));
    }
}
