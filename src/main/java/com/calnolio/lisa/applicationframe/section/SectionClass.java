package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.resources.SymbolOwner;

import java.io.Serializable;

import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

/** Describes a type of {@link Section}, which is created by the generator named by {@link #getSectionGeneratorClassName()}. */
public interface SectionClass extends Serializable, SymbolOwner {
	/**
	 * Serializable, so implementations must keep only serializable state.
	 */
	@NotNull
	NameData getName();

	String getKey();

	String getSectionGeneratorClassName();

	MediaDocument getDescription();
	
	boolean isLicensed();

	boolean isAccessable();

    /**
     * Whether the section needs a permission on the tree in addition to isAccessable.
     */
    boolean needsTreePermission();
}
