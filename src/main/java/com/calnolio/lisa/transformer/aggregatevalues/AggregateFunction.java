/*
 * Each constant folds one input value into a running DataWrapper. The caller passes null for the
 * first value and afterwards passes back the wrapper returned by the previous call. COUNT, MAX,
 * MIN and SUM use SingleDataWrapper, while AVERAGE uses AverageDataWrapper. createAlias prefixes a
 * column name with the function's alias, so SUM on "price" gives "Sum_price".
 */
package com.calnolio.lisa.transformer.aggregatevalues;

import ln.base_data.Data;
import ln.base_data.SortableData;
import ln.base_data.num.Int64;
import ln.base_data.num.NumericData;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;

public enum AggregateFunction {

	COUNT("Count") {
		@NotNull
		@Override
		public DataWrapper aggregate(Data inputData, DataWrapper w, boolean ignoreNIL) {
			// The input value is never examined, NIL included, so three calls yield 1, 2, 3.
			if (w == null) {
				return new SingleDataWrapper(ONE);
			}

			SingleDataWrapper wrapper = (SingleDataWrapper)w;
			// The stored count is converted to Int64 before 1 is added to it.
			return wrapper.updateWrapper(ONE.add(Int64.TYPE.convert(wrapper.getResultData())));
		}
	},

	AVERAGE("Avg") {
		@NotNull
		@Override
		public DataWrapper aggregate(Data inputData, DataWrapper w, boolean ignoreNIL) {
			// With ignoreNIL, a NIL input counts as zero and still raises the counter. For
			// example, 4, NIL, 2 gives a sum of 6 over 3 values, which is 2.
			if (ignoreNIL && inputData.isNIL()) {
				inputData = ((NumericData)inputData).getDataType().zero();
			}
			if (w == null) {
				return new AverageDataWrapper((NumericData)inputData);
			}

			AverageDataWrapper wrapper = (AverageDataWrapper)w;
			NumericData v1 = wrapper.getSum();
			NumericData v2 = (NumericData)inputData;
			return wrapper.updateWrapper(wrapper.getCounter() + 1, v1.add(v2));
		}
	},

	MAX("Max") {
		@NotNull
		@Override
		public DataWrapper aggregate(Data inputData, DataWrapper w, boolean ignoreNIL) {
			// Only a numeric NIL becomes zero; a NIL of any other type stays NIL.
			if (inputData instanceof NumericData && ignoreNIL && inputData.isNIL()) {
				inputData = ((NumericData)inputData).getDataType().zero();
			}
			if (w == null) {
				return new SingleDataWrapper(inputData);
			}

			Data currentValue = w.getResultData();
			boolean updateValue = false;
			// The comparison runs only when both values are sortable and, under ignoreNIL, the
			// input is not NIL; otherwise updateValue stays false.
			if (inputData instanceof SortableData && currentValue instanceof SortableData && !(ignoreNIL && inputData.isNIL())) {
				updateValue = ((SortableData)inputData).compareTo((SortableData)currentValue, BaseLocaleManager.getDataFormatContext()) > 0;
			}
			// The current wrapper is kept unless the input is larger or, under ignoreNIL, the
			// current value is NIL; for example, a current NIL and an input of 5 give 5.
			return !updateValue && !(ignoreNIL && currentValue.isNIL()) ? w : ((SingleDataWrapper)w).updateWrapper(inputData);
		}
	},

	MIN("Min") {
		@NotNull
		@Override
		public DataWrapper aggregate(Data inputData, DataWrapper w, boolean ignoreNIL) {
			if (inputData instanceof NumericData && ignoreNIL && inputData.isNIL()) {
				inputData = ((NumericData)inputData).getDataType().zero();
			}
			if (w == null) {
				return new SingleDataWrapper(inputData);
			}

			Data currentValue = w.getResultData();
			boolean updateValue = false;
			if (inputData instanceof SortableData && currentValue instanceof SortableData && !(ignoreNIL && inputData.isNIL())) {
				updateValue = ((SortableData)inputData).compareTo((SortableData)currentValue, BaseLocaleManager.getDataFormatContext()) < 0;
			}
			// Mirrors MAX: the input replaces the current value when it is smaller or, under
			// ignoreNIL, when the current value is NIL.
			return !updateValue && !(ignoreNIL && currentValue.isNIL()) ? w : ((SingleDataWrapper)w).updateWrapper(inputData);
		}
	},

	SUM("Sum") {
		@NotNull
		@Override
		public DataWrapper aggregate(Data inputData, DataWrapper w, boolean ignoreNIL) {
			// Both the running value and the input must be NumericData, because the values are
			// cast and then added with NumericData.add.
			if (ignoreNIL && inputData.isNIL()) {
				inputData = ((NumericData)inputData).getDataType().zero();
			}
			if (w == null) {
				return new SingleDataWrapper(inputData);
			}

			SingleDataWrapper wrapper = (SingleDataWrapper)w;
			NumericData v1 = (NumericData)wrapper.getResultData();
			NumericData v2 = (NumericData)inputData;
			return wrapper.updateWrapper(v1.add(v2));
		}
	};

	private final String alias;

	AggregateFunction(String alias) {
		this.alias = alias;
	}

	public abstract @NotNull
	DataWrapper aggregate(Data inputData, DataWrapper wrapper, boolean ignoreNIL);

	public final String createAlias(String columnName) {
		return alias + "_" + columnName;
	}

	private static Int64 ONE = Int64.valueOf(1L);
}
