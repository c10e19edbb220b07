/*
 * Paints an embedded symbol as its Swing icon, sized from the icon's own width and height times
 * the UI scale. Description, measuring and painting each look the icon up afresh through
 * SymbolUtil from the object's symbol, so no state is kept between calls.
 */
package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.embedded.MediaDocumentSymbol;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.SymbolUtil;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import jvm.ui_svg.resources.ContentDependentPaintable;
import jvm.ui_svg.resources.FontSizeMapper;
import jvm.ui_svg.resources.SwingIcon;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;

/**
 * Painter for {@link MediaDocumentSymbol} objects.
 *
 */
class MediaDocumentSymbolPainter extends MediaDocumentObjectPainter<MediaDocumentSymbol> {

	/**
	 * Constructor.
	 * @param view The view
	 * @param symbol The object instance
	 */
	MediaDocumentSymbolPainter(MediaObjectView view, MediaDocumentSymbol symbol) {
		super(view, symbol);
	}

	@Override
	String getDescription() {
		Symbol symbol = getObject().getSymbol();
		// A NIL symbol yields null, which the base class treats as no description.
		return symbol.isNIL() ? null : DisplayDataFormatContextManager.toDisplayString((Data) symbol.getName());
	}

	@Override
	void resetPaintHandler() {
		//nothing to do.
	}

	@Override
	float getBaselineRatio(Graphics g, UIScaleContext uiScaleContext) {
		// Uses the editor's font for this view rather than g, so the ratio follows the surrounding
		// text. Example: height 16 and descent 4 give (16 - 4) / 16 = 0.75; a zero height returns
		// 0 instead of dividing by zero.
		FontMetrics fontMetrics = getFontMetrics();
		float height = fontMetrics.getHeight();
		float descent = fontMetrics.getDescent();
		return height > 0 ? ((height - descent) / height) : 0;
	}

	@Override
	int measureWidth(Graphics g, boolean edit, UIScaleContext uiScaleContext) {
		return uiScaleContext.scaleValue(SymbolUtil.toSwingIcon(getObject().getSymbol()).getIconWidth());
	}

	@Override
	int measureHeight(Graphics g, boolean edit, UIScaleContext uiScaleContext) {
		// Two units are added to the icon height before scaling, which leaves room for the icon
		// drawn at y = 1 in paintContent; a 16-high icon at scale 1.5 becomes scaleValue(18).
		return uiScaleContext.scaleValue(SymbolUtil.toSwingIcon(getObject().getSymbol()).getIconHeight() + 2);
	}

	@Override
	void paintContent(Graphics g, boolean edit, UIScaleContext uiScaleContext) {
		SwingIcon icon = SymbolUtil.toSwingIcon(getObject().getSymbol());
		assert icon != null : "snh: Icon must not be null";
		// The drawn size follows the scaled standard font size through the mapper, with 16x16
		// passed as the base dimension.
		Dimension iconDimension = FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(uiScaleContext.scaleValue(LookAndFeel.FONT_STANDARD.getAWTSize()), new Dimension(16,16));
		// Content-dependent icons take their own paint call with the same position and size; any
		// other icon is wrapped and painted.
		if (icon instanceof ContentDependentPaintable) {
			((ContentDependentPaintable)icon).paintContendDependedIcon(null, g, 0, 1, iconDimension);
		} else {
			new LNButton.IconWrapper(icon, iconDimension).paintIcon(null, g, 0, 1);
		}
	}
}
