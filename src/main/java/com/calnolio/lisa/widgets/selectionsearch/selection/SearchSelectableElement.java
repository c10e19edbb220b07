package com.calnolio.lisa.widgets.selectionsearch.selection;

import java.util.Collection;

import jvm.ui_svg.resources.SwingIcon;

import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * Interface that provides methods to create the displayed {@link DefaultSelectablePanel} from the
 * local data. Getter methods should never return null. If the value is not present, there is empty
 * value that can be returned.
 */
public interface SearchSelectableElement {
    SwingIcon getIcon();

    @NotNull
    UIText getLocalizedText();

    @NotNull
    UIText getAdditionalInformation();

    Collection<SearchSelectableElement> getChildren();

    boolean hasChildren();
}
