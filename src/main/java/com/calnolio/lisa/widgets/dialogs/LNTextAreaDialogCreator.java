/*
 * Shows a read-only, monospaced, non-wrapping text area in a scrollable dialog with a single OK
 * button. Every public showDialog overload goes through createWithDetails, which builds and styles
 * the panel, and buildDialog, which sets the content, title, centering, default button, commit
 * handling and size limits. The overloads differ only in the owner and in whether a form title,
 * header text and custom size are supplied. Both the OK button and the dialog commit close the
 * dialog through closeIfEnabled.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.LNTextArea;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.util.function.Consumer;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.ui_data.geom.Size;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LNTextAreaDialogCreator {

    /**
     * Minimum dialog size, used for both width and height in the minimum size function.
     */
    private static final int MIN_DIALOG_SIZE = 300;
    private static final int DEFAULT_WIDTH = 800;
    private static final int DEFAULT_HEIGHT = 600;
    /**
     * Upper bounds applied through the maximum size function, 800 by 500.
     */
    private static final int MAX_WIDTH = 800;
    private static final int MAX_HEIGHT = 500;


    private final LNPanel contentPanel = new LNPanel();

    private final FormPanel formPanel = new FormPanel(true);

    private final LNButton okButton = new LNButton(UIText.DE("OK"));

    private final LNLabel headerLabel = LNLabel.createEmptyText();

    private final LNScrollPane scrollPane = LNScrollPane.create();

    private final LNTextArea textArea = new LNTextArea();


    private LNTextAreaDialogCreator(@Nullable String details) {

        // Null details are replaced by a German placeholder converted to a display string, so
        // missing data still gives a visible note.
        this.textArea.setText(details == null ? DisplayDataFormatContextManager.toDisplayString(UIText.DE("Keine Detail-Informationen verfügbar.")) : details);

        layoutComponents();
    }

    public static void showDialog(@NotNull UIContext uiContext, @NotNull Data title, @Nullable String details, @NotNull Data aggregatedInfo, @NotNull Data errorMessage) {
        showDialog(uiContext, title, details, aggregatedInfo, errorMessage, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * Passes null for aggregatedInfo and errorMessage; acceptIfNotNull then skips both, leaving
     * the form title and the header label untouched.
     */
    public static void showDialog(@NotNull UIContext uiContext, @NotNull Data title, String details) {
        showDialog(uiContext, title, details, null, null, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * show dialog with details-textarea and more detailed error information.
     */
    public static void showDialog(@NotNull UIContext uiContext, @NotNull Data title, @Nullable String details, @Nullable Data aggregatedInfo, @Nullable Data errorMessage, int width, int height) {
        // Optional parts are applied only when given: aggregatedInfo becomes the form panel's
        // title and errorMessage becomes the header label's text.
        LNTextAreaDialogCreator creator = createWithDetails(details);
        acceptIfNotNull(aggregatedInfo, creator.formPanel::setTitle);
        acceptIfNotNull(errorMessage, creator.headerLabel::setText);
        DialogBuilder builder = buildDialog(uiContext, title, width, height, creator)
                .owner(uiContext);
        builder.create().show();
    }

    public static void showDialog(@NotNull UIContainer uiContainer, @NotNull UIContext uiContext, @NotNull Data title, @Nullable String details) {
        buildDialog(uiContext, title, DEFAULT_WIDTH, DEFAULT_HEIGHT, createWithDetails(details))
                .owner(uiContainer).create().show();
    }

    public static void showDialog(@NotNull XWindow owner, @NotNull UIContext uiContext, @NotNull Data title, @Nullable String details) {
        buildDialog(uiContext, title, DEFAULT_WIDTH, DEFAULT_HEIGHT, createWithDetails(details))
                .owner(owner).create().show();
    }

    private static <T> void acceptIfNotNull(T object, Consumer<T> call) {
        if (object != null) {
            call.accept(object);
        }
    }

    @NotNull
    private static LNTextAreaDialogCreator createWithDetails(@Nullable String details) {
        LNTextAreaDialogCreator creator =
                new LNTextAreaDialogCreator(details);
        creator.textArea.setFakePreferredSize(false, false);
        // With a monospaced font and line wrap off, columns in the detail text line up and long
        // lines scroll horizontally instead of breaking.
        creator.textArea.setFont(LookAndFeel.FONT_COURIER_NEW);
        creator.textArea.setLineWrap(false);
        return creator;
    }

    @NotNull
    private static DialogBuilder buildDialog(@NotNull UIContext uiContext, @NotNull Data title, int width, int height, @NotNull LNTextAreaDialogCreator creator) {
        // The commit handler ignores the passed task and closes the dialog itself via
        // closeIfEnabled, so commit and the OK button behave alike. Besides the minimum size built
        // from width and height, a 300 by 300 minimum function and an 800 by 500 maximum function
        // are set.
        return DialogBuilder.forSimple(uiContext)
                .content(creator.contentPanel)
                .title(title)
                .centerToScreen()
                .defaultButton(creator.okButton)
                .onCommit(task -> creator.closeIfEnabled())
                .minimumSizeFunction(xDialog -> Size.valueOf(MIN_DIALOG_SIZE, MIN_DIALOG_SIZE))
                .minimumSize(height, width).maximumSizeFunction(xDialog -> Size.valueOf(MAX_WIDTH, MAX_HEIGHT));
    }

    /**
     * Builds two levels of layout. The form panel holds the header in row 0 and the scroll pane in
     * row 1, which takes any spare space. The content panel places the form above a button row
     * with OK at the east side.
     */
    private void layoutComponents() {
        this.okButton.addActionListener(e -> this.closeIfEnabled());
        this.formPanel.setUsable(false);
        this.textArea.setEditable(false);
        this.scrollPane.setBorder(null);
        this.scrollPane.setViewportView(this.textArea);
        this.formPanel.add(0, 0, this.headerLabel, FormPanel.WEST);
        this.formPanel.add(0, 1, this.scrollPane, FormPanel.BOTH_FILL);
        this.formPanel.addColToFillIfSpaceAvailable(0);
        this.formPanel.addRowToFillIfSpaceAvailable(1);
        LNPanel buttonRow = new LNPanel();
        HorizontalFormFlowLayout.createEmbeddedDefault(buttonRow)
                .addFillableColumn(this.okButton, HorizontalFormFlowLayout.EAST);
        FormLayout panelLayout = FormLayout.createDefault(this.contentPanel);
        panelLayout.add(0, 0, this.formPanel, FormLayout.BOTH_FILL);
        panelLayout.add(0, 1, buttonRow, FormLayout.HORIZONTAL_FILL);
        panelLayout.addColumnToFillIfSpaceAvailable(0);
        panelLayout.addRowToFillIfSpaceAvailable(0);
        // Marks the form row as the one allowed to shrink when the dialog is smaller than
        // preferred.
        panelLayout.setRowToCrunchIfNecessary(0, 0);
        // The text area keeps at least 300 by 200 pixels inside the scroll pane.
        this.textArea.setMinimumSize(new Dimension(300, 200));
    }

    /**
     * Closing is skipped while the OK button is disabled. The dialog is found as the XDialog
     * ancestor of contentPanel, so the panel must already be shown inside one.
     */
    private void closeIfEnabled() {
        if (okButton.isEnabled()) {
            LNSwingUtilities.getXDialogAncestor(this.contentPanel).close();
        }
    }


}
