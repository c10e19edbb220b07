package com.calnolio.lisa.widgets;

/**
 * Interface for components that accept a {@link Painter} for the background
 * and a {@link PaintBuilder} for the foreground attributes.
 */
public interface LNPaintableComponent {

    /**
     * Sets the background {@link Painter} for this component.
     * 
     * @param backgroundPainter the {@link Painter} to set.
     */
    void setBackgroundPainter(Painter backgroundPainter);
    
    /**
     * Sets the foreground {@link PaintBuilder} for this component, which
     * can be used to set different {@link Color}s and {@link Paint}s at runtime.
     * 
     * @param foregroundPaintBuilder the {@link PaintBuilder} to set.
     */
    void setForegroundPaintBuilder(PaintBuilder foregroundPaintBuilder);
    
    /**
     * Returns the background {@link Painter} of this component. May return {@code null}
     * if none was set.
     * 
     * @return the current background painter or {@code null}.
     */
    Painter getBackgroundPainter();
    
    /**
     * Returns the foreground {@link PaintBuilder} of this component, which can be
     * used to modify {@link Paint}s at runtime.
     * 
     * @return the current {@link PaintBuilder} of the component if set, else null.
     */
    PaintBuilder getForegroundPaintBuilder();
}
