package com.calnolio.lisa.widgets.textarea;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.View;

import org.fife.ui.rsyntaxtextarea.SquiggleUnderlineHighlightPainter;

/**
 * A {@link LayeredHighlighter.LayerPainter} class which draws "squiggle" underlines under text
 * segments.
 */
public class LNSquiggleUnderlineHighlightPainter extends LayeredHighlighter.LayerPainter
{
    /**
     * The wrapped RSyntaxTextArea painter does all drawing; this class only adapts it to the
     * LayeredHighlighter.LayerPainter type.
     */
    private final SquiggleUnderlineHighlightPainter painter;


    /**
     * Creates a {@link LNSquiggleUnderlineHighlightPainter} with the provided squiggle color.
     * 
     * @param squiggleColor - color the squiggle will be drawn in
     */
    public LNSquiggleUnderlineHighlightPainter(final Color squiggleColor)
    {
        painter = new SquiggleUnderlineHighlightPainter(squiggleColor);
    }


    @Override
    public void paint(final Graphics g, final int offs0, final int offs1, final Shape bounds,
            final JTextComponent c)
    {
        // Delegates unchanged, so offsets and bounds follow the wrapped painter's rules.
        painter.paint(g, offs0, offs1, bounds, c);
    }


    @Override
    public Shape paintLayer(final Graphics g, final int offs0, final int offs1, Shape bounds,
            final JTextComponent c, final View view)
    {
        // Returns whatever shape the wrapped painter reports as painted for this layer.
        return painter.paintLayer(g, offs0, offs1, bounds, c, view);
    }
}
