package com.calnolio.lisa.util.resources;

import com.calnolio.lisa.widgets.treetable.LNTreeTableRowFormat;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

/**
 * Row format resource. Contains the following information: row format id, format, choosability, object name and display name (object name
 * in display format context).
 *
 */
public class RowFormatResource implements Comparable
{

    /**
     * The ID alone defines identity, but the name data defines ordering.
     */
    private int rowFormatID;
    private LNTreeTableRowFormat format;
    private boolean choosable;
    private Data nameData;

    /**
     * Create a new resource.
     *
     * @param rowFormatID the row format id
     * @param format      the format
     * @param choosable   the flag indicating whether the user is allowed to choose this row format
     * @param nameData    the name data of the object
     */
    public RowFormatResource(int rowFormatID, LNTreeTableRowFormat format, boolean choosable, @NotNull Data nameData)
    {
        super();
        this.rowFormatID = rowFormatID;
        this.format = format;
        this.choosable = choosable;
        this.nameData = nameData;
    }

    /**
     * Get the row format id.
     *
     * @return the row format id
     */
    public int getRowFormatID()
    {
        return this.rowFormatID;
    }

    /**
     * Get the format.
     *
     * @return the format
     */
    public LNTreeTableRowFormat getFormat()
    {
        return this.format;
    }

    /**
     * Get the flag indicating whether the user is allowed to choose this row format.
     *
     * @return the flag
     */
    public boolean isChoosable()
    {
        return this.choosable;
    }

    /**
     * Return the name data of the object.
     *
     * @return the name data
     */
    @NotNull
    public Data getNameData()
    {
        return this.nameData;
    }

    /**
     * Return the displayed name of the object.
     *
     * @return the name
     */
    public String getName()
    {
        return DisplayDataFormatContextManager.toDisplayString(this.nameData);
    }

    @Override
    public int compareTo(Object o)
    {
        // Passing any object other than a RowFormatResource throws ClassCastException.
        RowFormatResource other = (RowFormatResource) o;
        // Ordering is by display name, so compareTo can return 0 for resources that equals treats
        // as different. Sorted sets keyed on this would merge such entries.
        return DisplayDataFormatContextManager.compare(this.nameData, other.nameData);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof RowFormatResource))
        {
            return false;
        }

        RowFormatResource resource = (RowFormatResource) o;
        // Only the row format ID is compared. Format, choosability and name are ignored, in line
        // with hashCode.
        if (this.rowFormatID != resource.rowFormatID)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // The ID itself serves as the hash, which is consistent with equals.
        return this.rowFormatID;
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
