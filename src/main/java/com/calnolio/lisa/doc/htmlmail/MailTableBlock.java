/*
 * Renders a table as HTML for mail. The outer block writes a table tag whose attributes and inline
 * style come from the wrapped TableBlock's settings, Row wraps output in tr tags, and Cell writes
 * a td whose span, width and style come from its TableDataBlock. Each of the three puts the base
 * class's output between its own opening and closing tags, so the nesting of table, row and cell
 * blocks decides the shape of the markup. An unknown padding or alignment code throws
 * IllegalArgumentException after part of the tag is already in the buffer.
 */
package com.calnolio.lisa.doc.htmlmail;

import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.util.LookAndFeel;

import java.awt.Color;

public class MailTableBlock extends AbstractMailMediaBlock {

  /**
   * Holds the settings read while rendering; the getters are called at render time, so the output
   * reflects the table's state when this method runs.
   */
  private TableBlock table;

  public MailTableBlock(TableBlock table) {
    this.table = table;
  }

  @Override
  public void fillWithHtmlFormattedText(StringBuffer buffer) {
    buffer.append("<table cellspacing=\"0\"");
    appendWidth(buffer);
    appendCellPadding(buffer);
    appendMargin(buffer);
    appendBorder(buffer);
    appendStyle(buffer);
    buffer.append(">");
    // The base class's output lands between the opening table tag and its close.
    super.fillWithHtmlFormattedText(buffer);
    buffer.append("</table>");
  }

  public byte getBorderType() {
    return table.getBorderType();
  }

  private void appendBorder(StringBuffer buffer)
  {
    // Border type 2 gets an HTML border of width 1 in gray, and type 3 turns off the frame and
    // draws rules between rows; other types add no border attribute here and leave any border to
    // appendStyle.
    if (table.getBorderType() == 2)
    {
      buffer.append("border=\"1\" bordercolor=\"");
      buffer.append(LookAndFeel.toCSSColor(Color.GRAY));
      buffer.append("\"");
    }

    if (table.getBorderType() == 3)
      buffer.append(" border=\"0\" rules=\"rows\" ");
  }

  private void appendMargin(StringBuffer buffer)
  {
    // The margin is five pixels when the table has a margin, plus two for border type 1; for
    // example, a margin with border type 1 gives marginwidth="7" marginheight="7".
    int margin = table.isMargin() ? 5 : 0;

    if (table.getBorderType() == 1)
      margin += 2;

    buffer.append("marginwidth=\"");
    buffer.append(margin);
    buffer.append("\" marginheight=\"");
    buffer.append(margin);
    buffer.append("\" ");
  }

  private void appendCellPadding(StringBuffer buffer)
  {
    int padding;
    byte paddingType = table.getCellPadding();
    // Maps the padding code to pixels: 0 to 0, 1 to 3 and 2 to 10; any other code throws and
    // leaves the buffer holding the partly written table tag.
    switch (paddingType)
    {
      case 0:      padding = 0; break;
      case 1:      padding = 3; break;
      case 2:      padding = 10; break;
      default:
        throw new IllegalArgumentException("shh: unknown paddingType: " + paddingType);
    }
    buffer.append("cellpadding=\"");
    buffer.append(padding);
    buffer.append("\" ");
  }

  private void appendWidth(StringBuffer buffer)
  {
    // Without horizontal fill no width is written, so the table takes the width of its content.
    if (!table.isHorizontalFill())
      return;

    buffer.append("width=\"");
    buffer.append("100%\" ");
  }

  private void appendStyle(StringBuffer buffer)
  {
    // Opens a single style attribute that the alignment and border branches below keep appending
    // to, and the final quote closes it.
    buffer.append("style=\"font-size: 10pt; text-align:");

    final byte horizontalAlignment = table.getHorizontalAlignment();
    switch (horizontalAlignment)
    {
      case MediaPart.LEFT:     buffer.append(" left;"); break;
      case MediaPart.H_CENTER:     buffer.append(" center;"); break;
      case MediaPart.RIGHT:     buffer.append(" right;"); break;
      case MediaPart.JUSTIFIED:     buffer.append(" justify;"); break;
      default:
        throw new IllegalArgumentException("snh: horizontalAlignment: " + horizontalAlignment);
    }

    // Border type 1 adds a 1px width and type 2 collapses cell borders; every nonzero type, 3
    // included, then gets a gray solid border color and style.
    if (table.getBorderType() == 1)
      buffer.append(" border-width: 1px;");
    else if (table.getBorderType() == 2)
      buffer.append(" border-collapse: collapse;");
    if (table.getBorderType() != 0)
    {
      buffer.append(" border-color: ");
      buffer.append(LookAndFeel.toCSSColor(Color.GRAY));
      buffer.append("; border-style:solid");
    }
    buffer.append("\"");
  }

  /**
   * Renders one td with border="0", an optional colspan, an optional width and a style built from
   * its TableDataBlock.
   */
  public static class Cell extends AbstractMailMediaBlock {

    private TableDataBlock cell;

    public Cell(TableDataBlock cell) {
      this.cell = cell;
    }

    @Override
    public void fillWithHtmlFormattedText(StringBuffer buffer) {
      buffer.append("<td border=\"0\" ");
      appendSpan(buffer);
      appendWidth(buffer);
      appendStyle(buffer);
      buffer.append(">");
      super.fillWithHtmlFormattedText(buffer);
      buffer.append("</td>");

    }

    private void appendSpan(StringBuffer buffer)
    {
      // A span of 0 or 1 writes no colspan, because one column is the HTML default.
      if (cell.getHorizontalSpan() <= 1)
        return;

      buffer.append("colspan=\"");
      buffer.append(cell.getHorizontalSpan());
      buffer.append("\" ");
    }

    private void appendWidth(StringBuffer buffer)
    {
      // Zero means no width; any other value is written unchanged, so 120 gives width="120".
      if (cell.getColumnWidth() == 0)
        return;

      buffer.append("width=\"");
      buffer.append(cell.getColumnWidth());
      buffer.append("\" ");
    }

    private void appendStyle(StringBuffer buffer)
    {
      // GENERAL:
      buffer.append("style=\"");

      // Header cells get a light grey background ahead of the alignment rules in the same style
      // attribute.
      if (cell.isHeader())
      {
        buffer.append("background-color: ");
        buffer.append(LookAndFeel.toCSSColor(LookAndFeel.COLOR_BORDER_LIGHT_GREY));
        buffer.append(';');
      }

      // HORIZONTAL ALIGNMENT:
      buffer.append(" text-align:");
      final byte horizontalAlignment = cell.getHorizontalAlignment();
      switch (horizontalAlignment)
      {
        case MediaPart.LEFT:     buffer.append(" left;"); break;
        case MediaPart.H_CENTER:     buffer.append(" center;"); break;
        case MediaPart.RIGHT:     buffer.append(" right;"); break;
        case MediaPart.JUSTIFIED:     buffer.append(" justify;"); break;
        default:
          throw new IllegalArgumentException("snh: horizontalAlignment: " + horizontalAlignment);
      }

      // VERTICAL ALIGNMENT:
      buffer.append(" vertical-align:");
      final byte verticalAlignment = cell.getVerticalAlignment();
      // V_CENTER becomes CSS middle; an unknown code throws with the td tag partly written.
      switch (verticalAlignment)
      {
        case MediaPart.TOP:     buffer.append(" top;"); break;
        case MediaPart.V_CENTER:     buffer.append(" middle;"); break;
        case MediaPart.BOTTOM:     buffer.append(" bottom;"); break;
        default:
          throw new IllegalArgumentException("snh: verticalAlignment: " + verticalAlignment);
      }

      // CLOSE STYLE (" xxx ")
      buffer.append("\"");
    }
  }

  /**
   * Wraps the base class's output in tr tags and reads no settings of its own.
   */
  public static class Row extends AbstractMailMediaBlock {

    @Override
    public void fillWithHtmlFormattedText(StringBuffer buffer) {
      buffer.append("<tr>");
      super.fillWithHtmlFormattedText(buffer);
      buffer.append("</tr>");
    }
  }
}
