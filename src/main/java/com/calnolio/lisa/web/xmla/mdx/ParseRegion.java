package com.calnolio.lisa.web.xmla.mdx;

import java.util.Iterator;

/**
 * Indicates a region from the parsed string. Allows text in the source string to be tracked to the corresponding parse
 * tree nodes. This is particularly useful for reporting errors.
 */
public class ParseRegion {

    /**
     * toOffset recognizes only this platform separator, whereas locateLineColumn accepts "\r\n",
     * "\r" and "\n".
     */
    private static final String lineSeparator = System.getProperty("line.separator");
    
    private int startLine;

    private int startColumn;

    private int endLine;

    private int endColumn;

    /**
     * Lines and columns are 1-based and the end position is inclusive. The assertions require the
     * end not to lie before the start.
     */
    public ParseRegion(final int startLine, final int startColumn, final int endLine, final int endColumn) {
        assert endLine >= startLine;
        assert endLine > startLine || endColumn >= startColumn;

        this.startLine = startLine;
        this.startColumn = startColumn;
        this.endLine = endLine;
        this.endColumn = endColumn;
    }

    public ParseRegion(final int line, final int column) {
        this(line, column, line, column);
    }

    public int getStartLine() {
        return startLine;
    }

    public int getStartColumn() {
        return startColumn;
    }

    public int getEndLine() {
        return endLine;
    }

    public int getEndColumn() {
        return endColumn;
    }

    @Override
    public String toString() {
        return "[" + startLine + ":" + startColumn + (isPoint() ? "" : ", " + endLine + ":" + endColumn) + "]";
    }

    public boolean isPoint() {
        return endLine == startLine && endColumn == startColumn;
    }

    /**
     * Depends on mutable fields, so a region must not be shifted with applyOffset while held in a
     * hash-based collection.
     */
    public int hashCode() {
        return startLine ^ startColumn << 2 ^ endLine << 4 ^ endColumn << 8;
    }

    public boolean equals(Object o) {
        if (o instanceof ParseRegion) {
            ParseRegion that = (ParseRegion) o;
            return this.startLine == that.startLine && this.startColumn == that.startColumn
                    && this.endLine == that.endLine && this.endColumn == that.endColumn;
        } else {
            return false;
        }
    }

    /**
     * Returns a Region that encloses this Region and all of the given Regions.
     */
    public ParseRegion plusAll(Iterable<ParseRegion> regionIterator) {
        return ParseRegion.enclosingRegion(regionIterator, this.getStartLine(), this.getStartColumn(), this
                .getEndLine(), this.getEndColumn());
    }

    /**
     * Applies an offset to this region. Both line and column are
     * offset by the given amount.
     * @param lineOffset
     * @param columnOffset
     */
    public void applyOffset(int lineOffset, int columnOffset) {
        // Mutates this region in place, so every holder of the reference sees the shift.
        startLine += lineOffset;
        endLine += lineOffset;
        startColumn += columnOffset;
        endColumn += columnOffset;
    }
    
    /**
     *  Annotates the given source string with this region. The start and end of the region will be
     *  marked with a caret (^).
     * @param source The source string that this Region refers to
     * @return The source string with start and end of this Region marked with carets.
     */
    public String annotate(String source) {
        return ParseRegion.markSource(source,
                this.startLine,
                this.startColumn,
                this.endLine,
                this.endColumn);
    }

    public static ParseRegion sum(Iterable<ParseRegion> nodes) {
        // These sentinel bounds lose against any real region. If no non-null region is given, they
        // remain and the constructor assertions fail when enabled.
        return enclosingRegion(nodes, Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1);
    }

    public static ParseRegion.RegionAndSource findPos(final String source) {
        // No caret gives a null region, one caret a point region, and two carets a span. The
        // carets are removed from the returned source.
        int start = source.indexOf('^');
        if (start < 0) {
            return new RegionAndSource(source, null);
        }
        int end = source.indexOf('^', start + 1);
        if (end < 0) {
            final String source2 = source.substring(0, start) + source.substring(start + 1);
            final int[] startPos = locateLineColumn(source, start);
            return new RegionAndSource(source2, new ParseRegion(startPos[0], startPos[1]));
        } else {
            final String source2 = source.substring(0, start) + source.substring(start + 1, end)
                                    + source.substring(end + 1);
            final int[] startPos = locateLineColumn(source, start);
            final int[] endPos = locateLineColumn(source2, end - 1 - 1);
            return new RegionAndSource(source2, new ParseRegion(startPos[0], startPos[1], endPos[0], endPos[1]));
        }
    }

    /**
     * Returns a Region that encloses all of a list of Regions and the given bounds.
     */
    private static ParseRegion enclosingRegion(
        Iterable<ParseRegion> regionIterator,
        int startLine, int startColumn, int endLine, int endColumn)
    {
        for (Iterator<ParseRegion> it = regionIterator.iterator(); it.hasNext();) {
            ParseRegion region = it.next();
            if (region == null) {
                continue;
            }
            int line = region.getStartLine();
            int column = region.getStartColumn();
            // Compares by line, then column: the earliest start and the latest end win. Null
            // regions are skipped.
            if (line < startLine || line == startLine && column < startColumn) {
                startLine = line;
                startColumn = column;
            }
            line = region.getEndLine();
            column = region.getEndColumn();
            if (line > endLine || line == endLine && column > endColumn) {
                endLine = line;
                endColumn = column;
            }
        }
        return new ParseRegion(startLine, startColumn, endLine, endColumn);
    }

    /**
     * Converts a 0-based offset into a 1-based line and column. For "ab\ncd", offset 4 gives line
     * 2, column 2.
     */
    private static int[] locateLineColumn(String source, int pos) {
        int col = pos;
        int line = 0;
        int lastline = 0;
        String lineTerminator;
        for (;;) {
            int crlf = source.indexOf("\r\n", lastline);
            int cr = source.indexOf('\r', lastline);
            int lf = source.indexOf('\n', lastline);
            int eolPos;
            if (cr >= 0 || lf >= 0) {
                // A "\r\n" pair counts as one line break, not two.
                if (crlf >= 0 && crlf < lf && crlf <= cr) {
                    lineTerminator = "\r\n";
                    eolPos = crlf;
                } else if (cr >= 0 && (lf < 0 || cr < lf)) {
                    lineTerminator = "\r";
                    eolPos = cr;
                } else {
                    lineTerminator = "\n";
                    eolPos = lf;
                }
            } else {
                assert crlf < 0;
                eolPos = -1;
                lineTerminator = null;
            }
            if (eolPos >= 0 && eolPos <= pos){
                line++;
                lastline = eolPos + lineTerminator.length();
            } else {
                col -= lastline;
                break;
            }
        }
        return new int[] { line + 1, col + 1};
    }

    /**
     * Returns the source offset corresponding to a given line and column.
     * Both must be positive.
     * @param source
     * @param line 
     * @param column
     */
    private static int toOffset(String source, int line, int column) {
        // Converts from 1-based to 0-based. With "\n" as separator, line 2 column 1 in "ab\ncd"
        // gives offset 3.
        line--;
        column--;
        int offset = 0;
        while (line-- > 0) {
            offset = source.indexOf(lineSeparator, offset) + lineSeparator.length();
        }
        offset += column;
        return offset;
    }

    /**
     * Marks the start and end of a region in a source string with carets.
     *
     * @param source The source string
     * @param startLine
     * @param startColumn
     * @param endLine
     * @param endColumn Position of the last character of the region
     * @return The string with carets inserted
     */
    private static String markSource(String source, int startLine, int startColumn, int endLine, int endColumn) {
        int caretStart = toOffset(source, startLine, startColumn);

        // Insert the start caret first; the end offset is then computed on the marked string.
        String s = source.substring(0, caretStart) + "^" + source.substring(caretStart);
        if ((startColumn != endColumn) || (startLine != endLine)) {
            // ParseRegion may not be a point
            int caretEnd = toOffset(s, endLine, endColumn + 1);
            caretEnd++;
            // An end position beyond the string puts the caret at the very end.
            if (caretEnd < s.length()) {
                s = s.substring(0, caretEnd) + "^" + s.substring(caretEnd);
            }
            else {
                s = s + "^";
            }
        }

        return s;
    }

    /**
     * Source text with the carets removed, and the region they marked or null.
     */
    public static class RegionAndSource {

        public final String source;

        public final ParseRegion region;

        public RegionAndSource(final String source, final ParseRegion region) {
            this.source = source;
            this.region = region;
        }
    }

}
