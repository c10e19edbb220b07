package com.calnolio.lisa.doc.editor.actions;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * This class contains config data for the <code>CreatePDFDocumentHTMLEditorAction</code>.<br>
 * You can also create some predefined config instances for frequently used cases
 *
 * @see com.calnolio.lisa.doc.editor.actions.CreatePDFDocumentHTMLEditorAction
 */
public final class CreatePDFDocumentConfig {

    /**
     * Immutable; instances come from the factory methods or the public constructor.
     */
    private final Symbol symbol;
    private final UIText title;
    private final boolean createTempFile;

    private final boolean printing;

    private final boolean saving;

    private final String actionName;
    private final boolean forPrint;

    /**
     * returns a config for creating a temp file that can be printed<br>
     * symbol is {@link Symbol#PRINT_16}
     *
     * @return the config
     */
    public static CreatePDFDocumentConfig createPrint16() {
        // Print configs create a temp file and print it without saving; forPrint stays false.
        return new CreatePDFDocumentConfig(Symbol.PRINT_16, UIText.DE("Als PDF-Dokument drucken"), true, true, false, "CreatePDFDocumentActionPrint16");
    }

    /**
     * returns a config for creating a temp file that can be printed<br>
     * symbol is {@link Symbol#PRINT_16}
     *
     * @return the config
     */
    public static CreatePDFDocumentConfig createPrintDoc16() {
        // Same flags as createPrint16 but with forPrint true, and a separate action name so both
        // can coexist.
        return new CreatePDFDocumentConfig(Symbol.PRINT_16, UIText.DE("PDF-Dokument für Druck erzeugen"), true, true, false, true, "CreatePDFDocumentForPrintActionPrint16");
    }

    /**
     * returns a config for creating a temp file that can be printed<br>
     * symbol is {@link Symbol#PRINT_24}
     *
     * @return the config
     */
    public static CreatePDFDocumentConfig createPrint24() {
        return new CreatePDFDocumentConfig(Symbol.PRINT_24, UIText.DE("Als PDF-Dokument drucken"), true, true, false, "CreatePDFDocumentActionPrint24");
    }

    /**
     * returns a config for saving the PDF document to a file.<br>
     * symbol is {@link Symbol#SAVE_16}
     *
     * @return the config
     */
    public static CreatePDFDocumentConfig createSave16() {
        // Save configs neither use a temp file nor print; they only save.
        return new CreatePDFDocumentConfig(Symbol.SAVE_16, UIText.DE("Als PDF-Dokument speichern"), false, false, true, "CreatePDFDocumentActionSave16");
    }

    /**
     * returns a config for saving the PDF document to a file.<br>
     * symbol is {@link Symbol#SAVE_24}
     *
     * @return the config
     */
    public static CreatePDFDocumentConfig createSave24() {
        return new CreatePDFDocumentConfig(Symbol.SAVE_24, UIText.DE("Als PDF-Dokument speichern"), false, false, true, "CreatePDFDocumentActionSave24");
    }

    /**
     * this is a private constructor only.<br>
     * use one of the static methods to create a config.
     */
    private CreatePDFDocumentConfig(Symbol symbol, @NotNull UIText title, boolean createTempFile, boolean printing, boolean saving, String actionName) {
        // Shorthand constructor that always passes forPrint as false.
        this(symbol, title, createTempFile, printing, saving, false, actionName);
    }

    /**
     * Creates a new config for a <code>CreatePDFDocumentHTMLEditorAction</code>
     *
     * @param symbol         optional symbol for button display
     * @param title          title of the action
     * @param createTempFile whether to create a temp file
     * @param printing       whether to print
     * @param saving         whether to save
     * @param forPrint       whether to create the PDF for printing
     * @param actionName     action name
     * @see com.calnolio.lisa.doc.editor.actions.CreatePDFDocumentHTMLEditorAction
     */
    public CreatePDFDocumentConfig(Symbol symbol, @NotNull UIText title, boolean createTempFile, boolean printing, boolean saving, boolean forPrint, String actionName) {
        this.symbol = symbol;
        this.title = title;
        this.createTempFile = createTempFile;
        this.printing = printing;
        this.saving = saving;
        // The action name must differ between configs, as it identifies the created action.
        this.actionName = actionName;
        this.forPrint = forPrint;
    }

    /**
     * @return The symbol to be used for the button display
     */
    public Symbol getSymbol() {
        return symbol;
    }

    /**
     * @return The title of the action
     */
    @NotNull
    public UIText getTitle() {
        return title;
    }

    /**
     * @return whether a temp file is created
     */
    public boolean isCreateTempFile() {
        return createTempFile;
    }

    /**
     * @return <code>true</code> iff the result shall be printed.
     */
    boolean isPrinting() {
        return printing;
    }

    /**
     * @return <code>true</code> iff the result shall be saved to a file.
     */
    boolean isSaving() {
        return saving;
    }

    /**
     * @return The action name
     */
    String getActionName() {
        return actionName;
    }

    /**
     * @return whether to create the PDF for printing
     */
    boolean isForPrint() {
        return forPrint;
    }
}
