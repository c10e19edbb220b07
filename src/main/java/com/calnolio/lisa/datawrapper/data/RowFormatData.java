/*
 * Wraps an integer row format ID as a data value, with ID 0 serving as the NULL value. The display
 * object and toString resolve the ID through Resources.getInstance().getRowFormatResource. In XML
 * the ID is stored in the "rowFormatID" attribute. Equality, hashing and ordering use only the ID.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.ValueConverter;
import com.calnolio.lisa.util.Resources;
import com.calnolio.lisa.util.resources.RowFormatResource;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies a {@link Resources#getRowFormatResource(int) row format}
 * by the persistent ID.
 */
public class RowFormatData extends ObjectData {
  /**
   * overall data type
   */
  public static final Type TYPE = new Type();
  
  /**
   * Because equals compares only the ID, any RowFormatData built with 0 equals NULL.
   */
  public static final RowFormatData NULL = new RowFormatData(0);
  
  /**
   * persistent row format id
   */
  private final int rowFormatId;

  @Override
  public Object getJavaObject() {
    return rowFormatId;
  }

  @Override
  public DataType getDataType() {
    return TYPE;
  }

  @Override
  public Object toDisplayableObject() {
    // Returns null for ID 0; for any other ID it returns the resource looked up by that ID.
    return equals(NULL) ? null : Resources.getInstance().getRowFormatResource(rowFormatId);
  }

  @Override
  public LNElement getXMLElement(String name, boolean anonymize) {
    LNElement elem = new LNElement(name);
    // When anonymizing, NULL's ID 0 is written, and fromXMLElement reads this back as NULL.
    elem.setAttribute("rowFormatID", anonymize ? XMLUtil.toString(NULL.rowFormatId) : XMLUtil.toString(rowFormatId));
    return elem;
  }

  public RowFormatData(int id) {
    this.rowFormatId = id;
  }

  @Override
  public String toString() {
    return equals(NULL) ? "" : Resources.getInstance().getRowFormatResource(rowFormatId).getName();
  }

  @Override
  public int hashCode() {
    return rowFormatId;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    RowFormatData that = (RowFormatData) obj;

    if (rowFormatId != that.rowFormatId) return false;

    return true;
  }

  public int compareTo(Data o) {
    RowFormatData other = (RowFormatData) o;
    // Uses explicit comparisons instead of subtraction, which could overflow for IDs of opposite
    // sign; for example, IDs 3 and 7 give -1.
    return rowFormatId < other.rowFormatId ? -1 : rowFormatId == other.rowFormatId ? 0 : 1;
  }

  public static class Type extends ObjectData.Type {

    /**
     * Reads nothing from the element; the type keeps no state.
     */
    public Type(LNElement e) {

    }

    private Type() {
      
    }

    @Override
    public String getName() {
      return "ROW_FORMAT";
    }

    @Override
    public RowFormatData nullValue() {
      return NULL;
    }

    public RowFormatData fromJavaObject(Object o) {
      if (o instanceof RowFormatResource) {
        return new RowFormatData(((RowFormatResource) o).getRowFormatID());
      } else {
        int rowFormatId = ValueConverter.toInt(o);
        // Any value that converts to zero or a negative number, for example -2, yields NULL,
        // whereas fromXMLElement maps only 0 to NULL.
        return rowFormatId > 0 ? new RowFormatData(rowFormatId) : NULL;
      }
    }

    public RowFormatData fromXMLElement(@NotNull LNElement element) {
      int id = XMLUtil.getInteger(element, "rowFormatID");
      return id == 0 ? NULL : new RowFormatData(id);
    }


    public boolean equals(Object obj) {
      // Every Type instance is equal to every other, which matches the constant hashCode below.
      return obj instanceof RowFormatData.Type;
    }

    public int hashCode() {
      return -1745;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ParameterDataType getParameterDataType() {
      return ParameterDataType.ROW_FORMAT;
    }
  }
}
