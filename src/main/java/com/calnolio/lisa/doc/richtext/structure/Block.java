/*
 * Rich text element that can nest; by default a block reports an empty list of children.
 */
package com.calnolio.lisa.doc.richtext.structure;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Block<T extends Block> extends RichTextElement<T> {
    @NotNull
    default List<Block> getChildren() {
        return Collections.emptyList();
    }

}
