/*
 * Enumerates the kinds of log entry, each paired with a text prefix, an icon symbol and a row
 * format ID. LogElement reads and writes these constant names as XML element names, so the names
 * form part of the saved log format.
 */
package com.calnolio.lisa.widgets.processlogger;

import com.calnolio.lisa.resources.SymbolOwner;
import com.calnolio.lisa.util.Resources;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

public enum LogElementType implements SymbolOwner
{
    /**
     * A row format ID of -1 marks types without a fixed format. For STOP,
     * LogElement.getRowFormatID substitutes the parent error level's format instead.
     */
    PROCESS("[PROCESS] ",Symbol.NIL,-1),
    HTTP_MONITOR("[HTTP_MONITOR]",Symbol.NIL,-1),
    DEBUG("[DEBUG] ",Symbol.BUG_16,Resources.FORMAT_LOG_ELEMENT_DEBUG),
    INFO("[INFO] ",Symbol.INFORMATION_16,Resources.FORMAT_LOG_ELEMENT_INFO),
    WARNING("[WARNING] ",Symbol.WARNING_16,Resources.FORMAT_LOG_ELEMENT_WARNING),
    ERROR("[ERROR] ", Symbol.ERROR_16,Resources.FORMAT_LOG_ELEMENT_ERROR),
    MONOSPACED("",Symbol.DOCUMENT_16,Resources.FORMAT_LOG_ELEMENT_INFO),
    START("",Symbol.NIL,Resources.FORMAT_LOG_ELEMENT_START_STOP),
    STOP("",Symbol.NIL,-1);
    private final String prefix;
    private final Symbol symbol;
    private final int rowFormatID;

    LogElementType(String prefix, @NotNull Symbol symbol,int rowFormatID)
    {
        this.prefix = prefix;
        this.symbol = symbol;
        this.rowFormatID = rowFormatID;
    }

    @NotNull
    public Symbol getSymbol()
    {
        return symbol;
    }

    public int getRowFormatID()
    {
        return rowFormatID;
    }

    public String getPrefix()
    {
        return prefix;
    }
}
