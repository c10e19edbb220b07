/*
 * Writes the response for reading a single number format, which consists of one "name" column. The
 * constructor registers the column on the writer. NumberFormat.read then calls setName and
 * fillRowData in that order, and fillRowData adds nothing further here.
 */
package com.calnolio.lisa.locale.rql._message;

import java.util.LinkedList;
import java.util.List;

import ln.base_data.text.Name;

import calnolio.api.rest.exceptions.ResourceException;
import calnolio.plaf.jre.service.res.messaging.DataField;
import calnolio.plaf.jre.service.res.messaging.Field;
import calnolio.plaf.jre.service.res.messaging.Response;
import calnolio.plaf.jre.service.res.messaging.ResponseWriter;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("NullableProblems")
public abstract class _NumberFormatConstant {
	public static class Read implements Response {
		private static final @NotNull DataField<Name> nameColumn = DataField.valueOf("name", Name.TYPE, true);
		
		private final @NotNull ResponseWriter writer;
		
		public Read(final @NotNull ResponseWriter writer) {
			this.writer = writer;
			// Columns are gathered by addColumn and passed to setColumns as an array. The layout
			// is therefore fixed before setName supplies the value.
			List<Field> fields = new LinkedList<>();
			addColumn(fields);
			this.writer.setColumns(fields.toArray(new Field[fields.size()]));
		}
		
		public void setName(final @NotNull Name name) {
			// Sets the name for the current row in the single registered column.
			this.writer.setData(nameColumn, name);
		}
		
		@Override
		public void fillRowData() throws ResourceException {
		
		}
		
		private static void addColumn(final @NotNull List<Field> columns) {
			// A column appended here is picked up by the constructor automatically.
			columns.add(nameColumn);
		}
	}
}
