/*
 * Lays out components in a single row of an inner FormLayout. Row 0 is fixed, and a running column
 * index places each added component in the next column to the right. The constructor builds the
 * FormLayout, marks row 0 to fill spare height and installs itself on the container, so callers
 * use a factory and then the add methods. All LayoutManager2 and OuterGapLayout calls forward to
 * the inner FormLayout.
 */
package com.calnolio.lisa.widgets.layout;

import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

/**
 * A FormLayout for horizontal flows of several columns in a single row, which fills the available height. Components will be
 * included from left to right.
 * 
 */
public class HorizontalFormFlowLayout implements LayoutManager2, OuterGapLayout {

   /**
    * Aliases of the FormAlignment constants, so they are the same shared instances.
    */
   public static final FormAlignment LABEL_WEST = FormAlignment.LABEL_WEST;
   public static final FormAlignment LABEL_EAST = FormAlignment.LABEL_EAST;
   public static final FormAlignment WEST = FormAlignment.WEST;
   public static final FormAlignment EAST = FormAlignment.EAST;
   public static final FormAlignment NORTHWEST = FormAlignment.NORTHWEST;
   public static final FormAlignment CENTER = FormAlignment.CENTER;
   public static final FormAlignment HORIZONTAL_FILL = FormAlignment.HORIZONTAL_FILL;
   public static final FormAlignment BOTH_FILL = FormAlignment.BOTH_FILL;

   /**
    * Each factory picks a gap preset and which outer sides (top, left, bottom, right) receive it;
    * createDefault enables all four, the embedded and minor variants none.
    */
   public static HorizontalFormFlowLayout createDefault(Container container) {
      return new HorizontalFormFlowLayout(container, FormGap.DEFAULT_GAP, true, true, true, true);
   }

   public static HorizontalFormFlowLayout createEmbeddedDefault(Container container) {
      return new HorizontalFormFlowLayout(container, FormGap.DEFAULT_GAP, false, false, false, false);
   }

   public static HorizontalFormFlowLayout createNoGap(Container container) {
      return new HorizontalFormFlowLayout(container, FormGap.NO_GAP, false, false, false, false);
   }

   public static HorizontalFormFlowLayout createForMinorComponents(Container container) {
      return new HorizontalFormFlowLayout(container, FormGap.MINOR_GAP, false, false, false, false);
   }

   public static HorizontalFormFlowLayout createForToolBarButtons(Container container) {
      return new HorizontalFormFlowLayout(container, FormGap.GAP_BETWEEN_TOOL_BAR_BUTTONS, false, false, false, false);
   }

   public static HorizontalFormFlowLayout createForToolBarButtonsWithOuterGap(Container container) {
      return new HorizontalFormFlowLayout(container, FormGap.GAP_BETWEEN_TOOL_BAR_BUTTONS, true, true, true, true);
   }

   public static HorizontalFormFlowLayout createForGapBetweenColumns(Container container) {
      return new HorizontalFormFlowLayout(container, FormGap.GAP_BETWEEN_COLUMNS, false, false, false, false);
   }

   public static HorizontalFormFlowLayout createForRadioButtons(Container container) {
      return new HorizontalFormFlowLayout(container, FormGap.GAP_BETWEEN_HORIZONTAL_RADIO_BUTTONS, false, false, false, false);
   }

   public static HorizontalFormFlowLayout createForLNTitle(Container container) {
      return new HorizontalFormFlowLayout(container, FormGap.GAP_BETWEEN_TOOL_BAR_BUTTONS, true, true, true, true);
   }

   public static HorizontalFormFlowLayout createForPerspectiveTitle(Container container) {
      return new HorizontalFormFlowLayout(container, FormGap.BUTTON_GAP, true, true, true, true);
   }

   /**
    * Index of the next column; it only increases, so removing a component does not free its index.
    */
   private int columnCount = 0;
   private FormLayout formLayout;

   /**
    * The FormLayout is built for the container before setLayout, so the container's layout calls
    * land on this wrapper and then on the FormLayout.
    */
   private HorizontalFormFlowLayout(Container container, FormGap gap, boolean topGap, boolean leftGap, boolean bottomGap, boolean rightGap) {
      this.formLayout = new FormLayout(container, gap, topGap, leftGap, bottomGap, rightGap);
      // Row 0 is the only row this class ever fills.
      this.formLayout.addRowToFillIfSpaceAvailable(0);
      container.setLayout(this);
   }

   /**
    * Registers the crunch minimum width before adding, then adds with WEST alignment at the next
    * index.
    */
   public void addCrunchableColumn(Component component, int minWidth) {
      this.formLayout.setColumnToCrunchIfNecessary(component, minWidth);
      addColumn(component);
   }

   /**
    * Registers a crunch minimum without adding, for a component added separately.
    */
   public void setCrunchableColumn(Component component, int minWidth) {
      this.formLayout.setColumnToCrunchIfNecessary(component, minWidth);
   }

   public void addFillableColumn(Component component) {
      addFillableColumn(component, 1, WEST);
   }

   public void addFillableColumn(Component component, FormAlignment alignment) {
      addFillableColumn(component, 1, alignment);
   }

   /**
    * The fill weight is registered first; the component then takes the next column index.
    */
   public void addFillableColumn(Component component, double weight, FormAlignment alignment) {
      this.formLayout.addColumnToFillIfSpaceAvailable(component, weight);
      addColumn(component, alignment);
   }

   public void addColumn(Component component) {
      addColumn(component, WEST);
   }

   public void addColumn(Component component, FormAlignment alignment) {
      // The index is used before incrementing: the first column gets 0, the second 1.
      this.formLayout.add(this.columnCount, 0, component, alignment);
      this.columnCount++;
   }

   @Override
   public void addLayoutComponent(String name, Component component) {
      // Container.add(String, Component) reaches this and fails; components must go through the
      // add methods.
      throw new UnsupportedOperationException("should never be called!");
   }

   @Override
   public void removeLayoutComponent(Component component) {
      this.formLayout.removeLayoutComponent(component);
   }

   @Override
   public Dimension preferredLayoutSize(Container parent) {
      return this.formLayout.preferredLayoutSize(parent);
   }

   @Override
   public Dimension minimumLayoutSize(Container parent) {
      return this.formLayout.minimumLayoutSize(parent);
   }

   @Override
   public void layoutContainer(Container parent) {
      this.formLayout.layoutContainer(parent);
   }

   @Override
   public void addLayoutComponent(Component comp, Object constraints) {
      // A constraints-based add is forwarded directly and does not advance columnCount.
      this.formLayout.addLayoutComponent(comp, constraints);
   }

   @Override
   public Dimension maximumLayoutSize(Container target) {
      return this.formLayout.maximumLayoutSize(target);
   }

   @Override
   public float getLayoutAlignmentX(Container target) {
      return this.formLayout.getLayoutAlignmentX(target);
   }

   @Override
   public float getLayoutAlignmentY(Container target) {
      return this.formLayout.getLayoutAlignmentY(target);
   }

   @Override
   public void invalidateLayout(Container target) {
      this.formLayout.invalidateLayout(target);
   }

   /**
    * Outer gaps come from the FormLayout and reflect the side flags chosen by the factory.
    */
   @Override
   public int getRightOuterGap(UIScaleContext scaleContext) {
      return this.formLayout.getRightOuterGap(scaleContext);
   }

   @Override
   public int getLeftOuterGap(UIScaleContext scaleContext) {
      return this.formLayout.getLeftOuterGap(scaleContext);
   }

   @Override
   public int getTopOuterGap(UIScaleContext scaleContext) {
      return this.formLayout.getTopOuterGap(scaleContext);
   }

   @Override
   public int getBottomOuterGap(UIScaleContext scaleContext) {
      return this.formLayout.getBottomOuterGap(scaleContext);
   }
}
