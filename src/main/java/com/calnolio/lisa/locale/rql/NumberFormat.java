/*
 * Publishes four fixed number layouts as REST resources, one enum constant per pairing of grouping
 * and decimal separator. Each constant carries a path segment and a name. The nested
 * NumberFormatResource is their shared parent under the IMDB root. Reading a constant writes its
 * name through _NumberFormatConstant.Read. Reading the parent lists every constant's path through
 * _NumberFormat.Read, and getChild turns a segment back into a constant.
 */
package com.calnolio.lisa.locale.rql;

import com.calnolio.lisa.locale.rql._message._NumberFormat;
import com.calnolio.lisa.locale.rql._message._NumberFormatConstant;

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

public enum NumberFormat implements Resource {
	/**
	 * Each name quotes the grouping separator and then the decimal separator, so "'.' , ','" means
	 * 1.234,5. The first argument is the segment that getChild must recognise.
	 */
	DOT_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR("P", Name.TYPE.convert(VarChar.valueOf("'.' , ','"))),
	COMMA_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR("O", Name.TYPE.convert(VarChar.valueOf("',' , '.'"))),
	QUOTE_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR("U", Name.TYPE.convert(VarChar.valueOf("''' , '.'"))),
	SPACE_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR("T", Name.TYPE.convert(VarChar.valueOf("' ' , ','")));
	
	/**
	 * The static block assigns this after the constants are created, so the constructor must not
	 * read it.
	 */
	public static final @NotNull NumberFormatResource NUMBER_FORMAT_RESOURCE;
	
	private final URIPathSegment pathSegment;
	private final Name name;
	
	static {
		NUMBER_FORMAT_RESOURCE = new NumberFormatResource();
	}
	
	NumberFormat(@NotNull String segment, @NotNull Name name) {
		this.pathSegment = URIPathSegment.valueOf(segment);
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
		return NUMBER_FORMAT_RESOURCE;
	}
	
	@Read
	public void read(final @NotNull _NumberFormatConstant.Read data) throws ResourceException {
		data.setName(this.name);
		data.fillRowData();
	}
	
	public @NotNull
	@Override
	Name getName() {
		return this.name;
	}
	
	public static final class NumberFormatResource implements Resource {
		private final URIPathSegment pathSegment = URIPathSegment.valueOf("SOP");
		
		public @NotNull
		@Override
		URIPathSegment getPathSegment() {
			return this.pathSegment;
		}
		
		public @NotNull
		@Override
		Resource getParentResource() {
			// Requires a current transaction; the IMDB root is cast to Resource to serve as
			// parent.
			return (Resource) Transaction.current().getIMDB().getRoot();
		}
		
		@Child
		public @Nullable
		NumberFormat getChild(@NotNull URIPathSegment childSegment) { //NOSONAR
			switch (childSegment.stringValue()) {
				case "P":
					return DOT_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR;
				case "O":
					return COMMA_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR;
				case "U":
					return QUOTE_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR;
				case "T":
					return SPACE_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR;
			}
			return null;
		}
		
		@Read
		public void read(
				final @NotNull _NumberFormat.Read data
		) throws ResourceException {
			// Emits four rows in declaration order; a constant left out of this sequence would not
			// be listed.
			data.setNumberFormat(NumberFormat.DOT_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR);
			data.write();
			data.setNumberFormat(NumberFormat.COMMA_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR);
			data.write();
			data.setNumberFormat(NumberFormat.QUOTE_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR);
			data.write();
			data.setNumberFormat(NumberFormat.SPACE_GROUPING_SEPARATOR_WITH_COMMA_DECIMAL_SEPARATOR);
			data.write();
		}
	}
}
