/*
 * Draws an info block as a two-column table. The left column, 45 units wide, holds an icon chosen
 * by the block's type. The right column fills the remaining width and takes the converted
 * children. The order of calls matters: the table and both cells are set up first, then
 * super.convertChildren runs between createContentCell and finishCell, and the table is added only
 * after finishCell.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.html.InfoBlock;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.pdf.pdfbox.table.InternalCell;
import com.calnolio.lisa.doc.pdf.pdfbox.table.InternalTable;
import com.calnolio.lisa.doc.pdf.pdfbox.table.PdfBoxTableCellContent;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.Icon;

import jvm.ui_svg.resources.AdaptableIcon;
import jvm.ui_svg.resources.ResourceSwingIcon;
import jvm.ui_svg.resources.SwingIconUtil;

import org.jetbrains.annotations.NotNull;
import org.vandeseer.easytable.structure.cell.ImageCell;

import rst.pdfbox.layout.text.Alignment;

final class InfoBlockRenderer extends AbstractPdfBlock {
    private static final Insets ICON_MARGIN = new Insets(5, 10, 5, 10);
    private static final int ICON_SIZE = 24;
    private static final int CELL_PADDING = 5;
    private static final float SMALL_ICON_SCALE = 0.2f;
    private static final float LARGE_ICON_SCALE = 1.5f;
    private final InfoBlock infoBlock;

    InfoBlockRenderer(@NotNull InfoBlock infoBlock) {
        super(infoBlock);
        this.infoBlock = infoBlock;
    }

    @Override
    void convertChildren(MediaBlock[] newChildren) throws IOException {
        final InternalTable table = getWriterContext().createTable(ICON_MARGIN);
        table.addAbsoluteColumn(45.0f);
        table.addFillableColumn();


        final ResourceSwingIcon res = InfoBlock.getIcon24(infoBlock.getType());
        final Icon icon = res.getInternalIcon();
        ImageCell.ImageCellBuilder cellIcon = ImageCell.builder();
        // An adaptable icon is painted into a 120 by 120 ARGB image and scaled by 0.2, giving 24
        // units, the same as ICON_SIZE. Any other icon is turned into an image and scaled by 1.5.
        if (icon instanceof AdaptableIcon) {
            int imagePixelSize = 120;
            final BufferedImage iconImg = new BufferedImage(imagePixelSize, imagePixelSize, BufferedImage.TYPE_INT_ARGB);
            final Graphics2D g = iconImg.createGraphics();
            Dimension iconSize = new Dimension(imagePixelSize, imagePixelSize);
            ((AdaptableIcon) icon).paintContendDependedIcon(null, g, 0, 0, iconSize);
            cellIcon.image(getWriterContext().createImage(iconImg, res.getFileName()))
                    .scale(SMALL_ICON_SCALE);
        } else {
            final java.awt.Image iconImg = SwingIconUtil.createImage(res);
            // The result of createImage is cast to BufferedImage, so any other image type throws
            // ClassCastException.
            cellIcon.image(getWriterContext().createImage((BufferedImage) iconImg, res.getFileName()))
                    .scale(LARGE_ICON_SCALE);
        }
        // The first insets are 7 top and 10 left. The second are 1 on top, left and bottom and 0
        // on the right. The text cell below mirrors this with 0 on the left and 1 on the right.
        table.addCell(new InternalCell(new Insets(1 * CELL_PADDING + 2, 2 * CELL_PADDING, 0, 0), new Insets(1, 1, 1, 0), false, 1, cellIcon));

        // The first insets are 10 top, 0 left, 5 bottom and 10 right.
        final InternalCell textCell = getWriterContext().createContentCell(new Insets(2 * CELL_PADDING, 0, CELL_PADDING, 2 * CELL_PADDING), new Insets(1, 0, 1, 1), false, 1);
        table.addCell(textCell);

        // The children are converted while the text cell is open, and finishCell closes it before
        // the table is placed.
        super.convertChildren(newChildren);
        getWriterContext().finishCell(textCell);

        getWriterContext().addTable(table, Alignment.Left, PdfBoxTableCellContent::new);
    }
}
