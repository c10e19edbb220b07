/*
 * Builds and drives a print-preview dialog for a PrintDocument, showing one page at a time as
 * plain text. The user can step between pages, search the text, print through the platform printer
 * dialog or save all pages as a text file. showDialog constructs the creator, which lays out its
 * widgets and binds listeners; createBuilder then wraps mainPanel in a dialog whose onShow
 * callback calls refresh. refresh is the one place that renders the page at pageIndex and enables
 * or disables the controls, so every paging or search step updates pageIndex and then calls it. A
 * document must be set before the dialog is shown, because refresh rejects a null document.
 */
package com.calnolio.lisa.util.print;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.LNTextArea;
import com.calnolio.lisa.widgets.combobox.TreeSelectionField;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.point.DateTime;
import ln.base_log.Logger;
import ln.base_util.EncodingUtil;
import ln.base_util.OfficeUtil;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DefaultDialogBuilder;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PrintDocumentDialogCreator {

  private final LNPanel mainPanel = new LNPanel();
  private final JScrollPane scrollPane = new JScrollPane();
  private final InnerFormPanel formPanel = new InnerFormPanel();
  private final StringField searchField = new StringField();
  private final LNTextArea pageTextArea = new LNTextArea();
  private final LNLabel pageLabel = new LNLabel(UIText.DE("Seite: 1/1"));
  private final LNLabel searchLabel = LNLabel.createCaption(UIText.DE("&_Suchen:"));
  private final LNButton previousPageButton =
      LNButton.createToolbarButton(Text.NIL, Symbol.ARROW_LEFT_16,
          UIText.DE("vorherige Seite"));
  private final LNButton nextPageButton =
      LNButton.createToolbarButton(Text.NIL, Symbol.ARROW_RIGHT_16, UIText.DE("nächste Seite"));
  private final LNButton printButton =
      LNButton.createButton(UIText.DE("Drucken"), Symbol.PRINT_16, true);
  private final LNButton saveButton =
      LNButton.createButton(UIText.DE("Als Datei speichern"), Symbol.SAVE_16, true);
  private final LNButton findNextButton =
      LNButton.createButton(UIText.DE("Weitersuchen (F3)"), Symbol.FIND_16, true);
  private final LNButton cancelButton =
      LNButton.createButton(UIText.DE("Abbrechen"), Symbol.NIL, true);
  /**
   * One printer job per dialog, reused for every print request.
   */
  private final PrinterJob printerJob = PrinterJob.getPrinterJob();
  private final LNPageFormat pageFormat;
  private final UIContext uiContext;

  /** @Nullable */
  private PrintDocument document;
  /**
   * Zero-based index of the page shown. The paging buttons keep it between 0 and the page count
   * minus one, because refresh disables them at either end.
   */
  private int pageIndex = 0;

  /**
   * Page and character offset of the last search hit, from which findText continues. Both zero
   * means the next search starts at the beginning of the document.
   */
  private int searchPage = 0;
  private int searchOffset = 0;

  public static void showDialog(UIContext uiContext, LNPageFormat pageFormat,
      PrintDocument document) {
    PrintDocumentDialogCreator creator =
        new PrintDocumentDialogCreator(uiContext, pageFormat, document);
    DefaultDialogBuilder builder = createBuilder(uiContext, creator);
    builder.create().show();
  }

  protected PrintDocumentDialogCreator(UIContext uiContext, LNPageFormat pageFormat,
      @Nullable PrintDocument document) {
    this.uiContext = uiContext;
    this.pageFormat = pageFormat;
    this.document = document;
    // The document receives the dialog's page format whenever one is set, here and in
    // setPrintDocument, so both paths lay out pages with the same format.
    if (document != null) {
      this.document.setLNPageFormat(this.pageFormat);
    }
    layoutComponents();
  }

  protected static DefaultDialogBuilder createBuilder(final UIContext uiContext,
      final PrintDocumentDialogCreator creator) {
    XWindow owner = uiContext.getUiContainer().getXWindowOrNull();

    DefaultDialogBuilder result = DialogBuilder.forSimple(uiContext)
        .owner(owner).title(UIText.DE("Druckvorschau"))
        .minimumSize(680, 600)
        .content(creator.mainPanel).onShow(creator::onShow);

    // F3 key presses reported by the dialog call findText, the same action as the find-next
    // button, so the search continues from the last hit.
    result
        .onKeyPressed(event -> {
                    if (((KeyEvent) event).getKeyCode() == KeyEvent.VK_F3) {
                      creator.findText();
                    }
                  }
        );

    return result;
  }

  @NotNull
  protected UIContext getUIContext() {
    return uiContext;
  }

  @NotNull
  protected XDialog getDialog() {
    return LNSwingUtilities.getXDialogAncestor(mainPanel);
  }

  @NotNull
  protected LNPanel getMainPanel() {
    return mainPanel;
  }

  /**
   * Adds a field to the top of the dialog as content chooser.
   */
  protected void setContentChooserLabelAndField(LNLabel label, TreeSelectionField field) {
    FormLayout formLayout = FormLayout.createEmbeddedDefault(formPanel);
    formLayout.add(0, 0, label, FormAlignment.LABEL_WEST);
    formLayout.add(1, 0, field);
  }

  /**
   * Resets the page and search position because the old values may lie beyond the new document's
   * pages. It does not redraw, so callers follow it with refresh. Unlike the constructor, it needs
   * a non-null document.
   */
  protected void setPrintDocument(PrintDocument document) {
    pageIndex = 0;
    searchPage = 0;
    searchOffset = 0;
    this.document = document;
    this.document.setLNPageFormat(pageFormat);
  }

  protected void refresh() {
    // Calling this before a document is set is a usage error and is signalled with an exception.
    if (document == null) {
      throw new IllegalStateException("No document set, call setPrintDocument(), first!");
    }
    // An empty document disables printing, saving, searching and paging, and shows a placeholder
    // text in place of a page.
    if (document.getPageCount() == 0) {
      pageLabel.setText(UIText.DE("Seite: 0/0"));
      previousPageButton.setUsable(false);
      nextPageButton.setUsable(false);
      pageTextArea.setText(DisplayDataFormatContextManager
          .toDisplayString(UIText.DE("<Dokument enthält keine Seiten>")));
      pageTextArea.setCaretPosition(0);
      printButton.setUsable(false);
      saveButton.setUsable(false);
      searchField.setEditable(false);
      findNextButton.setUsable(false);

    } else {

      int nPage = document.getPageCount();
      // The label shows one-based numbers. With pageIndex 0 and 3 pages it reads 'Seite: 1 / 3',
      // the previous button is disabled and the next button is enabled.
      pageLabel.setText(
          UIText.textDE("Seite: %1 / %2").param("%1", pageIndex + 1).param("%2", nPage).build());
      previousPageButton.setUsable(pageIndex != 0);
      nextPageButton.setUsable(pageIndex != document.getPageCount() - 1);
      // The page text is rendered with its page number, the page count and the current time, so
      // each refresh builds fresh text. The caret is then set to 0 so the view starts at the top
      // of the page.
      pageTextArea.setText(((PrintDocument.Page) document.getPrintable(pageIndex)).toString(pageIndex, nPage,
          DateTime.now()));
      pageTextArea.setCaretPosition(0);
      printButton.setUsable(true);
      saveButton.setUsable(true);
      searchField.setEditable(true);
      findNextButton.setUsable(true);
    }

    // The repaint goes through the enclosing dialog, so refresh only works once mainPanel sits
    // inside a dialog.
    getDialog().repaint();
  }

  private void layoutComponents() {
    bindListeners();

    searchLabel.setLabelFor(searchField);

    LNPanel buttonBarNorth = new LNPanel();
    HorizontalFormFlowLayout buttonBarNorthLayout =
        HorizontalFormFlowLayout.createEmbeddedDefault(buttonBarNorth);
    buttonBarNorthLayout.addColumn(formPanel);
    buttonBarNorthLayout.addColumn(searchLabel, HorizontalFormFlowLayout.LABEL_WEST);
    buttonBarNorthLayout.addColumn(searchField);
    buttonBarNorthLayout.addColumn(findNextButton);
    buttonBarNorthLayout.addFillableColumn(pageLabel, HorizontalFormFlowLayout.EAST);
    buttonBarNorthLayout.addColumn(previousPageButton);
    buttonBarNorthLayout.addColumn(nextPageButton);

    // The text area is display-only. A monospaced font and no line wrapping keep the column
    // alignment of the page text.
    pageTextArea.setUsable(false);
    pageTextArea.setFakePreferredSize(false, false);
    pageTextArea.setFont(LookAndFeel.FONT_COURIER_NEW);
    pageTextArea.setLineWrap(false);
    scrollPane.getViewport().add(pageTextArea);
    pageTextArea.setBorder(BorderFactory.createEmptyBorder());
    scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());

    LNPanel buttonBarSouth = new LNPanel();
    HorizontalFormFlowLayout buttonBarSouthLayout =
        HorizontalFormFlowLayout.createEmbeddedDefault(buttonBarSouth);
    buttonBarSouthLayout.addFillableColumn(printButton, HorizontalFormFlowLayout.EAST);
    buttonBarSouthLayout.addColumn(saveButton);
    buttonBarSouthLayout.addColumn(cancelButton);

    FormLayout formLayout = FormLayout.createDefault(mainPanel);
    formLayout.add(0, 0, buttonBarNorth, FormPanel.HORIZONTAL_FILL);
    formLayout.add(0, 1, scrollPane, FormPanel.BOTH_FILL);
    formLayout.add(0, 2, buttonBarSouth, FormPanel.HORIZONTAL_FILL);

    // Column 0 and the scroll pane's row take up any extra space, and that row is also the one
    // allowed to shrink when space is short.
    formLayout.addColumnToFillIfSpaceAvailable(0);
    formLayout.addRowToFillIfSpaceAvailable(1);
    formLayout.setRowToCrunchIfNecessary(1, 20);
  }

  private void bindListeners() {
    printButton.addActionListener(event -> printDocument());

    cancelButton.addActionListener(event -> getDialog().close());

    // There is no bounds check here: refresh disables this button on page 0 and the next button on
    // the last page, which keeps pageIndex in range.
    previousPageButton.addActionListener(event -> {
      pageIndex--;
      refresh();
    });

    nextPageButton.addActionListener(event -> {
      pageIndex++;
      refresh();
    });

    saveButton.addActionListener(event -> saveToFile());

    findNextButton.addActionListener(event -> findText());

    // Pressing Enter in the search field starts over from the beginning of the document, while the
    // find-next button and F3 continue from the last hit.
    searchField.addActionListener(event -> {
      searchPage = 0;
      searchOffset = 0;
      findText();
    });

    searchField.addFocusListener(new FocusListener() {

      // Selecting all text on focus lets a new search term replace the old one as soon as the user
      // types.
      @Override
      public void focusGained(FocusEvent event) {
        searchField.selectAll();
      }

      @Override
      public void focusLost(FocusEvent event) {
      }
    });
  }

  /**
   * Content is rendered before pack, so the dialog is sized to the real page text. The width then
   * gains the vertical scrollbar's width so the text is not narrowed when a scrollbar appears, and
   * the height is capped at 600. The supplied layout callback runs last.
   */
  protected void onShow(@NotNull Runnable layoutDialogContent) {
    XDialog dialog = LNSwingUtilities.getXDialogAncestor(mainPanel);
    refresh();
    dialog.pack();
    dialog.setSize(dialog.getWidth() + scrollPane.getVerticalScrollBar().getWidth(),
        Math.min(dialog.getHeight(), 600));

    layoutDialogContent.run();
  }

  private void saveToFile() {
    String fileName = DisplayDataFormatContextManager.toDisplayString(UIText.DE("Dokument1.txt"));
    XWindow xWindow = mainPanel.getXWindow();
    File result =
        LisaFileSupport.displaySaveFileChooser(fileName, new String[] { "txt" },
            0, UIText.DE("Dokument speichern"),
            xWindow);
    if (result == null) {
      return;
    }
    // One timestamp is taken for the whole file, so every page carries the same print date.
    DateTime printDate = DateTime.now();
    try {
      if (!result.exists()) {
        result.createNewFile();
      }
      BufferedWriter writer = EncodingUtil.createFileWriterLocalSystem(result);
      // Each page is followed by two line breaks, which end its last line and leave one empty line
      // before the next page.
      for (int i = 0; i < document.getPageCount(); i++) {
        writer.write(
            ((PrintDocument.Page) document.getPrintable(i)).toString(i, document.getPageCount(), printDate));
        writer.newLine();
        writer.newLine();
      }
      writer.close();
      // Only a file that was fully written and closed is added to the recent items; an IOException
      // skips this step and is logged.
      OfficeUtil.getPlatformDependencyInstance().addToRecentItems(result);
    } catch (IOException e) {
      Logger.fatal(e);
    }
  }

  private void printDocument() {
    // The whole document is handed to the job as a pageable. If the user cancels the printer
    // dialog, the preview stays open; after a successful print, it closes.
    printerJob.setPageable(new PrintablePages(document));
    if (!printerJob.printDialog()) {
      return;
    }

    try {
      printerJob.print();
    } catch (PrinterException e) {
      // Printer failures are rethrown unchecked, carrying only the message, so the dialog is not
      // closed.
      throw new RuntimeException(e.getMessage());
    }
    getDialog().close();
  }

  /**
   * Searches case-insensitively from just after the last hit, page by page. A hit stores the new
   * position, jumps to that page and selects the match. A miss either offers to restart from the
   * beginning or reports that nothing was found.
   */
  private void findText() {
    String searchtext = searchField.getText();

    // search on next page or next position on same page
    int startpage = searchPage;
    int startoffset = searchOffset + 1;
    int pageCount = document.getPageCount();

    int currentPage = startpage;
    // A miss sets startoffset to -1, which String.indexOf treats as 0, so every later page is
    // searched from its beginning. Example: a last hit at page 1, offset 40 starts the search at
    // page 1, offset 41; if page 1 has no further match, page 2 is searched from offset 0.
    for (; currentPage < pageCount; currentPage++) {
      PrintDocument.Page page = (PrintDocument.Page) document.getPrintable(currentPage);
      // Both the page text and the search term are lower-cased, which makes the search
      // case-insensitive.
      String pagetext =
          page.toString(currentPage, pageCount, DateTime.now()).toLowerCase();
      startoffset = pagetext.indexOf(searchtext.toLowerCase(), startoffset);
      if (startoffset != -1) {
        break;
      }
    }

    if (startoffset == -1) {
      // Reaching the end after an earlier hit resets the position and asks whether to search again
      // from the start; a yes runs findText once more. That repeated call cannot loop on a second
      // miss, because the position is then zero and the error branch is taken.
      if (searchPage != 0 || searchOffset != 0) {
        searchPage = 0;
        searchOffset = 0;
        if (LNOptionPane.showYesNoDialog(mainPanel, UIText.DE("Suchen"),
                UITextBlock
                    .textDE(
                        "'%1' konnte nicht gefunden werden.\nSoll vom Anfang des Dokuments gesucht werden?")
                    .param("%1", TextBlock.safeValueOf(searchtext)).build())) {
          findText();
          return;
        }

      } else {
        LNOptionPane.showErrorMessage(mainPanel, UIText.DE("Suchen"),
            UITextBlock.textDE("'%1' konnte nicht gefunden werden.")
                .param("%1", TextBlock.safeValueOf(searchtext)).build());
      }
      // Focus returns to the search field after any miss so the term can be edited.
      searchField.requestFocus();

    } else {

      searchPage = currentPage;
      searchOffset = startoffset;

      // The hit page becomes the shown page. refresh replaces the text, then the match is selected
      // and focused so it is highlighted.
      pageIndex = searchPage;
      refresh();
      pageTextArea.select(searchOffset, searchOffset + searchtext.length());
      pageTextArea.requestFocus();
    }
  }
}
