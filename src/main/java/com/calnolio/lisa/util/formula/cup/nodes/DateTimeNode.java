/*
 * Leaf node for a date-time constant built once in the constructor from text with a date part, one
 * space and a time part; the date goes through DateNode.parseDate and the time through
 * TimeNode.parseTime.
 */
package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

import ln.base_data.time.point.DateTime;

/**
 * This class represents a ISO 8601 date time value in the parse tree.
 */
public class DateTimeNode implements ParseTreeNode {

    private final DateTime dateTime;

    public DateTimeNode(String value) {
        // Text without a space leaves a single element and values[1] throws
        // ArrayIndexOutOfBoundsException; anything after a second space is ignored.
        String[] values = value.split(" ");
        dateTime = DateTime.valueOf(DateNode.parseDate(values[0]), TimeNode.parseTime(values[1]));
    }

    @Override
    public Object getResult(FormulaContext context) {
        return dateTime;
    }

    @Override
    public ParseTreeNode getLeftNode() {
        return null;
    }

    @Override
    public ParseTreeNode getRightNode() {
        return null;
    }

    @Override
    public FormulaResultDataType getDataType(FormulaContext context) {
        return FormulaResultDataType.DATE_TIME;
    }
}
