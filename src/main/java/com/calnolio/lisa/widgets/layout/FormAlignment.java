/*
 * Strategy for placing a component inside a grid cell: layoutGridCell receives the cell bounds,
 * maximum and preferred sizes, and returns the component rectangle. It may change the preferred
 * size passed in. The shared constants mostly pair a DefaultFormAlignment horizontal part with a
 * vertical part. Two are baseline-based, and two wrap other constants in IndentedFormAlignment.
 */
package com.calnolio.lisa.widgets.layout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The alignments supported by a grid layout
 * 
 */
public interface FormAlignment {

   /**
    * Baseline variants; their placement comes from BaselineFormAlignment, not from the
    * DefaultFormAlignment parts used below.
    */
   public static final FormAlignment LABEL_WEST = new BaselineFormAlignment(BaselineFormAlignment.BELOW);
   public static final FormAlignment LABEL_EAST = new BaselineFormAlignment(BaselineFormAlignment.ABOVE);
   /**
    * Each constant is one shared instance; DefaultFormAlignment keeps only its two final parts, so
    * sharing holds no per-layout state. Vertical Center puts y at cell.y plus half the free
    * height: cell height 30, preferred 20 gives y = cell.y + 5.
    */
   public static final FormAlignment WEST = new DefaultFormAlignment(DefaultFormAlignment.DefaultHorizontalAlignment.West, DefaultFormAlignment.DefaultVerticalAlignment.Center);
   public static final FormAlignment EAST = new DefaultFormAlignment(DefaultFormAlignment.DefaultHorizontalAlignment.East, DefaultFormAlignment.DefaultVerticalAlignment.Center);
   /**
    * Horizontally centred, with the bottom edge on the cell bottom: y = cell.y + cell.height -
    * preferred height.
    */
   public static final FormAlignment SOUTH = new DefaultFormAlignment(DefaultFormAlignment.DefaultHorizontalAlignment.Center, DefaultFormAlignment.DefaultVerticalAlignment.South);
   public static final FormAlignment SOUTHWEST = new DefaultFormAlignment(DefaultFormAlignment.DefaultHorizontalAlignment.West, DefaultFormAlignment.DefaultVerticalAlignment.South);
   public static final FormAlignment NORTH = new DefaultFormAlignment(DefaultFormAlignment.DefaultHorizontalAlignment.Center, DefaultFormAlignment.DefaultVerticalAlignment.North);
   public static final FormAlignment NORTHWEST = new DefaultFormAlignment(DefaultFormAlignment.DefaultHorizontalAlignment.West, DefaultFormAlignment.DefaultVerticalAlignment.North);
   public static final FormAlignment NORTHEAST = new DefaultFormAlignment(DefaultFormAlignment.DefaultHorizontalAlignment.East, DefaultFormAlignment.DefaultVerticalAlignment.North);
   public static final FormAlignment CENTER = new DefaultFormAlignment(DefaultFormAlignment.DefaultHorizontalAlignment.Center, DefaultFormAlignment.DefaultVerticalAlignment.Center);
   /**
    * Width becomes the smaller of cell and maximum width: cell 200, maximum 150 gives 150 from
    * cell.x.
    */
   public static final FormAlignment HORIZONTAL_FILL = new DefaultFormAlignment(DefaultFormAlignment.DefaultHorizontalAlignment.Fill, DefaultFormAlignment.DefaultVerticalAlignment.Center);
   public static final FormAlignment VERTICAL_FILL = new DefaultFormAlignment(DefaultFormAlignment.DefaultHorizontalAlignment.West, DefaultFormAlignment.DefaultVerticalAlignment.Fill);
   public static final FormAlignment BOTH_FILL = new DefaultFormAlignment(DefaultFormAlignment.DefaultHorizontalAlignment.Fill, DefaultFormAlignment.DefaultVerticalAlignment.Fill);
   /**
    * Fills the width while keeping the preferred height at the cell top.
    */
   public static final FormAlignment NORTH_FILL = new DefaultFormAlignment(DefaultFormAlignment.DefaultHorizontalAlignment.Fill, DefaultFormAlignment.DefaultVerticalAlignment.North);
   /**
    * These wrap WEST and HORIZONTAL_FILL, so they must stay declared after them; interface fields
    * initialize in textual order.
    */
   public static final FormAlignment INDENT_WEST = new IndentedFormAlignment(WEST);
   public static final FormAlignment INDENT_HORIZONTAL_FILL = new IndentedFormAlignment(HORIZONTAL_FILL);

   /**
    * Layout the grid cell.
    * 
    * @param componentCellBounds
    *           the cell rectangle
    * @param componentMaxSizeToOccupy
    *           the maximum size available by the grid
    * @param componentPreferredSize
    *           the preferred size of the component; implementations may modify it
    * @return the bounds of the component within the cell
    */
   public Rectangle layoutGridCell(FormLayout.GridLayoutState gridState, Component component, CellConstraints cc, Rectangle componentCellBounds, Dimension componentMaxSizeToOccupy, Dimension componentPreferredSize);
}
