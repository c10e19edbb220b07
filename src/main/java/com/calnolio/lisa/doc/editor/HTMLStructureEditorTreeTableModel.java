/*
 * Exposes the Swing text element tree of an HTMLEditorDocument as a read-only tree table, one row
 * per Element starting at the default root, with seven columns computed per cell in getDataItem.
 * Tree navigation simply delegates to the Element hierarchy. The inner ColumnFormatModel chooses
 * widths and cell formats and shades the content cell of the element passed to update. Callers set
 * that element with update and then call fireChange, because the new highlight only appears after
 * the full reset re-reads every cell.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.editor.HTMLEditorDocument.HTMLBlockElement;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.table.LNCellBackground;
import com.calnolio.lisa.widgets.table.LNCellBorderStyle;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.treetable.AbstractLNTreeTableViewModel;
import com.calnolio.lisa.widgets.treetable.DefaultLNTreeTableFormatModel;

import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import ln.base_util.StringUtil;

/**
 * A {@code HTMLStructureEditorTreeTableModel} which displays the HTML structure
 * within an {@link HTMLStructureEditor HTMLStructureEditor}.
 * 
 */
public class HTMLStructureEditorTreeTableModel extends AbstractLNTreeTableViewModel {

	/**
	 * Column indices used by getDataItem, getColumnLabel and the format model; getColumnCount
	 * returns 7 to cover indices 0 through 6.
	 */
	private static final int ELEMENT_COLUMN = 0;
	private static final int LEVEL_COLUMN = 1;
	private static final int CONTENT_COLUMN = 2;
	private static final int START_COLUMN = 3;
	private static final int END_COLUMN = 4;
	private static final int ATTRIBUTES_COLUMN = 5;
	private static final int BORDER_COLUMN = 6;

	/**
	 * Compared in getCellFormat to pick the content cell's background; while it is null, no row is
	 * highlighted.
	 */
	private Element selectedElement;
	private HTMLEditorDocument document;
	private ColumnFormatModel formatModel = new ColumnFormatModel();

	/**
	 * Get a String description for the attributes. Used for display. Recursive
	 * for the resolve parents.
	 */
	public static String getAttributesDescription(AttributeSet attributes) {
		// For attributes {a=1, b=2} with a resolve parent {c=3} the result is "a: 1, b: 2 [Parent:
		// c: 3]", with entries in the enumeration's order.
		StringBuilder ret = new StringBuilder();
		if (attributes == null) {
			return "";
		}

		// The count puts ", " only before the second and later entries, so no separator leads or
		// trails.
		int count = 0;
		Enumeration keys = attributes.getAttributeNames();
		while (keys.hasMoreElements()) {
			count++;
			if (count > 1) {
				ret.append(", ");
			}
			Object key = keys.nextElement();
			Object value = attributes.getAttribute(key);
			ret.append(key).append(": ").append(value);
		}

		// Recursing up the resolve-parent chain nests one bracketed section per ancestor.
		if (attributes.getResolveParent() != null) {
			ret.append(" [Parent: ");
			ret.append(getAttributesDescription(attributes.getResolveParent()));
			ret.append("]");
		}

		return ret.toString();
	}

	public HTMLStructureEditorTreeTableModel(HTMLEditorDocument document) {
		super(document.getDefaultRootElement());
		this.document = document;
	}

	public ColumnFormatModel getFormatModel() {
		return formatModel;
	}

	public void update(Element selectedElement) {
		this.selectedElement = selectedElement;
	}

	/**
	 * Every row and cell is read again, so changes made through update become visible only after
	 * this call.
	 */
	public void fireChange() {
		fireTreeTableTotalReset();
	}

	@Override
	protected boolean setDataItem(Object parent, int column, Object aValue) {
		return false;
	}

	@Override
	public Object getParent(Object element) {
		return ((Element) element).getParentElement();
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((Element) parent).getElement(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((Element) parent).getElementCount();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// Matches by identity rather than equals and returns -1 when the child is not a direct
		// child of the parent.
		Element parentElem = (Element) parent;
		for (int i = 0; i < parentElem.getElementCount(); i++) {
			if (parentElem.getElement(i) == child) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean isLeaf(Object element) {
		return ((Element) element).isLeaf();
	}

	@Override
	public Object getDataItem(Object element, int column) {
		Element elem = (Element) element;
		if (column == ELEMENT_COLUMN) {
			return elem.getName();
		} else if (column == LEVEL_COLUMN) {
			// Only HTMLBlockElement has a level; other elements show an empty cell.
			if (!(elem instanceof HTMLBlockElement)) {
				return "";
			}
			return (((HTMLBlockElement) elem).getLevel()) + "";
		} else if (column == CONTENT_COLUMN) {
			// The content text runs from the start offset for end minus start characters, so an
			// element spanning 5 to 9 reads 4 characters; newlines become a literal backslash-n so
			// the row stays one line.
			if (elem.getAttributes().containsAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT)) {
				try {
					return StringUtil.replace(document.getText(
							elem.getStartOffset(),
							elem.getEndOffset() - elem.getStartOffset()), "\n",
							"\\n");
				} catch (BadLocationException e) {
					// The offsets come from the element itself, so a bad location is rethrown
					// unchecked rather than returned as a value.
					throw new RuntimeException(e);
				}
			} else if (elem.getAttributes().containsAttribute(
					StyleConstants.NameAttribute, HTML.Tag.IMG)) {
				return elem.getAttributes().getAttribute(HTML.Attribute.SRC);
			} else {
				return null;
			}
		} else if (column == START_COLUMN) {
			return elem.getStartOffset();
		} else if (column == END_COLUMN) {
			return elem.getEndOffset();
		} else if (column == ATTRIBUTES_COLUMN) {
			return getAttributesDescription(elem.getAttributes());
		} else if (column == BORDER_COLUMN) {
			// Only table elements show a border value; every other element yields null.
			if (!elem.getAttributes().containsAttribute(
					StyleConstants.NameAttribute, HTML.Tag.TABLE)) {
				return null;
			}
			return elem.getAttributes().getAttribute(HTML.Attribute.BORDER);
		} else {
			return null;
		}
	}

	@Override
	public int getColumnCount() {
		return 7;
	}

	@Override
	public int getColumnLabelRowCount() {
		return 1;
	}

	@Override
	public Object getColumnLabel(int labelRow, int column) {
		// LEVEL_COLUMN has no label and yields null.
		if (column == ELEMENT_COLUMN) {
			return "element";
		} else if (column == CONTENT_COLUMN) {
			return "content";
		} else if (column == START_COLUMN) {
			return "start";
		} else if (column == END_COLUMN) {
			return "end";
		} else if (column == ATTRIBUTES_COLUMN) {
			return "attributes";
		} else if (column == BORDER_COLUMN) {
			return "border";
		} else {
			return null;
		}
	}

	private class ColumnFormatModel extends DefaultLNTreeTableFormatModel {
		private LNCellFormat plainFormat = new LNCellFormat();
		private LNCellFormat traversableFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT
				.cloneFormat();
		private LNCellFormat nonTraversableFormat = LNCellFormatFactory.FORMAT_NONE_TRAVERSABLE_LEFT
				.cloneFormat();

		public ColumnFormatModel() {
			nonTraversableFormat.setForeground(LookAndFeel.COLOR_FOREGROUND_BLUE);
			traversableFormat.setCellEditor(new StringField());

			setColumnWidth(ELEMENT_COLUMN, 200);
			setColumnWidth(LEVEL_COLUMN, 20);
			setColumnWidth(CONTENT_COLUMN, 100);
			setColumnWidth(START_COLUMN, 30);
			setColumnWidth(END_COLUMN, 30);
			setColumnWidth(ATTRIBUTES_COLUMN, 400);
			setColumnWidth(BORDER_COLUMN, 40);

			
		}

		/**
		 * Returns the {@link LNCellFormat} for the given position.
		 */
		@Override
		public LNCellFormat getCellFormat(Object row, int column,
				boolean selected) {
			// The same three format objects are returned for many cells and changed in place, so
			// background and border must be set again on each call rather than relied on from
			// earlier calls.
			LNCellFormat format = plainFormat;
			Element elem = (Element) row;

			if (column == ELEMENT_COLUMN) {
				if (!elem.isLeaf()) {
					format = nonTraversableFormat;
				}
			} else if (column == CONTENT_COLUMN) {
				// Only the content cell of the element given to update gets the grey-blue
				// background; every other row resets it to white.
				if (elem.equals(selectedElement)) {
					traversableFormat
							.setBackground(LNCellBackground.UNIQUE_GREY_BLUE);
				} else {
					traversableFormat
							.setBackground(LNCellBackground.UNIQUE_WHITE);
				}
				format = traversableFormat;
			}

			// A selected cell gets a black border at position 1; otherwise that border is cleared,
			// undoing what an earlier selected cell left on the shared format.
			if (selected) {
				format.setBorderStyle(
						1,
						LNCellBorderStyle.BLACK);
			} else {
				format.setBorderStyle(
						1, null);
			}
			return format;
		}

	}
}
