/*
 * Builds an OK/Cancel dialog in which the user edits a list of symbols and sees a preview of the
 * combined result. The list model and getData share one symbols list. getData returns NIL for an
 * empty list, the single symbol for one entry, and a cascading symbol built from all entries
 * otherwise. showDialog loads the initial symbol through the show callback (applyData), checks the
 * list through the commit callback (validateAndCommit), then shows the dialog and turns the cancel
 * flag into the result. The preview is refreshed on load and after every list edit.
 */
package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.SymbolChooser;
import com.calnolio.lisa.widgets.complexdata.AbstractComplexDataDialogBuilder;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.listeditor.ListEditor;
import com.calnolio.lisa.widgets.listeditor.SimpleListEditorModel;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.table.LNTableCellType;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import ln.base_data.Data;
import ln.base_data.IconService;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.other.symbol.CascadingSymbolInformation;
import ln.base_data.other.symbol.SimpleSymbolInformation;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * DialogCreator für einen CascadingSymbolChooser, in welchem wahlweise
 * ein einzelnes Symbol oder die Kombination mehrerer Symbole ausgewählt
 * werden kann. Mithilfe der {@code getData}-Methode kann das angezeigte Symbol erstellt werden.
 */
public final class CascadingSymbolChooserDialogCreator extends AbstractComplexDataDialogBuilder<Symbol> {

    /**
     * Created in initComponents over the symbols list declared below.
     */
    private SymbolListModel listModel;
    private final LNLabel previewLabel = LNLabel.createEmptyText();
    private final List<Symbol> symbols = new ArrayList<>();
    /**
     * When false, committing with an empty list is refused with an error message.
     */
    private final boolean allowEmpty;

    public static ComplexDataResult<Symbol> showDialog(@NotNull UIContext ctx, byte symbolType, Symbol symbolData) {
        return showDialog(ctx, UIText.DE("Symbol einfügen"), Mode.WRITE, symbolData);
    }

    public static ComplexDataResult<Symbol> showDialog(UIContext ctx, @NotNull Data title, Mode mode, Symbol symbolData) {
        // allowEmpty is false here, so this dialog can only be committed with at least one symbol.
        var creator = new CascadingSymbolChooserDialogCreator(ctx, mode, SymbolChooser.ALL_ICONS_16_24, false);
        XOKCancelDialog dialog = creator.getBuilder(ctx, title, mode, true)
                .onCommit(commitCallback -> creator.validateAndCommit(title, creator, commitCallback))
                .onShow(showCallback -> creator.applyData(symbolData, creator, showCallback))
                .create();
        // The preview is drawn before showing and again once the show callback has loaded the
        // symbols, since the list listener only reacts to later edits.
        creator.updatePreview();

        dialog.show();

        boolean canceled = dialog.isCanceled();
        // On cancel the result carries Symbol.NIL, whatever the list holds.
        return new ComplexDataResult<>(canceled, creator.chooseSymbol(canceled));
    }

    private CascadingSymbolChooserDialogCreator(UIContext ctx, Mode mode, byte symbolType, boolean allowEmpty) {
        super(ctx, mode);
        this.allowEmpty = allowEmpty;
        initComponents(symbolType);
    }

    @Override
    public void setData(Symbol data) {
        // NIL empties the list.
        if (data.isNIL()) {
            symbols.clear();
            listModel.setList(symbols);
        } else {
            Symbol.SymbolInformation symbolInformation = data.getSymbolInformation();

            // A simple symbol becomes one entry, and a cascading one is split into its parts with
            // NIL parts dropped; any other information type leaves the list unchanged.
            if (symbolInformation instanceof SimpleSymbolInformation) {
                symbols.add(data);
                listModel.setList(symbols);
            } else if (symbolInformation instanceof CascadingSymbolInformation) {
                ((CascadingSymbolInformation) symbolInformation).getSymbolList()
                        .stream()
                        .filter(s -> !s.isNIL())
                        .forEach(symbols::add);
                listModel.setList(symbols);
            }
        }
    }

    public Symbol chooseSymbol(boolean canceled) {
        if (canceled) return Symbol.NIL;
        else return getData();
    }

    @Override
    protected Symbol getData() {
        // Example: [A] gives A itself, [A, B] gives a cascading symbol of A and B, and [] gives
        // NIL; the preview icon is created from this same value.
        if (symbols.isEmpty()) {
            return Symbol.NIL;
        } else if (symbols.size() == 1) {
            return symbols.get(0);
        } else {
            return Symbol.createCascadingSymbol(symbols);
        }
    }

    private void applyData(Symbol data, CascadingSymbolChooserDialogCreator creator, Runnable runnable) {
        // The data is loaded before the preview so that the icon reflects the initial symbol, and
        // only then does the dialog continue to show.
        creator.setData(data);
        creator.updatePreview();
        runnable.run();
    }

    private void validateAndCommit(@NotNull Data title, CascadingSymbolChooserDialogCreator creator, Runnable runnable) {
        // Otherwise an error is shown and the commit callback is not run.
        if (creator.allowEmpty || !creator.symbols.isEmpty()) {
            runnable.run();
        } else {
            LNOptionPane.showErrorMessage(creator.getRootPanel(), title, UIText.DE("Bitte wählen Sie mindestens ein " +
                    "Symbol!"));
        }
    }

    private void initComponents(byte symbolType) {
        LNCellFormat symbolCellFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
        symbolCellFormat.setCellEditor(SymbolChooser.createCellEditor(symbolType));
        symbolCellFormat.setCellContentFormatter(SymbolChooser.createCellContentFormatter());

        // The model is handed the same list instance that getData and setData use.
        listModel = new SymbolListModel(symbols, UIText.DE("Auswahl"), symbolCellFormat,
                LNTableCellType.createNonStringPastableCellType("Symbol"));
        ListEditor symbolListEditor = new ListEditor(listModel);

        FormPanel chosenSymbolsPanel = new FormPanel(UIText.DE("Symbol"), true);
        chosenSymbolsPanel.add(0, 0, symbolListEditor, FormAlignment.BOTH_FILL);
        chosenSymbolsPanel.addColToFillIfSpaceAvailable(0);
        chosenSymbolsPanel.addRowToFillIfSpaceAvailable(0);

        FormPanel previewPanel = new FormPanel(UIText.DE("Vorschau"), true);
        previewPanel.add(0, 0, previewLabel, FormAlignment.CENTER);
        previewPanel.addColToFillIfSpaceAvailable(0);
        previewPanel.addRowToFillIfSpaceAvailable(0);

        FormLayout layout = FormLayout.createEmbeddedDefault(getRootPanel());
        // The list column only fills vertically, while column 1 takes the spare width, so extra
        // space goes to the preview.
        layout.add(0, 0, chosenSymbolsPanel, FormAlignment.VERTICAL_FILL);
        layout.add(1, 0, previewPanel, FormAlignment.BOTH_FILL);
        layout.addRowToFillIfSpaceAvailable(0);
        layout.addColumnToFillIfSpaceAvailable(1);

        // Every edit in the list editor refreshes the preview; the initial load is handled by
        // applyData.
        symbolListEditor.addListViewModelEditorListener(this::updatePreview);
    }

    private void updatePreview() {
        // The icon is built from the current combined symbol, so the preview matches what getData
        // would return.
        previewLabel.setIcon(IconService.get().createIcon(getData()));

        // The enclosing dialog is repacked to fit the new icon size; before the dialog exists
        // there is no ancestor, and packing is skipped.
        Optional.ofNullable(LNSwingUtilities.getXDialogAncestorOrNull(this.getRootPanel()))
                .ifPresent(XWindow::pack);
    }

    private static class SymbolListModel extends SimpleListEditorModel<Symbol> {

        private SymbolListModel(List<Symbol> list, @NotNull Data columnTitle, LNCellFormat cellFormat,
                                LNTableCellType cellType) {
            super(list, columnTitle, cellFormat, cellType);
        }

        @Override
        public void setList(List<Symbol> list) {
            super.setList(list);
        }
    }
}
