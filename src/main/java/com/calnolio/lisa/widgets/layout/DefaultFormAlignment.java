package com.calnolio.lisa.widgets.layout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The default form alignments.
 * 
 */
public final class DefaultFormAlignment implements FormAlignment {

   /**
    * The position and extent on one axis that one alignment produces.
    */
   public static interface AlignmentInformation {
      public int getLocation();

      public int getSize();
   }

   /**
    * One alignment handles one axis; the horizontal one is applied before the vertical one, and
    * both may write into the same preferred size.
    */
   public static interface Alignment {
      /**
       * there is no arrogant requirement of calculating the alignment info for this orientation, but it allows to modify the size parameter as needed
       * 
       * @param cell
       *           cell rectangle
       * @param allowedSize
       *           allowed, maximum size to be filled
       * @param preferredSize
       *           preferred size, may be modified within this method as well
       * @param borderSize
       *           optional border size that separates the component on east and south
       */
      public AlignmentInformation calculateAlignment(Rectangle cell, Dimension allowedSize, Dimension preferredSize, Point borderSize);
   }

   /**
    * Vertical rules; only Fill and Center change the preferred height.
    */
   public static enum DefaultVerticalAlignment implements Alignment {

      Fill {

         @Override
         public AlignmentInformation calculateAlignment(Rectangle cell, Dimension allowedSize, Dimension preferredSize, Point borderSize) {
            // y unchanged
            preferredSize.height = Math.min(cell.height, allowedSize.height);
            // Fill takes the smaller of cell height and allowed height, so a cell of height 40
            // with an allowed height of 30 yields 30.
            return new DefaultAlignmentInformation(cell.y, preferredSize.height);
         }
      },
      North {

         @Override
         public AlignmentInformation calculateAlignment(Rectangle cell, Dimension allowedSize, Dimension preferredSize, Point borderSize) {
            // y unchanged
            return new DefaultAlignmentInformation(cell.y, preferredSize.height);
         }
      },
      Center {

         @Override
         public AlignmentInformation calculateAlignment(Rectangle cell, Dimension allowedSize, Dimension preferredSize, Point borderSize) {
            // borderSize.y is half of the free space; for a cell of height 40 and a preferred
            // height of 20 it is 10, so the y position is cell.y + 10.
            preferredSize.height = Math.min(preferredSize.height, allowedSize.height - borderSize.y);
            return new DefaultAlignmentInformation(cell.y + borderSize.y, preferredSize.height);
         }
      },
      South {

         @Override
         public AlignmentInformation calculateAlignment(Rectangle cell, Dimension allowedSize, Dimension preferredSize, Point borderSize) {
            // Bottom-aligned; a preferred height larger than the cell would place it above cell.y.
            return new DefaultAlignmentInformation(cell.y + cell.height - preferredSize.height, preferredSize.height);
         }
      }
   }

   public static enum DefaultHorizontalAlignment implements Alignment {

      Fill {

         @Override
         public AlignmentInformation calculateAlignment(Rectangle cell, Dimension allowedSize, Dimension preferredSize, Point borderSize) {
            // Horizontal fill keeps x and stretches the width to the cell, capped by the allowed
            // width.
            preferredSize.width = Math.min(cell.width, allowedSize.width);
            return new DefaultAlignmentInformation(cell.x, preferredSize.width);
         }
      },
      West {

         @Override
         public AlignmentInformation calculateAlignment(Rectangle cell, Dimension allowedSize, Dimension preferredSize, Point borderSize) {
            return new DefaultAlignmentInformation(cell.x, preferredSize.width);
         }
      },
      Center {

         @Override
         public AlignmentInformation calculateAlignment(Rectangle cell, Dimension allowedSize, Dimension preferredSize, Point borderSize) {
            // For a cell width of 100 and a preferred width of 60, borderSize.x is 20, so x is
            // cell.x + 20 and the width stays 60.
            preferredSize.width = Math.min(preferredSize.width, allowedSize.width - borderSize.x);

            return new DefaultAlignmentInformation(cell.x + borderSize.x, preferredSize.width);
         }
      },
      East {

         @Override
         public AlignmentInformation calculateAlignment(Rectangle cell, Dimension allowedSize, Dimension preferredSize, Point borderSize) {
            // Right-aligned: x equals cell.x + cell.width - width.
            return new DefaultAlignmentInformation(cell.x + cell.width - preferredSize.width, preferredSize.width);
         }
      }
   }

   /**
    * An immutable location/size pair.
    */
   public static class DefaultAlignmentInformation implements AlignmentInformation {

      private final int location;
      private final int size;

      public DefaultAlignmentInformation(int location, int size) {
         this.location = location;
         this.size = size;
      }

      @Override
      public int getLocation() {
         return this.location;
      }

      @Override
      public int getSize() {
         return this.size;
      }
   }

   /**
    * The horizontal alignment always runs first, and the vertical one sees its changes to the
    * preferred size.
    */
   private final Alignment horizontal, vertical;

   public DefaultFormAlignment(Alignment horizontal, Alignment vertical) {
      this.horizontal = horizontal;
      this.vertical = vertical;
   }

   /**
    * Modifies componentPreferredSize in place; callers must not reuse it expecting the original
    * values.
    */
   @Override
   public Rectangle layoutGridCell(FormLayout.GridLayoutState gridState, Component component, CellConstraints cc, Rectangle componentCellBounds, Dimension componentMaxSize, Dimension componentPreferredSize) {
      // clamp the preferred size to the cell bounds
      if (componentPreferredSize.width > componentCellBounds.width) {
         componentPreferredSize.width = componentCellBounds.width;
      }
      if (componentPreferredSize.height > componentCellBounds.height) {
         componentPreferredSize.height = componentCellBounds.height;
      }
      // the border size as not really a border, but the unoccupied space of the cell, further
      // interpreted as the size of the border on east and south
      Point borderSize = new Point((componentCellBounds.width - componentPreferredSize.width) / 2, (componentCellBounds.height - componentPreferredSize.height) / 2);

      // The clamp to the maximum size comes after the border so that a component capped by its
      // maximum size is still offset by the cell-based margin.
      if (componentPreferredSize.width > componentMaxSize.width) {
         componentPreferredSize.width = componentMaxSize.width;
      }

      if (componentPreferredSize.height > componentMaxSize.height) {
         componentPreferredSize.height = componentMaxSize.height;
      }

      // after that step there's no reliable preferred size anymore, because the 
      // referred calculateAlignment methods can change the width respectively, e.g. the fill
      // alignment may change the height of the component

      AlignmentInformation hi = this.horizontal.calculateAlignment(componentCellBounds, componentMaxSize, componentPreferredSize, borderSize);
      // Uses the same mutable size already passed to the horizontal alignment.
      AlignmentInformation vi = this.vertical.calculateAlignment(componentCellBounds, componentMaxSize, componentPreferredSize, borderSize);

      return new Rectangle(hi.getLocation(), vi.getLocation(), hi.getSize(), vi.getSize());
   }
}
