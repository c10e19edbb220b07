package com.calnolio.lisa.doc.pdf;

import com.calnolio.lisa.io.temporary.TempFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provider for additional pdf pages.
 */
public interface AdditionalPdfPageProvider {

	/**
	 * Gets the tmp file of an existing cover sheet
	 *
	 * @param coverSheetFile any non-null file for which an existing cover sheet will return; is unused by default function implementation,
	 *                       may be used by custom subclasses
	 * @return a tmp file with the cover sheet, <code>null</code> if you don't have or want to use one for the specified param
	 */
	@Nullable
	default TempFile getCoverSheetFile(@NotNull TempFile coverSheetFile) {
		// The default ties the result to isUseCoverSheet, so the contract in its apiNote holds
		// unless only one of the two is overridden.
		return isUseCoverSheet() ? coverSheetFile : null;
	}

	/**
	 * Gets the tmp file of an existing copyright sheet
	 *
	 * @return a tmp file with the copyright sheet, <code>null</code> by default
	 */
	@Nullable
	default TempFile getCopyrightSheetFile() {
		// The parameterless variant ignores isUseCopyrightSheet and returns null in the default,
		// even when the flag is overridden to true.
		return null;
	}

	/**
	 * Gets the tmp file of an existing copyright sheet
	 *
	 * @param copyrightSheetFile any non-null file for which an existing copyright sheet will return; is unused by default function implementation,
	 *                           may be used by custom subclasses
	 * @return a tmp file with the copyright sheet, <code>null</code> if you don't have or want to use one for the specified param
	 */
	@Nullable
	default TempFile getCopyrightSheetFile(@NotNull TempFile copyrightSheetFile) {
		// Gated by isUseCopyrightSheet like the cover sheet; overriding the flag alone is enough
		// to return the given file.
		return isUseCopyrightSheet() ? copyrightSheetFile : null;
	}

	/**
	 * Gets the tmp file of an existing end sheet
	 *
	 * @param endSheetFile any non-null file for which an existing end sheet will return; is unused by default function implementation, may
	 *                     be used by custom subclasses
	 * @return a tmp file with the end sheet, <code>null</code> if you don't have or want to use one for the specified param
	 */
	@Nullable
	default TempFile getEndSheetFile(@NotNull TempFile endSheetFile) {
		// Gated by isUseEndSheet; the passed file is returned unchanged when enabled.
		return isUseEndSheet() ? endSheetFile : null;
	}

	/**
	 * A simple interface function to be overwritten by custom subclasses to signal that a cover sheet shall be added to any pdf.
	 *
	 * @return whether a cover sheet shall be added to any pdf
	 * @apiNote eventual overwrites by custom implementations must comply to the following interface consideration/restriction:
	 * <ul>
	 *  <li>if this function returns {@code true}, calling <code>getCoverSheetFile()</code> shall never return <code>null</code></li>
	 *  <li>if this function returns {@code false}, calling <code>getCoverSheetFile()</code> shall always return <code>null</code></li>
	 *  <li>further details of this contract are not restricted by this interface and hence are left to implementors</li>
	 * </ul>
	 */
	default boolean isUseCoverSheet() {
		// False by default, so a provider adds no cover sheet unless this is overridden.
		return false;
	}

	/**
	 * A simple interface function to be overwritten by custom subclasses to signal that a copyright sheet shall be added to any pdf.
	 *
	 * @return whether a copyright sheet shall be added to any pdf
	 * @apiNote eventual overwrites by custom implementations must comply to the following interface consideration/restriction:
	 * <ul>
	 *  <li>if this function returns {@code true}, calling <code>getCopyrightSheetFile()</code> shall never return <code>null</code></li>
	 *  <li>if this function returns {@code false}, calling <code>getCopyrightSheetFile()</code> shall always return <code>null</code></li>
	 *  <li>further details of this contract are not restricted by this interface and hence are left to implementors</li>
	 * </ul>
	 */
	default boolean isUseCopyrightSheet() {
		return false;
	}

	/**
	 * A simple interface function to be overwritten by custom subclasses to signal that an end sheet shall be added to any pdf.
	 *
	 * @return whether an end sheet shall be added to any pdf
	 * @apiNote eventual overwrites by custom implementations must comply to the following interface consideration/restriction:
	 * <ul>
	 *  <li>if this function returns {@code true}, calling <code>getEndSheetFile()</code> shall never return <code>null</code></li>
	 *  <li>if this function returns {@code false}, calling <code>getEndSheetFile()</code> shall always return <code>null</code></li>
	 *  <li>further details of this contract are not restricted by this interface and hence are left to implementors</li>
	 * </ul>
	 */
	default boolean isUseEndSheet() {
		return false;
	}
}
