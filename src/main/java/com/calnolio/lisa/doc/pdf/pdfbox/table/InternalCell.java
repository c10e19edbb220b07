package com.calnolio.lisa.doc.pdf.pdfbox.table;

import com.calnolio.lisa.util.LookAndFeel;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.vandeseer.easytable.settings.HorizontalAlignment;
import org.vandeseer.easytable.settings.VerticalAlignment;
import org.vandeseer.easytable.structure.cell.AbstractCell;
import org.vandeseer.easytable.structure.cell.ImageCell;

import rst.pdfbox.layout.elements.Document;

/**
 * Cell description used for measuring and splitting content before it is turned into a
 * table-library cell; the real cell is built lazily and then cached.
 */
public class InternalCell implements CellContentSupplier {

    private final List<PdfBoxCellContent> contents = new ArrayList<>();
    private final boolean shaded;
    private final Insets margin;
    private final AbstractCell.AbstractCellBuilder<?, ?> builder;
    private AbstractCell cell;
    /**
     * A null value means not yet computed; layoutContent resets it because a new width can change
     * content heights.
     */
    private Float cachedHeight;
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.LEFT;
    private VerticalAlignment verticalAlignment = VerticalAlignment.TOP;
    private boolean embedded;

    /**
     * Creates new cell. Text will be added when cell's content is created.
     *
     * @param margin       Cell margins.
     * @param border       Border widths.
     * @param shaded       If {@code true} cell will have a background shading.
     * @param colSpan      Column span.
     * @param cellBuilder  Builder the cell will be built with in the end.
     */
    public InternalCell(Insets margin,
                        Insets border,
                        boolean shaded,
                        int colSpan,
                        @NotNull AbstractCell.AbstractCellBuilder<?, ?> cellBuilder) {

        this.margin = margin;
        this.builder = cellBuilder;
        this.shaded = shaded;

        applyStyle(margin, border, shaded, colSpan);
    }

    /**
     * Creates new cell. Text will be added when cell's content is created.
     *
     * @param document PDF document.
     * @param margin   Cell margins.
     * @param border   Border widths.
     * @param shaded   If {@code true} cell will have a background shading.
     * @param colSpan  Column span.
     */
    public InternalCell(Document document,
                        Insets margin,
                        Insets border,
                        boolean shaded,
                        int colSpan) {

        this.margin = margin;
        this.builder = new GenericCell.Builder(document, this);
        this.shaded = shaded;

        applyStyle(margin, border, shaded, colSpan);
    }

    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
        this.builder.horizontalAlignment(horizontalAlignment);
    }

    public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
        this.builder.verticalAlignment(verticalAlignment);
    }

    public void addCellContent(PdfBoxCellContent content) {
        this.contents.add(content);
    }

    public HorizontalAlignment horizontalAlignment() {
        return horizontalAlignment;
    }

    public VerticalAlignment verticalAlignment() {
        return verticalAlignment;
    }

    public void setBorderColor(Color color) {
        builder.borderColor(color);
    }

    /**
     * After the first call, later style changes made on the builder no longer reach the cached
     * cell.
     */
    public void ensureCellAvailable() {
        if (cell == null) {
            cell = builder.build();
        }
    }

    public AbstractCell cell() {
        ensureCellAvailable();
        return cell;
    }

    /**
     * @return Content of this cell.
     */
    @Override
    public List<PdfBoxCellContent> children() {
        return contents;
    }

    /**
     * @return Calculates/determines and returns the height of this cell (not including margins).
     */
    public float calculateHeight() {
        // The sum is cached after the first call, so content added later is not counted until
        // layoutContent runs again.
        if (cachedHeight == null) {

            float height = 0;

            if (contents.isEmpty()) {
                // TODO: Do not hardcode this height but calculate it based on the current font size
                height = 3.6f * 2.5f;
            }
            else {
                for (PdfBoxCellContent content : contents) {
                    height += content.getHeight();
                }
            }

            cachedHeight = height;
        }

        return cachedHeight;
    }

    public Insets margin() {
        return margin;
    }

    @Override
    public float height() {
        return calculateHeight();
    }

    public float getMinHeight() {
        if (!contents.isEmpty()) {
            // Min height of the first content plus the cell's vertical padding
            return contents.get(0).getMinHeight() + cell.getVerticalPadding();
        }
        else if (builder instanceof ImageCell.ImageCellBuilder) {
            return cell().getMinHeight();
        }

        // TODO: Do not hardcode this height but calculate it based on the current font size
        return 3.6f * 2.5f;
    }

    /**
     * Splits the content into several cells so that the first fits into remainingHeight and each
     * later one fits into fullHeight. Returns only the unsplit cell when everything fits or the
     * content cannot be split.
     */
    public List<AbstractCell> splitCells(float remainingHeight, float fullHeight) {

        // Content heights are compared without the vertical padding of the cell
        float maxHeight = fullHeight - cell.getVerticalPadding();
        remainingHeight -= cell.getVerticalPadding();

        // If there is no room left on the current page, the first part is sized for a full page
        // instead.
        if (remainingHeight <= 0) {
            remainingHeight = maxHeight;
        }

        // Only cells built through GenericCell.Builder can be copied into parts, so other cells,
        // such as images, stay whole.
        final boolean isSplittable = !contents.isEmpty() && (builder instanceof GenericCell.Builder);

        if (isSplittable && this.calculateHeight() > remainingHeight) {

            // A deque lets the split pieces be pushed back to the front and processed in their
            // original order.
            final Deque<PdfBoxCellContent> contentsToCheck = new ArrayDeque<>(this.contents);

            final List<AbstractCell> splittedCells = new ArrayList<>();
            float heightOfCurrentCell = 0f;
            int lastContentSplitted = 0; // 0 = nothing, 1 = the last content was split
            List<PdfBoxCellContent> contentsOfCurrentCell = new ArrayList<>();

            while (contentsToCheck.isEmpty() == false) {
                PdfBoxCellContent content = contentsToCheck.poll();
                float contentHeight = content.getHeight();

                // Content does not fit - determine if it should be split (unless it was already split before)
                if (contentHeight > remainingHeight && lastContentSplitted == 0) {
                    float contentMinHeight = content.getMinHeight();
                    float availableHeight = remainingHeight - heightOfCurrentCell;

                    // This content CAN be splitted to fit the content
                    if (contentMinHeight <= availableHeight) {
                        // Split the content
                        List<PdfBoxCellContent> splittedContents = content.split(availableHeight, fullHeight - cell.getVerticalPadding());
                        // A split either produces several pieces, or one piece that fits into the
                        // free space; otherwise the loop would split again without end.
                        assert (splittedContents.size() > 1 || (splittedContents.size() == 1 && splittedContents.get(0).getHeight() <= availableHeight));

                        // Pieces are pushed in reverse so that the first piece is polled next.
                        for (int i = splittedContents.size() - 1; i >= 0; i--) {
                            contentsToCheck.addFirst(splittedContents.get(i));
                        }

                        // Mark that this content was already split - the splitted parts are handled as they are
                        lastContentSplitted = 1;
                        continue;
                    }
                    // We cannot split this element - therefore close current cell and start a new one
                    else if (contentsOfCurrentCell.isEmpty() == false) {
                        // create new cell from the stuff given so far
                        splittedCells.add(((GenericCell.Builder) builder).copy(new DefaultCellContentSupplier(contentsOfCurrentCell, heightOfCurrentCell)).build());

                        // reset remaining variables
                        contentsOfCurrentCell.clear();
                        // The content that did not fit starts the next part, which gets a full
                        // page height.
                        heightOfCurrentCell = contentHeight;
                        contentsOfCurrentCell.add(content);
                        remainingHeight = maxHeight; // set actual(provided) remaining height for the next cell(s)
                    }
                    // Even with no content prior this content, this content is too big to be fully put into a cell
                    else {
                        // Fill the remaining space with an empty cell and retry the content in the next cell
                        splittedCells.add(EmptyCell.emptyBuilder(this.cell.getSettings(), this.cell.getColSpan()).build());
                        contentsToCheck.addFirst(content);
                        heightOfCurrentCell = 0f;
                        contentsOfCurrentCell.clear();
                        remainingHeight = maxHeight;
                    }
                }
                // Fits into the next cell
                else if (heightOfCurrentCell + contentHeight <= remainingHeight) {
                    contentsOfCurrentCell.add(content);
                    heightOfCurrentCell += contentHeight;
                }
                // Does not fit - close current cell and start a new one
                else {
                    // A piece that starts a new part may be split again.
                    lastContentSplitted = 0;

                    // create new cell with all previous content
                    splittedCells.add(((GenericCell.Builder) builder).copy(new DefaultCellContentSupplier(contentsOfCurrentCell, heightOfCurrentCell)).build());

                    // reset the 'fill variables'
                    contentsOfCurrentCell.clear();
                    heightOfCurrentCell = contentHeight;
                    contentsOfCurrentCell.add(content);

                    remainingHeight = maxHeight;
                }

            }

            // Handle the remaining content
            if (!contentsOfCurrentCell.isEmpty()) {
                splittedCells.add(((GenericCell.Builder) builder).copy(new DefaultCellContentSupplier(contentsOfCurrentCell, heightOfCurrentCell)).build());
            }

            return splittedCells;
        }

        // Returns the built cell unchanged when nothing has to be split.
        return List.of(this.cell()); // List.of is unmodifiable
    }

    public void embedded() {
        this.embedded = true;
    }

    void layoutContent(float width, float height) {
        // Reset the cached height
        cachedHeight = null;

        ensureCellAvailable();

        // Content is laid out in the space inside the padding and borders. Without a border the
        // space grows by 1 pt on each side unless the cell is embedded.
        float cellRenderedWidth = width - (leftOffset() + rightOffset());
        float cellRenderedHeight = height - (topOffset() + bottomOffset());

        for (PdfBoxCellContent contentToLayout : contents) {
            contentToLayout.layout(cellRenderedWidth, cellRenderedHeight);
        }
    }

    AbstractCell buildCell() {
        return builder.build();
    }

    int colSpan() {
        ensureCellAvailable();
        return cell.getColSpan();
    }

    WidthRequirements calculateWidthRequirements() {

        WidthRequirements reqs = new WidthRequirements();

        for (PdfBoxCellContent c: contents) {
            // The widths are combined by taking the largest needs of all contents.
            reqs.max(c.calcWidthRequirements());
        }

        if (shaded) {
            // Shaded cells request their maximum width, so the background is not squeezed.
            reqs.set(reqs.getMaxWidth());
        }

        ensureCellAvailable();
        reqs.add(this.cell.getPaddingLeft() + this.cell.getPaddingRight());
        reqs.setSpanning(colSpan());

        return reqs;
    }

    private void applyStyle(Insets margin, Insets border, boolean shaded, int colSpan) {

        this.builder.paddingTop(margin.top);
        this.builder.paddingLeft(margin.left);
        this.builder.paddingBottom(margin.bottom);
        this.builder.paddingRight(margin.right);

        Color borderColor = Color.gray;
        builder.borderColor(borderColor);

        if (shaded) {
            builder.backgroundColor(LookAndFeel.COLOR_BORDER_LIGHT_GREY);
        }

        // A width of 1 is left to the builder's default; only other values are set explicitly.
        if (border.top != 1) {
            builder.borderWidthTop(border.top);
        }

        if (border.left != 1) {
            builder.borderWidthLeft(border.left);
        }

        if (border.bottom != 1) {
            builder.borderWidthBottom(border.bottom);
        }

        if (border.right != 1) {
            builder.borderWidthRight(border.right);
        }

        this.builder.colSpan(colSpan);
    }

    /**
     * Returns the real left border offset of the cell which should be added to the text X offset.

     * @return Border offset.
     */
    private float leftOffset() {

        // Padding plus border width, or padding minus 1 when there is no border and the cell is
        // not embedded.
        float leftOffset = cell.getPaddingLeft();

        if (cell.hasBorderLeft()) {
            leftOffset += cell.getBorderWidthLeft();
        }
        else {
            if (this.embedded == true) {
                leftOffset += 0;
            } else {
                leftOffset -= 1;
            }
        }

        return leftOffset;
    }

    /**
     * Returns the real right border offset of the cell which should be subtracted to the overall cell width.

     * @return Border offset.
     */
    private float rightOffset() {

        float rightOffset = cell.getPaddingRight();

        if (cell.hasBorderRight()) {
            rightOffset += cell.getBorderWidthRight();
        }
        else {
            if (this.embedded == true) {
                rightOffset += 0;
            } else {
                rightOffset -= 1;
            }
        }

        return rightOffset;
    }

    /**
     * Returns the real top border offset of the cell which should be substracted from the overall cell height.

     * @return Border offset.
     */
    private float topOffset() {

        float topOffset = cell.getPaddingTop();

        if (cell.hasBorderTop()) {
            topOffset += cell.getBorderWidthTop();
        }
        else {
            if (this.embedded == true) {
                topOffset += 0;
            } else {
                topOffset -= 1;
            }
        }

        return topOffset;
    }

    /**
     * Returns the real bottom border offset of the cell which should be substracted from the overall cell height.

     * @return Border offset.
     */
    private float bottomOffset() {

        float bottomOffset = cell.getPaddingBottom();

        if (cell.hasBorderBottom()) {
            bottomOffset += cell.getBorderWidthBottom();
        }
        else {
            if (this.embedded == true) {
                bottomOffset += 0;
            } else {
                bottomOffset -= 1;
            }
        }

        return bottomOffset;
    }
}
