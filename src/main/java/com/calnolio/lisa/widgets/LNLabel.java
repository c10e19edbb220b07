package com.calnolio.lisa.widgets;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.qftest.QFTestComponent;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.print.PrintContext;
import com.calnolio.lisa.util.print.PrintService;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.lisa.widgets.util.LocalizedTextAndToolTipJComponent;
import com.calnolio.lisa.widgets.util.MnemonicalText;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;
import com.calnolio.ui_util.border.ScaleContextAwareBorder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.border.Border;

import jvm.ui_svg.resources.ContentDependentPaintable;
import jvm.ui_svg.resources.FontSizeMapper;

import ln.base_data.Data;
import ln.base_data.IconService;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Swing component similar to {@link JLabel} except that text and tooltips are always of type
 * {@link Data}.
 */
public class LNLabel extends JLabel
		implements LocalizedTextAndToolTipJComponent, PrintableComponent, LNPaintableComponent,
		QFTestComponent, Localizable, SwingXComponent, UIScaleContextAware {

	protected UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

	/**
	 * Client property key marking the label as underlined.
	 */
	@SuppressWarnings("WeakerAccess")
	public static final String UNDERLINED = "underlined";

	/**
	 * Creates a new {@link LNLabel} with the specified {@link Symbol} as icon and the
	 * specified text data.
	 *
	 * @param symbol the Symbol for the icon.
	 * @param data   the text data.
	 * @return the new {@link LNLabel} icon.
	 */
	@NotNull
	@SuppressWarnings("WeakerAccess")
	public static LNLabel createIcon(@NotNull Symbol symbol, @NotNull Data data) {
		LNLabel lnLabel = new LNLabel(data, false);
		lnLabel.setIcon(IconService.get().createIcon(symbol));
		return lnLabel;
	}

	/**
	 * Creates a new {@link LNLabel} as an outer headline without any text set.
	 *
	 * @return the new {@link LNLabel} for the headline.
	 */
	public static LNLabel createOuterHeadline() {
		LNLabel lnLabel = new LNLabel();
		lnLabel.setFont(LookAndFeel.FONT_STANDARD_BOLD);
		return lnLabel;
	}

	/**
	 * Creates a new {@link LNLabel} as an outer headline with the specified text data.
	 *
	 * @param data the text data of the headline.
	 * @return the new {@link LNLabel} for the headline.
	 */
	@NotNull
	public static LNLabel createOuterHeadline(@NotNull Data data) {
		LNLabel lnLabel = new LNLabel(data);
		lnLabel.setFont(LookAndFeel.FONT_STANDARD_BOLD);
		return lnLabel;
	}

	/**
	 * Creates a new {@link LNLabel} as a message label with the specified text data.
	 *
	 * @param data the text data of the message label.
	 * @return the new {@link LNLabel} for the message label.
	 */
	@NotNull
	public static LNLabel createMessageLabel(@NotNull Data data) {
		LNLabel lnLabel = new LNLabel(data, false);
		lnLabel.setFont(LookAndFeel.FONT_STANDARD_BOLD);
		return lnLabel;
	}

	/**
	 * Creates a new {@link LNLabel} as an inner headline with the specified text data.
	 *
	 * @param data the text data of the headline.
	 * @return the new {@link LNLabel} for the headline.
	 */
	@NotNull
	public static LNLabel createInnerHeadline(@NotNull Data data) {
		return new LNLabel(data, true);
	}

	/**
	 * Creates a new {@link LNLabel} as a text label with the specified text data.
	 *
	 * @param data the text data of the label.
	 * @return the new {@link LNLabel} for the label.
	 */
	@NotNull
	public static LNLabel createText(@NotNull Data data) {
		return new LNLabel(data, false);
	}

	/**
	 * Creates a new {@link LNLabel} as an empty label.
	 *
	 * @return the new {@link LNLabel} for the label.
	 */
	@NotNull
	public static LNLabel createEmptyText() {
		return new LNLabel((Data) Text.NIL, false);
	}

	/**
	 * Creates a new {@link LNLabel} as a menu label with the specified text data.
	 *
	 * @param data the text data of the label.
	 * @return the new {@link LNLabel} for the label.
	 */
	@NotNull
	public static LNLabel createMenuLabel(@NotNull Data data, boolean underlined) {
		return new LNLabel(data, underlined);
	}

	/**
	 * Creates a new caption label with the standard caption font without any text set.
	 *
	 * @return the new caption label.
	 */
	@NotNull
	public static LNLabel createCaption() {
		return createCaption((Data) Text.NIL);
	}

	/**
	 * Creates a new caption label with the standard font.
	 *
	 * @param caption the caption text.
	 * @return the new caption label.
	 */
	@NotNull
	public static LNLabel createCaption(@NotNull Data caption) {
		LNLabel lab = new LNLabel(caption, false);
		lab.setForeground(LookAndFeel.COLOR_CAPTION_LABEL);
		return lab;
	}

	/**
	 * Creates a new caption label with a specific font.
	 *
	 * @param caption the caption text.
	 * @param f       Font for the caption.
	 * @return the new caption label.
	 */
	@NotNull
	public static LNLabel createCaption(@NotNull Data caption, @NotNull LNFont f) {
		LNLabel lab = new LNLabel(caption);
		lab.setForeground(LookAndFeel.COLOR_CAPTION_LABEL);
		lab.setFont(f);
		return lab;
	}

	private Data textData = (Data) Text.NIL;
	private Data toolTipData = (Data) Text.NIL;
	private LNFont font;
	private Painter backgroundPainter;
	private PaintBuilder foregroundPaintBuilder;

	/**
	 * Indicates whether the icon size already was scaled via the UIScale framework
	 */
	private boolean uiScaleApplied = false;

	private boolean underlined = false;

	/**
	 * Private constructor to prevent accidental use instead of the specified methods above.
	 *
	 * @param isHeadline  true for headline layout, false for other text labels.
	 */
	private LNLabel(boolean isHeadline) {
		// The String constructor is called with null so that the text is set afterwards through
		// setText(Data) by the public constructors.
		super((String) null);
		// The label is held weakly, so registering it does not keep it alive; localeChanged is
		// invoked on it when the locale changes.
		UILocaleManager.getInstance().addLocalizableWeakReference(this);

		this.font = LookAndFeel.FONT_STANDARD;
		this.font.installFont(this);
		if (isHeadline) {
			// The underline flag also makes getPreferredSize add one scaled pixel of height.
			underlined = true;
			// At this point: the scaling framework is not aware of this yet!
			// Need to recalculate later on
			putClientProperty(UNDERLINED, Boolean.TRUE);
		}
	}

	private boolean printing;
	private boolean printFontEnabled = true;

	/**
	 * Creates a new {@link LNLabel} without text.
	 *
	 * @deprecated please use the various static methods in this class instead.
	 */
	@Deprecated
	public LNLabel() {
		super();

		UILocaleManager.getInstance().addLocalizableWeakReference(this);

		font = LookAndFeel.FONT_STANDARD;
		font.installFont(this);

		setText((Data) Text.NIL);
	}

	/**
	 * Constructs a {@code LNLabel} with the specified {@code icon} image.
	 *
	 * @param icon the image to be displayed by the label.
	 * @deprecated please use {@link #setIcon} instead.
	 */
	@Deprecated
	public LNLabel(Icon icon) {
		super(icon);

		UILocaleManager.getInstance().addLocalizableWeakReference(this);

		font = LookAndFeel.FONT_STANDARD;
		font.installFont(this);
	}

	public LNLabel(@NotNull Data data) {
		this(false);
		setText(data);
	}

	protected LNLabel(@NotNull Data data, boolean isHeadline) {
		this(isHeadline);
		setText(data);
	}


	// Methods for testing

	/* QF Test check */
	public String getQFText() {
		return super.getText();
	}

	/* PrintableComponent */
	public Dimension getPrintSize() {
		Dimension preferredSize = this.getPreferredSize();
		// The print width is 10% wider than the preferred width and the height is unchanged, e.g.
		// a width of 200 becomes 220; the cast truncates.
		return new Dimension((int)(preferredSize.width * 1.1), preferredSize.height);
	}

	/**
	 * Sets the {@link Symbol} for the icon to load and display.
	 * @param symbol the {@link Symbol}.
	 */
	public void setSymbol(@NotNull Symbol symbol) {
		setIcon(IconService.get().createIcon(symbol));
	}

	/**
	 * Updates the icon with the current font size.
	 * The icon's own size only gets considered when there is no text set.
	 *
	 * If uiScaleApplied is false, uses the superclass method.
	 *
	 * If uiScaleApplied is true and the icon is an instance of {@link ContentDependentPaintable}
	 * or {@link LNButton.IconWrapper}, the icon will be scaled accordingly.
	 */
	@Override
	public void setIcon(Icon icon) {
		// Before the first scale context arrives, the icon is passed through unchanged; once
		// uiScaleContextChanged has set uiScaleApplied, refreshScaledFont calls this method again
		// with the current icon so that it gets resized.
		if (!uiScaleApplied) {
			super.setIcon(icon);
			return;
		}
		// Only these two icon types are resized; any other icon reaches super.setIcon as given.
		if (icon instanceof ContentDependentPaintable || icon instanceof LNButton.IconWrapper) {
			Dimension newSize;
			// With no text, the icon's own size is mapped to the font size; with text, a 16x16
			// base is used instead, so icons beside text share one size however large their source
			// is.
			if (this.getText() == null || this.getText().isEmpty()) {
				final Dimension iconSize;
				// An IconWrapper is measured by the size of the icon it wraps, not its current
				// wrapped size, so wrapping again does not compound the scaling.
				if (icon instanceof LNButton.IconWrapper) {
					iconSize = ((LNButton.IconWrapper) icon).getWrappedIconSize();
				} else {
					iconSize = new Dimension(icon.getIconWidth(), icon.getIconHeight());
				}
				if (this.getFont() != null) {
					newSize = FontSizeMapper.ICON_FONT_SIZE_MAPPER
							.mapToFontSize(this.getFont().getSize(), iconSize);
				} else {
					// Without a font, the icon is scaled straight through the scale context, each
					// side on its own.
					newSize = new Dimension(this.uiScaleContext.scaleValue(iconSize.width),
							this.uiScaleContext.scaleValue(iconSize.height));
				}
			} else {
				newSize = FontSizeMapper.ICON_FONT_SIZE_MAPPER
						.mapToFontSize(this.getFont().getSize(), new Dimension(16, 16));
			}
			// The inner icon is rewrapped, not wrapped again, so repeated calls never nest
			// wrappers.
			if (icon instanceof LNButton.IconWrapper) {
				icon = new LNButton.IconWrapper(((LNButton.IconWrapper) icon).getInternalIcon(), newSize);
			} else {
				icon = new LNButton.IconWrapper(icon, newSize);
			}
		}
		super.setIcon(icon);
	}

	@Deprecated
	@Override
	public void setToolTipText(String text) {
		setToolTipText((Data) TextBlock.safeValueOf(text));
	}

	@Override
	public void setToolTipText(@NotNull Data data) {
		toolTipData = data;
		// NIL tooltip data clears the Swing tooltip instead of showing an empty string.
		super.setToolTipText(
				toolTipData.isNIL() ? null : DisplayDataFormatContextManager.toDisplayString(toolTipData));
	}

	@Override
	@Deprecated
	public String getToolTipText() {
		return super.getToolTipText();
	}

	@NotNull
	public Data getToolTipTextData() {
		return toolTipData;
	}

	/**
	 * Default implementation. Subclasses should override if required. See {@link
	 * PrintableComponent#preparePrinting()}.
	 */
	@Override
	public void preparePrinting() {
		return;
	}

	/**
	 * Returns the amount of space between the text and the icon displayed in this label. If an
	 * implementation specified icon-text gap is returned, it will be returned, else if there is a
	 * glyph with a start position < 0 at position 0 of the label text, the gap will be set to the
	 * start position, and in all other cases 0 will be returned.
	 */
	@Override
	public int getIconTextGap() {
		// The configured gap is used only when an icon is present. Otherwise, or when that gap is
		// 0, the gap is taken from the first glyph's overhang.
		int gap = 0;
		if(getIcon() != null) {
			gap = super.getIconTextGap();
		}
		if (gap == 0) {
			String text = super.getText();
			if (text != null && text.length() > 0) {
				int leftBearing = getGlyphLeftBearing(this, text.charAt(0));
				// A glyph that starts left of its origin, e.g. with bounds.x == -2, gives a gap of
				// 2 so that it is not clipped at the left edge.
				if (leftBearing < 0) {
					gap = -leftBearing;
				}
			}
		}
		return gap;
	}

	/**
	 * Returns the left bearing of the specified character of the specified component. A negative
	 * value means the glyph begins before its nominal drawing position.
	 *
	 * @param c   The component whose font is used for rendering the glyph.
	 * @param ch  The character to examine.
	 * @return The distance between the drawing position and the left-most pixel.
	 */
	private static int getGlyphLeftBearing(Component c, char ch) {
		char[] chars = { ch };
		FontMetrics fm   = c.getFontMetrics(c.getFont());
		FontRenderContext context = fm.getFontRenderContext();
		Font font = c.getFont();
		GlyphVector v = font.createGlyphVector(fm.getFontRenderContext(), chars);
		// The pixel bounds are measured with the glyph at origin (0,0), so bounds.x is the left
		// bearing itself.
		Rectangle bounds = v.getGlyphPixelBounds(0, context, 0, 0);
		return bounds.x;
	}

	/* PrintableComponent */
	@Override
	public void print(PrintContext context) {
		// While printing through a PrintContext, the print font is suppressed, so getFont returns
		// the screen font even though print(Graphics) sets printing.
		printFontEnabled = false;
		try {
			print(context.getGraphics());
		} finally {
			printFontEnabled = true;
		}
	}

	/* PrintableComponent */
	public int[] getPreferredVerticalPageBreaks() {
		return new int[0];
	}

	/* PrintableComponent */
	public int[] getPreferredHorizontalPageBreaks() {
		return new int[0];
	}

	/* PrintableComponent */
	public int getHorizontalRepeatingWidth() {
		return 0;
	}

	/* PrintableComponent */
	public int getVerticalRepeatingHeight() {
		return 0;
	}

	/**
	 * Overwriting this method to cope with the scaling framework
	 * and offering a dimension where the height is 1px higher.
	 * @return PreferredSize the preferred size of this component.
	 */
	@Override
	public Dimension getPreferredSize() {
		if (underlined) {
			// The extra scaled pixel leaves room for the underline, e.g. a scale of 2 adds 2
			// pixels of height.
			return LNSwingUtilities.calcPreferredSize(this, new Dimension(super.getPreferredSize().width,
					super.getPreferredSize().height + uiScaleContext.scaleValue(1)));
		} else {
			return LNSwingUtilities.calcPreferredSize(this, super.getPreferredSize());
		}
	}


	@Override
	public void setText(@NotNull Data data) {
		textData = data;
		// Only textData is stored; the Swing text is derived from it here and derived again on
		// every locale change.
		localizeLabelTextInSwing();
	}

	@Override
	@Deprecated
	public void setText(@Nullable String text) {
		setText((Data) TextBlock.safeValueOf(text));
	}

	protected void setTextOfJLabel(@Nullable String text) {
		super.setText(text);
	}

	@Deprecated
	@Override
	public String getText() {
		return super.getText();
	}

	@NotNull
	public Data getTextAsData() {
		return textData;
	}

	/**
	 * Sets the {@link LNFont} for the label.
	 * @param newFont the font to set.
	 */
	public void setFont(@NotNull LNFont newFont) {
		// An equal font is skipped, so the scaled font is not installed again.
		if (!font.equals(newFont)) {
			font = newFont;
			newFont.installScaledFont(this, uiScaleContext);
		}
	}

	/**
	 * Returns the used {@link LNFont}.
	 *
	 * @return the used {@link LNFont}.
	 */
	@NotNull
	public final LNFont getLNFont() {
		return font;
	}

	@Override
	public void localeChanged() {
		// The font is refreshed first, because the icon size that refreshScaledFont computes
		// depends on the font size.
		refreshScaledFont();
		localizeLabelTextInSwing();
		super.setToolTipText(
				toolTipData.isNIL() ? null : DisplayDataFormatContextManager.toDisplayString(toolTipData));
	}

	@Override
	public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
		this.uiScaleContext = uiScaleContext;
		// From this point on, setIcon resizes icons.
		this.uiScaleApplied = true;
		refreshScaledFont();
		// A border that is not a ScaleContextAwareBorder makes this cast fail with a
		// ClassCastException.
		this.setBorder(
				ScaleBorderTransformer.updateBorder((ScaleContextAwareBorder) this.getBorder(),
						uiScaleContext));
	}

	@Override
	public void setBorder(Border border) {
		// Every border is transformed with the current scale context, including the one that
		// uiScaleContextChanged passes back in.
		super.setBorder(ScaleBorderTransformer.transform(border, this.uiScaleContext));
	}

	private void refreshScaledFont() {
		font.installScaledFont(this, uiScaleContext);
		// The current icon is set again so that it is resized to the newly installed font.
		setIcon(this.getIcon());
	}

	@Override
	public JToolTip createToolTip() {
		JToolTip toolTip = super.createToolTip();
		// The tooltip receives the same scaled font as the label.
		font.installScaledFont(toolTip, uiScaleContext);
		return toolTip;
	}

	@Override
	public void setBackgroundPainter(Painter painter) {
		this.backgroundPainter = painter;
	}

	@Override
	public void setForegroundPaintBuilder(PaintBuilder paintBuilder) {
		this.foregroundPaintBuilder = paintBuilder;
	}

	@Override
	public Painter getBackgroundPainter() {
		return backgroundPainter;
	}

	@Override
	public PaintBuilder getForegroundPaintBuilder() {
		return foregroundPaintBuilder;
	}

	@Override
	public void print(Graphics g) {
		// The flag is reset in finally. While it is set, getFont returns a derived print font
		// unless printFontEnabled is false.
		printing = true;
		try {
			super.print(g);
		} finally {
			printing = false;
		}
	}

	@Override
	public Font getFont() {
		Font f = super.getFont();
		if (printing && printFontEnabled) {
			f = PrintService.derivePrintFont(f);
		}
		return f;
	}

	@SuppressWarnings("deprecation")
	protected void localizeLabelTextInSwing() {
		final MnemonicalText mnemonicalText = UILocaleManager.translateMnemonicalText(textData);
		// The mnemonic is set before the text so that the label renders its underline from the new
		// text.
		super.setDisplayedMnemonic(mnemonicalText.getMnemonic());
		super.setText(mnemonicalText.getText());
	}

	@Override
	public UIScaleContext getUIScaleContext() {
		return this.uiScaleContext;
	}
}
