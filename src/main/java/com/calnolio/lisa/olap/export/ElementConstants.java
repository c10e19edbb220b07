/*
 * Holds the string keys used as attribute names on exported cube elements. It also holds two byte
 * codes for rate kinds and three keys for export metadata. The private constructor means the class
 * only serves as a place for these constants.
 */
package com.calnolio.lisa.olap.export;

/**
 * Defines constants for cube elements
 */
public class ElementConstants
{
	/**
	 * private constructor to hide implicit public one
	 */
	private ElementConstants()
	{
	}

	// Constants
	public static final String attribute_ID = "ID";
	/**
	 * UID and ID are separate keys, so an element can carry both.
	 */
	public static final String attribute_UID = "UID";
	public static final String attribute_name = "Name";
	public static final String attribute_type = "Type";
	public static final String attribute_root = "Root";
	public static final String attribute_rootUID = "RootUID";
	public static final String attribute_periodType = "PeriodType";
	public static final String attribute_periodID = "PeriodID";
	public static final String attribute_periodModelUID = "PeriodModelUID";
	public static final String attribute_sectionUID = "SectionUID";
	/**
	 * This key is "Name_" with a trailing underscore, so it never equals attribute_name ("Name").
	 */
	public static final String attribute_language_name = "Name_";
	/**
	 * Same text as attribute_longName, so the two constants compare equal and cannot tell language
	 * and plain long names apart.
	 */
	public static final String attribute_language_longName = "LongName";
	public static final String attribute_formatID = "FormatID";

	public static final String attribute_longName = "LongName";
	public static final String attribute_parentUID = "ParentUID";
	public static final String attribute_childUID = "ChildUID";
	public static final String attribute_childIndex = "ChildIndex";
	public static final String attribute_level = "Level";
	public static final String attribute_aggregateChildren = "AggregateChildren";
	/**
	 * AggregateChildren and AggregateToParent are separate keys for the two directions of
	 * aggregation in a hierarchy.
	 */
	public static final String attribute_aggregateToParent = "AggregateToParent";

	public static final String attribute_balance = "Balance";
	public static final String attribute_consolidationUnitUID = "ConsolidationUnitUID";
	public static final String attribute_currencyUID = "CurrencyUID";
	public static final String attribute_dataLevelUID = "DataLevelUID";
	public static final String attribute_periodUID = "PeriodUID";
	public static final String attribute_transactionTypeUID = "TransactionTypeUID";
	public static final String attribute_currencyFromUID = "CurrencyFromUID";
	public static final String attribute_currencyToUID = "CurrencyToUID";
	public static final String attribute_languageUID = "LanguageUID";
	/**
	 * These are string keys; the byte codes for the same two rate kinds are rateInstant and
	 * rateDuration below.
	 */
	public static final String attribute_rateInstant = "RateInstant";
	public static final String attribute_rateDuration = "RateDuration";
	public static final String attribute_accountUID = "AccountUID";
	public static final String attribute_adjustmentLevelUID = "AdjustmentLevelUID";
	public static final String attribute_value = "Value";

	public static final String attribute_mnemonic = "Mnemonic";
	/**
	 * Unlike the other keys, this one starts with a lower-case letter, and the keys are matched
	 * exactly as written.
	 */
	public static final String attribute_internationalName = "internationalName";

	/**
	 * Byte codes 0 and 1 for the two rate kinds; they must stay distinct from each other.
	 */
	public static final byte rateInstant = 0;
	public static final byte rateDuration = 1;

	/**
	 * These metadata keys have no attribute_ prefix in their constant names and are kept apart
	 * from the element attributes.
	 */
	public static final String lastExportUser = "LastExportUser";
	public static final String lastExportDate = "LastExportDate";
	public static final String modelKey = "ModelKey";

}
