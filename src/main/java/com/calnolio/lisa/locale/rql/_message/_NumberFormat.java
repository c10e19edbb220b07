/*
 * Writes the parent listing for number formats as rows holding one URI column.
 * NumberFormatResource.read sets each row with setNumberFormat and then emits it with write. The
 * column is URI_COLUMN, which Read takes from Response.
 */
package com.calnolio.lisa.locale.rql._message;

import com.calnolio.lisa.locale.rql.NumberFormat;

import ln.base_data.uri.URIPath;

import calnolio.plaf.jre.service.res.messaging.DataField;
import calnolio.plaf.jre.service.res.messaging.Response;
import calnolio.plaf.jre.service.res.messaging.ResponseWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("NullableProblems")
public abstract class _NumberFormat {
	public static class Read implements Response {
		private static final @NotNull
		DataField<URIPath> pathColumn = Read.URI_COLUMN;
		
		private final @NotNull ResponseWriter writer;
		
		public Read(final @NotNull ResponseWriter writer) {
			this.writer = writer;
			// Sets the single column before any data.
			writer.setColumns(pathColumn);
		}
		
		public void setNumberFormat(
				final @Nullable NumberFormat numberFormat
		) { //NOSONAR
			// A null argument writes URIPath.NIL; a constant writes the path from its getPath.
			this.writer.setData(
					pathColumn,
					numberFormat == null
							? URIPath.NIL
							: numberFormat.getPath()
			);
		}
		
		@Override
		public void fillRowData() {
			//nothing to fill
		}
		
		public void write() {
			// Emits the row last set through setNumberFormat.
			this.writer.write(true);
		}
	}
}
