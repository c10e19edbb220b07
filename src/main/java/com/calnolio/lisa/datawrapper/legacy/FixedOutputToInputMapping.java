package com.calnolio.lisa.datawrapper.legacy;

import java.util.Set;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

/**
 * OutputToInputMapping that allows for defining fixed output columns.
 */
public class FixedOutputToInputMapping extends OutputToInputMapping {

	/**
	 * Only used as the output display name while the mapping is marked fixed.
	 */
	private final String displayName;
	private final boolean fixedOutput;
	private final DataType fixedDataType;

	/**
	 * Constructs a new mapping from the given output to input column name.
	 *
	 * @param outputColumn the output column name of this mapping
	 */
	public FixedOutputToInputMapping(String outputColumn) {
		this(outputColumn, null, false, null);
	}

	/**
	 * Constructs a new mapping from the given output to input column name.
	 *
	 * @param outputColumn the output column name of this mapping
	 * @param displayName the display name of the fixed output column
	 * @param fixed flag whether the output column of this mapping should be treated as a fixed output column
	 * @param fixedDataType the fixed data type of the output column
	 */
	public FixedOutputToInputMapping(String outputColumn, String displayName, boolean fixed, DataType fixedDataType) {
		// The fixed data type is also passed on to the parent mapping.
		super(outputColumn, fixedDataType);

		this.displayName = displayName;
		this.fixedOutput = fixed;
		this.fixedDataType = fixedDataType;
	}

	/**
	 * Loads a new OutputToInputMapping from the given element.
	 *
	 * @param element the load element
	 */
	public FixedOutputToInputMapping(LNElement element) {
		super(element);
		this.displayName = XMLUtil.getStringOrNull(element, "displayName");
		this.fixedOutput = XMLUtil.getBoolean(element, "fixedOutput", false);
		LNElement fixedDataTypeElement = element.getChild("FixedDataType");
		// The type child element is optional; without it the fixed data type is null.
		this.fixedDataType = fixedDataTypeElement == null ? null : DataType.createDataTypeFrom(fixedDataTypeElement);
	}

	/**
	 * @return true, if the output column of this mapping is treated as a fixed output column, false otherwise
	 */
	public boolean isFixedOutputColumn() {
		return fixedOutput;
	}

	/**
	 * @return this mapping's fixed data type
	 */
	public DataType getFixedDataType() {
		return fixedDataType;
	}

	/**
	 * @return the display name of the output column for fixed output columns, and the regular output column otherwise
	 */
	@Override
	public String getOutputDisplayName() {
		// A fixed mapping returns its own display name even when that is null.
		return isFixedOutputColumn() ? displayName : super.getOutputDisplayName();
	}

	/**
	 * @return this mapping's XML representation
	 */
	@Override
	public LNElement getXMLElement(String tagName) {
		LNElement retval = super.getXMLElement(tagName);
		// Null attributes are omitted, which the loading constructor reads back as null.
		if (displayName != null) {
			retval.setAttribute("displayName", XMLUtil.toString(displayName));
		}
		retval.setAttribute("fixedOutput", XMLUtil.toString(fixedOutput));
		if (fixedDataType != null) {
			retval.addChild(fixedDataType.getXMLElement("FixedDataType"));
		}
		return retval;
	}

	/**
	 * @param existingNames the set of existing names that are to be excluded as output column names
	 * @return a unique output column name for this mapping
	 */
	public String getUniqueOutputColumnName(Set<String> existingNames) {
		String name = getOutputColumn();
		int i = 0;
		// Tries the plain name first, then name_1, name_2 and so on until one is free; "A" with
		// "A" and "A_1" taken gives "A_2".
		while (existingNames.contains(name)) {
			i++;
			name = getOutputColumn() + "_" + i;
		}
		existingNames.add(name);
		return name;
	}
}
