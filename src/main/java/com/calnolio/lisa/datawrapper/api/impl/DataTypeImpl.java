/*
 * Describes a user-defined data type through the ln.source.api.DataType interface, answering every
 * question from the wrapped UserDefinedDataType. Kind checks test the class of the type's NIL
 * value with instanceof. Length comes from an attached length constraint when there is one, and
 * decimal places come from the NIL decimal value.
 */
package com.calnolio.lisa.datawrapper.api.impl;

import ln.base_data.constraints.DataConstraint;
import ln.base_data.constraints.TextLengthDataConstraint;
import ln.base_data.constraints.VarCharDataConstraint;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.num.DecimalData;
import ln.base_data.num.Float32;
import ln.base_data.num.Float64;
import ln.base_data.num.Int16;
import ln.base_data.num.Int32;
import ln.base_data.num.Int64;
import ln.base_data.num.Int8;
import ln.base_data.other.Bool;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.UnicodeData;
import ln.base_data.time.TimeData;
import ln.base_data.time.TimeStampData;
import ln.base_data.time.point.Date;

public class DataTypeImpl implements ln.source.api.DataType{
    private UserDefinedDataType delegate;

    public DataTypeImpl(UserDefinedDataType instance) {
        delegate = instance;
    }

    @Override
    public String getName() {
        // The name shown is the base type's UI name run through the display formatting context,
        // not the user-defined type's own name.
        return DisplayDataFormatContextManager.toDisplayString(delegate.getBaseDataType().getUIName());
    }

    @Override
    public int getLength() {
        // An explicit length constraint wins: a VarChar constraint of length 40 returns 40,
        // whatever the base type is.
        DataConstraint c = delegate.getConstraints();
        if (c != null && c instanceof VarCharDataConstraint) {
            return ((VarCharDataConstraint) c).getLength();
        }
        if(c != null && c instanceof TextLengthDataConstraint) {
            return ((TextLengthDataConstraint) c).getLength();
        }
        // Unicode text with no length constraint counts as unbounded and reports
        // Integer.MAX_VALUE; other unconstrained types report 0.
        if (isVARCHAR()) {
            return Integer.MAX_VALUE;
        }
        if (isCHAR()){
            return 1;
        }
        return 0;
    }

    @Override
    public int getDecimals() {
        // The cast is reached only after isDECIMAL confirms the NIL value's class; every other
        // type reports 0 decimals.
        if (isDECIMAL())
            return ((DecimalData)delegate.NIL()).getDecimalPlaces();
        return 0;
    }

    @Override
    public boolean isBOOLEAN() {
        return delegate.NIL() instanceof Bool;
    }

    @Override
    public boolean isBYTE() {
        return delegate.NIL() instanceof Int8;
    }

    @Override
    public boolean isSHORT() {
        return delegate.NIL() instanceof Int16;
    }

    @Override
    public boolean isINT() {
        return delegate.NIL() instanceof Int32;
    }

    @Override
    public boolean isLONG() {
        return delegate.NIL() instanceof Int64;
    }

    @Override
    public boolean isDECIMAL() {
        return delegate.NIL() instanceof DecimalData;
    }

    @Override
    public boolean isFLOAT() {
        return delegate.NIL() instanceof Float32;
    }

    @Override
    public boolean isDOUBLE() {
        return delegate.NIL() instanceof Float64;
    }

    @Override
    public boolean isVARCHAR() {
        return delegate.NIL() instanceof UnicodeData;
    }

    @Override
    public boolean isCHAR() {
        // Fixed-width text is recognised by a VarChar constraint that pads with blanks;
        // getConstraints is read twice, once for the test and once for the cast.
        return delegate.getConstraints() instanceof VarCharDataConstraint && ((VarCharDataConstraint) delegate.getConstraints()).shouldFillWithBlanks();
    }
    @Override
    public boolean isDATE(){
        return delegate.NIL() instanceof Date;
    }
    @Override
    public boolean isDATETIME(){
        return delegate.NIL() instanceof TimeStampData;
    }
    @Override
    public boolean isTIME(){
        return delegate.NIL() instanceof TimeData;
    }
    public UserDefinedDataType getDelegate(){
        return this.delegate;
    }
    public boolean isEqualTo(final ln.source.api.DataType other) {
        // With assertions off, any other DataType implementation fails at the cast with
        // ClassCastException; equality is decided by the wrapped types, not by the wrappers.
        assert other instanceof DataTypeImpl;
        return this.delegate.equals(((DataTypeImpl)other).getDelegate());
    }
}
