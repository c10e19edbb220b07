/*
 * Writes the response for reading a single negative number format, made of one "name" column. The
 * constructor registers the column on the writer. NegativeNumberFormat.read then calls setName and
 * fillRowData in that order, and fillRowData contributes nothing further here.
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
public abstract class _NegativeNumberFormatConstant {
	public static class Read implements Response {
		private static final @NotNull DataField<Name> nameColumn = DataField.valueOf("name", Name.TYPE, true);
		
		private final @NotNull ResponseWriter writer;
		
		public Read(final @NotNull ResponseWriter writer) {
			this.writer = writer;
			// The column list is built through addColumn and converted to an array for setColumns,
			// so the layout is set before setName is called.
			List<Field> fields = new LinkedList<>();
			addColumn(fields);
			this.writer.setColumns(fields.toArray(new Field[fields.size()]));
		}
		
		public void setName(final @NotNull Name name) {
			// Stores the name as the current row's value for the one registered column.
			this.writer.setData(nameColumn, name);
		}
		
		@Override
		public void fillRowData() throws ResourceException {
		
		}
		
		private static void addColumn(final @NotNull List<Field> columns) {
			// Another column added here is registered by the constructor without further changes.
			columns.add(nameColumn);
		}
	}
}
