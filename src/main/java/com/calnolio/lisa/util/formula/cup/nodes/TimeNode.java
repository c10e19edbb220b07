package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import ln.base_data.time.point.TimeOfDay;

/**
 * Time literal leaf; the text is parsed once at construction, so a bad literal fails when the tree
 * is built, not when it is evaluated.
 */
public class TimeNode implements ParseTreeNode {
	private static final String TIME_FORMAT = "HH:mm:ss";

	private final TimeOfDay time;

	/**
	 * Constructor creates time parse node
	 *
	 * @param value
	 *            String in the format HH:mm:ss
	 */
	public TimeNode(String value) {
		// Throws IllegalArgumentException for text that does not match HH:mm:ss.
		this.time = parseTime(value);
	}

	/**
	 * Returns the time as TimeOfDay
	 *
	 * @return TimeOfDay
	 **/
	@Override
	public Object getResult(FormulaContext context) {
		return this.time;
	}

	/**
	 * This returns always null because there is no previous parse node before the time parse node (implementation of
	 * interface method)
	 *
	 * @return null
	 **/
	@Override
	public ParseTreeNode getLeftNode() {
		return null;
	}

	/**
	 * This returns always null because there is no previous parse node behind the time parse node (implementation of
	 * interface method)
	 *
	 * @return null
	 **/
	@Override
	public ParseTreeNode getRightNode() {
		return null;
	}

	/**
	 * A new SimpleDateFormat is created per call because that class is not thread safe.
	 */
	static TimeOfDay parseTime(String string) {
		SimpleDateFormat fmt = new SimpleDateFormat(TIME_FORMAT);
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields such as minute 75
			// roll over instead of failing.
			return LisaDataUtils.toTimeOfDay(fmt.parse(string));
		} catch (ParseException ex) {
			// should not happen
			throw new IllegalArgumentException("snh - unknown time format");
		}
	}

	/**
	 * Returns the data type for this node. In this case always time
	 **/
	@Override
	public FormulaResultDataType getDataType(FormulaContext context) {
		return FormulaResultDataType.TIME;
	}

}
