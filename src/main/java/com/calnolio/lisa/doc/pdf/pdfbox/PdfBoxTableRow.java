/*
 * Represents a table row; it exists so that cells can reach their table through getParent, which
 * requires a non-null PdfBoxTable.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.html.TableRowBlock;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

final class PdfBoxTableRow extends AbstractPdfBlock {

    PdfBoxTableRow(@NotNull final TableRowBlock block) {
        super(block);
    }

    @Override
    @NotNull
    PdfBoxTable getParent() {
        return (PdfBoxTable) Objects.requireNonNull(super.getParent());
    }

}
