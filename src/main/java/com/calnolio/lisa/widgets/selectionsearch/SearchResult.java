package com.calnolio.lisa.widgets.selectionsearch;

import com.calnolio.lisa.resources.SymbolOwner;

import ln.base_data.Data;
import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

/**
 * Represents one search result found via a {@link SearchEngine}.
 */
public interface SearchResult extends SymbolOwner {
   /** returns the name of the underlying result */
   @NotNull
   NameData getName();

   String getID();

   @NotNull
   Data getPath();

   @NotNull
   NameData getIdentifierLabel();

   @NotNull
   Data getSnippet();

   /**
    * Tells whether the result can be navigated to.
    */
   boolean isNavigable();

   @NotNull
   Data getType();

   @NotNull
   Data getWorkspace();

   /**
    * Returns true if this result represents already existing data.
    */
   default boolean isExistingResult() { return true; };
}
