/*
 * A Color with fixed RGB that also holds a Paint made by a PaintBuilder. setPaintBuilder must come
 * before updatePaint, and getPaint returns null until updatePaint has run.
 */
package com.calnolio.lisa.widgets;

import java.awt.Color;
import java.awt.Paint;

public class PaintableColor extends Color {
       private PaintBuilder fPaintBuilder;
       private Paint fPaint;

       public PaintableColor(int r, int g, int b) {
           super(r, g, b);
       }

       public void setPaintBuilder(PaintBuilder paintBuilder) {
           fPaintBuilder = paintBuilder;
       }

       public void updatePaint(int x, int y, int w, int h) {
           fPaint = fPaintBuilder.getPaint(x,y,w,h);
       }

       public Paint getPaint() {
           return fPaint;
       }
}
