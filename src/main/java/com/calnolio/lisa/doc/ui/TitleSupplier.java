/*
 * Supplies the non-null title data that DescriptionSource reports for its media document.
 */
package com.calnolio.lisa.doc.ui;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface TitleSupplier {
    @NotNull
    Data getMediaDocumentTitle();
}
