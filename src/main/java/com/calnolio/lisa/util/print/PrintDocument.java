package com.calnolio.lisa.util.print;

import com.calnolio.lisa.util.LookAndFeel;

import java.awt.Font;
import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.time.period.formats.TimeFormats;
import ln.base_data.time.point.DateTime;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.FormatUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * model for printed list data
 * Handles Chapters -> Pages -> Rows
 * and allows manipulating Rows with placeholders
 *
 * add: Chapter
 * add: Row(s) - only possible in Chapter
 * set: Rowcontent - only possible in Row
 * set: Placeholder fieldcontent - only possible for a Row
 * then: initialize (DEFAULT: rowAmount on Portrait)
 */
public class PrintDocument implements LNPageable<PrintProperties>, Serializable {

    // default number of rows
    public static final int DEFAULT_NUMBER_OF_ROWS = 80;

    // column count for default landscape
    public static final int DEFAULT_LANDSCAPE_NUMBER_OF_COLUMNS = 135;

    // row count for default landscape
    public static final int DEFAULT_LANDSCAPE_NUMBER_OF_ROWS = 51;

    // placeholder representing current page
    public static final char ACTUAL_PAGE = 65436;

    // placeholder representing page count of document
    public static final char PAGE_COUNT = 65435;

    // placeholder representing printing date
    public static final char DATE = 65434;

    // placeholder representing printing time
    public static final char TIME = 65433;

    // static alignments
    public static final int RIGHT_ALIGNMENT = 1;
    public static final int LEFT_ALIGNMENT = 2;

    private static final float ROW_HEIGHT = 9;

    // column amount
    private int columnCount;

    // chapters of Document
    private List<Chapter> chapters = new ArrayList<Chapter>();

    // pages of Document
    private List<Page> pages;

    private LNPageFormat pageFormat = null;

    @Nullable
    private static Font cachedFont = null;
    private static Font getFont() {
        if(cachedFont == null) {
            // The font is derived once and shared by all documents, with its size equal to the row
            // height so rows do not overlap.
            cachedFont = LookAndFeel.FONT_COURIER_NEW_9.getAWTFont().deriveFont(ROW_HEIGHT);
        }
        return cachedFont;
    }

    /**
     * replaces a placeHolder with the Strings the Placeholder should represent
     * @param placeHolder the placeholder to be replaced
     * @param letterCount letterCount of Complete String
     * @return composition of the placeHolder in String format
     */
    public static String getPlaceHolderString(char placeHolder, int letterCount) {
        // The result fills exactly letterCount columns of a row, and render reads the run length
        // as the field width, so at least one character is required.
        if (letterCount < 1) {
            throw new IllegalArgumentException("Letter Count has to be at least 1!");
        }

        // at following cases: the Placeholders should represent following Strings:
        if (placeHolder == PrintDocument.ACTUAL_PAGE) {
            // ACTUAL_PAGE: Representation is simply a Placeholder for the fieldcontent
        }
        else if (placeHolder == PrintDocument.PAGE_COUNT) {
            // PAGE_COUNT: Representation is simply a Placeholder for the fieldcontent
        }
        else if (placeHolder == PrintDocument.DATE) {
            // DATE: Representation is simply a Placeholder for the fieldcontent
        }
        else if (placeHolder == PrintDocument.TIME) {
            // TIME: Representation is simply a Placeholder for the fieldcontent
        }
        else {
            throw new IllegalArgumentException("Unknown placeHolder: " + placeHolder);
        }

        // The placeholder is written as a run of identical characters so render can measure its
        // width.
        char[] cArray = new char[letterCount];
        for (int i = 0; i < cArray.length; i++) {
            cArray[i] = placeHolder;
        }

        return new String(cArray);
    }

    /**
     * Constructor
     * @param columnCount
     */
    public PrintDocument(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * adds a Chapter to the Document
     * @return added Chapter
     */
    public Chapter addChapter() {
        Chapter chapter = new Chapter();
        chapters.add(chapter);
        return chapter;
    }

    /**
     * initializes this Document
     * simply prepares all Pages, Rows and Placeholders for DefaultList Printing
     */
    public void initialize() {
        initialize(DEFAULT_NUMBER_OF_ROWS);
    }

    /**
     * initializes this Document
     * simply prepares all Pages, Rows and Placeholders
     * @param rowsPerPage bodyrows per page
     */
    public void initialize(int rowsPerPage) {
        // initialize pages
        pages = new ArrayList<Page>();

        // for each chapter (configure and add pages)
        for (Chapter currentChapter : chapters) {

            // adjust rows for page
            int actualRowsPerPage = rowsPerPage - (currentChapter.getHeaderRows().size() +
                    currentChapter.getFooterRows().size());

            // start with first empty page
            Page currentPage = new Page(currentChapter, actualRowsPerPage);

            // for each row in Chapter
            for (Row currentRow : (List<Row>) currentChapter.getBodyRows()) {

                // add row to current page
                currentPage.addRow(currentRow);

                // if page is filled
                if (currentPage.getRemainingRows() == 0) {

                    // get rows which should be taken to next page
                    List restRows = currentPage.removeUntilLastBreakable();

                    // add filled page, go on with new page
                    pages.add(currentPage);
                    currentPage = new Page(currentChapter, actualRowsPerPage);
                    currentPage.addAll(restRows);
                }
            }

            // only if current page has rows
            if (currentPage.getRowCount() > 0) {

                // add current page
                pages.add(currentPage);
            }
        }
    }

    /**
     * Method returns true if there is nothing to print.
     *
     * @return true if the document contains no body rows
     */
    public boolean isEmpty() {
        for (Chapter c : chapters) {
            if (c.hasBodyRows()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isHorizontalRepeatingPossible() {
        return false;
    }

    @Override
    public boolean isVerticalRepeatingPossible() {
        return false;
    }

    @Override
    public int getPageCount() {
        // Page count is known only after initialize; calling earlier fails here.
        if(pages == null)
            throw new IllegalArgumentException("PleaseInitialize first!");

        return pages.size();
    }

    @Override
    public void setLNPageFormat(LNPageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    @Override
    public LNPageFormat getLNPageFormat() {
        return this.pageFormat;
    }

    @Override
    public PrintProperties getPrintProperties() {
        return null;
    }

    @Override
    public void setPrintProperties(PrintProperties properties) {
    }

    @Override
    public LNPrintable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
        // Negative indices are not checked here and fall through to the list access.
        if(pageIndex >= pages.size())
            throw new IndexOutOfBoundsException("Index: " + pageIndex + ", Size: " + getPageCount());

        return pages.get(pageIndex);
    }

    /**
     * Page of printable data
     * defines what to be printed and allows printing itself
     * knows the bodyrows itself
     * knows the header- and footerrows by referencing its parentChapter
     */
    public class Page implements LNPrintable, Serializable {

        // row limit for this page
        private int rowLimit;

        // parent chapter of this page
        private Chapter chapter;

        private List<Row> rows;

        /**
         * Constructor
         * @param parentChapter chapter of this page
         * @param rowLimit rowLimit for this page
         */
        public Page(Chapter parentChapter, int rowLimit) {
            chapter = parentChapter;
            rows = new ArrayList<Row>(rowLimit);
            this.rowLimit = rowLimit;
        }

        /**
         * adds all given rows
         * @param addList rows to be added
         */
        public void addAll(List addList) {
            // All rows are checked up front so either every row is added or none.
            if(getRemainingRows() < addList.size())
                throw new IllegalArgumentException("Too many Rows (RowCount: " + rowLimit + " addSize: " + addList.size());

            for (Object aAddList : addList) {
                addRow((Row) aAddList);
            }
        }

        /**
         * adds a row
         * intern: does not allow to add to many rows
         * @param row the row to be added
         */
        public boolean addRow(Row row) {
            // Adding beyond the limit fails instead of overflowing, so initialize depends on
            // checking remaining rows after every add.
            if(rows.size() == rowLimit)
                throw new IllegalArgumentException("Page already filled");

            // adds Row and returns true
            rows.add(row);
            return true;
        }

        /**
         * intern: returns how many rows could be added to the Page
         * @return how many rows could be added
         */
        public int getRemainingRows() {
            return rowLimit - rows.size();
        }

        /**
         * intern: returns Row Count of this page
         * @return the amount of rows this page is responsible for
         */
        public int getRowCount() {
            return rows.size();
        }

        /**
         * intern: removes Rows (from the end) until a row is found
         * which isPageBreakeable --> then the removed rows are returned
         * if no breakable row is found, all rows stay on this page
         * @return the rest of rows which could be taken to the next page
         */
        public List removeUntilLastBreakable() {
            List breakList = new ArrayList();

            // for each row reversed
            for (int i = rows.size() - 1; i >= 0; i--) {

                Row currentRow = rows.get(i);

                // remove from page until page breakeable row
                if(currentRow.isPageBreakable()) {
                    // return what already has been collected (without current page breakeable)
                    return breakList;                    
                }

                // take from list
                breakList.add(0, rows.remove(i));
            }

            // No breakable row was found: every row has been moved into breakList, so it becomes
            // the page content again and nothing is carried over.
            rows = breakList;
            // An empty carry-over list means the full page is kept as it is and the next page
            // starts empty.
            return new ArrayList(0);
        }

        @Override
        public void print(PrintContext ctx) {
            Graphics2D gd = ctx.getPrintGraphics2D().getGraphics();
            float offsetX = pageFormat.getContentRectangle().x;
            // The first row is drawn one row height below the content top, since drawString
            // positions text at its baseline.
            float offsetY = pageFormat.getContentRectangle().y + ROW_HEIGHT;

            // get all rows of chapter and this page to print
            List allRows = new ArrayList<Row>(chapter.getHeaderRows());
            allRows.addAll(rows);
            allRows.addAll(chapter.getFooterRows());

            int pageNumber = ctx.getPageIndex();
            int numberOfPages = ctx.getPageCount();

            // WriteRows for this Page
            gd.setFont(getFont());
            for (int j = 0; j < allRows.size(); j++) {
                    Row currentRow = (Row) allRows.get(j);
                    // Page numbers in the printed output are 1-based while the print context index
                    // is 0-based.
                    String rowStr = currentRow.render(pageNumber + 1, numberOfPages, ctx.getPrintingTime().toLocalDateTime());
                    float y = offsetY + ROW_HEIGHT * j;

                    // Translating and then restoring the graphics origin keeps each row drawn at
                    // (0,0) relative to its own line without altering the transform for later
                    // drawing.
                    gd.translate(offsetX, y);
                    gd.drawString(rowStr, 0, 0);
                    gd.translate(-offsetX, -y);
            }

        }

        /**
         * Same row order and 1-based page numbering as print, one line per row.
         */
        public String toString(int pageNumber, int totalPages, DateTime printDate) {
            // get all rows of chapter and this page to print
            List allRows = new ArrayList<Row>(chapter.getHeaderRows());
            allRows.addAll(rows);
            allRows.addAll(chapter.getFooterRows());

            StringBuilder sb = new StringBuilder();
            for (Object allRow : allRows) {
                Row currentRow = (Row) allRow;
                sb.append(currentRow.render(pageNumber + 1, totalPages, printDate));
                sb.append("\n");
            }
            return sb.toString();
        }

    }

    /**
     * part of PrintModel
     * Item which knows its Rows
     */
    public class Chapter implements Serializable {

        private List<Row> headerRows = new ArrayList<Row>();
        private List<Row> footerRows = new ArrayList<Row>();
        private List<Row> bodyRows = new ArrayList<Row>();

        // ---------------------- intern representation ----------------------

        private List getBodyRows() {
            return bodyRows;
        }

        private List<Row> getHeaderRows() {
            return headerRows;
        }

        private List<Row> getFooterRows() {
            return footerRows;
        }

        private boolean hasBodyRows() {
            return !bodyRows.isEmpty();
        }

        // --------------------- external Representation --------------------------

        public Row addHeaderRow() {
            Row headerRow = new Row();
            headerRows.add(headerRow);
            return headerRow;
        }

        public Row addRow() {
            Row bodyRow = new Row();
            bodyRows.add(bodyRow);
            return bodyRow;
        }

    }

    /**
     * single row of characters, may contain placeholders
     */
    public class Row implements Serializable {

        private char[] characters;
        private boolean pageBreakable;
        
        /**
         * Constructor
         * Internal: can only be created via a Chapter
         */
        private Row() {
            // Each row has exactly the document's column count at creation; unwritten columns stay
            // 0.
            this.characters = new char[columnCount];
        }

        // --------------------- external representation ---------------------
        /**
         * set page breakeability
         * sets that this row is only breakeable between pages
         * if there is a choice (there are other rows on page)
         * relevant if there are more rows to print than pages needed
         */
        public void setPageBreakeable(boolean breakeable) {
            pageBreakable = breakeable;
        }

        public boolean isPageBreakable() {
            return pageBreakable;
        }

        /**
         * fills a column range of a row with a given Character
         * @param firstColumn position for char to start
         * @param length      length how many columns are to be filled
         * @param symbol      the symbol to fill with
         */
        public void fillWithCharacter(int firstColumn, int length, char symbol) {
            // A negative or zero length builds an empty string, so nothing is changed.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                sb.append(symbol);
            }

            setString(firstColumn, sb.toString());
        }

        /**
         * fills a row with a given Character
         * @param symbol The symbol to fill the row with
         */
        public void fillRowWithCharacter(char symbol) {
            fillWithCharacter(0, getColumnCount(), symbol);
        }

        /**
         * sets a String Array of given content at given starting column
         * @param firstColumn the column to start writing
         * @param string      string to be set at given position
         */
        public void setString(int firstColumn, String string) {
            // A null string writes nothing but still passes the bounds check.
            if (string == null)
                string = "";

            // Writing past the last column is rejected; firstColumn itself is not checked for
            // being negative.
            if(firstColumn + string.length() > characters.length)
                throw new IndexOutOfBoundsException("StartColumn: " + firstColumn + " String: " + string +
                        " (Length: " + string.length() + ") exceeds ColumnCount: " + characters.length);

            // set Row (at given position)
            copyCharacters(firstColumn, string.toCharArray());
        }

        /**
         * sets a String Array of given content at given starting column
         * @param firstColumn the column to start writing
         * @param string      string to be set at given position
         * @param maxLength   the string is cut to this length
         * @param alignment   with RIGHT_ALIGNMENT the string is padded with leading spaces up to maxLength
         */
        public void setString(int firstColumn, String string, int maxLength, int alignment) {
            StringBuilder aligned;
            if(string == null) {
                aligned = new StringBuilder("");
            }
            else if(string.length() > maxLength) {
                // cut string if maxLength exceeded
                aligned = new StringBuilder(string.substring(0, maxLength));
            }
            else {
                aligned = new StringBuilder(string);
            }

            // Right alignment pads on the left to maxLength, e.g. "42" with maxLength 5 becomes "
            // 42"; any other alignment leaves the text unpadded.
            if(alignment == RIGHT_ALIGNMENT) {
                while(aligned.length() < maxLength) {
                    aligned.insert(0, " ");
                }
            }

            setString(firstColumn, aligned.toString());
        }

        /**
         * @return actual column count of row
         */
        public int getColumnCount() {
            return characters.length;
        }

        /**
         * @return a Row, as Row is printed,
         * Placeholders replaced with represented values
         */
        private String render(int actualPage, int pageCount, @NotNull DateTime printingTime) {
            StringBuilder sb = new StringBuilder();

            // The index is advanced inside each case, since a placeholder run consumes several
            // columns at once.
            for (int i = 0; i < characters.length;) {
                StringBuilder add = new StringBuilder(" ");
                switch (characters[i]) {
                    // A column never written still holds the char default 0 and renders as the
                    // initial single space.
                    case 0:
                        // unset column: printed as a space
                        i++;
                        break;
                    case ACTUAL_PAGE:
                        // in these case: append representation of placeholders the represented values
                        int tmpLength = 0;

                        // go through chars turn position j until placeHolder ends
                        for (int j = i; j < characters.length && characters[j] == ACTUAL_PAGE; j++) {
                            tmpLength++;
                        }

                        // ACTUAL_PAGE: replaced by the zero-padded page number
                        add = new StringBuilder(FormatUtil.getStringForInteger(actualPage, tmpLength, '0'));
                        // The run of placeholder characters is consumed as one field; its length
                        // becomes the zero-padding width, e.g. a run of 3 with page 7 prints
                        // "007".
                        i = i + tmpLength;
                        break;
                    case PAGE_COUNT:
                        // in these case: append representation of placeholders the represented values
                        tmpLength = 0;

                        // go through chars turn position j until placeHolder ends
                        for (int j = i; j < characters.length && characters[j] == PAGE_COUNT; j++) {
                            tmpLength++;
                        }

                        // PAGE_COUNT: replaced by the zero-padded page count
                        add = new StringBuilder(FormatUtil.getStringForInteger(pageCount, tmpLength, '0'));
                        i = i + tmpLength;
                        break;
                    case DATE:
                        tmpLength = 0;

                        // go through chars turn position j until placeHolder ends
                        for (int j = i; j < characters.length && characters[j] == DATE; j++) {
                            tmpLength++;
                        }

                        // Both branches use the same date format, so the run length only controls
                        // left-padding with spaces; a shorter run is not truncated.
                        if (tmpLength >= 10) {
                            add = new StringBuilder(printingTime.getDate().format(BaseLocaleManager.getDataFormatContext()).stringValue());
                        }
                        else {
                            add = new StringBuilder(printingTime.getDate().format(BaseLocaleManager.getDataFormatContext()).stringValue());
                        }
                        // Pads on the left so a right-aligned date fills the whole placeholder
                        // width.
                        while (add.length() < tmpLength) {
                            add.insert(0, " ");
                        }
                        i = i + tmpLength;
                        break;
                    case TIME:
                        tmpLength = 0;

                        // go through chars turn position j until placeHolder ends
                        for (int j = i; j < characters.length && characters[j] == TIME; j++) {
                            tmpLength++;
                        }

                        // A run of 8 or more gets the longer time format, a shorter run gets hours
                        // and minutes; output longer than the run is not cut, so the row can grow
                        // wider than the column count.
                        if (tmpLength >= 8) {
                            add = new StringBuilder(TimeFormats.HH_MM_SS_and_mmm_or_nano.format(printingTime.getTimeOfDay()).encode());
                        }
                        else {
                            add = new StringBuilder(TimeFormats.HH_MM.format(printingTime.getTimeOfDay()).encode());
                        }
                        while (add.length() < tmpLength) {
                            add.insert(0, " ");
                        }
                        i = i + tmpLength;
                        break;
                    default:
                        // in these case: take simply the character of the 'char String'
                        add = new StringBuilder(new String(characters, i, 1));
                        i++;
                }

                // add to string builder
                sb.append(add.toString());
            }

            return sb.toString();
        }

        // --------------------- intern representation --------------------------

        /**
         * intern: sets a string at given column
         * overwrites allready on the rowConcerned string
         */
        private void copyCharacters(int destPos, char[] line) {
            // Overwrites only the columns covered by the new text; the rest of the row keeps its
            // previous content.
            System.arraycopy(line, 0, characters, destPos, line.length);
        }

    }

}
