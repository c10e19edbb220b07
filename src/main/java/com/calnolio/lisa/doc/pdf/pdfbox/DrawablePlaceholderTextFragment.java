package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.base.io.sugar.IoSupplier;

import java.awt.Color;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;

import rst.pdfbox.layout.elements.Drawable;
import rst.pdfbox.layout.text.DrawListener;
import rst.pdfbox.layout.text.FontDescriptor;
import rst.pdfbox.layout.text.Position;
import rst.pdfbox.layout.text.StyledText;

/**
 * TextFragment placeholder which actually draws {@code drawable}
 */
public final class DrawablePlaceholderTextFragment extends StyledText {

    private final PDDocument document;
    private final Drawable drawable;
    private final float topSpacing;
    private final float bottomSpacing;

    /**
     * @param drawable      {@code Drawable} to draw instead of the text fragment
     * @param font          used for updating the paragraph's height even when drawing {@code drawable} overflows the width of the paragraph
     * @param topSpacing    ensures that the brick fits by considering the spacing above the drawable
     * @param bottomSpacing ensures that the brick fits by considering the spacing below the drawable
     */
    DrawablePlaceholderTextFragment(PDDocument document,
                                    Drawable drawable,
                                    PDFont font,
                                    float topSpacing,
                                    float bottomSpacing) {
        // Empty text with font size 0 keeps the fragment invisible while the drawable's width
        // reserves the horizontal space in the line.
        super("",
                new FontDescriptor(font, 0),
                Color.BLACK,
                0,
                unwrapFloat(drawable::getWidth), // The width should modify the paragraph instance, not just the brick.
                0);
        // The width is read once at construction, so later scaling by setMaxWidth does not change
        // this fragment's width.
        this.document = document;
        this.drawable = drawable;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    private DrawablePlaceholderTextFragment(PDDocument document,
                                            Drawable drawable,
                                            String text,
                                            FontDescriptor fontDescriptor,
                                            Color color,
                                            float baselineOffset,
                                            float width,
                                            float textRise,
                                            float topSpacing,
                                            float bottomSpacing) {
        super(text, fontDescriptor, color, baselineOffset, width, textRise);
        this.document = document;
        this.drawable = drawable;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public DrawablePlaceholderTextFragment inheritAttributes(String text, float width, float textRise) {
        // Because the text appears in different fragments, we must create a copy to support the scenario
        // where a page break would be necessary.
        return new DrawablePlaceholderTextFragment(document,
                drawable, text, getFontDescriptor(), getColor(), getBaselineOffset(), width, textRise, topSpacing, bottomSpacing);
    }

    /**
     * Returning 0 keeps line height from counting the drawable; layout must use getDrawableHeight
     * for vertical placement.
     */
    @Override
    public float getHeight() throws IOException {
        // The vertical space of the drawable is reported by getDrawableHeight() instead.
        return 0;
    }

    /**
     * By contrast to {@link #getHeight()}, returns the height of the drawable with the added top and bottom spacing.
     * <p>
     * Note: The difference from {@link #getHeight()} is subtle but essential for the vertical position of the drawable.
     * <p>
     * Note 2: The scaling factor from {@link DrawablePlaceholderTextFragment#setMaxWidth(float)} is applied to {@link #drawable}
     * and hence also considered by this method.
     */
    public float getDrawableHeight() throws IOException {
        return drawable.getHeight() + topSpacing + bottomSpacing;
    }

    /**
     * The position passed is after the fragment, so the draw origin moves back by its width and
     * down past the top spacing.
     */
    public void draw(PDPageContentStream contentStream, Position position, DrawListener drawListener) throws IOException {
        drawable.draw(document, contentStream,
                // Shift back by this fragment's own width and down by the top spacing.
                position
                        .add(-getWidth(), -topSpacing), drawListener);
    }

    private static float unwrapFloat(IoSupplier<Float> floatSupplier) {
        try {
            return floatSupplier.get();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Scales an image drawable down to {@code maxWidth}.
     */
    public void setMaxWidth(float maxWidth) {
        try {
            // Only image drawables are scaled; other drawables keep their size.
            if (drawable instanceof AttributedImageElement) {
                ((AttributedImageElement) drawable).scaleToAvailableWidth(maxWidth);
            }
        } catch (IllegalStateException e) {
            throw passThroughIllegalState(e);
        }
    }

    private static IllegalStateException passThroughIllegalState(IllegalStateException e) {
        return e;
    }
}
