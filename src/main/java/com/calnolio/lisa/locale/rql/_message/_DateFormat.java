/*
 * Writes the parent listing for date formats as rows of a single URI column. The caller sets each
 * row with setDateFormat and then calls write, once per row. The column is URI_COLUMN, which Read
 * takes from Response.
 */
package com.calnolio.lisa.locale.rql._message;

import com.calnolio.lisa.locale.rql.DateFormat;

import ln.base_data.uri.URIPath;

import calnolio.plaf.jre.service.res.messaging.DataField;
import calnolio.plaf.jre.service.res.messaging.Response;
import calnolio.plaf.jre.service.res.messaging.ResponseWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("NullableProblems")
public abstract class _DateFormat {
	public static class Read implements Response {
		private static final @NotNull
		DataField<URIPath> pathColumn = Read.URI_COLUMN;
		
		private final @NotNull ResponseWriter writer;
		
		public Read(final @NotNull ResponseWriter writer) {
			this.writer = writer;
			// Registers the only column before any data is set.
			writer.setColumns(pathColumn);
		}
		
		public void setDateFormat(
				final @Nullable DateFormat dateFormat
		) { //NOSONAR
			// A null argument is written as URIPath.NIL instead of failing, so a row can still be
			// emitted.
			this.writer.setData(
					pathColumn,
					dateFormat == null
							? URIPath.NIL
							: dateFormat.getPath()
			);
		}
		
		@Override
		public void fillRowData() {
			//nothing to fill
		}
		
		public void write() {
			this.writer.write(true);
		}
	}
}
