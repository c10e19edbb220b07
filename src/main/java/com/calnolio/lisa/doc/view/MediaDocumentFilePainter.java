package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;

import jvm.ui_svg.FileIconSupport;
import jvm.ui_svg.resources.FontSizeMapper;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Painter for {@link MediaDocumentFile} objects.
 */
class MediaDocumentFilePainter extends MediaDocumentObjectPainter<MediaDocumentFile> {

	/**
	 * Constant for indenting all paint coordinates.
	 */
	private static final int BASE_OFFSET = 0;
	
	/**
	 * Gap around the file label.
	 */
	private static final int LABEL_GAP = 5;
	
	/**
	 * Constant for defining the gap between the icon and the size label.
	 */
	private static final int ICON_TEXT_GAP = 5;
	
	/**
	 * Constant for defining a border width.
	 */
	private static final int BORDER_WIDTH = 1;

	/**
	 * Constructor.
	 * @param view The view
	 * @param file The object instance
	 */
	MediaDocumentFilePainter(MediaObjectView view, MediaDocumentFile file) {
		super(view, file);
	}

	@Override
	void resetPaintHandler() {
		//nothing to do.
	}
	
	@Override
	int measureWidth(Graphics g, boolean edit, UIScaleContext uiScaleContext) {	
		return measureLabel(g, uiScaleContext).width;
	}

	@Override
	int measureHeight(Graphics g, boolean edit, UIScaleContext uiScaleContext) {
		return measureLabel(g, uiScaleContext).height;
	}	
	
	@Override
	float getBaselineRatio(Graphics g, UIScaleContext uiScaleContext) {
		FontMetrics fontMetrics = getLabelFontMetrics(g, uiScaleContext);
		float height = measureLabel(g, uiScaleContext).height;
		float descent = fontMetrics.getDescent();
		// The baseline sits one descent above the bottom; a zero height gives 0, not a division by
		// zero.
		return height > 0 ? ((height - descent) / height) : 0;
	}

	@Override
	void paintContent(Graphics g, boolean edit, UIScaleContext uiScaleContext) {
		int width = measureWidth(g, edit, uiScaleContext);
		int height = measureHeight(g, edit, uiScaleContext);
		
		if (isSelected()) {
			g.setColor(getSelectionColor());
			g.fillRect(0, 0, width, height);
		}
		
		Icon icon = getFileIcon();
		// The icon size follows the scaled standard font size, with 16 x 16 passed to the mapper.
		Dimension iconDimension = FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(uiScaleContext.scaleValue(LookAndFeel.FONT_STANDARD.getAWTSize()), new Dimension(16,16));
		new LNButton.IconWrapper(icon, iconDimension)
			.paintIcon(null, g, (width - icon.getIconWidth()) / 2, uiScaleContext.scaleValue(BASE_OFFSET));

		float descent = getLabelFontMetrics(g, uiScaleContext).getDescent();
		
		if (isSelected()) {
			g.setColor(getSelectedTextColor());
		} else {
			g.setColor(Color.black);
		}
		LookAndFeel.FONT_STANDARD.installScaledFont(g, uiScaleContext);
		// The x offset adds the border width twice, once unscaled and once scaled, plus the scaled
		// label gap.
		g.drawString(getLabel(), BORDER_WIDTH + uiScaleContext.scaleValue(BORDER_WIDTH) + uiScaleContext.scaleValue(LABEL_GAP), height - (int) descent - uiScaleContext.scaleValue(BASE_OFFSET));
	}	
	
	/**
	 * Returns the width and height of the file label.
 	 * @return The size of the file label
	 */
	private Dimension measureLabel(Graphics g, @NotNull UIScaleContext uiScaleContext) {
		FontMetrics fontMetrics = getLabelFontMetrics(g, uiScaleContext);
			
		// The text height gets one extra descent, so there is room below the baseline.
		Dimension dim = new Dimension(fontMetrics.stringWidth(getLabel()), fontMetrics.getHeight() + fontMetrics.getDescent());
		dim.width += (2 * uiScaleContext.scaleValue(BORDER_WIDTH)) + (2 * uiScaleContext.scaleValue(LABEL_GAP));
		// The icon height sits above the text, with one label gap between them; the width is not
		// widened for the icon.
		dim.height += (2 * uiScaleContext.scaleValue(BORDER_WIDTH)) + (2 * uiScaleContext.scaleValue(BASE_OFFSET)) + uiScaleContext.scaleValue(LABEL_GAP) + getFileIcon().getIconHeight();
		
		return dim;
	}
	
	/**
	 * Returns the text content of the file label.
	 * @return The text content of the label
	 */
	private String getLabel() {
		MediaDocumentFile doc = getObject();
		
		long fileSize = doc.getOriginalFileSize();
		String label = doc.getOriginalFileName();
		// Below 10240 bytes the size is shown in bytes, otherwise in KB rounded to the nearest
		// whole number, e.g. 15360 bytes gives 15 KB.
		if(fileSize < 10240) {
			label += " (" + DisplayDataFormatContextManager.toDisplayString((Data) UIText.textDE("%1 Bytes").param("%1", fileSize).build()) + ")";
		} else {
			label += " (" + DisplayDataFormatContextManager.toDisplayString((Data) UIText.textDE("%1 KB").param("%1", Math.round(fileSize / 1024.0)).build()) + ")";
		}
		return label;
	}
	
	/**
	 * Returns an appropriate file icon.
	 * @return The suitable file icon
	 */
	private Icon getFileIcon() {
		return FileIconSupport.getFileIcon(getObject().getOriginalFileName());
	}

	private FontMetrics getLabelFontMetrics(@Nullable Graphics g, @NotNull UIScaleContext uiScaleContext) {
		// Without a graphics context, the metrics of the view's own document font are used.
		return  g == null ? getFontMetrics() : LookAndFeel.FONT_STANDARD.getFontMetrics(g, uiScaleContext);
	}
}
