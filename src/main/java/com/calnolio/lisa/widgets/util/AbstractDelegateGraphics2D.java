package com.calnolio.lisa.widgets.util;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A graphics that hands every call to another graphics; subclasses change single calls.
 *
 * @param <G> the class of the graphics handed to
 */
public abstract class AbstractDelegateGraphics2D<G extends Graphics2D> extends Graphics2D {
    protected G delegate;

    protected AbstractDelegateGraphics2D(G delegate) {
        this.delegate = delegate;
    }

    public @NotNull G getDelegate() {
        return delegate;
    }

    @Override
    public void draw(Shape p0) {
        delegate.draw(p0);
    }

    @Override
    public boolean drawImage(Image p0, AffineTransform p1, ImageObserver p2) {
        return delegate.drawImage(p0, p1, p2);
    }

    @Override
    public void drawImage(BufferedImage p0, BufferedImageOp p1, int p2, int p3) {
        delegate.drawImage(p0, p1, p2, p3);
    }

    @Override
    public void drawRenderedImage(RenderedImage p0, AffineTransform p1) {
        delegate.drawRenderedImage(p0, p1);
    }

    @Override
    public void drawRenderableImage(RenderableImage p0, AffineTransform p1) {
        delegate.drawRenderableImage(p0, p1);
    }

    @Override
    public void drawString(String p0, int p1, int p2) {
        delegate.drawString(p0, p1, p2);
    }

    @Override
    public void drawString(String p0, float p1, float p2) {
        delegate.drawString(p0, p1, p2);
    }

    @Override
    public void drawString(AttributedCharacterIterator p0, int p1, int p2) {
        delegate.drawString(p0, p1, p2);
    }

    @Override
    public void drawString(AttributedCharacterIterator p0, float p1, float p2) {
        delegate.drawString(p0, p1, p2);
    }

    @Override
    public void drawGlyphVector(GlyphVector p0, float p1, float p2) {
        delegate.drawGlyphVector(p0, p1, p2);
    }

    @Override
    public void fill(Shape p0) {
        delegate.fill(p0);
    }

    @Override
    public boolean hit(Rectangle p0, Shape p1, boolean p2) {
        return delegate.hit(p0, p1, p2);
    }

    @Override
    public GraphicsConfiguration getDeviceConfiguration() {
        return delegate.getDeviceConfiguration();
    }

    @Override
    public void setComposite(Composite p0) {
        delegate.setComposite(p0);
    }

    @Override
    public void setPaint(Paint p0) {
        delegate.setPaint(p0);
    }

    @Override
    public void setStroke(Stroke p0) {
        delegate.setStroke(p0);
    }

    @Override
    public void setRenderingHint(RenderingHints.Key p0, Object p1) {
        delegate.setRenderingHint(p0, p1);
    }

    @Override
    public Object getRenderingHint(RenderingHints.Key p0) {
        return delegate.getRenderingHint(p0);
    }

    @Override
    public void setRenderingHints(Map<?, ?> p0) {
        delegate.setRenderingHints(p0);
    }

    @Override
    public void addRenderingHints(Map<?, ?> p0) {
        delegate.addRenderingHints(p0);
    }

    @Override
    public RenderingHints getRenderingHints() {
        return delegate.getRenderingHints();
    }

    @Override
    public void translate(int p0, int p1) {
        delegate.translate(p0, p1);
    }

    @Override
    public void translate(double p0, double p1) {
        delegate.translate(p0, p1);
    }

    @Override
    public void rotate(double p0) {
        delegate.rotate(p0);
    }

    @Override
    public void rotate(double p0, double p1, double p2) {
        delegate.rotate(p0, p1, p2);
    }

    @Override
    public void scale(double p0, double p1) {
        delegate.scale(p0, p1);
    }

    @Override
    public void shear(double p0, double p1) {
        delegate.shear(p0, p1);
    }

    @Override
    public void transform(AffineTransform p0) {
        delegate.transform(p0);
    }

    @Override
    public void setTransform(AffineTransform p0) {
        delegate.setTransform(p0);
    }

    @Override
    public AffineTransform getTransform() {
        return delegate.getTransform();
    }

    @Override
    public Paint getPaint() {
        return delegate.getPaint();
    }

    @Override
    public Composite getComposite() {
        return delegate.getComposite();
    }

    @Override
    public void setBackground(Color p0) {
        delegate.setBackground(p0);
    }

    @Override
    public Color getBackground() {
        return delegate.getBackground();
    }

    @Override
    public Stroke getStroke() {
        return delegate.getStroke();
    }

    @Override
    public void clip(Shape p0) {
        delegate.clip(p0);
    }

    @Override
    public FontRenderContext getFontRenderContext() {
        return delegate.getFontRenderContext();
    }

    @Override
    public Color getColor() {
        return delegate.getColor();
    }

    @Override
    public void setColor(Color p0) {
        delegate.setColor(p0);
    }

    @Override
    public void setPaintMode() {
        delegate.setPaintMode();
    }

    @Override
    public void setXORMode(Color p0) {
        delegate.setXORMode(p0);
    }

    @Override
    public Font getFont() {
        return delegate.getFont();
    }

    @Override
    public void setFont(Font p0) {
        delegate.setFont(p0);
    }

    @Override
    public FontMetrics getFontMetrics(Font p0) {
        return delegate.getFontMetrics(p0);
    }

    @Override
    public Rectangle getClipBounds() {
        return delegate.getClipBounds();
    }

    @Override
    public void clipRect(int p0, int p1, int p2, int p3) {
        delegate.clipRect(p0, p1, p2, p3);
    }

    @Override
    public void setClip(int p0, int p1, int p2, int p3) {
        delegate.setClip(p0, p1, p2, p3);
    }

    @Override
    public Shape getClip() {
        return delegate.getClip();
    }

    @Override
    public void setClip(Shape p0) {
        delegate.setClip(p0);
    }

    @Override
    public void copyArea(int p0, int p1, int p2, int p3, int p4, int p5) {
        delegate.copyArea(p0, p1, p2, p3, p4, p5);
    }

    @Override
    public void drawLine(int p0, int p1, int p2, int p3) {
        delegate.drawLine(p0, p1, p2, p3);
    }

    @Override
    public void fillRect(int p0, int p1, int p2, int p3) {
        delegate.fillRect(p0, p1, p2, p3);
    }

    @Override
    public void clearRect(int p0, int p1, int p2, int p3) {
        delegate.clearRect(p0, p1, p2, p3);
    }

    @Override
    public void drawRoundRect(int p0, int p1, int p2, int p3, int p4, int p5) {
        delegate.drawRoundRect(p0, p1, p2, p3, p4, p5);
    }

    @Override
    public void fillRoundRect(int p0, int p1, int p2, int p3, int p4, int p5) {
        delegate.fillRoundRect(p0, p1, p2, p3, p4, p5);
    }

    @Override
    public void drawOval(int p0, int p1, int p2, int p3) {
        delegate.drawOval(p0, p1, p2, p3);
    }

    @Override
    public void fillOval(int p0, int p1, int p2, int p3) {
        delegate.fillOval(p0, p1, p2, p3);
    }

    @Override
    public void drawArc(int p0, int p1, int p2, int p3, int p4, int p5) {
        delegate.drawArc(p0, p1, p2, p3, p4, p5);
    }

    @Override
    public void fillArc(int p0, int p1, int p2, int p3, int p4, int p5) {
        delegate.fillArc(p0, p1, p2, p3, p4, p5);
    }

    @Override
    public void drawPolyline(int[] p0, int[] p1, int p2) {
        delegate.drawPolyline(p0, p1, p2);
    }

    @Override
    public void drawPolygon(int[] p0, int[] p1, int p2) {
        delegate.drawPolygon(p0, p1, p2);
    }

    @Override
    public void fillPolygon(int[] p0, int[] p1, int p2) {
        delegate.fillPolygon(p0, p1, p2);
    }

    @Override
    public boolean drawImage(Image p0, int p1, int p2, ImageObserver p3) {
        return delegate.drawImage(p0, p1, p2, p3);
    }

    @Override
    public boolean drawImage(Image p0, int p1, int p2, int p3, int p4, ImageObserver p5) {
        return delegate.drawImage(p0, p1, p2, p3, p4, p5);
    }

    @Override
    public boolean drawImage(Image p0, int p1, int p2, Color p3, ImageObserver p4) {
        return delegate.drawImage(p0, p1, p2, p3, p4);
    }

    @Override
    public boolean drawImage(Image p0, int p1, int p2, int p3, int p4, Color p5, ImageObserver p6) {
        return delegate.drawImage(p0, p1, p2, p3, p4, p5, p6);
    }

    @Override
    public boolean drawImage(Image p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, ImageObserver p9) {
        return delegate.drawImage(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    @Override
    public boolean drawImage(Image p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, Color p9, ImageObserver p10) {
        return delegate.drawImage(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    @Override
    public void dispose() {
        delegate.dispose();
    }
}
