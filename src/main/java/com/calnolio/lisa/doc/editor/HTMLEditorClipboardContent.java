/*
 * Clipboard content for HTML editor selections or whole media documents. It keeps a plain-text
 * string plus three optional parts: the selected slice of a partly selected first paragraph, whole
 * blocks, and the slice of a partly selected last paragraph. getInputStream writes these into a
 * prefixed zipped archive, one entry per part, in the order String, FirstContent_i, Blocks_i,
 * LastContent_i. The private stream constructor reads them back in that same order. Images inside
 * the blocks are loaded synchronously when content is built from an editor or a document.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.embedded.MediaDocumentImage;
import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.lisa.doc.html.ListBlock;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.MediaPartExternalizer;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.io.IOUtil;
import com.calnolio.lisa.io.ZippedByteArrayInputStream;
import com.calnolio.lisa.io.ZippedByteArrayOutputStream;
import com.calnolio.lisa.util.clipboard.ExternableClipboardContent;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ln.base_log.Logger;
import ln.base_util.ArrayUtil;

public class HTMLEditorClipboardContent extends ExternableClipboardContent implements EditorConstants {
  /**
   * Custom flavor that marks this format on the clipboard; containsCalnoLioHTML and fromClipboard
   * look it up.
   */
  private static final DataFlavor DATA_FLAVOR = new DataFlavor("calnolio/htmleditor", "CalnoLio HTML-Text");
  /**
   * Passed to both the writing and the reading zipped stream.
   */
  private static final String ARCHIVE_PREFIX = "HTMLEditorClipboardContent_v1|";

  /**
   * Each part stays null when absent. firstContents and lastContents hold inline content from
   * partly selected edge paragraphs, and blocks holds whole blocks.
   */
  private MediaContent[] firstContents;
  private MediaBlock[] blocks;
  private MediaContent[] lastContents;

  public static boolean containsCalnoLioHTML() {
    return contains(DATA_FLAVOR);
  }

  public static HTMLEditorClipboardContent fromClipboard() {
    return new HTMLEditorClipboardContent(inputStreamFormClipboard(DATA_FLAVOR));
  }

  public HTMLEditorClipboardContent(MediaDocument mediaDocument, MediaDocumentSource documentSource) {
    super(TYPE_COPY, DATA_FLAVOR, mediaDocument.getText());
    fillFromDocument(mediaDocument, documentSource);
  }

  public HTMLEditorClipboardContent(HTMLEditor editor) {
    super(TYPE_COPY, DATA_FLAVOR, editor.getSelectedText());
    fillFromEditor(editor);
  }

  private HTMLEditorClipboardContent(InputStream is) {
    // The string starts as null; loadEntries then sets it from the archive's first entry.
    super(TYPE_COPY, DATA_FLAVOR, null);
    loadEntries(is);
  }


  public MediaContent[] getFirstContents() {
    return firstContents;
  }

  public MediaBlock[] getBlocks() {
    return blocks;
  }

  public MediaContent[] getLastContents() {
    return lastContents;
  }

  @Override
  public InputStream getInputStream(DataFlavor flavor) throws UnsupportedFlavorException {
    if (!flavor.equals(DATA_FLAVOR))
      throw new UnsupportedFlavorException(flavor);

    try {
      ZippedByteArrayOutputStream output = new ZippedByteArrayOutputStream(ARCHIVE_PREFIX);

      String s = getString();
      // A null string is written as an empty entry, so the first entry read back is always the
      // string.
      output.putEntry("String", s == null ? "" : s);

      // The null check in each loop condition means an absent part writes no entries at all.
      for (int i = 0; firstContents != null && i < firstContents.length; i++) {
        output.putEntry("FirstContent_" + i, MediaPartExternalizer.toByteArray(firstContents[i]));
      }
      for (int i = 0; blocks != null && i < blocks.length; i++) {
        output.putEntry("Blocks_" + i, MediaPartExternalizer.toByteArray(blocks[i]));
      }
      for (int i = 0; lastContents != null && i < lastContents.length; i++) {
        output.putEntry("LastContent_" + i, MediaPartExternalizer.toByteArray(lastContents[i]));
      }

      output.close();

      return IOUtil.byteArrayAsInputStream(output.toByteArray());

    } catch (IOException ioX) {
      // Wrapped unchecked, because this method declares only UnsupportedFlavorException.
      throw new RuntimeException(ioX);
    }
  }

  private void loadEntries(InputStream input) {
    try {
      ZippedByteArrayInputStream inputStream = new ZippedByteArrayInputStream(input, ARCHIVE_PREFIX);
      setString(inputStream.getNextEntryAsString());
      while (inputStream.hasMoreEntries()) {
        String entryName = inputStream.getCurrentEntryName();
        MediaPart mediaPart = MediaPartExternalizer.toMediaPart(inputStream.getNextEntryAsByteArray());
        // Entries are dispatched by name prefix ("Block" also matches "Blocks_i") and appended in
        // archive order. A part under any other name is parsed but dropped, and a part of the
        // wrong type fails its cast.
        if (entryName.startsWith("FirstContent")) {
          if (firstContents == null) {
            firstContents = new MediaContent[]{(MediaContent) mediaPart};
          } else {
            firstContents = (MediaContent[]) ArrayUtil.addToArray(firstContents, mediaPart, new MediaPart[0]);
          }
        } else if (entryName.startsWith("Block")) {
          if (blocks == null) {
            blocks = new MediaBlock[]{(MediaBlock) mediaPart};
          } else {
            blocks = (MediaBlock[]) ArrayUtil.addToArray(blocks, mediaPart, new MediaPart[0]);
          }
        } else if (entryName.startsWith("LastContent")) {
          if (lastContents == null) {
            lastContents = new MediaContent[]{(MediaContent) mediaPart};
          } else {
            lastContents = (MediaContent[]) ArrayUtil.addToArray(lastContents, mediaPart, new MediaPart[0]);
          }
        }
      }
      inputStream.close();
    } catch (IOException ioX) {
      // Logged as fatal, then rethrown unchecked.
      Logger.fatal(ioX);
      throw new RuntimeException(ioX);
    }
  }

  private void fillFromEditor(HTMLEditor editor) {
    HTMLEditorSelection selection = editor.getSelection();

    // Die ersten Contents verarbeiten
    HTMLEditorDocument.HTMLBlockElement[] highestBlocks = selection.getSelectedParagraphElements();
    // Returns null when the first paragraph lies wholly inside the selection, which keeps it among
    // the whole blocks. Otherwise the paragraph leaves the block list and its selected slice
    // becomes firstContents. For example, paragraph 10..30 with selection 15..50 yields the
    // contents of 15..30.
    firstContents = getSelectedContents(editor, highestBlocks[0]);
    if (firstContents != null) {
      highestBlocks = ArrayUtil.removeFromArray(highestBlocks, 0);
      if (firstContents.length == 0)
        firstContents = null;
    }
    // A single, partly selected paragraph has already been consumed here, so lastContents stays
    // null. A single, fully selected paragraph also returns null here and remains a block.
    if (highestBlocks.length > 0) {
      lastContents = getSelectedContents(editor, highestBlocks[highestBlocks.length - 1]);
      if (lastContents != null) {
        highestBlocks = ArrayUtil.removeFromArray(highestBlocks, highestBlocks.length - 1);
        if (lastContents.length == 0)
          lastContents = null;
      }
    }

    // Die Blocks verarbeiten
    highestBlocks = HTMLEditorUtils.getHighestBlocks(highestBlocks, selection.getFirstOffset(), selection.getLastOffset());

    // listBlock and currentParentElement track the list being assembled from consecutive list
    // items.
    List blockList = new ArrayList();
    ListBlock listBlock = null;
    HTMLEditorDocument.HTMLBlockElement currentParentElement = null;
    for (HTMLEditorDocument.HTMLBlockElement htmlBlockElement : highestBlocks) {
      MediaBlock mediaBlock = htmlBlockElement.createHTMLBlock(true);
      if (htmlBlockElement.check(LI)) {
        // Consecutive LI elements with the same parent share one ListBlock, built from that
        // parent. A change of parent starts a new list.
        if (listBlock == null || htmlBlockElement.getParentBlockElement() != currentParentElement) {
          currentParentElement = htmlBlockElement.getParentBlockElement();
          listBlock = (ListBlock) currentParentElement.createHTMLBlock(false);
          blockList.add(listBlock);
        }
        listBlock.addBullet((ListBulletBlock) mediaBlock);
      } else if (htmlBlockElement.check(TD_TH)) {
        // Table cells are unwrapped: their child blocks are added directly and the cell itself is
        // dropped. This branch does not reset the current list.
        TableDataBlock dataBlock = (TableDataBlock) mediaBlock;
        for (int i = 0; i < dataBlock.getChildCount(); i++) {
          blockList.add(dataBlock.getBlockChild(i));
        }

      } else {
        // Überschriften als normale Absätze übernehmen
        if (htmlBlockElement.isHeadline() && mediaBlock instanceof ParagraphBlock) {
          blockList.add(new ParagraphBlock(MediaDocumentSource.ID_P_NORMAL, mediaBlock.getContentChildren()));
        } else {
          blockList.add(mediaBlock);
        }

        // Any other block ends the current list, so a following LI starts a fresh ListBlock.
        currentParentElement = null;
        listBlock = null;
      }
    }
    // An empty result becomes null, following the null-when-absent convention used by the getters
    // and getInputStream.
    if (!blockList.isEmpty()) {
      blocks = (MediaBlock[]) blockList.toArray(new MediaBlock[blockList.size()]);
    } else {
      blocks = null;
    }

    // Only whole blocks get their images loaded; first and last contents are not passed here.
    loadBlockImages(editor.getDocumentSource());
  }

  private void fillFromDocument(MediaDocument mediaDocument, MediaDocumentSource documentSource) {
    // Copies every top-level block of the document, so firstContents and lastContents stay null.
    blocks = mediaDocument.getBlockChildren();
    loadBlockImages(documentSource);
  }

  private void loadBlockImages(MediaDocumentSource documentSource) {
    if (blocks != null) {
      for (MediaBlock block : blocks) {
        loadBlockImage(documentSource, block);
      }
    }
  }

  private MediaContent[] getSelectedContents(HTMLEditor editor, HTMLEditorDocument.HTMLBlockElement htmlBlockElement) {
    HTMLEditorSelection selection = editor.getSelection();
    int selectionStart = selection.getFirstOffset();
    int selectionEnd = selection.getLastOffset();
    // A block fully covered by the selection yields null, meaning it should be treated as a whole
    // block.
    if (selectionStart <= htmlBlockElement.getStartOffset() && selectionEnd >= htmlBlockElement.getEndOffset())
      return null;

    // Clamps the selection to the block's bounds, so only the overlapping range is extracted.
    int firstOffset = Math.max(htmlBlockElement.getStartOffset(), selectionStart);
    int lastOffset = Math.min(htmlBlockElement.getEndOffset(), selectionEnd);
    return editor.getHTMLEditorDocument().getMediaContent(firstOffset, lastOffset);
  }

  private void loadBlockImage(MediaDocumentSource documentSource, MediaBlock mediaBlock) {
    Iterator objectIterator = mediaBlock.objectIterator();
    // Walks every object in the block, loading only images synchronously and skipping all other
    // objects.
    while (objectIterator.hasNext()) {
      MediaDocumentObject object = (MediaDocumentObject) objectIterator.next();
      if (object instanceof MediaDocumentImage) {
        ((MediaDocumentImage) object).loadBackgroundDataSynchronously(documentSource);
      }
    }
  }
}
