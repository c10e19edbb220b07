/*
 * Holds one search hit for a model object, keyed by its numeric object ID, with the display data a
 * result list needs: name, path, symbol, snippet, type, workspace and a navigable flag. The stored
 * name is translated on every read of getName, so toString shows translated text, while equals and
 * hashCode use the untranslated stored name together with the ID and path.
 */
package com.calnolio.lisa.widgets.selectionsearch;

import com.calnolio.lisa.locale.ModelLocaleManager;
import com.calnolio.lisa.locale.UILocaleManager;

import java.io.Serializable;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

public class DefaultSearchResult implements SearchResult, Serializable {

    private final NameData name;
    private final long objectID;
    private final Data path;
    private final Symbol symbol;
    private final boolean navigable;
    private final Data snippet;
    private final Data type;
    private final Data workspace;

    public DefaultSearchResult(@NotNull NameData name, long objectID, @NotNull Data path, @NotNull Symbol symbol, @NotNull Data snippet, @NotNull Data type, @NotNull Data workspace, boolean navigable) {
        this.name = name;
        this.objectID = objectID;
        this.path = path;
        this.symbol = symbol;
        this.navigable = navigable;
        this.snippet = snippet;
        this.type = type;
        this.workspace = workspace;
    }

    /**
     * Returns the name translated by the model locale manager.
     * @return Name label of element.
     */
    @NotNull
    @Override
    public NameData getName() {
        // Translation is keyed by the object ID and runs on each call, so the text follows the
        // locale current at call time rather than the one active when the result was built.
        return ModelLocaleManager.getInstance().translate(objectID, name, UILocaleManager.getTranslationService());
    }

    @Override
    public String getID() {
        return Long.toString(objectID);
    }

    public long getObjectID() {
        return objectID;
    }

    @NotNull
    @Override
    public Data getPath() {
        return path;
    }

    @NotNull
    @Override
    public NameData getIdentifierLabel() {
        // For object ID 42 this yields the label "OID: 42".
        return Name.safeValueOf("OID: " + objectID);
    }

    @NotNull
    @Override
    public Symbol getSymbol() {
        return symbol;
    }

    @Override
    @NotNull
    public Data getSnippet() {
        return snippet;
    }

    @Override
    @NotNull
    public Data getType() {
        return type;
    }

    @Override
    @NotNull
    public Data getWorkspace() {
        return workspace;
    }

    @Override
    public boolean isNavigable() {
        return navigable;
    }

    @Override
    public String toString() {
        return DisplayDataFormatContextManager.toDisplayString(getName());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final DefaultSearchResult that = (DefaultSearchResult) o;
        // Only the ID, the stored name and the path take part, so two hits that differ just in
        // snippet, type, workspace, symbol or the navigable flag are equal.
        return objectID == that.objectID && name.equals(that.name) && path.equals(that.path);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // Folds the 64-bit ID into 32 bits the way Long.hashCode does, e.g. ID 2^32 + 5 gives 1 ^
        // 5 = 4.
        result = 31 * result + (int) (objectID ^ (objectID >>> 32));
        result = 31 * result + (path.hashCode());
        return result;
    }
}
