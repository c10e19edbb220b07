/*
 * Publishes the two layouts for negative numbers as REST resources. Each constant is a child with
 * a path segment and a name. The nested NegativeNumberFormatResource is their shared parent under
 * the IMDB root and resolves segments through getChild. A read of one constant writes its name
 * through _NegativeNumberFormatConstant.Read; a read of the parent writes both paths through
 * _NegativeNumberFormat.Read.
 */
package com.calnolio.lisa.locale.rql;

import com.calnolio.lisa.locale.rql._message._NegativeNumberFormat;
import com.calnolio.lisa.locale.rql._message._NegativeNumberFormatConstant;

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

public enum NegativeNumberFormat implements Resource {
	/**
	 * The first argument is the segment that getChild maps back to this constant, here "P"; the
	 * name "minus sign" is what read writes.
	 */
	MINUS_SIGN("P", Name.TYPE.convert(VarChar.valueOf("minus sign"))),
	BRACKETED("O", Name.TYPE.convert(VarChar.valueOf("bracketed")));
	
	/**
	 * The static block assigns this after both constants exist, so the constructor must not use
	 * it.
	 */
	public static final @NotNull NegativeNumberFormatResource NEGATIVE_NUMBER_FORMAT_RESOURCE;
	
	private final URIPathSegment pathSegment;
	private final Name name;
	
	static {
		NEGATIVE_NUMBER_FORMAT_RESOURCE = new NegativeNumberFormatResource();
	}
	
	NegativeNumberFormat(@NotNull String segment, @NotNull Name name) {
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
		return NEGATIVE_NUMBER_FORMAT_RESOURCE;
	}
	
	@Read
	public void read(final @NotNull _NegativeNumberFormatConstant.Read data) throws ResourceException {
		data.setName(this.name);
		data.fillRowData();
	}
	
	@Override
	public @NotNull Name getName() {
		return this.name;
	}
	
	public static final class NegativeNumberFormatResource implements Resource {
		private final URIPathSegment pathSegment = URIPathSegment.valueOf("ZOP");
		
		public @NotNull
		@Override
		URIPathSegment getPathSegment() {
			return this.pathSegment;
		}
		
		public @NotNull
		@Override
		Resource getParentResource() {
			// Requires a current transaction, since the parent is looked up through it each time
			// this is called.
			return (Resource) Transaction.current().getIMDB().getRoot();
		}
		
		@Child
		public @Nullable
		NegativeNumberFormat getChild(@NotNull URIPathSegment childSegment) { //NOSONAR
			switch (childSegment.stringValue()) {
				case "P":
					return MINUS_SIGN;
				case "O":
					return BRACKETED;
			}
			return null;
		}
		
		@Read
		public void read(
				final @NotNull _NegativeNumberFormat.Read data
		) throws ResourceException {
			// Each set call must be followed by write to emit the row, so this produces two rows,
			// MINUS_SIGN first.
			data.setNegativeNumberFormat(NegativeNumberFormat.MINUS_SIGN);
			data.write();
			data.setNegativeNumberFormat(NegativeNumberFormat.BRACKETED);
			data.write();
		}
	}
}
