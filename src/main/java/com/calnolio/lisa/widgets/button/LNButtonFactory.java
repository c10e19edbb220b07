package com.calnolio.lisa.widgets.button;

import java.awt.Dimension;

import javax.swing.JPopupMenu;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.calnolio.lisa.excel.export.ExcelExportObject;
import com.calnolio.lisa.excel.export.ExcelExportObjectHandler;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.LisaUserActions;
import com.calnolio.lisa.util.print.ScalablePrintHandler;
import com.calnolio.lisa.widgets.LNAction;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNKeyStroke;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

/**
 * Factory for the standard buttons of toolbars and fields: the print section button with its menu of
 * print and export actions, the expansion control button and the small selection button of fields.
 */
public final class LNButtonFactory {

    /** Size of the buttons in the 24 pixel toolbars. */
    public static final Dimension DIMENSION_SIZE_24 = new Dimension(24, 24);

    /** Size of the buttons in the 16 pixel toolbars. */
    public static final Dimension DIMENSION_SIZE_16 = new Dimension(16, 16);

    /** Client property holding whether the print section prints in full resolution. */
    public static final String PRINT_FULL_RESOLUTION_PROPERTY = "LNButtonFactory.printFullResolution";

    private LNButtonFactory() {
    }

    /**
     * Creates the print button of a section. A click opens a menu with printing, saving and copying as
     * graphic and, if {@code excelExportObjectHandler} is not null and currently returns an object,
     * the export to MS Excel.
     *
     * @param printFullResolution whether the section is printed in full resolution; kept as the client
     *                            property {@link #PRINT_FULL_RESOLUTION_PROPERTY} of the button
     */
    @NotNull
    public static LNButton createPrintSectionButton(@NotNull UIContext uiContext, @NotNull ScalablePrintHandler printHandler,
            @Nullable ExcelExportObjectHandler excelExportObjectHandler, boolean printFullResolution) {
        // The text is empty. The tool tip names the function.
        final LNButton button = LNButton.createToolbarButton(DIMENSION_SIZE_24, UIText.DE(""), Symbol.PRINT_24,
                UIText.DE("Drucken und exportieren"), true);
        // Only stored on the button here. The flag is not passed to the print menu, so printing
        // code has to read it from the button.
        button.putClientProperty(PRINT_FULL_RESOLUTION_PROPERTY, printFullResolution);
        button.addActionListener(e -> {
            // Built anew on every click, so the Excel entry follows the export object available at
            // that moment.
            final JPopupMenu menu = createPrintMenu(uiContext, printHandler, excelExportObjectHandler);
            // Opens just below the button, aligned with its left edge.
            menu.show(button, 0, button.getHeight());
        });
        return button;
    }

    /**
     * Builds the menu of the print section button; the Excel export object is requested anew each time.
     */
    @NotNull
    static JPopupMenu createPrintMenu(@NotNull UIContext uiContext, @NotNull ScalablePrintHandler printHandler,
            @Nullable ExcelExportObjectHandler excelExportObjectHandler) {
        final JPopupMenu menu = new JPopupMenu();
        // Only the print entry gets a key stroke.
        menu.add(new LisaUserActions.PrintUserAction(uiContext, printHandler, LNKeyStroke.PRINT));
        menu.add(new LisaUserActions.SaveAsGraphicUserAction(uiContext, printHandler));
        menu.add(new LisaUserActions.CopyGraphicToClipboardUserAction(uiContext, printHandler));
        // Asked for anew each time. A null handler or a null object leaves out both the separator
        // and the export entry.
        final ExcelExportObject exportObject = excelExportObjectHandler == null ? null : excelExportObjectHandler.getExcelExportObject();
        if (exportObject != null) {
            menu.addSeparator();
            menu.add(new LisaUserActions.ExportToExcelUserAction(uiContext, exportObject));
        }
        return menu;
    }

    /**
     * Creates the toolbar button which opens the control for the shown levels of a tree; the caller
     * adds the listener that shows the control.
     */
    @NotNull
    public static LNButton createShowExpansionControlButton() {
        return LNButton.createToolbarButton(DIMENSION_SIZE_24, UIText.DE(""), Symbol.FOLDER_EXPANSION_CONTROL_24,
                UIText.DE("Ebenen anzeigen"), true);
    }

    /**
     * Creates the small "..." button next to a field which opens a selection (a file chooser, a
     * dialog); the given text is its tool tip.
     */
    @NotNull
    public static LNButton createButtonSelection(@NotNull UIText toolTipText) {
        final LNButton button = new LNButton(UIText.DE("..."), false);
        button.setToolTipText(toolTipText);
        // Horizontal margins of only 2 keep the "..." button narrow next to its field.
        button.setMargin(new java.awt.Insets(0, 2, 0, 2));
        return button;
    }

    /**
     * Creates a toolbar button for the given action in the given size.
     */
    @NotNull
    public static LNButton createToolbarButton(@NotNull LNAction action, @NotNull Dimension size) {
        return LNButton.createToolbarButton(action, size);
    }
}
