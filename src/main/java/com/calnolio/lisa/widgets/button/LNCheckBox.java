package com.calnolio.lisa.widgets.button;

import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellRenderer;
import com.calnolio.lisa.widgets.table.LNCellEditorListener;
import com.calnolio.lisa.widgets.table.LNCellInfo;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.lisa.widgets.util.LocalizedTextAndToolTipSwingAbstractButton;
import com.calnolio.lisa.widgets.util.MnemonicalText;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.border.Border;

import jvm.ui_svg.resources.SwingIcon;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * LNCheckBox is a replacement for JCheckBox with localized text and tool tip, LN fonts and UI scaling support.
 * In a table it edits a Boolean cell: starting to edit toggles the value and commits it at once.
 */
public class LNCheckBox extends JCheckBox
	implements SwingXComponent, LocalizedTextAndToolTipSwingAbstractButton, Localizable, UIScaleContextAware, LNCellEditor<Boolean> {

	/**
	 * Property name fired through the LN facade when the selection changes; old and new values are the booleans.
	 */
	public static final String PROPERTY_SELECTED = "property/selected";

	/**
	 * Field initializers run only after JCheckBox's constructor, so during it these fields and
	 * scaleContext are still null; applyLocalizedText and setBorder rely on that check.
	 */
	private Data textData = Text.NIL;
	private Data toolTipData = Text.NIL;
	private LNFont font = LookAndFeel.FONT_STANDARD;
	private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private final PropertyChangeFacade propertyChangeFacade = new PropertyChangeFacade(propertyChangeSupport);
	private LNCellEditorListener cellEditorListener;

	public LNCheckBox() {
		this(Text.NIL);
	}

	public LNCheckBox(@NotNull Data text) {
		this(text, false);
	}

	public LNCheckBox(@NotNull Data text, boolean selected) {
		super();
		// Selected before the item listener is added, so the initial state fires no
		// PROPERTY_SELECTED event.
		setSelected(selected);
		setText(text);
		// Only a weak reference is registered, so registration does not keep the check box alive;
		// localeChanged reapplies font, text and tool tip.
		UILocaleManager.getInstance().addLocalizableWeakReference(this);
		font.installFont(this);
		setOpaque(false);
		setIcon(SwingIcon.CHECKBOX_UNSELECTED);
		// Old value is always the opposite of the new one, since an item event reports a single
		// toggle.
		addItemListener(e -> propertyChangeSupport.firePropertyChange(PROPERTY_SELECTED,
				e.getStateChange() != ItemEvent.SELECTED, e.getStateChange() == ItemEvent.SELECTED));
		// Goes through the setBorder override below, so the 2-pixel bottom gap is scaled too.
		setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(0, 0, 2, 0));
	}

	/**
	 * Sets the minimum height to the preferred height the reference component has now.
	 */
	public void setMinimumHeightLike(Component reference) {
		// A width of 1 leaves the width free. The height is read once and does not follow later
		// changes of the reference.
		setMinimumSize(new Dimension(1, reference.getPreferredSize().height));
	}

	@Override
	public Dimension getPreferredSize() {
		return LNSwingUtilities.calcPreferredSize(this, super.getPreferredSize());
	}

	/**
	 * Public, so that components showing a check box of their own, as the multi check box, can paint this one.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

	public @NotNull PropertyChangeFacade getPropertyChangeFacade() {
		return propertyChangeFacade;
	}

	@Override
	public void setText(@NotNull Data text) {
		textData = text;
		applyLocalizedText();
	}

	/**
	 * @deprecated Use the {@link #setText(Data)} method instead.
	 */
	@Deprecated
	@Override
	public void setText(String text) {
		setText(Text.safeValueOf(text));
	}

	public @NotNull Data getTextAsData() {
		return textData;
	}

	@Override
	public void setToolTipText(@NotNull Data toolTip) {
		toolTipData = toolTip;
		// NIL maps to null, which removes the tool tip instead of showing an empty one.
		super.setToolTipText(toolTipData.isNIL() ? null : DisplayDataFormatContextManager.toDisplayString(toolTipData));
	}

	@Override
	public void localeChanged() {
		font.installScaledFont(this, scaleContext);
		applyLocalizedText();
		setToolTipText(toolTipData);
	}

	private void applyLocalizedText() {
		// textData is null while JCheckBox's constructor sets its empty text
		if (textData == null) {
			return;
		}
		MnemonicalText text = UILocaleManager.translateMnemonicalText(textData);
		// The super calls avoid this class's setText overrides, which would route the translated
		// text back through Data.
		super.setMnemonic(text.getMnemonic());
		super.setText(text.getText());
	}

	//--- usability

	@Override
	public void setUsable(boolean usable) {
		setEnabled(usable);
	}

	@Override
	public boolean isUsable() {
		return isEnabled();
	}

	@Override
	public boolean isFocusable() {
		// A disabled check box is skipped by focus traversal.
		return isUsable() && super.isFocusable();
	}

	//--- cell editor

	@Override
	public void setCellEditorListener(LNCellEditorListener listener) {
		this.cellEditorListener = listener;
	}

	/**
	 * Toggles the cell's value and commits it at once; a cell without a Boolean counts as unchecked.
	 */
	@Override
	public void startEditing(LNCellInfo cellInfo) {
		// Null or non-Boolean content counts as unchecked, so editing such a cell sets it to true.
		setSelected(!Boolean.TRUE.equals(cellInfo.getCellContent()));
		if (cellEditorListener != null) {
			// The commit happens here at once, which is why commitEditing and abortEditing do
			// nothing.
			cellEditorListener.editingCommited();
		}
	}

	@Override
	public Boolean getCellEditorValue() {
		return isSelected();
	}

	@Override
	public LNKeyStroke[] getReservedKeys() {
		return new LNKeyStroke[0];
	}

	@Override
	public boolean isStartCellEditingOnCellSelecting(Object editorValue) {
		return false;
	}

	/**
	 * No editor component: the value is toggled in place.
	 */
	@Override
	public JComponent getEditorComponent(Object value) {
		return null;
	}

	/**
	 * The space key toggles the value.
	 */
	@Override
	public EditOnKeyInput isStartEditingOnKeyInput(char keyChar) {
		return keyChar == ' ' ? EditOnKeyInput.START_EDITING_WITH_UNDEFINED_CHAR : EditOnKeyInput.NO_EDITING;
	}

	@Override
	public void commitEditing() {
		// the value is committed when editing starts
	}

	@Override
	public void abortEditing() {
		// the value is committed when editing starts
	}

	/**
	 * @return the renderer that shows a Boolean cell as this check box, greyed
	 */
	public @NotNull CellRenderer getCellRenderer() {
		// A new renderer on each call; it paints its icon with this check box as the component.
		return new CellRenderer(this, false);
	}

	/**
	 * @param editable whether the check box is shown usable rather than greyed
	 */
	public @NotNull CellRenderer getCellRenderer(boolean editable) {
		return new CellRenderer(this, editable);
	}

	/**
	 * Shows a Boolean cell as a check box, placed by the cell's horizontal alignment.
	 */
	public static class CellRenderer extends LNCellRenderer {
		/** The unscaled size of the box. */
		private static final int SIZE = 16;

		private final LNCheckBox checkBox;
		private final boolean editable;

		public CellRenderer(@NotNull LNCheckBox checkBox) {
			this(checkBox, false);
		}

		private CellRenderer(@NotNull LNCheckBox checkBox, boolean editable) {
			super(true);
			this.checkBox = checkBox;
			this.editable = editable;
		}

		@Override
		protected void paintContent() {
			boolean checked = Boolean.TRUE.equals(rendererInfo.getCellContent());
			// The enabled icons are used only if the renderer is editable, the cell is usable and
			// its format is not the disabled style.
			boolean usable = editable && rendererInfo.isUsable() && !rendererInfo.getCellFormat().isDisabledStyle();
			Icon icon = checked ? (usable ? SwingIcon.CHECKBOX_SELECTED : SwingIcon.CHECKBOX_SELECTED_DISABLED)
					: (usable ? SwingIcon.CHECKBOX_UNSELECTED : SwingIcon.CHECKBOX_UNSELECTED_DISABLED);
			int size = uiScaleContext.scaleValue(SIZE);
			int x;
			int alignment = rendererInfo.getCellFormat().getHorizontalAlignment();
			if (alignment == LNCellFormat.LEFT_ALIGNMENT) {
				x = innerBox.x;
			} else if (alignment == LNCellFormat.RIGHT_ALIGNMENT) {
				// E.g. an inner width of 40 and a box size of 16 put the box at innerBox.x + 24.
				x = innerBox.x + innerBox.width - size;
			} else {
				// Centered: with width 40 and size 16, x is innerBox.x + 12; odd remainders round
				// down by integer division.
				x = innerBox.x + (innerBox.width - size) / 2;
			}
			// Centered vertically the same way as horizontally.
			LNSwingUtilities.paintContendDependedIcon(checkBox, icon, g, x, innerBox.y + (innerBox.height - size) / 2, new Dimension(size, size));
		}
	}

	//--- scaling

	@Override
	public void uiScaleContextChanged(UIScaleContext scaleContext) {
		this.scaleContext = scaleContext;
		font.installScaledFont(this, scaleContext);
	}

	/**
	 * Sets the font of the label, scaled with the check box's scale context; an equal font changes
	 * nothing.
	 */
	public void setFont(LNFont font) {
		// Null is ignored, and an equal font skips the relayout and repaint.
		if (font == null || font.equals(this.font)) {
			return;
		}
		this.font = font;
		font.installScaledFont(this, getUIScaleContext());
		revalidate();
		repaint();
	}

	public LNFont getLNFont() {
		return font;
	}

	@Override
	public UIScaleContext getUIScaleContext() {
		return scaleContext;
	}

	@Override
	public void setBorder(Border border) {
		// The look and feel sets a border while JCheckBox's constructor runs, before the context is set.
		super.setBorder(scaleContext == null ? border : ScaleBorderTransformer.transform(border, scaleContext));
	}

	@Override
	public JToolTip createToolTip() {
		JToolTip toolTip = super.createToolTip();
		// Tool tips get the label's font with the same scale context.
		font.installScaledFont(toolTip, scaleContext);
		return toolTip;
	}
}
