/*
 * A node in a process log tree, holding its kind, its parent process, display name, debug details,
 * start time and an overhead figure. Nodes are built either directly or from XML through
 * createLogElement, which picks the subclass from the element name and hands off to the XML
 * constructor and loadFromXML; getXMLElement writes the same element name back, so a saved node
 * reloads with the same type. STOP nodes are special: they take their display text and row format
 * from the parent's error level and compute their overhead from their siblings when constructed.
 * The debug-details password is not stored here but read from the parent.
 */
package com.calnolio.lisa.widgets.processlogger;

import com.calnolio.lisa.locale.legacy.GermanStringToDataLegacy;
import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.widgets.treetable.FormatableNode;

import java.io.Serializable;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_encode.Encodings;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class LogElement implements FormatableNode , Serializable
{
    private LogElementType type;
    private ProcessLogElement parent;
    private Data name = Text.NIL;
    private Data debugDetails = TextBlock.NIL;
    private long startTime;
    private long overhead;

    public static LogElement createLogElement(ProcessLogElement parent,LNElement element)
    {
        // valueOf throws IllegalArgumentException for any element name that is not exactly an enum
        // constant name, so a renamed constant stops older logs from loading.
        LogElementType type = LogElementType.valueOf(element.getName());
        if (type == LogElementType.PROCESS)
            return new ProcessLogElement(parent,element);
        else if (type == LogElementType.HTTP_MONITOR)
            return new HTTPMonitorLogElement(parent,element);
        else
            return new LogElement(parent,element);
    }

    public LogElement(LogElementType type, ProcessLogElement parent, @NotNull Data name, @NotNull Data debugDetails)
    {
        this.type = type;
        this.parent = parent;
        this.name = name;
        this.debugDetails = debugDetails;
        startTime = System.currentTimeMillis();

        // The parent must be non-null for a STOP, because its current children are read here; the
        // STOP itself is not yet among them.
        if (type == LogElementType.STOP)
        {
            // this is a stop entry
            // sum up the overhead of the parent's children after the first one
            long sum = 0L;
            // Index 0 is skipped because it holds the START entry. For example, with children
            // [START, overhead 5, overhead 7], the sum is 12.
            for (int i = 1; i < parent.getChildCount(false); i++)
            {
                LogElement entry = parent.getChild(i,false);
                sum += entry.getOverhead();
            }
            overhead = sum;
        }
    }

    /**
     * Overhead is not stored in XML, so a node loaded here keeps overhead 0 unless setOverhead is
     * called.
     */
    public LogElement(ProcessLogElement parent,LNElement element)
    {
        this.parent = parent;
        loadFromXML(element);
    }

    public final String toString()
    {
        return DisplayDataFormatContextManager.toDisplayString(getToStringAsData());
    }

    @NotNull
    public final Data getToStringAsData()
    {
        if (type == LogElementType.STOP)
        {
            return getParent().getErrorLevel().getStopViewName();
        }
        else
        {
            return name;
        }
    }

    @NotNull
    public Symbol getSymbol()
    {
        return type.getSymbol();
    }

    /**
     * Only STOP rows ask the parent's error level. PROCESS and HTTP_MONITOR return the -1 held by
     * their type.
     */
    public int getRowFormatID()
    {
        if (type == LogElementType.STOP)
        {
            return getParent().getErrorLevel().getStopRowFormatID();
        }
        return type.getRowFormatID();
    }

    /**
     * The legacy "name" and "debugDetails" attributes take precedence over the encoded "nameData"
     * and "debugDetailsData" forms. If neither form is present, the field keeps its NIL default.
     */
    private void loadFromXML(LNElement element)
    {
        type = LogElementType.valueOf(element.getName());
        if (XMLUtil.containsAttribute(element,"name"))
        {
            name = GermanStringToDataLegacy.getUITextBlockByImport(element,"name");
        }
        else
        if (XMLUtil.containsAttribute(element,"nameData"))
        {
            name = (Data<?>) Encodings.decodeFromXML(XMLUtil.getString(element,"nameData"));
        }
        if (XMLUtil.containsAttribute(element,"debugDetails"))
        {
            debugDetails = GermanStringToDataLegacy.getUITextBlockByImport(element,"debugDetails");
        }
        else
        if (XMLUtil.containsAttribute(element,"debugDetailsData"))
        {
            debugDetails = (Data<?>) Encodings.decodeFromXML(XMLUtil.getString(element,"debugDetailsData"));
        }
        startTime = XMLUtil.getLong(element,"startTime");
    }

    public LNElement getXMLElement()
    {
        LNElement element = new LNElement(type.name());
        // NIL values are left out entirely, so on reload they fall back to the NIL defaults. Only
        // the encoded "...Data" forms are written.
        if (!name.isNIL())
        {
            element.setAttribute("nameData",Encodings.encodeToXML(name));
        }

        if (!debugDetails.isNIL())
        {
            element.setAttribute("debugDetailsData", Encodings.encodeToXML(debugDetails));
        }
        element.setAttribute("startTime",XMLUtil.toString(startTime));
        return element;
    }

    public PasswordHash getDebugDetailsPassword()
    {
        return getParent().getDebugDetailsPassword();
    }

    public LogElementType getType()
    {
        return type;
    }

    public ProcessLogElement getParent()
    {
        return parent;
    }

    public void setDebugDetails(@NotNull Data debugDetails)
    {
        this.debugDetails = debugDetails;
    }

    @NotNull
    public Data getDebugDetails()
    {
        return debugDetails;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getDuration()
    {
        // The assertions only run when assertions are enabled. The sum covers PROCESS children
        // between the first and the last child. For example, [START, PROCESS 30, INFO, PROCESS 20,
        // STOP] gives 50.
        assert type == LogElementType.STOP;
        LogElement stop = parent.getChild(0,false);
        assert stop.getType() == LogElementType.START;
        long duration = 0;
        for (int i = 1; i < parent.getChildCount(false)-1; i++)
        {
            LogElement element = parent.getChild(i,false);
            if (element.getType() == LogElementType.PROCESS)
            {
                duration+= element.getDuration();
            }
        }
        return duration;
    }

    public long getOverhead()
    {
        return overhead;
    }

    /**
     * Set the overhead.
     * @param overhead overhead to use
     */
    public void setOverhead(long overhead)
    {
        this.overhead = overhead;
    }

    
    /**
     * Succeeds only when the node was constructed with a null parent; a second assignment throws.
     */
    protected void setParent(ProcessLogElement parent)
    {
        if (this.parent != null)
            throw new IllegalStateException("snh: Parent already set!");
        this.parent = parent;
    }
}
