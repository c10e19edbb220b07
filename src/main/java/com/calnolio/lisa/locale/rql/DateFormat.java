/*
 * Publishes six fixed date layouts as REST resources. Each enum constant is a child with a path
 * segment and a display name built from a sample date. The nested DateFormatResource is their
 * shared parent, placed under the IMDB root. getChild resolves a segment to a constant, whose read
 * fills a _DateFormatConstant.Read. Reading the parent writes one path row per constant through
 * _DateFormat.Read.
 */
package com.calnolio.lisa.locale.rql;

import com.calnolio.lisa.locale.rql._message._DateFormat;
import com.calnolio.lisa.locale.rql._message._DateFormatConstant;

import ln.base_data.text.Name;
import ln.base_data.text.URIPathSegment;
import ln.base_data.text.VarChar;
import ln.imdb.txn.Transaction;

import calnolio.api.rest.Resource;
import calnolio.api.rest.annotations.Child;
import calnolio.api.rest.annotations.Read;
import calnolio.api.rest.exceptions.ResourceException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum DateFormat implements Resource {
	/**
	 * The first argument becomes the path segment and must match a case in getChild; the second is
	 * the name that read and getName return. For example, DD_MM_YYYY_DOTTED is reached by "T" and
	 * named "31.01.1999".
	 */
	YYYY_MM_DD_HYPHENATED("P", Name.TYPE.convert(VarChar.valueOf("1999-01-31"))),
	DD_MM_YYYY_HYPHENATED("O", Name.TYPE.convert(VarChar.valueOf("31-01-1999"))),
	YYYY_MM_DD_DOTTED("U", Name.TYPE.convert(VarChar.valueOf("1999.01.31"))),
	DD_MM_YYYY_DOTTED("T", Name.TYPE.convert(VarChar.valueOf("31.01.1999"))),
	DD_MM_YYYY_SLASHED("H", Name.TYPE.convert(VarChar.valueOf("31/01/1999"))),
	MM_DD_YYYY_SLASHED("W", Name.TYPE.convert(VarChar.valueOf("01/31/1999")));
	
	/**
	 * One parent instance is shared by every constant. The static block assigns it after the
	 * constants are built, so the enum constructor must not read it.
	 */
	public static final @NotNull DateFormatResource DATE_FORMAT_RESOURCE;
	
	private final URIPathSegment pathSegment;
	private final Name name;
	
	static {
		DATE_FORMAT_RESOURCE = new DateFormatResource();
	}
	
	DateFormat(@NotNull String pathSegment, @NotNull Name name) {
		this.pathSegment = URIPathSegment.valueOf(pathSegment);
		this.name = name;
	}
	
	public @NotNull
	@Override
	URIPathSegment getPathSegment() {
		return this.pathSegment;
	}
	
	public @NotNull
	@Override
	Resource getParentResource() {
		return DATE_FORMAT_RESOURCE;
	}
	
	@Read
	public void read(final @NotNull _DateFormatConstant.Read data) throws ResourceException {
		data.setName(this.name);
		data.fillRowData();
	}
	
	public @NotNull
	@Override
	Name getName() {
		return this.name;
	}
	
	public static final class DateFormatResource implements Resource {
		private final URIPathSegment pathSegment = URIPathSegment.valueOf("VOP");
		
		public @NotNull
		@Override
		URIPathSegment getPathSegment() {
			return this.pathSegment;
		}
		
		public @NotNull
		@Override
		Resource getParentResource() {
			return (Resource) Transaction.current().getIMDB().getRoot();
		}
		
		@Child
		public @Nullable
		DateFormat getChild(@NotNull URIPathSegment childSegment) { //NOSONAR
			switch (childSegment.stringValue()) {
				case "P":
					return YYYY_MM_DD_HYPHENATED;
				case "O":
					return DD_MM_YYYY_HYPHENATED;
				case "U":
					return YYYY_MM_DD_DOTTED;
				case "T":
					return DD_MM_YYYY_DOTTED;
				case "H":
					return DD_MM_YYYY_SLASHED;
				case "W":
					return MM_DD_YYYY_SLASHED;
			}
			return null;
		}
		
		@Read
		public void read(final @NotNull _DateFormat.Read data) throws ResourceException {
			// Writes one row per constant, in declaration order, each holding only that constant's
			// path. A new constant shows up here only if it is also added to this list.
			data.setDateFormat(DateFormat.YYYY_MM_DD_HYPHENATED);
			data.write();
			data.setDateFormat(DateFormat.DD_MM_YYYY_HYPHENATED);
			data.write();
			data.setDateFormat(DateFormat.YYYY_MM_DD_DOTTED);
			data.write();
			data.setDateFormat(DateFormat.DD_MM_YYYY_DOTTED);
			data.write();
			data.setDateFormat(DateFormat.DD_MM_YYYY_SLASHED);
			data.write();
			data.setDateFormat(DateFormat.MM_DD_YYYY_SLASHED);
			data.write();
		}
	}
}
