/*
 * Builds and shows message, confirmation, choice and text-input dialogs by placing a JOptionPane
 * subclass inside an XDialog, with fonts and icons scaled to the parent window. Each public method
 * wraps its work in a Runnable run through runInEventDispatcherAndWait and reads the result back
 * through a small holder object. showOptionPane and showInputPane first write scaled fonts and
 * icons into the global UIManager, which is state shared with every option pane built later. They
 * then build the pane, create, position and show the dialog, and turn the value the pane holds
 * after showDialog returns into an index, an Answer or a String.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Container;
import java.awt.Font;
import java.awt.HeadlessException;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import jvm.ui_svg.resources.ResourceXFactory;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.ui_data.geom.Point;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DefaultDialogBuilder;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.optionpane.Answer;
import ln.ui_x.optionpane.OptionPaneFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Swing implementation of OptionPaneFactory based on {@link JOptionPane}, shown inside an {@link XDialog}.
 */
final class OptionPaneFactoryImpl implements OptionPaneFactory {

    OptionPaneFactoryImpl() {
        super();
    }

    @Override
    public void setOptionPaneFont() {
        // Uses the unscaled standard font for messages and buttons; applyScaledResources
        // overwrites these same UIManager keys with a scaled font every time a pane is built, so
        // this setting lasts only until the next dialog.
        FontUIResource awtFont = new FontUIResource(LookAndFeel.FONT_STANDARD.getAWTFont());
        UIManager.put("OptionPane.messageFont", awtFont);
        UIManager.put("OptionPane.buttonFont", awtFont);
    }

    @Override
    public boolean showYesNoDialog(final XWindow xParent, final @NotNull Data title, final @NotNull Object message,
                                   final @NotNull MessageType messageType) {

        // The yesNo constant is 0, which is JOptionPane.YES_NO_OPTION, so the pane shows Yes and
        // No buttons and returns 0 or 1 as its value.
        final Answer result = runDialog(xParent, title, message, yesNo, messageTypeToInt(messageType));
        // Only the Yes button gives true; No, and closing the window (CLOSED_OPTION, mapped to
        // CANCEL), both give false.
        return result == Answer.YES;
    }

    @Override
    public @NotNull Answer showYesNoCancelDialog(final XWindow xParent,
                                                   final @NotNull Data title,
                                                   final @NotNull String message) {

        return runDialog(xParent, title, message, yesNoCancel, JOptionPane.QUESTION_MESSAGE);
    }

    @Override
    public @NotNull Answer showOKCancelDialog(final XWindow xParent,
                                              final @NotNull Data title,
                                              final @NotNull String message) {

        // JOptionPane.OK_OPTION shares the value 0 with YES_OPTION, so pressing OK comes back as
        // Answer.YES and Cancel as Answer.CANCEL.
        return runDialog(xParent, title, message, okCancel, JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * These three values equal JOptionPane.YES_NO_OPTION, YES_NO_CANCEL_OPTION and
     * OK_CANCEL_OPTION, and runDialog passes them straight through as the pane's option type.
     */
    private static final int yesNo       = 0;
    private static final int yesNoCancel = 1;
    private static final int okCancel    = 2;

    @Override
    public void showMessage(final XWindow xParent,
                            final @NotNull Data title,
                            final @NotNull Object message,
                            final @NotNull MessageType messageType) {

        // DEFAULT_OPTION gives a single OK button; the returned index is discarded because a plain
        // message has no answer to report.
        final Runnable runnable = () ->
            showOptionPane(xParent,
                           message,
                           title,
                           JOptionPane.DEFAULT_OPTION,
                           messageTypeToInt(messageType),
                           null, // icon
                           null, // selectionValues
                           null);
        LNSwingUtilities.runInEventDispatcherAndWait(runnable);
    }

    /**
     * A lambda may only capture effectively final locals, so the result is written into a field of
     * a final holder and read once the runnable has finished.
     */
    private static class ValueHolder {
        Object value;
    }

    @Override
    public @Nullable String showInputDialog(final XWindow xParent,
                                            final @NotNull Data title,
                                            final @NotNull String message,
                                            final @Nullable Object initialValue) {

        final ValueHolder result = new ValueHolder();
        // With no selection values the pane shows a text field, so its input value is the typed
        // text; showInputPane turns a cancelled or closed dialog into null.
        final Runnable    runnable = () -> result.value =
                showInputPane(xParent, message, title, JOptionPane.QUESTION_MESSAGE,  /* icon */ null,
                /* selectionValues */ null, initialValue);

        LNSwingUtilities.runInEventDispatcherAndWait(runnable);
        // The cast relies on selectionValues being null above; a choice list could yield a
        // non-String input value.
        return (String) result.value;
    }

    /**
     * Same role as ValueHolder, but for the primitive int returned by showOptionPane.
     */
    private static class IntHolder {
        int value;
    }

    @Override
    public @NotNull Answer showOptionDialog(final XWindow xParent,
                                            final @NotNull Data title,
                                            final @NotNull String message,
                                            final @NotNull MessageType messageType,
                                            final @NotNull String[] options)
    {
        final IntHolder result = new IntHolder();
        // options[0] is read inside the lambda, so an empty array fails with
        // ArrayIndexOutOfBoundsException during the dispatched run. The chosen option comes back
        // as its index, which intToAnswer maps: 0 to YES, 1 to NO, 2 to CANCEL. An index above 2
        // reaches that method's IllegalStateException.
        final Runnable  runnable = () ->
                result.value = showOptionPane(xParent,
                        message,
                        title,
                        JOptionPane.YES_NO_OPTION,
                        messageTypeToInt(messageType),
                        null, // icon
                        options,
                        options[0]);

        LNSwingUtilities.runInEventDispatcherAndWait(runnable);
        return intToAnswer(result.value);
    }

    /**
     * Shows an option pane with the given option and message type on the event dispatch thread and waits for the
     * answer.
     */
    private @NotNull Answer runDialog(final XWindow xParent,
                                      final @NotNull Data title,
                                      final @NotNull Object message,
                                      final int optionType,
                                      final int messageType)
    {
        // No custom options are passed, so the pane's value is the Integer code of the pressed
        // button and can go straight to intToAnswer.
        final IntHolder result = new IntHolder();
        final Runnable  runnable = () ->
                result.value = showOptionPane(xParent,
                        message,
                        title,
                        optionType,
                        messageType,
                        null, // icon
                        null, // options
                        null);

        LNSwingUtilities.runInEventDispatcherAndWait(runnable);
        return intToAnswer(result.value);
    }




    /**
     * Maps the specified {@link MessageType} <code>messageType</code> to the corresponding <code>int</code> that is needed for
     * other calls showing option or message dialogs. The following mappings apply:
     * <ul>
     *     <li><code>MessageType.INFORMATION_MESSAGE</code> to <code>{@link JOptionPane#INFORMATION_MESSAGE}</code>,</li>
     *     <li><code>MessageType.QUESTION_MESSAGE</code> to <code>{@link JOptionPane#QUESTION_MESSAGE}</code>,</li>
     *     <li><code>MessageType.WARNING_MESSAGE</code> to <code>{@link JOptionPane#WARNING_MESSAGE}</code>,</li>
     *     <li><code>MessageType.ERROR_MESSAGE</code> to <code>{@link JOptionPane#ERROR_MESSAGE}</code> and</li>
     *     <li><code>MessageType.PLAIN_MESSAGE</code> to <code>{@link JOptionPane#PLAIN_MESSAGE}</code>.</li>
     * </ul>
     *
     * @param messageType The <code>MessageType</code> to be mapped.
     *
     * @return The mapped <code>int</code> of the specified <code>MessageType</code>.
     * @throws IllegalArgumentException If no mapping exists for the specified <code>messageType</code>.
     */
    private static int messageTypeToInt(final @NotNull MessageType messageType) {
        // A null messageType makes the switch throw NullPointerException before any case is
        // checked; the default branch is reached only by a MessageType constant other than these
        // five.
        switch (messageType) {
        case ERROR_MESSAGE:       return JOptionPane.ERROR_MESSAGE;
        case INFORMATION_MESSAGE: return JOptionPane.INFORMATION_MESSAGE;
        case WARNING_MESSAGE:     return JOptionPane.WARNING_MESSAGE;
        case QUESTION_MESSAGE:    return JOptionPane.QUESTION_MESSAGE;
        case PLAIN_MESSAGE:       return JOptionPane.PLAIN_MESSAGE;
        default:
            throw new IllegalArgumentException("no mapping to int exists matching messageType: " + messageType);
        }
    }









    /**
     * Converts the specified <code>int i</code> to the {@link Answer} that was selected in a message dialog shown with
     * {@link JOptionPane} methods. The following mappings apply:
     * <ul>
     *     <li><code>{@link JOptionPane#YES_OPTION}</code> to {@link Answer#YES},</li>
     *     <li><code>{@link JOptionPane#NO_OPTION}</code> to {@link Answer#NO},</li>
     *     <li><code>{@link JOptionPane#CANCEL_OPTION}</code> and</li>
     *     <li><code>{@link JOptionPane#CLOSED_OPTION}</code> to {@link Answer#CANCEL}.</li>
     * </ul>
     *
     * @param i An <code>int</code> representing the answer from a message dialog.
     *
     * @return The {@link Answer} matching <code>int i</code>.
     * @throws IllegalStateException If no mapping exists for the specified <code>int i</code>.
     */
    private static @NotNull Answer intToAnswer(final int i) {
        switch (i) {
        case JOptionPane.YES_OPTION:  return Answer.YES;
        case JOptionPane.NO_OPTION:   return Answer.NO;
        // Closing the window without pressing a button yields CLOSED_OPTION (-1), which falls
        // through to the same CANCEL answer as the Cancel button.
        case JOptionPane.CANCEL_OPTION:
        case JOptionPane.CLOSED_OPTION: return Answer.CANCEL;
        }

        throw new IllegalStateException("Unexpected value: " + i);
    }



    private static int showOptionPane(final XWindow       xParent,
                               final Object      message,
                               final @NotNull Data    title,
                               final int         optionType,
                               final int         messageType,
                               final Icon        icon,
                               final @Nullable Object[]  options,
                               final Object      initialValue) throws HeadlessException
    {
        // Only the third and fifth arguments carry a scale factor, taken from the parent window;
        // with no parent, 100 is passed in both places.
        if (xParent != null) {
            applyScaledResources(UIScaleContext.valueOf(-1.0,
                                                        -1.0,
                                                        xParent.getScaleFactor(),
                                                        -1.0,
                                                        xParent.getScaleFactor()));
        } else {
            applyScaledResources(UIScaleContext.valueOf(-1.0, -1.0, 100, -1.0, 100));
        }

        // The UIManager values written above must already be in place here, because the pane's
        // look-and-feel delegate reads its fonts and icons from UIManager when the pane is
        // constructed.
        final ScalableOptionPane pane   = new ScalableOptionPane(message, messageType, optionType, icon, options, initialValue);
        pane.setInitialValue(initialValue);

        showDialog(xParent, title, pane);

        // A null value means the dialog closed with no value set. Without custom options, the
        // value is the Integer button code, for example 0 for Yes. Any other object, such as
        // UNINITIALIZED_VALUE, counts as closed.
        final Object value = pane.getValue();
        if (null == value) return JOptionPane.CLOSED_OPTION;
        if (null == options) {
            if (value instanceof Integer) return (Integer)value;
            return JOptionPane.CLOSED_OPTION;
        }
        // With custom options, the value is the chosen option object, turned back into its index
        // via equals. For example, with {"Save","Discard","Cancel"} a click on Discard gives 1. If
        // the same string appears twice, the first matching index wins.
        for (int counter = 0; counter < options.length; ++counter) {
            if (options[counter].equals(value)) return counter;
        }
        return JOptionPane.CLOSED_OPTION;
    }


    private static Object showInputPane(final XWindow     xParent,
                                 final Object    message,
                                 final @NotNull Data  title,
                                 final int       messageType,
                                 final Icon      icon,
                                 final Object[]  selectionValues,
                                 final Object    initialSelectionValue)
    {
        if (xParent != null) {
            applyScaledResources(UIScaleContext.valueOf(-1.0,
                                                        -1.0,
                                                        xParent.getScaleFactor(),
                                                        -1.0,
                                                        xParent.getScaleFactor()));
        } else {
            applyScaledResources(UIScaleContext.valueOf(-1.0, -1.0, 100, -1.0, 100));
        }

        // The OK and Cancel buttons are the pane's own; the input is not returned through the
        // button value but through getInputValue below.
        final ScalableOptionPane pane   = new ScalableOptionPane(message, messageType, JOptionPane.OK_CANCEL_OPTION, icon, null, null);

        // Makes the pane show an input field: a text field while selectionValues is null,
        // otherwise a choice of those values.
        pane.setWantsInput(true);
        pane.setSelectionValues(selectionValues);
        pane.setInitialSelectionValue(initialSelectionValue);

        showDialog(xParent, title, pane);

        final Object inputvalue = pane.getInputValue();
        // The input value stays UNINITIALIZED_VALUE unless OK commits it, so Cancel or closing the
        // window returns null to the caller.
        if (inputvalue == JOptionPane.UNINITIALIZED_VALUE) return null;

        return inputvalue;
    }


    /**
     * Sets the correct standard font size and standard icon sizes to the {@link UIManager}.
     *
     * @param context the {@link UIScaleContext} whose scale factor is applied for supplying scaled resources
     */
    private static void applyScaledResources(final UIScaleContext context) {
        // The scaled font is derived from the standard font's own point size, so only the size
        // changes and the family and style are kept.
        Font scaledFont = LookAndFeel.FONT_STANDARD.getAWTFont().deriveFont(context.scaleFontSize(LookAndFeel.FONT_STANDARD
                                .getAWTFont().getSize()));

        FontUIResource uiFontStandard = new FontUIResource(scaledFont);

        // These are process-wide Swing defaults, so they also affect any other JOptionPane created
        // afterwards, not just this dialog.
        UIManager.put("OptionPane.font",        uiFontStandard);
        UIManager.put("OptionPane.buttonFont",  uiFontStandard);
        UIManager.put("OptionPane.messageFont", uiFontStandard);
        // 32 is the base icon size before scaling. Each message type gets its own icon name, with
        // the question icon loaded as "help".
        UIManager.put("OptionPane.errorIcon", ResourceXFactory.getInstance().loadIcon("error", context.scaleValue(32)));
        UIManager.put("OptionPane.informationIcon",
                ResourceXFactory.getInstance().loadIcon("information", context.scaleValue(32)));
        UIManager.put("OptionPane.questionIcon", ResourceXFactory.getInstance().loadIcon("help", context.scaleValue(32)));
        UIManager.put("OptionPane.warningIcon", ResourceXFactory.getInstance().loadIcon("warning", context.scaleValue(32)));
    }


    private static void showDialog(final @Nullable XWindow           xParent,
                            final @NotNull Data        title,
                            final @NotNull ScalableOptionPane pane)
    {


        // Order matters here. createDialog also sets the pane's window field. The close listener
        // must be attached before show, or pressing a button would set a value that nothing acts
        // on. selectInitialValue gives focus to the initial button or field.
        final XDialog dialog = createDialog(xParent, pane, title);

        positionDialog(dialog, xParent);
        pane.addPropertyChangeListener("value", createCloseListener(pane, dialog));
        pane.selectInitialValue();
        dialog.show();
    }


    private static @NotNull XDialog createDialog(final @Nullable XWindow xParent,
                                          final @NotNull ScalableOptionPane optionPane,
                                          final @NotNull Data title
                                         )
    {
        // The dialog builder is given the owner as given, even when it is null.
        final DefaultDialogBuilder dialogBuilder = DialogBuilder.forSimple(/* context */ null)
                                                                .owner(xParent)
                                                                .content(optionPane)
                                                                .title(title)
                                                                .disableResize();
        // Without an owner window, application modality is requested so the dialog still blocks
        // input to the rest of the application.
        if (xParent == null) {
            dialogBuilder.applicationModal();
        }

        final XDialog dialog = dialogBuilder.create();
        // getXWindow and getXWindowOrNull return this field, so they return null until this
        // assignment runs.
        optionPane.window = dialog;
        return dialog;
    }

    /**
     * There are three cases. With no parent the dialog is centred on screen. With a visible parent
     * it is packed and placed relative to that parent. With a hidden parent a warning is logged,
     * and the dialog is packed and centred on screen.
     */
    private static void positionDialog(final @NotNull XDialog dialog, final @Nullable XWindow parent) {
        if (parent == null) {
            dialog.centerToScreen();
        } else if (parent.isVisible()) {
            // Set minimal size of dialog at this point.
            dialog.pack();
            dialog.setLocationRelativeTo(parent);
        } else {
            // The exception is never thrown; it only records the calling stack trace in the log
            // entry.
            final Exception exception = new Exception();
            Logger.warning(Text.valueOf("The owner was not visible when this dialog was shown, " +
                                     "which strongly indicates that the owner is not correct: " +
                                     parent),
                        exception);
            dialog.pack();
            dialog.centerToScreen();
        }
    }


    private static @NotNull PropertyChangeListener  createCloseListener(final @NotNull ScalableOptionPane pane,
                                                                 final @NotNull XDialog            dialog)
    {
        // The guards ignore events while the dialog is not visible, events from other components,
        // and resets to null or UNINITIALIZED_VALUE. Only a real selection, such as a button code
        // or an option object, closes the dialog.
        return ev -> {
            if (! dialog.isVisible()) {
                return;
            }
            if (ev.getSource() != pane) {
                return;
            }
            if ((ev.getNewValue() == null) ||
                (ev.getNewValue() == JOptionPane.UNINITIALIZED_VALUE)) {
                return;
            }
            dialog.close();
        };
    }


    /**
     * A JOptionPane that also acts as an XComponent: it reports its screen location, the XDialog
     * hosting it and its XComponent parent, and it applies a new message font size when told that
     * the UI scale context has changed.
     */
    static class ScalableOptionPane extends JOptionPane implements XComponent, UIScaleContextAware
    {
        ScalableOptionPane(final Object message,
                           final int    messageType,
                           final int    optionType,
                           final Icon   icon,
                           final Object[] options,
                           final Object initialValue)
        {
            super(message, messageType, optionType, icon, options, initialValue);
        }
        

        @Override
        public @NotNull Point getScreenLocation() {
            // getLocationOnScreen throws IllegalComponentStateException if the pane is not showing
            // on screen.
            final java.awt.Point point = this.getLocationOnScreen();
            return Point.valueOf(point.x, point.y);
        }


        @Override
        public @NotNull XWindow getXWindow() {
            return this.window;
        }


        @Override
        public @Nullable XWindow getXWindowOrNull() {
            return this.window;
        }

        private XWindow window;
        /**
         * Starts with the default scale context; the per-window factor used for the UIManager
         * values is applied separately by applyScaledResources.
         */
        private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();
        private LNFont font = LookAndFeel.FONT_STANDARD;


        @Override
        public void uiScaleContextChanged(final UIScaleContext newScaleContext) {
            this.scaleContext = newScaleContext;
            // The rescaled font goes into the global UIManager key, so it takes effect for panes
            // built afterwards; applyScaledResources overwrites this key again before each new
            // pane.
            applyMessageFont();
        }

        @Override
        public UIScaleContext getUIScaleContext() {
            return scaleContext;
        }


        private void applyMessageFont() {
            UIManager.put("OptionPane.messageFont", font.getAWTFont().deriveFont(this.scaleContext.scaleFontSize(font.getAWTFont().getSize())));
        }

        @Override
        public @Nullable XComponent getXParent() {
            // Returns the Swing parent only when it implements XComponent; a plain container, or
            // no parent at all, gives null.
            final Container parent = this.getParent();
            if (parent instanceof XComponent) {
                return (XComponent) parent;
            }

            return null;
        }
    }

}
