/*
 * Supplies the texts of the standard Swing components (button labels, dialog titles, file chooser
 * and color chooser strings) as a ListResourceBundle whose values are produced for one UILocale.
 * The constructor reads the locale's DataFormatContext once, and getContents renders each German
 * source text through DisplayDataFormatContextManager against that context. Each concrete subclass
 * only chooses its locale; the German and Dutch ones also add a fixed list of entries that do not
 * go through the context. The subclass names follow ResourceBundle's baseName_language pattern,
 * which is how ResourceBundle.getBundle finds a class bundle for a requested locale.
 */
package com.calnolio.lisa.locale.resourcebundle;

import com.calnolio.lisa.locale.UILocale;

import java.util.ListResourceBundle;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;

/**
 * ResourceBundle for Swing-Constants, which get returned from
 * the current {@link UILocale}; these constants are used within the applications
 * UI.
 *
 * The texts are translated using the {@link DataFormatContext} of the given locale.
 * An exception are the <code>...MnemonicIndex</code> and <code>...Mnemonic</code> and the
 * <code>FileChooser.newFolderErrorSeparator</code> values, which are kept static.
 *
 */
abstract class AbstractSwingResourceBundle extends ListResourceBundle {
    /**
     * Format context captured from the locale when the bundle is created; every value built in
     * getContents is rendered against it. It is read only once, so if the locale's context changes
     * later, this bundle instance keeps texts for the earlier context. ResourceBundle.getBundle
     * normally caches the bundle instances it creates, so fresh texts need a new instance or a
     * cleared bundle cache.
     */
    private final DataFormatContext dataFormatContext;

    /**
     * Package-private, so only subclasses in this package create bundles, and each of them passes
     * a fixed UILocale constant. The locale must not be null, because the constructor calls a
     * method on it straight away.
     */
    AbstractSwingResourceBundle(UILocale locale) {
        // Taking the context here, not inside getContents, ties the texts to the locale handed to
        // the constructor and fixes the context before ListResourceBundle first asks for the
        // contents.
        this.dataFormatContext = locale.getDataFormatContext();
    }

    /**
     * ListResourceBundle calls this when a key is first looked up and builds its lookup table from
     * the returned rows, each row being a key and its String value. Every value must be non-null,
     * because building that table rejects a null key or value with a NullPointerException.
     * Subclasses that add entries call this method and join their own rows to its result.
     */
    @Override
    protected Object[][] getContents() {
        // Short local alias for the captured context, so that each row of the long table stays
        // readable.
        final DataFormatContext fc = this.dataFormatContext;
        // Each row wraps a German source text in UIText.DE and turns it into the display string
        // for fc, so the German literal is the input for every locale, not only for German. One
        // source text can back several keys: 'Wiederherstellen' serves the redo and restore texts
        // of AbstractDocument, AbstractUndoableEdit, InternalFrame and InternalFrameTitlePane. For
        // the two '.subsequent' FileChooser keys, the rendered 'Neuer Ordner' text gets a literal
        // suffix, '.{0}' or ' ({0})', added after rendering, so the {0} placeholder stays in the
        // value unchanged. Mnemonic and separator keys are not built here.
        return new Object[][] {
                {"AbstractButton.clickText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Klicken"), fc)},

                {"AbstractDocument.additionText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Hinzufügen"), fc)},
                {"AbstractDocument.deletionText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Löschen"), fc)},
                {"AbstractDocument.redoText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Wiederherstellen"), fc)},
                {"AbstractDocument.styleChangeText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Formatvorlagenänderung"), fc)},
                {"AbstractDocument.undoText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Rückgängig"), fc)},

                {"AbstractUndoableEdit.redoText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Wiederherstellen"), fc)},
                {"AbstractUndoableEdit.undoText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Rückgängig"), fc)},

                {"ColorChooser.okText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("OK"), fc)},
                {"ColorChooser.cancelText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Abbrechen"), fc)},
                {"ColorChooser.previewText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Vorschau"), fc)},
                {"ColorChooser.resetText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Zurücksetzen"), fc)},
                {"ColorChooser.rgbBlueText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Blau"), fc)},
                {"ColorChooser.rgbGreenText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Grün"), fc)},
                {"ColorChooser.rgbRedText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Rot"), fc)},
                {"ColorChooser.sampleText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Beispieltext"), fc)},

                {"ColorChooser.swatchesNameText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Muster"), fc)},

                {"ColorChooser.swatchesRecentText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Aktuell:"), fc)},

                {"FileChooser.acceptAllFileFilterText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Alle Dateien"), fc)},

                {"FileChooser.cancelButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Abbrechen"), fc)},
                {"FileChooser.cancelButtonToolTipText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Dialog für Dateiauswahl abbrechen"), fc)},
                {"FileChooser.directoryDescriptionText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Verzeichnis"), fc)},
                {"FileChooser.directoryOpenButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Öffnen"), fc)},
                {"FileChooser.directoryOpenButtonToolTipText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Markiertes Verzeichnis öffnen"), fc)},
                {"FileChooser.fileDescriptionText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Allgemeine Datei"), fc)},
                {"FileChooser.helpButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Hilfe"), fc)},
                {"FileChooser.helpButtonToolTipText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Hilfe für Dateiauswahl"), fc)},
                {"FileChooser.newFolderErrorText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Fehler beim Erstellen eines neuen Ordners"), fc)},

                {"FileChooser.openButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Öffnen"), fc)},
                {"FileChooser.openButtonToolTipText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Gewählte Datei öffnen"), fc)},
                {"FileChooser.openDialogTitleText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Öffnen"), fc)},

                {"FileChooser.other.newFolder", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Neuer Ordner"), fc)},
                {"FileChooser.other.newFolder.subsequent", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Neuer Ordner"))+".{0}"},

                {"FileChooser.saveButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Speichern"), fc)},
                {"FileChooser.saveButtonToolTipText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Gewählte Datei speichern"), fc)},
                {"FileChooser.saveDialogTitleText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Speichern"), fc)},
                {"FileChooser.updateButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Aktualisieren"), fc)},
                {"FileChooser.updateButtonToolTipText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Verzeichnisliste aktualisieren"), fc)},

                {"FileChooser.win32.newFolder", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Neuer Ordner"), fc)},
                {"FileChooser.win32.newFolder.subsequent", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Neuer Ordner"))+" ({0})"},

                {"FileChooser.detailsViewButtonAccessibleName", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Details"), fc)},
                {"FileChooser.detailsViewButtonToolTipText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Details"), fc)},
                {"FileChooser.fileAttrHeaderText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Eigenschaften"), fc)},
                {"FileChooser.fileDateHeaderText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Geändert"), fc)},
                {"FileChooser.fileNameHeaderText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Name"), fc)},
                {"FileChooser.fileNameLabelText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Dateiname:"), fc)},
                {"FileChooser.fileSizeHeaderText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Größe"), fc)},
                {"FileChooser.fileTypeHeaderText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Typ"), fc)},
                {"FileChooser.filesOfTypeLabelText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Dateityp:"), fc)},
                {"FileChooser.listViewButtonAccessibleName", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Liste"), fc)},
                {"FileChooser.listViewButtonToolTipText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Liste"), fc)},
                {"FileChooser.lookInLabelText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Suchen in:"), fc)},
                {"FileChooser.newFolderAccessibleName", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Ordner erstellen"), fc)},
                {"FileChooser.newFolderToolTipText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Neuen Ordner erstellen"), fc)},
                {"FileChooser.saveInLabelText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Speichern in:"), fc)},
                {"FileChooser.upFolderAccessibleName", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Nach oben"), fc)},
                {"FileChooser.upFolderToolTipText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Eine Ebene nach oben"), fc)},

                {"FormView.browseFileButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Durchsuchen..."), fc)},
                {"FormView.resetButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Zurücksetzen"), fc)},
                {"FormView.submitButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Abfrage senden"), fc)},

                {"InternalFrame.closeButtonToolTip", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Schließen"), fc)},
                {"InternalFrame.iconButtonToolTip", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Minimieren"), fc)},
                {"InternalFrame.maxButtonToolTip", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Maximieren"), fc)},
                {"InternalFrame.restoreButtonToolTip", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Wiederherstellen"), fc)},

                {"InternalFrameTitlePane.closeButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Schließen"), fc)},
                {"InternalFrameTitlePane.maximizeButtonText",  DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Maximieren"), fc)},
                {"InternalFrameTitlePane.minimizeButtonText",  DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Minimieren"), fc)},
                {"InternalFrameTitlePane.moveButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Verschieben"), fc)},
                {"InternalFrameTitlePane.restoreButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Wiederherstellen"), fc)},
                {"InternalFrameTitlePane.sizeButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Größe"), fc)},

                {"IsindexView.prompt", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Dieser Index kann durchsucht werden. Bitte geben Sie einen Suchbegriff an:"), fc)},
                {"OptionPane.inputDialogTitle", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Eingabe"), fc)},
                {"OptionPane.messageDialogTitle", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Nachricht"), fc)},
                {"OptionPane.titleText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Wählen Sie eine Option"), fc) },

                {"OptionPane.okButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("OK"), fc)},
                {"OptionPane.cancelButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Abbrechen"), fc)},

                {"OptionPane.yesButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Ja"), fc)},
                {"OptionPane.noButtonText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Nein"), fc)},

                {"ProgressMonitor.progressText", DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Fortschritt..."), fc)},
        };
    }
}
