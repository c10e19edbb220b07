/*
 * Lets an InternalTable act as cell content. layout builds a single table for the given width,
 * split cuts the content into one piece per page through createTables, and draw renders the table
 * with easytable at a horizontally aligned x. Split pieces share the same InternalTable and
 * receive their finished table. An instance made with only an InternalTable needs layout before
 * getHeight, getWidth, draw or split.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.table;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.jetbrains.annotations.NotNull;
import org.vandeseer.easytable.RepeatedHeaderTableDrawer;
import org.vandeseer.easytable.structure.Table;

import rst.pdfbox.layout.elements.Drawable;
import rst.pdfbox.layout.text.DrawListener;
import rst.pdfbox.layout.text.Position;

public final class PdfBoxTableCellContent implements PdfBoxCellContent
{

    private final InternalTable internalTable;
    /**
     * Null until layout, unless it is passed to the two-argument constructor.
     */
    private Table table;
    /**
     * Width from the last layout call; split passes it to createTables, and alignedX uses it.
     */
    private float width;

    public PdfBoxTableCellContent(@NotNull final InternalTable internalTable)
    {
        this.internalTable = internalTable;
    }

    public PdfBoxTableCellContent(@NotNull final InternalTable internalTable, final Table table)
    {
        this.internalTable = internalTable;
        this.table = table;
    }

    @Override
    public WidthRequirements calcWidthRequirements()
    {
        return internalTable.calcWidthRequirements();
    }

    @Override
    public void layout(final float width, final float height)
    {
        this.width = width;
        // The table is built only once; later layout calls update the width but keep the existing
        // table.
        if (this.table == null)
            this.table = internalTable.createTable(width, height, height, null);
    }

    @Override
    public float getHeight()
    {
        // Adds back the spacing before and after, which createTable subtracted from the heights it
        // worked with.
        return table.getHeight() + internalTable.getSpacingBefore() + internalTable.getSpacingAfter();
    }

    @Override
    public float getWidth() throws IOException
    {
        return table.getWidth();
    }

    @Override
    public float getMinHeight()
    {
        return 0; // table is splittable by definition
    }

    @Override
    public List<PdfBoxCellContent> split(final float firstHeight, final float fullHeight)
    {
        return internalTable.createTables(width, firstHeight, fullHeight).stream()
                .map(t -> new PdfBoxTableCellContent(internalTable, t)).collect(Collectors.toList());
    }

    public Position getAbsolutePosition()
    {
        return null;
    }

    @Override
    public void draw(final PDDocument document, final PDPageContentStream contentStream, final Position position,
            final DrawListener drawListener)
            throws IOException
    {
        // The listener is attached to every GenericCell before drawing.
        table.getRows().stream().flatMap(r -> r.getCells().stream()).forEach(c -> {
            if (c instanceof GenericCell)
                ((GenericCell) c).drawListener(drawListener);
        });

        // Draws on the document's last page, starting spacingBefore below the given y.
        RepeatedHeaderTableDrawer.builder()
                .page(document.getPage(document.getNumberOfPages() - 1))
                .contentStream(contentStream)
                .startX(alignedX(position))
                .startY(position.getY() - internalTable.getSpacingBefore())
                .table(table)
                .build()
                .draw();
    }

    public Drawable removeLeadingEmptyVerticalSpace()
    {
        return this;
    }

    /**
     * Example: x 50, width 400 and a table 300 wide give 150 for RIGHT and 100 for CENTER or
     * JUSTIFY.
     */
    private float alignedX(final Position position)
    {
        final var alignment = internalTable.getHorizontalAlignment();
        switch (alignment) {
            case LEFT:
                return position.getX();
            case RIGHT:
                return position.getX() + width - table.getWidth();
            case CENTER:
            case JUSTIFY:
                return position.getX() + (width - table.getWidth()) / 2;
            default:
                throw new IllegalArgumentException("unknown alignment: " + alignment);
        }
    }

}
