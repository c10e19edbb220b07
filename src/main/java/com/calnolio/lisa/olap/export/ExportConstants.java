/*
 * Defines the names of exported dimensions, mapping cubes, value cubes and metadata, along with
 * the prefixes used to build them. Some mapping and value names also have a shorter variant used
 * for Oracle targets. The private constructor means the class only serves as a place for these
 * constants.
 */
package com.calnolio.lisa.olap.export;

/**
 * Defines constants for cubes
 */
public class ExportConstants
{

    /**
     * private constructor to hide implicit public one
     */
    private ExportConstants()
    {
    }

    // Dimensions and cubes
    public static final String DIMENSION_MONTH_NAME = "Month";

    /**
     * Each DIMENSION_*_NAME is a bare dimension name; DIMENSION_PREFIX below is a separate
     * constant.
     */
    public static final String DIMENSION_SECTION_NAME = "Section";

    public static final String DIMENSION_ACCOUNT_NAME = "Account";

    public static final String DIMENSION_CONSOLIDATIONUNIT_NAME = "ConsolidationUnit";

    public static final String DIMENSION_DATALEVEL_NAME = "DataLevel";

    public static final String DIMENSION_ADJUSTMENTLEVEL_NAME = "AdjustmentLevel";

    public static final String DIMENSION_PERIOD_NAME = "Period";

    public static final String DIMENSION_CURRENCY_NAME = "Currency";

    public static final String DIMENSION_PERIODTYPE_NAME = "PeriodType";

    public static final String DIMENSION_RATETYPE_NAME = "RateType";

    public static final String DIMENSION_LANGUAGE_NAME = "Language";

    public static final String DIMENSION_PERIODMODEL_NAME = "PeriodModel";

    public static final String DIMENSION_TRANSACTIONTYPE_NAME = "TransactionType";

    public static final String DIMENSION_FORMAT_NAME = "Format";

    public static final String DIMENSION_BALANCETYPE_NAME = "BalanceType";

    /**
     * Mapping cube names all start with "Mapping_" and join the two related dimensions.
     */
    public static final String MAPPING_CONSOLIDATION_CURRENCY = "Mapping_ConsolidationUnit_Currency";

    public static final String MAPPING_DATALEVEL_PERIOD = "Mapping_DataLevel_Period";

    public static final String MAPPING_UID_LANGUAGE = "Mapping_UID_Language_Name";

    public static final String MAPPING_CONSOLIDATION_HIERARCHY = "Mapping_ConsolidationUnit_Hierarchy";

    public static final String VALUE_CURRENCY_CONVERSIONRATE = "Value_CurrencyConversionRate";

    public static final String VALUE_ACCOUNT = "Value_Account";

    /**
     * This is the common start of VALUE_ACCOUNT and VALUE_CURRENCY_CONVERSIONRATE; for example,
     * "Value_Account" is "Value_" followed by "Account".
     */
    public static final String VALUE = "Value_";

    public static final String CALNOLIO_PREFIX = "LN_";

    /**
     * Built from CALNOLIO_PREFIX, so it is "LN_Dim_".
     */
    public static final String DIMENSION_PREFIX = CALNOLIO_PREFIX + "Dim_";

    public static final String META_INFO = "MetaInfo";

    /**
     * Shorter form of MAPPING_CONSOLIDATION_CURRENCY, with "ConsolidationUnit" cut to "ConsUnit".
     */
    public static final String ORACLE_MAPPING_CONSOLIDATION_CURRENCY = "Mapping_ConsUnit_Currency";

    /**
     * Shorter form of MAPPING_CONSOLIDATION_HIERARCHY.
     */
    public static final String ORACLE_MAPPING_CONSOLIDATION_HIERARCHY = "Mapping_ConsUnit_Hierarchy";

    /**
     * Shorter form of VALUE_CURRENCY_CONVERSIONRATE, dropping "Rate".
     */
    public static final String ORACLE_VALUE_CURRENCY_CONVERSIONRATE = "Value_CurrencyConversion";
}
