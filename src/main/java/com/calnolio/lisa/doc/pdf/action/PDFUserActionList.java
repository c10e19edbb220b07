/*
 * Builds a context-menu subtree with one "PDF-Dokument" entry that holds print, save and,
 * optionally, print-with-references actions, each of which creates a PDF through
 * CreatePDFDocumentUserAction. Callers set it up through PDFUserActionListBuilder, whose build()
 * hands every setting to the private constructor, and the constructor fills the list at once. When
 * more than one locale-keyed source is given, each action kind becomes a submenu with one entry
 * per locale. Otherwise a single action per kind is added, fed either by the source provider or by
 * the only map entry.
 */
package com.calnolio.lisa.doc.pdf.action;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.MediaDocumentSourceProvider;
import com.calnolio.lisa.doc.editor.actions.CreatePDFDocumentConfig;
import com.calnolio.lisa.doc.editor.actions.CreatePDFDocumentUserAction;
import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.Builder;

import java.util.HashMap;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.ui_x.dialog.XWindowAccess;

import org.jetbrains.annotations.NotNull;

/**
 * This class creates the contextual actions (context menu) for PDF documents.
 */
public class PDFUserActionList extends UserActionList {

    /**
     * These defaults apply unless the builder's setPrintTitle or setSaveTitle replace them; the
     * print-with-references title has no setter, so it is always this German text.
     */
    private static final UIText DEFAULT_PRINT_TITLE = UIText.DE("Ab dieser Ebene als PDF-Dokument drucken");
    private static final UIText DEFAULT_SAVE_TITLE = UIText.DE("Ab dieser Ebene als PDF-Dokument speichern");
    private static final UIText DEFAULT_PRINT_WITH_REFERENCES_TITLE = UIText.DE("Ab dieser Ebene PDF-Dokument f\u00fcr Druck erzeugen");

    private final UIText printTitle;
    private final UIText saveTitle;

    private final UIContext context;
    /**
     * Keyed by target locale; the single-source builder setter stores its source under a null key,
     * and the field stays null when only a provider was set.
     */
    private final Map<UILocale, MediaDocumentSource> mediaDocumentSources;
    /**
     * Only read in the single-action branch, where it wins over the map; it is ignored once the
     * map has more than one entry.
     */
    private final MediaDocumentSourceProvider mediaDocumentSourceProvider;
    private final boolean printWithReferences;

    private PDFUserActionList(PDFUserActionListBuilder builder) {
        printTitle = builder.printTitle;
        saveTitle = builder.saveTitle;
        context = builder.context;
        mediaDocumentSources = builder.mediaDocumentSources;
        mediaDocumentSourceProvider = builder.mediaDocumentSourceProvider;
        printWithReferences = builder.printWithReferences;

        // Must run after every field above is assigned, because buildActions reads all of them.
        buildActions();
    }

    private void buildActions() {
        UserActionList rootEntry = new UserActionList((Data) UIText.DE("PDF-Dokument"), Symbol.createFileSymbol(".pdf", false));

        // Exactly one map entry, including the null-key entry from the single-source setter, or no
        // map at all leads to the else branch, which then needs either a provider or a map with at
        // least one entry.
        if (mediaDocumentSources != null && mediaDocumentSources.size() > 1) {
            rootEntry.addChildren(createActionGroup(mediaDocumentSources,
                    context,
                    printTitle,
                    CreatePDFDocumentConfig.createPrint16()));

            rootEntry.addChildren(createActionGroup(mediaDocumentSources,
                    context,
                    saveTitle,
                    CreatePDFDocumentConfig.createSave16()));

            if (printWithReferences) {
                rootEntry.addChildren(createActionGroup(mediaDocumentSources,
                        context,
                        DEFAULT_PRINT_WITH_REFERENCES_TITLE,
                        CreatePDFDocumentConfig.createPrintDoc16()));
            }
        } else {
            // One builder serves all actions in this branch: the owner and source are set once and
            // carry over, while the config and title are set again right before each build().
            CreatePDFDocumentUserAction.UserActionBuilder builder =
                    new CreatePDFDocumentUserAction.UserActionBuilder().setOwner(context.getXWindow());

            if (mediaDocumentSourceProvider != null) {
                builder.setMediaDocumentSourceProvider(mediaDocumentSourceProvider);
            } else {
                // With a one-entry map this picks its only source; an empty map has no first entry
                // here.
                builder.setMediaDocumentSource(mediaDocumentSources.entrySet().iterator().next().getValue());
            }

            rootEntry.add(builder.setPDFDocumentConfig(CreatePDFDocumentConfig.createPrint16())
                    .setActionTitle((Data) printTitle)
                    .build());

            rootEntry.add(builder.setPDFDocumentConfig(CreatePDFDocumentConfig.createSave16())
                    .setActionTitle((Data) saveTitle)
                    .build());

            if (printWithReferences) {
                rootEntry.add(builder.setPDFDocumentConfig(CreatePDFDocumentConfig.createPrintDoc16())
                        .setActionTitle((Data) DEFAULT_PRINT_WITH_REFERENCES_TITLE)
                        .build());
            }
        }

        // The whole subtree is added as a single child, so the menu shows one PDF entry with the
        // actions below it.
        addChildren(rootEntry);
    }

    /**
     * To have a list of action for all languages with a single context menu entry.
     */
    private UserActionList createActionGroup(Map<UILocale, MediaDocumentSource> mediaDocumentSources, XWindowAccess context,
                                             @NotNull UIText title, CreatePDFDocumentConfig config) {

        // The group is titled by the action kind and uses the config's symbol as its icon, so each
        // locale entry below only needs the language symbol.
        UserActionList actionGroup = new UserActionList((Data) title);
        actionGroup.setSymbol(config.getSymbol());

        // Owner and config stay fixed for the group; the loop then sets the per-locale symbol,
        // label, source and target language before each build().
        CreatePDFDocumentUserAction.UserActionBuilder builder =
                new CreatePDFDocumentUserAction.UserActionBuilder()
                        .setOwner(context.getXWindow())
                        .setPDFDocumentConfig(config);

        for (Map.Entry<UILocale, MediaDocumentSource> child : mediaDocumentSources.entrySet()) {
            UILocale locale = child.getKey();
            // Each entry is labelled with the locale's toString and iconed by its language tag; a
            // map with two locales gives two entries under this group.
            CreatePDFDocumentUserAction action = builder.setSymbol(locale.getUILanguageTag().getSymbol())
                    .setActionTitle((Data) Text.safeValueOf(locale.toString()))
                    .setMediaDocumentSource(child.getValue())
                    .setTargetLanguage(locale)
                    .build();
            actionGroup.add(action);
        }

        return actionGroup;
    }

    public static class PDFUserActionListBuilder implements Builder<PDFUserActionList> {

        private final UIContext context;

        private Map<UILocale, MediaDocumentSource> mediaDocumentSources;
        private MediaDocumentSourceProvider mediaDocumentSourceProvider;
        private boolean printWithReferences;

        /**
         * Kept unless replaced, so a builder that never sets titles produces the German default
         * labels.
         */
        private UIText printTitle = DEFAULT_PRINT_TITLE;
        private UIText saveTitle = DEFAULT_SAVE_TITLE;

        public PDFUserActionListBuilder(UIContext context) {
            this.context = context;
        }

        /**
         * @param mediaDocumentSources map(language, documentSource)
         */
        public PDFUserActionListBuilder setMediaDocumentSources(Map<UILocale, MediaDocumentSource> mediaDocumentSources) {
            // Copied into a new HashMap, so later changes to the caller's map don't reach this
            // builder; entry order, and with it the submenu order, follows the HashMap, not the
            // caller's map.
            this.mediaDocumentSources = new HashMap<>(mediaDocumentSources);
            return this;
        }

        public PDFUserActionListBuilder setMediaDocumentProvider(MediaDocumentSourceProvider provider) {
            this.mediaDocumentSourceProvider = provider;
            return this;
        }

        /**
         * Note: just one document is used for all actions.
         */
        public PDFUserActionListBuilder setMediaDocumentSources(MediaDocumentSource mediaDocumentSource) {
            Map<UILocale, MediaDocumentSource> sourceMap = new HashMap<>();
            // The null key marks a source with no specific language; the resulting one-entry map
            // selects the single-action branch.
            sourceMap.put(null, mediaDocumentSource);
            return setMediaDocumentSources(sourceMap);
        }

        public PDFUserActionListBuilder setPrintWithReferences(boolean printWithReferences) {
            this.printWithReferences = printWithReferences;
            return this;
        }

        public PDFUserActionListBuilder setPrintTitle(UIText printTitle) {
            this.printTitle = printTitle;
            return this;
        }

        public PDFUserActionListBuilder setSaveTitle(UIText saveTitle) {
            this.saveTitle = saveTitle;
            return this;
        }

        @Override
        public PDFUserActionList build() {
            // Each call creates a new list from the builder's current settings.
            return new PDFUserActionList(this);
        }
    }
}
