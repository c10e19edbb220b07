/*
 * Builds the action lists the HTML editor shows as its context menu and its "Neu" insert submenu,
 * and decides whether clipboard content may be pasted. createUserActionList stacks groups in a
 * fixed order: edit, selection, cut/copy/paste and the optional block group. In accelerator mode
 * it then adds the style, page-break, table, info-block and move groups, and it ends with any
 * extra entries the editor itself supplies. Which entries appear depends on the editor's config
 * flags, the set of elements it allows to be created and the current selection. The protected
 * factory methods are the points where a subclass can replace single groups or widen the set of
 * pastable embedded objects.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorClipboardContent;
import com.calnolio.lisa.doc.editor.HTMLEditorConfig;
import com.calnolio.lisa.doc.editor.HTMLEditorConfig.HTMLEditorElement;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.editor.HTMLEditorSelection;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.doc.embedded.MediaDocumentImage;
import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.lisa.doc.embedded.MediaDocumentSymbol;
import com.calnolio.lisa.doc.embedded.MediaDocumentTextReference;
import com.calnolio.lisa.doc.html.HyperlinkContentUtil;
import com.calnolio.lisa.doc.html.InfoBlock;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.ObjectContent;
import com.calnolio.lisa.doc.view.EditorViewFactory;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.util.Set;

import javax.swing.text.html.HTML;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

/**
 * Holds no fields, so each call builds a new list from the editor it is given, and one instance
 * can serve many editors.
 */
public class DefaultHTMLEditorPopupMenuBuilder implements HTMLEditorPopupMenuBuilder {

    /**
     * In non-accelerator mode the result holds only the edit group, the cut/copy/paste group, the
     * block group when configured, and the editor's additional entries. The selection group adds
     * nothing there, because createSelectionUserActions returns an empty list when the flag is
     * false.
     */
    @Override
    public UserActionList createUserActionList(HTMLEditor editor, boolean isAcceleratorMode) {
        // A new list on each call, so entries never carry over from an earlier popup.
        UserActionList ual = new UserActionList();

        // 1. Schritt: Edit Actions
        ual.addAll(createEditUserActions(editor, isAcceleratorMode));
        // The separator is added even when the edit group came back empty, for example when
        // nothing or more than one character element is selected.
        ual.addSeparator();

        // 2. Schritt: Selektions Actions
        ual.addAll(createSelectionUserActions(editor, isAcceleratorMode));

        // 3. Schritt: Cut, Copy Paste Actions
        ual.addSeparator();
        ual.addAll(createCutCopyPasteUserActions(editor, isAcceleratorMode));

        // 4. Schritt: Block Actions
        if (editor.getConfig().isSelectBlockActionsAvailable()) {
            ual.addSeparator();
            ual.addAll(createBlockUserActions(editor, isAcceleratorMode));
        }

        // The selection is read once here and used for the table and info-block tests and for the
        // editor's own additional entries.
        HTMLEditorSelection selection = editor.getSelection();
        Set<HTMLEditorElement> editorElements = editor.getConfig().getAvailableElementsToCreate();
        // Read outside the accelerator branch but used only inside it, to decide whether the two
        // to-do types join the info-block type list.
        boolean todoInfoBlockInsertable = editorElements.contains(HTMLEditorElement.TODO);

        // Extended Popup Menu
        if (isAcceleratorMode) {
            // Absatzvorlagen
            boolean paragraphStylesAvailable = editor.getConfig().isParagraphStylesAvailable();
            boolean characterStylesAvailable = editor.getConfig().isCharacterStylesAvailable();
            boolean pageBreakActionsAvailable = editor.getConfig().isAddPageBreakActionsAvailable();
            // The outer test keeps a separator from being added when none of the three style or
            // page-break groups applies.
            if (pageBreakActionsAvailable || paragraphStylesAvailable || characterStylesAvailable) {
                ual.addSeparator();

                if (paragraphStylesAvailable) {
                    // The paragraph styles come as a nested list titled "Absatz" with one entry
                    // per style from the document source.
                    ual.addChildren(createUserActionListForParagraphStyles(editor));
                }

                if (characterStylesAvailable) {
                    ual.addChildren(createUserActionListForCharacterStyles(editor));
                }

                if (pageBreakActionsAvailable) {
                    // Page-break actions are added only when they report themselves enabled,
                    // unlike the table and info-block entries below, which are added without an
                    // isEnabled check.
                    UserAction action = new SetPageBreakBeforeAction(editor);
                    if (action.isEnabled()) {
                        ual.add(action);
                    }

                    action = new SetPageBreakAfterAction(editor);
                    if (action.isEnabled()) {
                        ual.add(action);
                    }
                }
            }
            ual.addSeparator();
            // The table group appears only when the selection lies in a single table.
            if (selection.getTableSelection().isSingleTableSelection()) {
                ual.addSeparator();
                // The template "%1 %2 %1" puts "---" on both sides of the title, so the header
                // label reads "--- Tabelle ---" in bold.
                ual.addLabel(UIText.textGlobal("%1 %2 %1").param("%1", (Data) Text.valueOf("---"))
                        .param("%2", (Data) UIText.DE("Tabelle")).build(), false,
                        LookAndFeel.FONT_STANDARD_BOLD);
                ual.addChildren(createUserActionListForTableRows(editor));
                ual.addChildren(createUserActionListForTableColumns(editor));
                ual.addChildren(createUserActionListForTableCells(editor));
                ual.addChildren(createUserActionListForTable(editor));
                // Both variants of NewParagraphAction are offered, one with true and one with
                // false.
                ual.add(new NewParagraphAction(editor, true));
                ual.add(new NewParagraphAction(editor, false));
                ual.addSeparator();
            }

            if (selection.isSingleInfoBlockSelection()) {
                ual.addSeparator();
                ual.addLabel(UIText.textGlobal("%1 %2 %1").param("%1", (Data) Text.valueOf("---"))
                        .param("%2", (Data) UIText.DE("Info-Block")).build(), false,
                        LookAndFeel.FONT_STANDARD_BOLD);
                ual.add(new SetInfoBlockTypeAction(editor, InfoBlock.TYPE_ANNOTATION));
                ual.add(new SetInfoBlockTypeAction(editor, InfoBlock.TYPE_TIP));
                ual.add(new SetInfoBlockTypeAction(editor, InfoBlock.TYPE_WARNING));
                if (todoInfoBlockInsertable) {
                    ual.add(new SetInfoBlockTypeAction(editor, InfoBlock.TYPE_TO_DO_OPEN));
                    ual.add(new SetInfoBlockTypeAction(editor, InfoBlock.TYPE_TO_DO_DONE));
                }
                ual.addSeparator();
            }

            // Moving blocks is offered only when the action is enabled, and it brings its own
            // separator so the menu gains nothing when it is disabled.
            UserAction action = new MoveBlocksAction(editor);
            if (action.isEnabled()) {
                ual.addSeparator();
                ual.add(action);
            }
        }

        // The editor's hook runs in both modes and gets the same selection. Its entries go last,
        // after a separator, and only if it returned any.
        UserActionList additionalEntries = editor.getAdditionPopupUserActionList(selection, isAcceleratorMode);
        if (!additionalEntries.isEmpty()) {
            ual.addSeparator();
            ual.addAll(additionalEntries);
        }
        return ual;
    }

    /**
     * Returns a list titled "Neu" that carries the given accelerator key. The groups are: text
     * template; lists, table, chapter and info blocks; hyperlinks; dot; image, file and symbol;
     * and a closing separator.
     */
    @Override
    public UserActionList createInsertUserActionList(HTMLEditor editor, boolean isAcceleratorMode,
            LNKeyStroke acceleratorKey) {
        // Neu ..
        UserActionList childPar = new UserActionList(UIText.DE("Neu"), acceleratorKey);
        // Only the accelerator variant gets a header label ("--- Neu ---") and a separator. The
        // nested copy built by createEditUserActions passes false and so has neither.
        if (isAcceleratorMode) {
            // Neu
            childPar.addLabel(UIText.textGlobal("%1 %2 %1").param("%1", (Data) Text.valueOf("---"))
                    .param("%2", (Data) UIText.DE("Neu")).build());
            childPar.addSeparator();
        }
        Set<HTMLEditorElement> editorElements = editor.getConfig().getAvailableElementsToCreate();
        if (editorElements.contains(HTMLEditorElement.TEXT_TEMPLATE)) {
            childPar.add(new ChooseTextTemplateAction(editor));
        }
        // Each creatable flag is ORed into anySet, so one separator comes before the whole group
        // when at least one of them holds. For example, if only TABLE is allowed, anySet becomes
        // true, the separator is added and NewTableAction is the group's only entry.
        boolean anySet = false;
        boolean nummerierteListeInsertable = editorElements.contains(HTMLEditorElement.NUMBERING);
        anySet |= nummerierteListeInsertable;
        boolean unnummerierteListeInsertable = editorElements.contains(HTMLEditorElement.LIST);
        anySet |= unnummerierteListeInsertable;
        boolean tableInsertable = editorElements.contains(HTMLEditorElement.TABLE);
        anySet |= tableInsertable;
        boolean kapitelInfoBlockInsertable = editorElements.contains(HTMLEditorElement.CHAPTER);
        anySet |= kapitelInfoBlockInsertable;
        boolean anmerkungInfoBlockInsertable = editorElements.contains(HTMLEditorElement.ANNOTATION);
        anySet |= anmerkungInfoBlockInsertable;
        boolean tippInfoBlockInsertable = editorElements.contains(HTMLEditorElement.TIP);
        anySet |= tippInfoBlockInsertable;
        boolean warnungInfoBlockInsertable = editorElements.contains(HTMLEditorElement.WARNING);
        anySet |= warnungInfoBlockInsertable;
        boolean todoInfoBlockInsertable = editorElements.contains(HTMLEditorElement.TODO);
        anySet |= todoInfoBlockInsertable;
        if (anySet) {
            childPar.addSeparator();
        }
        if (nummerierteListeInsertable) {
            // The true variant is gated on NUMBERING and the false variant on LIST.
            childPar.add(new NewListAction(editor, true));
        }
        if (unnummerierteListeInsertable) {
            childPar.add(new NewListAction(editor, false));
        }
        if (tableInsertable) {
            childPar.add(new NewTableAction(editor));
        }
        if (kapitelInfoBlockInsertable) {
            childPar.add(new NewChapterAction(editor));
        }
        if (anmerkungInfoBlockInsertable) {
            childPar.add(new NewInfoBlockAction(editor, InfoBlock.TYPE_ANNOTATION));
        }
        if (tippInfoBlockInsertable) {
            childPar.add(new NewInfoBlockAction(editor, InfoBlock.TYPE_TIP));
        }
        if (warnungInfoBlockInsertable) {
            childPar.add(new NewInfoBlockAction(editor, InfoBlock.TYPE_WARNING));
        }
        if (todoInfoBlockInsertable) {
            // Only the open to-do type can be inserted here, while the type-switch and convert
            // menus also offer the done type.
            childPar.add(new NewInfoBlockAction(editor, InfoBlock.TYPE_TO_DO_OPEN));
        }
        boolean linkInsertable   = editorElements.contains(HTMLEditorElement.HYPERLINK);
        // One HYPERLINK flag brings in both the new-hyperlink action and the new-hyperlink-target
        // action.
        if (linkInsertable) {
            childPar.addSeparator();
            childPar.addAll(createNewMediaDocumentObjectUserActions(editor));
        }
        boolean dotInsertable    = editorElements.contains(HTMLEditorElement.DOT);
        if (dotInsertable) {
            childPar.addSeparator();
            childPar.add(new InsertDotAction(editor));
        }
        boolean imageInsertable  = editorElements.contains(HTMLEditorElement.IMAGE);
        boolean fileInsertable   = editorElements.contains(HTMLEditorElement.FILE);
        boolean symbolInsertable = editorElements.contains(HTMLEditorElement.SYMBOL);
        // All three of image, file and symbol share one separator, added when at least one of them
        // is allowed.
        if (imageInsertable || fileInsertable || symbolInsertable) {
            childPar.addSeparator();
        }
        if (imageInsertable) {
            childPar.add(new InsertImageFromFileAction(editor));
        }
        if (fileInsertable) {
            childPar.add(new InsertFileAction(editor));
        }
        if (symbolInsertable) {
            childPar.add(new InsertSymbolAction(editor));
        }
        // The closing separator is added unconditionally, even when no group above added anything.
        childPar.addSeparator();
        return childPar;
    }

    /**
     * Checks the first contents, the last contents and the content children of every block, and
     * stops at the first group holding an object that may not be pasted. Being final, it can be
     * changed only through isMediaDocumentObjectPastable.
     */
    @Override
    public final boolean isPastable(HTMLEditor editor, HTMLEditorClipboardContent content) {
        if (!areContentsPastable(editor, content.getFirstContents())) {
            return false;
        }
        if (!areContentsPastable(editor, content.getLastContents())) {
            return false;
        }
        // A null block array counts as having no blocks, so only the first and last contents
        // decide.
        if (content.getBlocks() != null) {
            for (MediaBlock block : content.getBlocks()) {
                if (!areContentsPastable(editor, block.getContentChildren())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns an empty list unless exactly one character element is selected. Its tag then picks
     * the branch: an image or file object, plain text, a hyperlink, or a hyperlink target.
     */
    protected UserActionList createEditUserActions(HTMLEditor editor, boolean isAcceleratorKeyMode) {
        HTMLEditorSelection selection = editor.getSelection();
        HTMLEditorDocument.HTMLCharacterElement[] selectedCharacterElements = selection.getSelectedCharacterElements();
        UserActionList ual = new UserActionList();
        if (selectedCharacterElements.length == 1) {
            HTMLEditorDocument.HTMLCharacterElement hce = selectedCharacterElements[0];
            if (hce.getTag() == HTML.Tag.IMG) {
                // An IMG element can carry either an image or a file object. Any other object type
                // behind it adds no entries.
                MediaDocumentObject mdo = ObjectContent.getObject(hce, MediaDocumentObject.TYPE_DEFAULT);
                if (mdo instanceof MediaDocumentImage) {
                    MediaDocumentImage image = (MediaDocumentImage) mdo;
                    // The third argument is the inverse of the accelerator flag. The border and
                    // zoom actions are added only in accelerator mode.
                    ual.add(new EditorActions.EditMediaDocumentImageAction(editor, image,
                            isAcceleratorKeyMode == false));
                    if (isAcceleratorKeyMode) {
                        ual.addSeparator();
                        ual.add(new EditorActions.ToggleShowBorderMediaDocumentImageAction(editor, image));
                        ual.add(new EditorActions.EditZoomFactorMediaDocumentImageAction(editor, image));
                        ual.add(new EditorActions.EditZoomFactorPdfDocumentImageAction(editor, image));
                    }
                } else if (mdo instanceof MediaDocumentFile) {
                    MediaDocumentFile file = (MediaDocumentFile) mdo;
                    // Opening is offered only for executable files. Save-as is offered for every
                    // file object.
                    if (file.isExecutable()) {
                        ual.add(new OpenMediaDocumentFileAction(editor, file,
                                OpenMediaDocumentFileAction.ActionType.OPEN));
                    }
                    ual.add(new OpenMediaDocumentFileAction(editor, file,
                            OpenMediaDocumentFileAction.ActionType.SAVE_AS));
                }
            } else if (hce.isText() && isAcceleratorKeyMode && !selection.isSelectionConterminousToTextReference()) {
                // The insert list is nested as a submenu. It is built with false, so it has no
                // header label, and it carries the insert popup's accelerator key.
                ual.addChildren(createInsertUserActionList(editor, false, ShowInsertPopupMenuAction.ACCELERATOR));
            } else if (hce.getTag() == EditorViewFactory.TAG_HYPERLINK) {
                if (isAcceleratorKeyMode) {
                    ual.add(new EditorActions.EditHyperlinkAction(editor));
                }
                // The href is read from the same single selected element that the tag test above
                // used.
                String link = HyperlinkContentUtil.getHref(editor.getSelection().getSelectedCharacterElements()[0]);
                ual.add(new OpenHyperlinkUserAction(editor, link));
                // The controller may return null for this link. Only a non-null action is added,
                // after the editor's own open action.
                AbstractUserAction menuHyperlink = UIController.getInstance()
                        .createOpenHyperlinkUserAction(editor.getUIContext(), link, true);
                if (menuHyperlink != null) {
                    ual.add(menuHyperlink);
                }
            } else if (hce.getTag() == EditorViewFactory.TAG_HYPERLINK_TARGET) {
                if (isAcceleratorKeyMode) {
                    ual.add(new EditorActions.EditHyperlinkTargetAction(editor));
                }
            }
        }
        return ual;
    }

    /**
     * In non-accelerator mode the list stays empty. Otherwise it holds a bold header, an optional
     * "Umwandeln in" submenu and a "Verschieben" submenu.
     */
    protected UserActionList createSelectionUserActions(HTMLEditor editor, boolean isAcceleratorKeyMode) {
        UserActionList childDe = new UserActionList();
        if (isAcceleratorKeyMode == true) {
            HTMLEditorConfig config = editor.getConfig();
            Set<HTMLEditorElement> editorElements = config.getAvailableElementsToCreate();
            boolean todoInfoBlockInsertable = editorElements.contains(HTMLEditorElement.TODO);
            // Selektion
            childDe.addLabel(UIText.textGlobal("%1 %2 %1").param("%1", (Data) Text.valueOf("---"))
                    .param("%2", (Data) UIText.DE("Selektion")).build(),
                    false, LookAndFeel.FONT_STANDARD_BOLD);

            if (config.isConvertActionsAvailable()) {
                UserActionList childUmwandeln = new UserActionList(UIText.DE("Umwandeln in"));
                childDe.addChildren(childUmwandeln);
                childUmwandeln.add(new ConvertToListAction(editor, true));
                childUmwandeln.add(new ConvertToListAction(editor, false));
                childUmwandeln.add(new ConvertToParagraphAction(editor));
                childUmwandeln.add(new ConvertToChapterOrInfoBlockAction(editor, ConvertToChapterOrInfoBlockAction.TYPE_CHAPTER));
                childUmwandeln.add(new ConvertToChapterOrInfoBlockAction(editor, InfoBlock.TYPE_ANNOTATION));
                childUmwandeln.add(new ConvertToChapterOrInfoBlockAction(editor, InfoBlock.TYPE_TIP));
                childUmwandeln
                .add(new ConvertToChapterOrInfoBlockAction(editor, InfoBlock.TYPE_WARNING));
                if (todoInfoBlockInsertable) {
                    childUmwandeln
                        .add(new ConvertToChapterOrInfoBlockAction(editor, InfoBlock.TYPE_TO_DO_OPEN));
                    childUmwandeln.add(
                            new ConvertToChapterOrInfoBlockAction(editor, InfoBlock.TYPE_TO_DO_DONE));
                }
            }

            // The move submenu is always present in accelerator mode, with the false variant
            // listed before the true one.
            UserActionList childVerschieben = new UserActionList(UIText.DE("Verschieben"));
            childDe.addChildren(childVerschieben);
            childVerschieben.add(new MoveUpDownAction(editor, false));
            childVerschieben.add(new MoveUpDownAction(editor, true));
        }
        return childDe;
    }

    /**
     * The order is cut, copy, repeat last action, then the image-only copy-as-image and save
     * actions, and paste last.
     */
    protected UserActionList createCutCopyPasteUserActions(HTMLEditor editor, boolean isAcceleratorKeyMode) {
        HTMLEditorDocument.HTMLCharacterElement[] selectedCharacterElements = editor.getSelection()
                .getSelectedCharacterElements();
        // image stays null unless a single IMG element holds a MediaDocumentImage. A file behind
        // an IMG tag gets no image clipboard actions.
        MediaDocumentImage image = null;
        if ((selectedCharacterElements.length == 1)
                && (selectedCharacterElements[0].getTag() == HTML.Tag.IMG)) {
            HTMLEditorDocument.HTMLCharacterElement hce = selectedCharacterElements[0];
            MediaDocumentObject mdo = ObjectContent.getObject(hce, MediaDocumentObject.TYPE_DEFAULT);
            if (mdo instanceof MediaDocumentImage) {
                image = (MediaDocumentImage) mdo;
            }
        }
        // Ausschneiden, Kopieren, ..
        UserActionList ual = new UserActionList();
        ual.add(new CutAction(editor));
        ual.add(new CopyAction(editor));
        ual.add(new RepeatLastUserActionAction(editor));
        if (image != null) {
            ual.add(new EditorActions.CopyAsImageToClipboardAction(editor, image));
            ual.add(new EditorActions.SaveImageAction(editor, image));
        }
        ual.add(new PasteAction(editor));
        return ual;
    }

    /**
     * Holds one select-block entry. The caller adds this group only when the config enables block
     * actions.
     */
    protected UserActionList createBlockUserActions(HTMLEditor editor, boolean isAcceleratorKeyMode) {
        UserActionList childReg = new UserActionList();
        childReg.add(new SelectBlockAction(editor));
        return childReg;
    }

    /**
     * Row submenu with a row symbol: insert in both directions, duplicate, sort in both
     * directions, delete, then header and alignment entries scoped to rows.
     */
    protected UserActionList createUserActionListForTableRows(HTMLEditor editor) {
        // Zeilen
        UserActionList uals = new UserActionList(UIText.DE("Zeilen"));
        uals.setSymbol(Symbol.ROW_16);
        uals.add(new InsertRowsAction(editor, true));
        uals.add(new InsertRowsAction(editor, false));
        uals.add(new DuplicateRowAction(editor));
        uals.add(new SortRowsAction(editor, true));
        uals.add(new SortRowsAction(editor, false));
        uals.add(new DeleteRowsAction(editor));
        uals.addSeparator();
        // The first byte of SetCellHeaderAction and SetCellAlignmentAction picks the scope: rows here,
        // columns and cells in the other submenus. The six alignments come in two
        // separator-split groups of three in all three submenus.
        uals.add(new SetCellHeaderAction(editor, AbstractTableAction.ROWS));
        uals.addSeparator();
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.ROWS,
                MediaPart.LEFT));
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.ROWS,
                MediaPart.H_CENTER));
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.ROWS,
                MediaPart.RIGHT));
        uals.addSeparator();
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.ROWS,
                MediaPart.TOP));
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.ROWS,
                MediaPart.V_CENTER));
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.ROWS,
                MediaPart.BOTTOM));
        return uals;
    }

    /**
     * Same layout as the row submenu but without sorting, and with a minimum-width entry after the
     * alignments.
     */
    protected UserActionList createUserActionListForTableColumns(HTMLEditor editor) {
        // Spalten
        UserActionList uals = new UserActionList(UIText.DE("Spalten"));
        uals.setSymbol(Symbol.COLUMN_16);
        uals.add(new InsertColumnsAction(editor, true));
        uals.add(new InsertColumnsAction(editor, false));
        uals.add(new DuplicateColumnAction(editor));
        uals.add(new DeleteColumnsAction(editor));
        uals.addSeparator();
        uals.add(new SetCellHeaderAction(editor, AbstractTableAction.COLUMNS));
        uals.addSeparator();
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.COLUMNS,
                MediaPart.LEFT));
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.COLUMNS,
                MediaPart.H_CENTER));
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.COLUMNS,
                MediaPart.RIGHT));
        uals.addSeparator();
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.COLUMNS,
                MediaPart.TOP));
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.COLUMNS,
                MediaPart.V_CENTER));
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.COLUMNS,
                MediaPart.BOTTOM));
        uals.addSeparator();
        uals.add(new SetColumnMinimumWidthAction(editor));
        return uals;
    }

    /**
     * Unlike rows and columns, the cell submenu gets no symbol. It begins with spanning in both
     * directions and splitting of spanned cells.
     */
    protected UserActionList createUserActionListForTableCells(HTMLEditor editor) {
        // Zellen
        UserActionList uals = new UserActionList(UIText.DE("Zellen"));
        uals.add(new SpanCellsHorizontalAction(editor, true));
        uals.add(new SpanCellsHorizontalAction(editor, false));
        uals.add(new SplitHorizontalSpannedCellsAction(editor));
        uals.addSeparator();
        uals.add(new SetCellHeaderAction(editor, AbstractTableAction.CELLS));
        uals.addSeparator();
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.CELLS,
                MediaPart.LEFT));
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.CELLS,
                MediaPart.H_CENTER));
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.CELLS,
                MediaPart.RIGHT));
        uals.addSeparator();
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.CELLS,
                MediaPart.TOP));
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.CELLS,
                MediaPart.V_CENTER));
        uals.add(new SetCellAlignmentAction(editor, AbstractTableAction.CELLS,
                MediaPart.BOTTOM));
        return uals;
    }

    /**
     * Table-wide settings: horizontal alignment, horizontal fill, four border types, three padding
     * values, margin, and small PDF fonts. Each byte argument is passed unchanged to its action.
     */
    protected UserActionList createUserActionListForTable(HTMLEditor editor) {
        // Tabelle
        UserActionList uals = new UserActionList(UIText.DE("Tabelle (DE:Darstellung)"));
        uals.setSymbol(Symbol.TABLE_16);
        uals.add(new SetTableHorizontalAlignmentAction(editor, MediaPart.LEFT));
        uals.add(new SetTableHorizontalAlignmentAction(editor, MediaPart.H_CENTER));
        uals.add(new SetTableHorizontalAlignmentAction(editor, MediaPart.RIGHT));
        uals.addSeparator();
        uals.add(new SetTableHorizontalFillAction(editor));
        uals.addSeparator();
        uals.add(new SetTableBorderTypeAction(editor, (byte) 0));
        uals.add(new SetTableBorderTypeAction(editor, (byte) 1));
        uals.add(new SetTableBorderTypeAction(editor, (byte) 2));
        uals.add(new SetTableBorderTypeAction(editor, (byte) 3));
        uals.addSeparator();
        uals.add(new SetTableCellPaddingAction(editor, (byte) 0));
        uals.add(new SetTableCellPaddingAction(editor, (byte) 1));
        uals.add(new SetTableCellPaddingAction(editor, (byte) 2));
        uals.add(new SetTableMarginAction(editor));
        uals.addSeparator();
        uals.add(new SetTableSmallPDFFontsAction(editor));
        return uals;
    }

    /**
     * Adds one action per style in the array order the document source returns. An empty array
     * leaves the "Absatz" submenu with no entries.
     */
    protected UserActionList createUserActionListForParagraphStyles(HTMLEditor editor) {
        UserActionList uals = new UserActionList(UIText.DE("Absatz"));
        ParagraphStyle[] paragraphStyles = editor.getDocumentSource().getEditorParagraphStyles();
        for (int i = 0; i < paragraphStyles.length; i++) {
            ParagraphStyle ps = paragraphStyles[i];
            uals.add(new ApplyParagraphStyleAction(editor, ps));
        }
        return uals;
    }

    /**
     * Mirrors the paragraph-style builder for character styles under the title "Zeichen". An empty
     * array likewise yields an empty submenu.
     */
    protected UserActionList createUserActionListForCharacterStyles(HTMLEditor editor) {
        UserActionList uals = new UserActionList(UIText.DE("Zeichen"));
        CharacterStyle[] characterStyles = editor.getDocumentSource().getEditorCharacterStyles();
        for (int i = 0; i < characterStyles.length; i++) {
            CharacterStyle cs = characterStyles[i];
            uals.add(new ApplyCharacterStyleAction(editor, cs));
        }
        return uals;
    }

    /**
     * Overridable group used by the insert menu when HYPERLINK is creatable. It holds a new
     * hyperlink and a new hyperlink target.
     */
    protected UserActionList createNewMediaDocumentObjectUserActions(HTMLEditor editor) {
        UserActionList childLink = new UserActionList();
        childLink.add(new EditorActions.NewHyperlinkAction(editor));
        childLink.add(new EditorActions.NewHyperlinkTargetAction(editor));
        return childLink;
    }

    /**
     * Decides pasting for a single embedded object. A subclass can override it to allow more
     * types. A null object fails every instanceof test, so it is not pastable.
     */
    protected boolean isMediaDocumentObjectPastable(HTMLEditor editor, MediaDocumentObject mdo) {
        // Im Basismodul sind folgende Objekte erlaubt: Bild, Datei, Symbol, Textverweis
        return (mdo instanceof MediaDocumentImage) || (mdo instanceof MediaDocumentFile)
                || (mdo instanceof MediaDocumentTextReference) || (mdo instanceof MediaDocumentSymbol);
    }

    /**
     * A null array counts as pastable. Only ObjectContent entries are checked, so plain text parts
     * always pass. For example, an array holding text plus an ObjectContent whose object is none
     * of the four allowed types returns false at that object.
     */
    private boolean areContentsPastable(HTMLEditor editor, MediaContent[] contents) {
        if (contents == null) {
            return true;
        }
        for (MediaContent content : contents) {
            if (content instanceof ObjectContent) {
                ObjectContent oc = (ObjectContent) content;
                if (!isMediaDocumentObjectPastable(editor, oc.getMediaDocumentObject())) {
                    return false;
                }
            }
        }
        return true;
    }

}
