package com.calnolio.lisa.widgets.table;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

/**
 * A helper class to store the width of a certain column.
 * 
 *
 */
public class ColumnWidthContainer {
  private int column;
  private int width;

  /**
   * Constructor for the column width container.
   * 
   * @param column The column index.
   * @param width The column width.
   */
  public ColumnWidthContainer(int column, int width) {
    this.column = column;
    this.width = width;
  }

  /**
   * Constructor for load column width container from the provided xml element.
   * 
   * @param element the provided XML element.
   */
  public ColumnWidthContainer(LNElement element) {
    // The fields are filled only by reading the "column" and "width" attributes, which are the
    // ones getXMLElement writes.
    loadFromElement(element);
  }

  /**
   * The index of the column.
   * 
   * @return the column index.
   */
  public int getColumn() {
    return this.column;
  }

  /**
   * The width of the column.
   *
   * @return the column width.
   */
  public int getWidth() {
    return this.width;
  }

  
  @Override
  public String toString() {
    return "ColumnWidthContainer[" + "column=" + this.column + ",width=" + this.width + "]";
  }

  /**
   * Creates the xml element for the column width container.
   * 
   * @param elementName the xml element name.
   * @return the xml element created.
   */
  public LNElement getXMLElement(String elementName) {
    LNElement columnWidthElement = new LNElement(elementName);
    // These attribute names must match the ones read in loadFromElement, or saved widths will not
    // load back.
    columnWidthElement.setAttribute("column", XMLUtil.toString(this.column));
    columnWidthElement.setAttribute("width", XMLUtil.toString(this.width));
    return columnWidthElement;
  }

  /**
   * Loads the column width container from the provided xml element.
   * 
   * @param onfig the given LNElement.
   */
  private void loadFromElement(LNElement onfig) {
    this.column = XMLUtil.getInteger(onfig, "column");
    this.width = XMLUtil.getInteger(onfig, "width");
  }
}
