/*
 * Buffers the values of the current row and filters each flushed row through a
 * ConditionInterpreter. Matching rows either go to a ResponseResultHandler as selected column
 * values or feed RQL functions that aggregate over all rows. doSetColumns must run before any
 * write, since it fixes the selected fields and writes the header. Nested table writers share the
 * outermost writer's row store: they route each value either into it or into deferred data that
 * only the where-condition sees. Function results and the footer are written by the first call
 * with last set to false.
 */
package calnolio.plaf.jre.service.res.messaging;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.num.Int64;
import ln.base_data.other.UserDefinedDataType;
import ln.base_locale.BaseLocaleManager;

import calnolio.api.modelling.parser.rql.RQLFunction;

import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.collections.impl.list.mutable.FastList;

/** Passes on ordered row-values to a result-handler right as they are written resp. as soon as
 * a new row or block starts. */
public class DefaultResponseWriter extends ResponseWriter {

	private final ResponseResultHandler resultHandler;
	private final OutputStream outputStream;
	/** The row data of the current row. */
	private final RowValueStore rowData = new RowValueStore();
	private final ConditionInterpreter conditionInterpreter;
	/**
	 * Filled once in doSetColumns, first with columns the functions require and then with the
	 * columns the interpreter selects; function field names are also resolved against this list.
	 */
	private List<Field> selectedFields = new FastList<>();
	private List<Field> columns;
	/**
	 * Set by the first write with last false. After that, a call with last true always fails, and
	 * a call with pending selected row data fails too.
	 */
	private boolean hasWrittenRows = false;
	private final List<RQLFunction> functions;

	public DefaultResponseWriter(ResponseResultHandler resultHandler, OutputStream outputStream) {
		this(resultHandler, outputStream, new NoOpConditionInterpreter());
	}

	public DefaultResponseWriter(ResponseResultHandler resultHandler, OutputStream outputStream,
								 ConditionInterpreter conditionInterpreter) {
		this.resultHandler = resultHandler;
		this.outputStream = outputStream;
		this.conditionInterpreter = conditionInterpreter;
		// Functions are fetched once here; a non-empty list switches the writer from writing each
		// row to aggregating rows.
		this.functions = this.conditionInterpreter.getFunctions();
	}

	@Override
	public <T extends Data> void setData(DataField<T> column, T dataValue) {
		this.validateData(column, dataValue);
		this.rowData.put(column, dataValue);
	}

	@Override
	public void write(boolean last) {
		this.writeRowBlock(last, Collections.emptyMap());
	}

	@Override
	public ResponseWriter getTableWriter() {
		// Uses getOuterBlocksWriter so that a table writer created from another table writer still
		// attaches to the outermost DefaultResponseWriter.
		return new TableResponseWriter(this.getOuterBlocksWriter(), this.resultHandler, this.outputStream);
	}

	@Override
	protected void doSetColumns(List<Field> columns) {
		// A second call with an equal column list is a no-op; a differing list throws, because the
		// header was already written for the first list.
		if (this.columns != null) {
			if (this.columns.equals(columns)) {
				// no differences, nothing left to do
				return;
			}
			throw new IllegalStateException("Differing columns have already been set!");
		}
		this.columns = columns;
		boolean fetchAll = false;
		try {
			for (final RQLFunction f : functions) {
				// fetchAll is passed as true to the interpreter if any function requires all
				// result fields.
				if (f.isAllResultFieldsAreRequired()) {
					fetchAll = true;
				}
				selectedFields.addAll(f.getAdditionalSelectedColumns());
			}
			this.selectedFields.addAll(this.conditionInterpreter.getSelectedColumnFields(this.columns, fetchAll));
			// With functions present, the header lists one result column per function instead of
			// the selected fields.
			List<Field> columnsToBeWritten = (this.functions.isEmpty() ? selectedFields : buildFunctionColumns());
			List<String> targetNames = getTargetNames(columnsToBeWritten);
			List<DataType> dataTypes = getDataTypes(columnsToBeWritten);
			resultHandler.writeHeaderContent(targetNames, dataTypes, this.outputStream);
		} catch (IOException e) {
			throw new IllegalStateException("Error writing header content: " + e.getMessage(), e);
		}

	}

	protected DefaultResponseWriter getOuterBlocksWriter() {
		return this;
	}

	private void writeRowBlock(boolean last, Map<Field, Data> deferredData) {
		// True only for a call with last false while no such call has happened yet. It gates
		// writing function results and the footer below, so they appear once.
		final boolean writeHeader = !last && !this.hasWrittenRows;
		this.checkWriteState(last);
		if (!last) {
			this.hasWrittenRows = true;
		}
		// if there is no data, we do not write the row.
		if (!this.rowData.isDisjointWith(this.selectedFields)) {
			List<ColumnResult> columnValues = this.rowData.toColumnResults(this.columns);
			this.rowData.clear();

			if (this.matchesWhereCondition(columnValues, deferredData)) {
				List<ColumnResult> selectedColumns = this.conditionInterpreter.getSelectedColumnValues(columnValues);
				if(functions.size() > 0) {
					DataFormatContext dataFormatContext = BaseLocaleManager.getDataFormatContext();
					for (final RQLFunction rqlFunction : functions) {
						// A "*" function accumulates a null value once per matching row, whatever
						// columns the row holds.
						if(rqlFunction.getFieldName().equals("*")){
							rqlFunction.accumulateData(null, dataFormatContext);
						}
						for (final ColumnResult columnResult : selectedColumns) {
							// Other functions accumulate the value of every selected column whose
							// current or legacy names contain the function's field name.
							if (columnResult.getColumnField().getCurrentAndLegacyNames().contains(rqlFunction.getFieldName())) {
								rqlFunction.accumulateData(columnResult.getColumnValueForField(), dataFormatContext);
							}
						}
					}
				} else {
					this.writeRowContent(selectedColumns);
				}
			}
		}

		if (!writeHeader) {
			return;
		}

		// Aggregated results are written as a single row just before the footer.
		if (functions.size() > 0) {
			this.writeRowContent(this.collectFunctionResults());
		}
		try {
			this.resultHandler.writeFooterContent(this.outputStream);
		} catch (IOException e) {
			throw new IllegalStateException("Error writing footer content: " + e.getMessage(), e);
		}
	}

	private boolean matchesWhereCondition(List<ColumnResult> columnResults, Map<Field, Data> deferredData) {
		// The merged map is passed as a Supplier, so it is built only if the interpreter asks for
		// the values.
		return this.conditionInterpreter.isWhereConditionTrue(() -> mergeRowValues(columnResults, deferredData));
	}

	private Map<Field, Data> mergeRowValues(List<ColumnResult> columnResults, Map<Field, Data> deferredData) {
		Map<Field, Data> values = Maps.mutable.empty();
		for (ColumnResult columnResult : columnResults) {
			values.put(columnResult.getColumnField(), columnResult.getColumnValueForField());
		}
		// For example, row {a=1} with deferred {a=2, b=3} gives {a=1, b=3}.
		for (Map.Entry<Field, Data> fieldDataEntry : deferredData.entrySet()) {
			Data contained = values.get(fieldDataEntry.getKey());
			// values of the current row take precedence over deferred ones
			if (contained == null) {
				values.put(fieldDataEntry.getKey(), fieldDataEntry.getValue());
			}
		}
		return values;
	}

	private List<String> getTargetNames(List<Field> columnsToBeWritten) {
		// Renames by current name only: with mapping {"a"="x"} a field named "a" is headed "x",
		// while unmapped fields keep their current name.
		Map<String, String> oldToNewName = this.conditionInterpreter.getTargetNameMapping();
		List<String> targetNames = new FastList<>(columnsToBeWritten.size());
		for (Field field : columnsToBeWritten) {
			String name = field.getCurrentName();
			String targetName = oldToNewName.get(name);
			if (targetName != null) {
				name = targetName;
			}
			targetNames.add(name);
		}
		return targetNames;
	}

	private List<DataType> getDataTypes(List<Field> columnsToBeWritten) {
		List<DataType> dataTypes = new FastList<>(columnsToBeWritten.size());
		for (Field field : columnsToBeWritten) {
			if (field instanceof DataField) {
				dataTypes.add(((DataField<?>) field).getDataType().getBaseDataType());
			}
			else if (field instanceof TableField) {
				dataTypes.add(((TableField) field).getIndexField().getDataType().getBaseDataType());
			}
			else {
				assert false : "unknown field type: " + field.getClass().getSimpleName();
			}
		}
		return dataTypes;
	}

	private DataField getDataFieldByName(String name) {
		final Field field = getFieldByName(name);
		if (field instanceof DataField) {
			return (DataField) field;
		}
		throw new IllegalStateException("function call only for DataFields");
	}

	private List<ColumnResult> collectFunctionResults() {
		List<ColumnResult> columnResults = new ArrayList<>();

		for (final RQLFunction rqlFunction : functions) {
			// A "*" result is filed under the selected field found by its result name. Other
			// results are filed under their source field and typed with that field's base data
			// type.
			if(rqlFunction.getFieldName().equals("*")) {
				Data data = rqlFunction.getResult(null);
				columnResults.add(new ColumnResult(getFieldByName(rqlFunction.getResultName()), data));
			} else {
				Data data = rqlFunction.getResult(getDataFieldByName(rqlFunction.getFieldName()).getDataType().getBaseDataType());
				columnResults.add(new ColumnResult(getFieldByName(rqlFunction.getFieldName()), data));
			}
		}
		return columnResults;
	}

	private List<Field> buildFunctionColumns() {
		List<Field> fields = new FastList<>(functions.size());
		for (final RQLFunction rqlFunction : functions) {
			String fieldName = rqlFunction.getFieldName();
			// A "*" function gets a mandatory Int64 result column; others take the function's
			// result name, the source field's mandatory flag and a type the function derives from
			// the source type.
			if(fieldName.equals("*")) {
				DataField<Int64> resultField = new DataField<> (rqlFunction.getResultName(), true,  UserDefinedDataType.valueOf(Int64.TYPE));
				fields.add(resultField);
			} else {
				DataField dataField = getDataFieldByName(fieldName);
				DataField<?> resultField = new DataField<>(rqlFunction.getResultName(), dataField.isMandatory(), rqlFunction.getDataType(dataField.getDataType()));
				fields.add(resultField);
			}
		}
		return fields;
	}

	private Field getFieldByName(String name) {
		// The first selected field with a matching current or legacy name wins; no match throws.
		for (final Field selectedField : this.selectedFields) {
			if(selectedField.getCurrentAndLegacyNames().contains(name)) {
				return selectedField;
			}
		}
		throw new IllegalStateException("no field found with name " + name);
	}

	private void writeRowContent(List<ColumnResult> selectedColumnValues) {
		try {
			this.resultHandler.writeRowContent(selectedColumnValues.iterator(), this.outputStream);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void checkWriteState(boolean lastWrite) {
		// Checked in order: columns must be set, a last-true call after the finishing call fails,
		// empty selected data passes, and pending selected data after the finishing call fails.
		if (this.columns == null) {
			throw new IllegalStateException("no columns set!");
		}
		if (lastWrite && this.hasWrittenRows) {
			throw new IllegalStateException("already received last data for this writer!");
		}
		if (this.rowData.isDisjointWith(this.selectedFields)) {
			/* Empty data is not allowed to cause illegal state errors. */
			return;
		}
		if (this.hasWrittenRows) {
			throw new IllegalStateException("already written last data for this writer!");
		}
	}

	private <T extends Data> void validateData(Field column, T dataValue) {
		if (!(column instanceof DataField)) {
			throw new IllegalArgumentException("invalid column-type: " + column.getClass().getSimpleName() + ", expected: " + DataField.class.getSimpleName());
		}
		if (dataValue == null) {
			throw new IllegalArgumentException("Got null value for column '" + column.getCurrentName() + "'. But " + Data.class.getName() + " must not be null. Use NIL instead.");
		}
		DataType givenType = dataValue.getDataType();
		UserDefinedDataType registeredTypeDefinition = ((DataField) column).getDataType();
		// The value's type is compared with equals against the base type of the field's
		// user-defined type, not against the user-defined type itself.
		if (!givenType.equals(registeredTypeDefinition.getBaseDataType())) {
			throw new IllegalArgumentException("dataValue-type does not match: "
					+ givenType.getClass().getSimpleName() + " vs. " + registeredTypeDefinition.getBaseDataType().getClass().getSimpleName());
		}
	}

	/**
	 * Writer for nested table rows that shares its parent's row store and header. Values for
	 * columns the parent selects, matched by any current or legacy name, go straight to the
	 * parent. All other values are kept as deferred data that only feeds the where-condition.
	 */
	private static final class TableResponseWriter extends DefaultResponseWriter {
		private final DefaultResponseWriter parent;
		private final Map<Field, Data> deferredData = Maps.mutable.empty();
		/**
		 * Non-NIL parent values seen at earlier writes, kept across calls with last true so later
		 * nested rows can still be filtered on them.
		 */
		private final Map<Field, Data> snapshotData = Maps.mutable.empty();

		public TableResponseWriter(DefaultResponseWriter parent, ResponseResultHandler resultHandler,
								   OutputStream outputStream) {
			super(resultHandler, outputStream, parent.conditionInterpreter);
			this.parent = parent;
		}

		@Override
		public <T extends Data> void setData(final DataField<T> column, final T dataValue) {
			if (overlapsColumns(this.parent.selectedFields, column)) {
				this.parent.setData(column, dataValue);
			}
			else {
				this.deferredData.put(column, dataValue);
			}
		}

		@Override
		public void write(final boolean last) {
			// The parent's non-NIL values are captured before the parent clears them. They then
			// fill the deferred entries that were not set explicitly for this row.
			this.takeSnapshot();
			this.mergeSnapshot();
			/* These rows are being written to the parent immediately,
			 * therefore, do not finalize the row in the parent.
			 */
			this.parent.writeRowBlock(true, this.deferredData);
			this.deferredData.clear();
			// The snapshot survives only calls with last true; any other call drops it.
			if (!last) {
				this.clearSnapshot();
			}
		}

		@Override
		public void finishRowBlock(boolean last) {
			super.finishRowBlock(last);
			if (!last) {
				this.clearSnapshot();
			}
			// The parent uses this flag to decide whether to write function results and the
			// footer.
			this.parent.writeRowBlock(last, this.deferredData);
		}

		@Override
		public void clearCachedData() {
			this.clearSnapshot();
		}

		@Override
		protected DefaultResponseWriter getOuterBlocksWriter() {
			return this.parent;
		}

		private static boolean overlapsColumns(final List<Field> parentColumns, final DataField column) {
			for (final Field parentColumn : parentColumns) {
				if (parentColumn instanceof DataField) {
					if (!Collections.disjoint(parentColumn.getCurrentAndLegacyNames(), column.getCurrentAndLegacyNames())) {
						return true;
					}
				}
				else {
					// Fields that are not data fields are searched recursively as structures.
					if (overlapsColumns(((DataStructureField) parentColumn).getContent(), column)) {
						return true;
					}
				}
			}
			return false;
		}

		private void clearSnapshot() {
			this.snapshotData.clear();
		}

		private void mergeSnapshot() {
			for (Map.Entry<Field, Data> snapEntry : this.snapshotData.entrySet()) {
				if (!this.deferredData.containsKey(snapEntry.getKey())) {
					this.deferredData.put(snapEntry.getKey(), snapEntry.getValue());
				}
			}
		}

		private void takeSnapshot() {
			for (Map.Entry<Field, Data> valueEntry : this.parent.rowData.getValues().entrySet()) {
				if (valueEntry.getValue() == null || valueEntry.getValue().isNIL()) {
					continue;
				}
				this.snapshotData.put(valueEntry.getKey(), valueEntry.getValue());
			}
		}
	}

	/**
	 * Default interpreter under which every row passes, with no functions and no renaming; column
	 * selection is left to VisibleColumnFilter.
	 */
	private static final class NoOpConditionInterpreter extends VisibleColumnFilter {
		private final List<RQLFunction> functions = new FastList<>();

		public NoOpConditionInterpreter() {
			super();
		}

		@Override
		public boolean isWhereConditionTrue(Supplier<Map<Field, Data>> columnValueSupplier) {
			return true;
		}

		@Override
		public List<RQLFunction> getFunctions() {
			return functions;
		}

		@Override
		public Map<String, String> getTargetNameMapping() {
			return Maps.mutable.empty();
		}
	}
}
