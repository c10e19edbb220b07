/*
 * Leaf node for a date constant: the text is parsed once in the constructor with the ISO 8601 date
 * parser alone, and each evaluation returns that same Date. parseDate is package-visible so
 * DateTimeNode reuses it for the date part of a date-time literal.
 */
package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

import ln.base_data.locale.parse.Parser;
import ln.base_data.time.TimeUtil;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.parsers.DateParsers;

/**
 * This class represents a ISO 8601 date value in the parse tree.
 */
public class DateNode implements ParseTreeNode {

    private final Date date;

    public DateNode(String value) {
        date = parseDate(value);
    }

    @Override
    public Object getResult(FormulaContext context) {
        return date;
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
        return FormulaResultDataType.DATE;
    }

    static Date parseDate(String value) {
        Date date = TimeUtil.parseDate(value, new Parser[] { DateParsers.ISO8601 });
        return date;
    }
}
