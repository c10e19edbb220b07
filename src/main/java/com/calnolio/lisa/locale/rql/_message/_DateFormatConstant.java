/*
 * Writes the response for reading one date format, a single "name" column. The constructor
 * registers the column on the writer. DateFormat.read then calls setName and afterwards
 * fillRowData, which adds nothing here.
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
public abstract class _DateFormatConstant {
	public static class Read implements Response {
		private static final @NotNull DataField<Name> nameColumn = DataField.valueOf("name", Name.TYPE, true);
		
		private final @NotNull ResponseWriter writer;
		
		public Read(final @NotNull ResponseWriter writer) {
			this.writer = writer;
			// Columns are gathered by addColumn into a list and handed to setColumns as an array.
			// The writer therefore knows the layout before setName supplies data.
			List<Field> fields = new LinkedList<>();
			addColumn(fields);
			this.writer.setColumns(fields.toArray(new Field[fields.size()]));
		}
		
		public void setName(final @NotNull Name name) {
			// Sets the value for the current row only; no row is written by this class.
			this.writer.setData(nameColumn, name);
		}
		
		@Override
		public void fillRowData() throws ResourceException {
		
		}
		
		/**
		 * Adding another column means appending it here; the constructor passes on whatever the
		 * list holds.
		 */
		private static void addColumn(final @NotNull List<Field> columns) {
			columns.add(nameColumn);
		}
	}
}
