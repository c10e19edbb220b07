/*
 * Wraps the top selected blocks in a newly built chapter or info block. doExecute saves dot and
 * mark and builds a ChapterBlock or InfoBlock. It copies the selected blocks or list items into it
 * and calls fill(this). It then marks the originals for removal or replaces them, and finally
 * restores dot and mark. isEnabled rejects headline paragraphs and, for chapters, top blocks not
 * placed in a chapter or the body.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.html.ChapterBlock;
import com.calnolio.lisa.doc.html.InfoBlock;
import com.calnolio.lisa.doc.html.ListBlock;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.MediaBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Verwandelt die Selektion in einen neuen Block
 */
public class ConvertToChapterOrInfoBlockAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable {
    /**
     * Chapter sentinel; every other blockType value goes to InfoBlock for name, icon, label and
     * construction.
     */
    public static final byte TYPE_CHAPTER = -1;
    private byte blockType;

    public ConvertToChapterOrInfoBlockAction(HTMLEditor editor, byte blockType) {
        super(editor, (Data) getTypeName(blockType));

        if (blockType == TYPE_CHAPTER) {
            setSymbol(Symbol.CHAPTER_16);
        }
        else {
            setSymbol(InfoBlock.getIcon16(blockType).getSymbol());
        }

        this.blockType = blockType;
    }

    public @NotNull Data getRepeatName() {
        if (blockType == TYPE_CHAPTER) {
            return (Data) UIText.DE("Umwandeln in Kapitel");
        }
        else {
            return (Data) InfoBlock.getConvertName(blockType);
        }
    }

    /**
     * Deaktiviert bei Überschriftenabsätzen. Für Kapitel müssen alle obersten selektierten Blöcke direkt in einem
     * Kapitel oder im Body liegen (ggfs. als Listeneintrag).
     */
    public boolean isEnabled() {
        HTMLEditorDocument.HTMLBlockElement[] selectedBlocks = getSelection().getSelectedParagraphElements();

        // Bei Überschriftenabsätzen deaktivieren
        for (int i = 0; i < selectedBlocks.length; i++) {
            if (selectedBlocks[i].isHeadline()) return false;
        }

        // Info blocks need only the headline check; chapters also check where each top block sits.
        if (blockType == TYPE_CHAPTER) {
            HTMLEditorDocument.HTMLBlockElement[] topSelectedBlocks = getSelection().getTopSelectedBlockElements();

            // Bei alleiniger Selektion eines Absatzes würde der Listenstil der Gesamtliste übernommen --> Absatz verwenden
            if (topSelectedBlocks.length == 1 && topSelectedBlocks[0].check(UL_OL, LI, P_SINGLE)) {
                // Same widening as in doExecute, so enabling and execution judge the same blocks.
                topSelectedBlocks[0] = topSelectedBlocks[0].getAncestorOrThis(LI);
            }

            for (int i = 0; i < topSelectedBlocks.length; i++) {
                if (!topSelectedBlocks[i].check(CHAPTER, ANY) && !topSelectedBlocks[i].check(BODY, ANY) &&
                    !topSelectedBlocks[i].check(CHAPTER, UL_OL, LI) && !topSelectedBlocks[i].check(BODY, UL_OL, LI)) return false;
            }
        }

        return true;
    }

    protected void doExecute(ActionEvent event) {
        HTMLEditorDocument.HTMLBlockElement[] topSelectedBlocks = getSelection().getTopSelectedBlockElements();

        // Bei alleiniger Selektion eines Absatzes wird der Listenstil der Gesamtliste übernommen --> Absatz verwenden
        if (topSelectedBlocks.length == 1 && topSelectedBlocks[0].check(UL_OL, LI, P_SINGLE)) {
            topSelectedBlocks[0] = topSelectedBlocks[0].getAncestorOrThis(LI);
        }

        MediaBlock nextLevelDocument; // erzeugter Block

        int firstIndentCharacters = 0;

        // Saved before any change so restoreDotAndMark at the end can put the caret back.
        saveDotAndMark();

        // Überschrift verwenden bei Kapitel
        boolean includeHeadline = false; // Überschrift einfügen

        if (blockType == TYPE_CHAPTER) {
            String title; // Kapitelüberschrift
            // A leading paragraph styled p_headline_paragraph becomes the chapter title and is
            // left out of the copied blocks.
            if (topSelectedBlocks[0].check(P) &&
                topSelectedBlocks[0].getParagraphStyle().equals(editor.getDocumentSource().getParagraphStyle("editor", "p_headline_paragraph"))) {
                title = topSelectedBlocks[0].getText();
                includeHeadline = true;
            }
            else {
                // ohne Überschriftenabsatz bleibt der Titel leer
                title = "";
                firstIndentCharacters++;
            }

            nextLevelDocument = new ChapterBlock(title);
        }
        else {
            nextLevelDocument = new InfoBlock(blockType);
        }

        // When the first top block is a list item, the selection is handled as items of one list.
        if (topSelectedBlocks[0].check(LI)) {
            // selektierte Absätze in Liste umwandeln
            ListBlock ulOl = (ListBlock) topSelectedBlocks[0].getAncestorOrThis(UL_OL).createHTMLBlock(false);

            // A copy of the enclosing list, made with createHTMLBlock(false), goes into the new
            // block and then receives each selected item as a bullet made with
            // createHTMLBlock(true).
            if (nextLevelDocument instanceof ChapterBlock) {
                ((ChapterBlock) nextLevelDocument).addBlock(ulOl);
            }
            else {
                ((InfoBlock) nextLevelDocument).addBlock(ulOl);
            }

            // Bullets are added in selection order.
            for (int iBullet = 0; iBullet < topSelectedBlocks.length; iBullet++) {
                ulOl.addBullet((ListBulletBlock) topSelectedBlocks[iBullet].createHTMLBlock(true));
            }

            // Blöcke einfügen
            nextLevelDocument.fill(this);

            // Blöcke löschen
            addBlocksToBeRemoved(topSelectedBlocks);

            // Ursprüngliche Liste ggfs. aufteilen
            if (topSelectedBlocks[0].check(LI_FIRST)) {
                // Three cases by position in the original list. A selection starting at its first
                // item uses flushBufferBefore, one ending at its last item uses flushBufferAfter,
                // and a middle selection also rebuilds the trailing items. Example: with items A,
                // B, C, D and B, C selected, D is removed, rebuilt into endList and filled after
                // the new block.
                flushBufferBefore(topSelectedBlocks[0].getAncestorOrThis(UL_OL), false);
            }
            else if (topSelectedBlocks[topSelectedBlocks.length - 1].check(LI_LAST)) {
                flushBufferAfter(topSelectedBlocks[0].getAncestorOrThis(UL_OL), false);
            }
            else {
                // restliche Listeneinträge als eigene Liste aufbauen
                HTMLEditorDocument.HTMLBlockElement[] endOfList = topSelectedBlocks[topSelectedBlocks.length - 1].getNextBlocks();

                addBlocksToBeRemoved(endOfList);
                ListBlock endList = (ListBlock) endOfList[0].getAncestorOrThis(UL_OL).createHTMLBlock(false);
                for (int iBullet = 0; iBullet < endOfList.length; iBullet++) {
                    endList.addBullet((ListBulletBlock) endOfList[iBullet].createHTMLBlock(true));
                }

                // endList is filled after nextLevelDocument, keeping the order the items had in
                // the original list.
                endList.fill(this);
                // Ueber Ancestor setzen wir fort
                flushBufferAfter(topSelectedBlocks[0].getAncestorOrThis(UL_OL), false);

            }
        }
        else {
            // Absätze bleiben Absätze

            // alle selektierten Absätze in die Zielrubrik übernehmen
            for (int iBlock = 0; iBlock < topSelectedBlocks.length; iBlock++) {
                if (nextLevelDocument instanceof ChapterBlock) {
                    // ueberspringe 'erste' Überschriftenzeile
                    if (includeHeadline && iBlock == 0) continue;
                    ((ChapterBlock) nextLevelDocument).addBlock(topSelectedBlocks[iBlock].createHTMLBlock(true));
                }
                else {
                    ((InfoBlock) nextLevelDocument).addBlock(topSelectedBlocks[iBlock].createHTMLBlock(true));
                }
            }

            nextLevelDocument.fill(this);
            // For plain paragraphs the originals are replaced directly rather than queued for
            // removal.
            replaceBlocks(topSelectedBlocks, false);
        }

        // firstIndentCharacters is 1 only for a chapter without a headline paragraph, otherwise 0.
        restoreDotAndMark(firstIndentCharacters);
    }

    /**
     * Action label: fixed text for chapters, otherwise the name InfoBlock gives for the type.
     */
    private static @NotNull UIText getTypeName(byte blockType) {
        if (blockType == TYPE_CHAPTER)
            return UIText.DE("Kapitel");
        else
            return InfoBlock.getName(blockType);
    }
}
