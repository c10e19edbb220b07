/*
 * Adds up values over repeated calls. Each accumulateData converts its input to Float64 and adds
 * it to a running double total held by the instance. getResult converts that total to the
 * requested type and throws for types that are not numeric. Reusing an instance continues the same
 * sum.
 */
package calnolio.api.modelling.parser.rql;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.num.Float64;
import ln.base_data.num.NumericData;
import ln.base_data.text.Name;

public class RQLSumFunction extends RQLFunction {
	private double total = 0;

	public RQLSumFunction() {
		super("sum");
	}

	@Override
	public void accumulateData(Data data, DataFormatContext context) {
		Float64 value = Float64.TYPE.convert(data);
		total += value.doubleValue();
	}

	@Override
	public Data getResult(DataType expectedResultType) {
		// Whether a type is numeric is judged by the class of its NIL value.
		if (!(expectedResultType.NIL() instanceof NumericData)) {
			UIText errMessage = nonNumericError(Name.valueOf("sum"));
			throw new IllegalArgumentException(DisplayDataFormatContextManager.toDisplayString(errMessage));
		}
		return expectedResultType.convert(Float64.valueOf(total));
	}
}
