/*
 * Computes the average of the values passed to accumulateData, keeping a running double sum and
 * count on the instance.
 */
package calnolio.api.modelling.parser.rql;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.num.Float64;
import ln.base_data.num.NumericData;
import ln.base_data.text.Name;

/**
 * An average function
 */
public class RQLAvgFunction extends RQLFunction
{
	private double sum = 0;
	private int count = 0;

	public RQLAvgFunction()
	{
		super("avg");
	}

	@Override
	public void accumulateData(final Data data, final DataFormatContext dataFormatContext)
	{
		sum += Float64.TYPE.convert(data).doubleValue();
		count++;
	}

	@Override
	public Data getResult(final DataType targetType)
	{
		if (!(targetType.NIL() instanceof NumericData))
		{
			throw new IllegalArgumentException(DisplayDataFormatContextManager.toDisplayString(nonNumericError(Name.valueOf("avg"))));
		}
		// No values give 0 rather than NaN; for example 2, 4 and 9 give 15 / 3 = 5.0 before
		// conversion.
		return targetType.convert(Float64.valueOf(count == 0 ? 0. : sum / count));
	}
}
