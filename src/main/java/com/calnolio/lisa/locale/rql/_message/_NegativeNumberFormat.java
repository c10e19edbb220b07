/*
 * Writes the parent listing for negative number formats as rows with one URI column.
 * NegativeNumberFormatResource.read calls setNegativeNumberFormat and then write for each row. The
 * column is URI_COLUMN, which Read takes from Response.
 */
package com.calnolio.lisa.locale.rql._message;

import com.calnolio.lisa.locale.rql.NegativeNumberFormat;

import ln.base_data.uri.URIPath;

import calnolio.plaf.jre.service.res.messaging.DataField;
import calnolio.plaf.jre.service.res.messaging.Response;
import calnolio.plaf.jre.service.res.messaging.ResponseWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("NullableProblems")
public abstract class _NegativeNumberFormat {
	public static class Read implements Response {
		private static final @NotNull
		DataField<URIPath> pathColumn = Read.URI_COLUMN;
		
		private final @NotNull ResponseWriter writer;
		
		public Read(final @NotNull ResponseWriter writer) {
			this.writer = writer;
			// Fixes the single-column layout before any row data is set.
			writer.setColumns(pathColumn);
		}
		
		public void setNegativeNumberFormat(
				final @Nullable NegativeNumberFormat negativeNumberFormat
		) { //NOSONAR
			// A null argument writes URIPath.NIL; otherwise the constant's path, from getPath on
			// Resource, is written.
			this.writer.setData(
					pathColumn,
					negativeNumberFormat == null
							? URIPath.NIL
							: negativeNumberFormat.getPath()
			);
		}
		
		@Override
		public void fillRowData() {
			//nothing to fill
		}
		
		public void write() {
			// Emits the row built from the last set call; calling write without setting first
			// repeats whatever the writer already holds.
			this.writer.write(true);
		}
	}
}
