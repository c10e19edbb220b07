/*
 * Value naming a translation file by vendor, module and file name. Two infos are equal when all
 * three strings are equal, and the hash is built from the same three.
 */
package com.calnolio.translation;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Where a file with texts to translate belongs: its vendor, its module and its file name.
 */
public final class ModuleMetaInfo {

	@NotNull
	private final String vendor;
	@NotNull
	private final String module;
	@NotNull
	private final String fileName;

	public ModuleMetaInfo(@NotNull String vendor, @NotNull String module, @NotNull String fileName) {
		this.vendor = vendor;
		this.module = module;
		this.fileName = fileName;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ModuleMetaInfo && ((ModuleMetaInfo) obj).vendor.equals(vendor) && ((ModuleMetaInfo) obj).module.equals(module)
				&& ((ModuleMetaInfo) obj).fileName.equals(fileName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(vendor, module, fileName);
	}

	@Override
	public String toString() {
		// For display only: vendor "a/b" with module "c" prints the same as vendor "a" with module
		// "b/c", yet the two are not equal.
		return vendor + "/" + module + "/" + fileName;
	}
}
