/*
 * Holds numeric values for the INCLUDING clause; getIncludingLevels returns the ALL value.
 */
package calnolio.api.modelling.parser.rql;

import java.math.BigDecimal;

public class RQLConstants
{
	public static final BigDecimal INCLUDING_LEVELS_DEFAULT_VALUE = BigDecimal.ONE;
	public static final int INCLUDING_LEVELS_ALL_VALUE = 10000;
}
