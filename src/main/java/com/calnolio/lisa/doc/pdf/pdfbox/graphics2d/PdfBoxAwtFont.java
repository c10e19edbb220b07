package com.calnolio.lisa.doc.pdf.pdfbox.graphics2d;

import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.util.Locale;

/**
 * An AWT font that reports a given family name and delegates its transform to a base font.
 */
public final class PdfBoxAwtFont extends Font
{
  /**
   * The font family name
   */
  private final String family;

  /**
   * The baseFont to reuse
   */
  private final Font baseFont;

  /**
   * Creates a new AWT font based on the given parameters.
   * @param name the font's name
   * @param family the font family name reported by this font
   * @param baseFont the baseFont to reuse as a model
   */
  public PdfBoxAwtFont(final String name, final String family, final Font baseFont)
  {
    // Only style and size are taken from baseFont; the transform is supplied by the overrides
    // below, not passed to super.
    super(name, baseFont.getStyle(), baseFont.getSize());

    this.family = family;
    this.baseFont = baseFont;
  }

  /**
   * Both family getters ignore the locale and return the family passed to the constructor,
   * whatever the name argument was.
   */
  @Override
  public String getFamily()
  {
    return this.family;
  }

  @Override
  public String getFamily(final Locale lang)
  {
    return this.family;
  }

  @Override
  public AffineTransform getTransform()
  {
    return this.baseFont.getTransform();
  }

  /**
   * Must agree with getTransform, since callers decide via isTransformed whether a font is drawn
   * as PDF text.
   */
  @Override
  public boolean isTransformed()
  {
    return this.baseFont.isTransformed();
  }

}
