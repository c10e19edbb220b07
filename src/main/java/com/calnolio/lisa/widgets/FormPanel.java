package com.calnolio.lisa.widgets;

import com.calnolio.lisa.animation.AnimationListener;
import com.calnolio.lisa.animation.Animator;
import com.calnolio.lisa.animation.LinearInterpolator;
import com.calnolio.lisa.applicationframe.section.detailpanel.EditOnlyOnDoubleClickComponent;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.qftest.QFTestComponent;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.borders.DefaultFormPanelBorder;
import com.calnolio.lisa.widgets.borders.EmptyFormPanelBorder;
import com.calnolio.lisa.widgets.borders.InnerFormPanelBorder;
import com.calnolio.lisa.widgets.borders.RoundedBorder;
import com.calnolio.lisa.widgets.borders.SubFormPanelBorder;
import com.calnolio.lisa.widgets.button.ToggleButton;
import com.calnolio.lisa.widgets.button.ToggleButtonDelegate;
import com.calnolio.lisa.widgets.layout.FadingColor;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleContextAwareBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.function.IntSupplier;

import javax.swing.JComponent;
import javax.swing.border.Border;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Simple panel with a title border and the ability to expand and collapse.
 */
public class FormPanel extends ColorFadingPanel implements Localizable, EditOnlyOnDoubleClickComponent, QFTestComponent,
      SwingXComponent, UIScaleContextAware {
   public static final FormAlignment LABEL_WEST = FormAlignment.LABEL_WEST;
   public static final FormAlignment LABEL_EAST = FormAlignment.LABEL_EAST;
   public static final FormAlignment WEST = FormAlignment.WEST;
   public static final FormAlignment EAST = FormAlignment.EAST;
   public static final FormAlignment NORTH = FormAlignment.NORTH;
   public static final FormAlignment NORTHWEST = FormAlignment.NORTHWEST;
   public static final FormAlignment NORTHEAST = FormAlignment.NORTHEAST;
   public static final FormAlignment CENTER = FormAlignment.CENTER;
   public static final FormAlignment HORIZONTAL_FILL = FormAlignment.HORIZONTAL_FILL;
   public static final FormAlignment VERTICAL_FILL = FormAlignment.VERTICAL_FILL;
   public static final FormAlignment BOTH_FILL = FormAlignment.BOTH_FILL;
   public static final FormAlignment NORTH_FILL = FormAlignment.NORTH_FILL;
   public static final FormAlignment INDENT_WEST = FormAlignment.INDENT_WEST;
   public static final FormAlignment INDENT_HORIZONTAL_FILL = FormAlignment.INDENT_HORIZONTAL_FILL;

   private Usable.Callback usableCallback;
   private boolean usable = true;
   private boolean constructed = false;
   private boolean expanding;
   private final Animator animator = new Animator(200L, 20);
   private final CollapseAnimationListener collapseListener = new CollapseAnimationListener();
   private FormPanelType formPanelType;
   private Color editBorderColor = LookAndFeel.FORM_PANEL_BORDER_COLOR_EDIT;
   private Color borderColor = LookAndFeel.FORM_PANEL_BORDER_COLOR;

   private static final FadingColor backgroundColor = LookAndFeel.FORM_PANEL_BACKGROUND_COLOR;

   /**
    * Convenience factory method for an empty {@link FormPanel}.
    *
    * @return newly created and initialized {@link FormPanel} instance
    */
   public static FormPanel createEmptyPanel() {
      return createEmptyPanel(0, 0);
   }

   /**
    * Convenience factory method for an empty, specifically sized {@link FormPanel}.
    *
    * @param preferredWidth width that should be the preferred width (and minimum width) of this panel
    * @param preferredHeight height that should be the preferred height (and minimum height) of this panel
    * @return newly created, sized, and initialized {@link FormPanel} instance
    */
   public static FormPanel createEmptyPanel(int preferredWidth, int preferredHeight) {
      FormPanel result = new FormPanel(false);
      Dimension defaultSize = new Dimension(preferredWidth, preferredHeight);
      result.setMinimumSize(defaultSize);
      result.setPreferredSize(defaultSize);
      return result;
   }

   /**
    * Creates a panel with an empty title ({@link Text#NIL}).
    */
   public FormPanel() {
      this((Data) Text.NIL, true);
   }

   /**
    * Creates a panel with an empty title ({@link Text#NIL}).
    *
    * @param expandable whether this {@link FormPanel} should be expandable
    */
   public FormPanel(boolean expandable) {
      this((Data) Text.NIL, expandable);
   }

   /**
    * Convenience constructor for {@link #formPanelType} of {@link FormPanelType#FORM_PANEL}, that does NOT allow a
    * callback for usability.
    *
    * @param title {@link Data} to display in the title UI
    * @param expandable whether this {@link FormPanel} should be expandable
    */
   public FormPanel(@NotNull Data title, boolean expandable) {
      this(title, expandable, null);
   }

   /**
    * @param title {@link Data} to display in the title UI
    * @param expandable whether this {@link FormPanel} should be expandable
    * @param usableCallback {@link Usable.Callback} to use, may be null
    */
   public FormPanel(@NotNull Data title, boolean expandable, @Nullable Usable.Callback usableCallback) {
      super(backgroundColor);
      setUsableCallback(usableCallback);
      setFormPanelType(FormPanelType.FORM_PANEL);
      getFormPanelBorder().setTitle(title);
      // set minimum size to be small enough for required header space to be displayed
      setMinimumSize(new Dimension(20, getBorder().getBorderInsets(null).top));
      FormLayout.create(this, FormGap.DEFAULT_GAP, expandable);
      UILocaleManager.getInstance().addLocalizableWeakReference(this);
      // Marks the end of construction for setBackground. It must stay after every call that could
      // set the background during setup.
      constructed = true;
      animator.addAnimationListener(collapseListener);
   }

   @Override
   public String getQFText() {
      Border border = getBorder();
      return border instanceof FormPanelBorder
             ? DisplayDataFormatContextManager.toDisplayString(((FormPanelBorder) border).getTitle())
             : null;
   }

   public final void setFormPanelType(FormPanelType formPanelType) {
      // Switching to the same type is a no-op, so the border and its title are not rebuilt
      // needlessly.
      if (!Util.equals(this.formPanelType, formPanelType)) {
         this.formPanelType = formPanelType;
         Border currentBorder = getBorder();
         // The existing title is carried over to the new border. Before any FormPanelBorder is
         // installed it falls back to Text.NIL.
         Data title = currentBorder instanceof FormPanelBorder ? ((FormPanelBorder) currentBorder).getTitle() : (Data) Text.NIL;
         setFadingEnabled(formPanelType.isFadingEnabled());
         setBorder(formPanelType.createBorder(title, this));
         // A new border starts with its own color, so the edit or read-only color is applied again
         // after every swap.
         updateBorderColor();
      }
   }

   @Override
   protected void changedScale() {
      // Revalidation and repaint are deferred to a later event-queue turn instead of running
      // inside the scale-change callback.
      LNSwingUtilities.invokeLater(() -> {
         // Revalidates the panel once the new scale has taken effect.
         revalidate();
         repaint();
      });
   }

   @Override
   public void setBackground(Color bg) {
      // The superclass constructor may call setBackground before this constructor finishes. The
      // flag keeps that early call from switching off fading; after construction, an explicit
      // background disables fading.
      if (constructed) {
         setFadingEnabled(false);
      }
      super.setBackground(bg);
   }

   @Override
   public void uiScaleContextChanged(UIScaleContext context) {
      if (getBorder() instanceof UIScaleContextAware) {
         ((UIScaleContextAware) getBorder()).uiScaleContextChanged(context);
      }
      super.uiScaleContextChanged(context);
   }

   /**
    * Convenience method, delegates to {@link #enableToggling(String, boolean)} with a default state of NOT collapsed.
    *
    * @param collapseStatePropertyKey key that can be used to store this {@link FormPanel}'s current collapse state in
    * the user view config
    */
   public void enableToggling(String collapseStatePropertyKey) {
      enableToggling(collapseStatePropertyKey, false);
   }

   /**
    * Convenience method, delegates to {@link #enableToggling(String, boolean, boolean)} with visibility set at true.
    *
    * @param collapseStatePropertyKey key that can be used to store this {@link FormPanel}'s current collapse state in
    * the user view config
    * @param defaultCollapseState collapse state (collapsed or expanded) this {@link FormPanel} should use by default
    */
   public void enableToggling(String collapseStatePropertyKey, boolean defaultCollapseState) {
      enableToggling(collapseStatePropertyKey, defaultCollapseState, true);
   }

   /**
    * Enables the toggle (collapse/expand) button for this {@link FormPanel}, as provided by its {@link FormPanelType}.
    *
    * @param collapseStatePropertyKey key that can be used to store this {@link FormPanel}'s current collapse state in
    * the user view config
    * @param defaultCollapseState collapse state (collapsed or expanded) this {@link FormPanel} should use by default
    * @param toggleButtonVisible whether or not the {@link ToggleButton} should be visible (initially)
    */
   public void enableToggling(String collapseStatePropertyKey, boolean defaultCollapseState,
         boolean toggleButtonVisible) {
      formPanelType.enableToggling(this, defaultCollapseState, toggleButtonVisible, new CollapseToggleDelegate(
            collapseStatePropertyKey));
   }

   @Override
   public void setUsable(boolean usable) {
      // Border color and repaint follow only a real change. The usability update runs on every
      // call, so the callback still fires even when the value is unchanged.
      boolean usableChanged = this.usable != usable;
      this.usable = usable;
      if (usableChanged) {
         updateBorderColor();
      }
      LNSwingUtilities.updateUsability(this, usableCallback, usable);
      if (usableChanged) {
         repaint();
      }
   }

   @Override
   public boolean isUsable() {
      return usable;
   }

   public final void setUsableCallback(Usable.Callback callback) {
      usableCallback = callback;
   }

   public void setTitle(@NotNull Data title) {
      getFormPanelBorder().setTitle(title);
      repaint();
   }

   @NotNull
   public Data getTitle() {
      return getFormPanelBorder().getTitle();
   }

   public FormLayout getFormLayout() {
      return (FormLayout) getLayout();
   }

   public void addRowToFillIfSpaceAvailable(Component c) {
      getFormLayout().addRowToFillIfSpaceAvailable(c);
   }

   public void addRowToFillIfSpaceAvailable(Component c, double rowWeight) {
      getFormLayout().addRowToFillIfSpaceAvailable(c, rowWeight);
   }

   public void addRowToFillIfSpaceAvailable(int row) {
      getFormLayout().addRowToFillIfSpaceAvailable(row);
   }

   public void addRowToFillIfSpaceAvailable(int row, double weight) {
      getFormLayout().addRowToFillIfSpaceAvailable(row, weight);
   }

   public void setRowToCrunchIfNecessary(Component c, int index) {
      getFormLayout().setRowToCrunchIfNecessary(c, index);
   }

   public void setRowToCrunchIfNecessary(int row, int index) {
      getFormLayout().setRowToCrunchIfNecessary(row, index);
   }

   public void addColToFillIfSpaceAvailable(Component c) {
      getFormLayout().addColumnToFillIfSpaceAvailable(c);
   }

   public void addColToFillIfSpaceAvailable(Component c, double colWeight) {
      getFormLayout().addColumnToFillIfSpaceAvailable(c, colWeight);
   }

   public void addColToFillIfSpaceAvailable(int column) {
      getFormLayout().addColumnToFillIfSpaceAvailable(column);
   }

   public void addColToFillIfSpaceAvailable(int column, double weight) {
      getFormLayout().addColumnToFillIfSpaceAvailable(column, weight);
   }

   public void setColToCrunchIfNecessary(Component c, int index) {
      getFormLayout().setColumnToCrunchIfNecessary(c, index);
   }

   public void setColToCrunchIfNecessary(int column, int index) {
      getFormLayout().setColumnToCrunchIfNecessary(column, index);
   }

   public void setColToCrunchIfNecessary(Component c, IntSupplier minimumColumnWidthSupplier) {
      getFormLayout().setColumnToCrunchIfNecessary(c, minimumColumnWidthSupplier);
   }

   public void setColToCrunchIfNecessary(int column, IntSupplier minimumColumnWidthSupplier) {
      getFormLayout().setColumnToCrunchIfNecessary(column, minimumColumnWidthSupplier);
   }

   public void add(int row, int column, Component component) {
      getFormLayout().add(row, column, component);
   }

   public void add(int row, int column, int rowSpan, int columnSpan, Component component) {
      getFormLayout().add(row, column, rowSpan, columnSpan, component);
   }

   public void add(int row, int column, Component component, FormAlignment formAlignment) {
      getFormLayout().add(row, column, component, formAlignment);
   }

   public void add(int row, int column, int rowSpan, int columnSpan, Component component, FormAlignment formAlignment) {
      getFormLayout().add(row, column, rowSpan, columnSpan, component, formAlignment);
   }

   public void setColumnWidthController(int column, FormLayout.ColumnWidthController columnWidthController) {
      getFormLayout().setColumnWidthController(column, columnWidthController);
   }

   public void setRowHeightController(int row, FormLayout.RowHeightController rowHeightController) {
      getFormLayout().setRowHeightController(row, rowHeightController);
   }

   public void setHorizontalGapBefore(int column, FormGap horizontalGapBefore) {
      getFormLayout().setHorizontalGapBefore(column, horizontalGapBefore);
   }

   public void setHorizontalGapBefore(Component component, FormGap horizontalGapBefore) {
      getFormLayout().setHorizontalGapBefore(component, horizontalGapBefore);
   }

   public void setVerticalGapBefore(Component component, FormGap verticalGapBefore) {
      getFormLayout().setVerticalGapBefore(component, verticalGapBefore);
   }

   public void setVerticalGapBefore(int row, FormGap verticalGapBefore) {
      getFormLayout().setVerticalGapBefore(row, verticalGapBefore);
   }

   @Override
   public void localeChanged() {
      repaint();
   }

   @Override
   public Dimension getPreferredSize() {
      Dimension superSize = super.getPreferredSize();
      Border border = getBorder();
      if (border instanceof AbstractTitledFormPanelBorder) {
         Dimension borderSize = ((AbstractTitledFormPanelBorder) border).getPreferredSize(getUIScaleContext());
         if (borderSize != null) {
            superSize = new Dimension(Math.max(superSize.width, borderSize.width), Math.max(superSize.height, borderSize.height));
         }
      }
      double animationProgress = collapseListener.getProgress();
      // Height is scaled by the collapse progress but never drops below the top inset, so the
      // title stays visible when fully collapsed. With a 300 px body at progress 0.25 the result
      // is 75, or the top inset if that is larger.
      return new Dimension(superSize.width, (int) Math.max(getInsets().top, superSize.height * animationProgress));
   }

   private void setCollapsedState(boolean collapsed, boolean immediate) {
      if (immediate) {
         // The immediate path skips the animator entirely and sets both the layout and the
         // progress, so the paint code sees a stable 0 or 1 at once.
         getFormLayout().setCollapsed(collapsed);
         collapseListener.setCollapsedProgress(collapsed);
      }
      else {
         // A running animation is stopped before the direction flips, so a quick second toggle
         // reverses from a fresh start rather than stacking two animations.
         if (animator.isRunning()) {
            animator.stopAnimation();
         }
         // The direction has to be set before startAnimation, because the listener reads it in
         // animationStarted to choose the starting progress and whether to unhide the layout.
         expanding = !collapsed;
         animator.setInterpolator(
               expanding ? LinearInterpolator.LINEAR_INTERPOLATOR : LinearInterpolator.REVERSE_LINEAR_INTERPOLATOR);
         animator.startAnimation();
      }
   }

   @Override
   protected void paintBorder(Graphics g) {
      Border border = getBorder();
      if (collapseListener.isPartiallyCollapsed() && border instanceof AbstractTitledFormPanelBorder) {
         // The border is painted only down to the visible height, and never shorter than the title
         // plus one pixel, so the header outline stays whole while the body shrinks.
         int paintableHeight = Math.max(getTitleHeight() + 1, (int) (getHeight() * collapseListener.getProgress()));
         border.paintBorder(this, g, 0, 0, getWidth(), paintableHeight);
      }
      else {
         super.paintBorder(g);
      }
   }

   @Override
   protected void paintBackground(Graphics g, int x, int y, int w, int h) {
      if (collapseListener.isPartiallyCollapsed()) {

         // for header: maximum space so that we paint it always cutoff, if necessary
         Graphics heightGraphics = g.create();
         int headerHeight = getTitleHeight();
         Rectangle gWidth = g.getClip().getBounds();
         heightGraphics.setClip((int) gWidth.getX(), 0, (int) gWidth.getWidth(), headerHeight);
         super.paintBackground(heightGraphics, x, y, w, headerHeight);
         heightGraphics.dispose();

         // for body: get the visible height from collapse progress, and clip to lower part
         int visibleHeight = (int) (h * collapseListener.getProgress());
         // The offset is negative, so the translation below slides the full-height background up.
         // At progress 0.5 and height 200 it is -100 and only the lower half shows under the
         // header.
         int invertedVisibleHeight = visibleHeight - getHeight();
         heightGraphics = g.create();
         heightGraphics.setClip(0, headerHeight, getWidth(), visibleHeight);
         heightGraphics.translate(0, invertedVisibleHeight); // shift the body up so that its bottom part is shown
         super.paintBackground(heightGraphics, x, y, w, h);
         heightGraphics.dispose();
      }
      else {
         super.paintBackground(g, x, y, w, h);
      }
   }

   @Override
   protected void paintChildren(Graphics g) {
      if (collapseListener.isPartiallyCollapsed()) {

         // for header: maximum space so that we paint it always cutoff, if necessary
         Graphics heightGraphics = g.create();
         int headerHeight = getTitleHeight();
         Rectangle r = g.getClip().getBounds();
         heightGraphics.setClip((int) r.getX(), 0, r.width, headerHeight);
         super.paintChildren(heightGraphics);
         heightGraphics.dispose();

         // for body: get the visible height from collapse progress, and clip to lower part
         int visibleHeight = (int) (getHeight() * collapseListener.getProgress());
         int invertedVisibleHeight = visibleHeight - getHeight();
         heightGraphics = g.create();
         heightGraphics.setClip(0, headerHeight, getWidth(), getHeight());
         heightGraphics.translate(0, invertedVisibleHeight); // shift the body up so that its bottom part is shown
         super.paintChildren(heightGraphics);
         heightGraphics.dispose();
      }
      else {
         super.paintChildren(g);
      }
   }

   @Override
   public void paint(Graphics g) {
      super.paint(g);
      // repaint the border on top of the children while the collapse animation is running
      if (animator.isRunning() && formPanelType.isToggleEnabled()) {
         paintBorder(g);
      }
   }

   private void updateBorderColor() {
      Border border = getBorder();
      if (border instanceof FormPanelBorder) {
         ((FormPanelBorder) border).setBorderColor(isUsable() ? editBorderColor : borderColor);
      }
   }

   /**
    * @return height of the header component in the border of type {@link AbstractTitledFormPanelBorder}.
    */
   private int getTitleHeight() {
      int result = 0;
      Border borderComponent = getBorder();
      if (borderComponent instanceof AbstractTitledFormPanelBorder) {
         Dimension preferredSizeDimension =
               ((AbstractTitledFormPanelBorder) borderComponent).getPreferredSize(getUIScaleContext());
         result = preferredSizeDimension == null ? 0 : preferredSizeDimension.height;
      }
      return result;
   }

   private FormPanelBorder getFormPanelBorder() {
      return (FormPanelBorder) getBorder();
   }

   public static abstract class FormPanelBorder implements ScaleContextAwareBorder, Localizable {
      private final JComponent owner;
      protected Data title = (Data) Text.NIL;
      private String translation;
      protected UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

      protected FormPanelBorder(@NotNull JComponent owner) {
         this.owner = owner;
         UILocaleManager.getInstance().addLocalizableWeakReference(this);
      }

      public void setTitle(@NotNull Data title) {
         if (!Util.equals(this.title, title)) {
            this.title = title;
            updateTranslation();
         }
      }

      /**
       * @return the current {@link #translation}, or null if it has not been computed yet
       */
      public String getTranslation() {
         return translation;
      }

      @NotNull
      public final Data getTitle() {
         return title;
      }

      /**
       * Relayout and repaint are requested before the translation is recomputed. Both are queued
       * requests, so painting normally sees the new translation.
       */
      @Override
      public final void localeChanged() {
         owner.revalidate();
         owner.repaint();
         updateTranslation();
      }

      public abstract void setBorderColor(Color color);

      protected final JComponent getOwnerComponent() {
         return owner;
      }

      private void updateTranslation() {
         translation = DisplayDataFormatContextManager.toDisplayString(title, BaseLocaleManager.getDataFormatContext());
      }

      public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
         this.uiScaleContext = uiScaleContext;
         owner.revalidate();
         owner.repaint();
      }

      public UIScaleContext getUIScaleContext() {
         return uiScaleContext;
      }
   }

   /**
    * Each constant fixes whether background fading is on and whether the border is repainted over
    * the children during animation. BORDER_SUB_FORM_PANEL also puts its toggle inside the border
    * instead of the layout.
    */
   public enum FormPanelType {
      FORM_PANEL(true, false) {
         FormPanelBorder createBorder(@NotNull Data title, FormPanel formPanel) {
            return DefaultFormPanelBorder.create(title, formPanel);
         }
      },
      SUB_FORM_PANEL(false, false) {
         FormPanelBorder createBorder(@NotNull Data title, FormPanel formPanel) {
            return new InnerFormPanelBorder(title, formPanel);
         }
      },
      BORDER_SUB_FORM_PANEL(false, true) {
         @Override
         FormPanelBorder createBorder(@NotNull Data title, FormPanel formPanel) {
            return new SubFormPanelBorder(formPanel, title);
         }

         @Override
         protected void enableToggling(FormPanel formPanel, boolean defaultCollapseState, boolean toggleButtonVisible,
               ToggleButtonDelegate toggleButtonDelegate) {
            ((SubFormPanelBorder) formPanel.getFormPanelBorder()).enableToggling(toggleButtonDelegate);
         }
      },
      ROUNDED(true, false) {
         FormPanelBorder createBorder(@NotNull Data title, FormPanel formPanel) {
            return new RoundedBorder(title, formPanel);
         }
      },
      EMPTY(false, false) {
         FormPanelBorder createBorder(@NotNull Data text, FormPanel formPanel) {
            return new EmptyFormPanelBorder(formPanel, text);
         }
      },
      GENERAL_PANEL(true, false) {
         FormPanelBorder createBorder(@NotNull Data title, FormPanel formPanel) {
            return DefaultFormPanelBorder.create(title, formPanel);
         }
      };

      private final boolean fadingEnabled;
      private final boolean toggleEnabled;

      FormPanelType(boolean fadingEnabled, boolean toggleEnabled) {
         this.fadingEnabled = fadingEnabled;
         this.toggleEnabled = toggleEnabled;
      }

      private boolean isFadingEnabled() {
         return fadingEnabled;
      }

      private boolean isToggleEnabled() {
         return toggleEnabled;
      }

      abstract FormPanelBorder createBorder(@NotNull Data title, FormPanel formPanel);

      /**
       * Adds a {@link ToggleButton} for toggling this {@link FormPanel}'s collapse state as a title component to the
       * given {@code formPanel}'s {@link FormLayout}.
       *
       * @param formPanel {@link FormPanel} on which to enable toggling
       * @param defaultCollapseState whether or not this {@link FormPanel}'s default state is to be collapsed
       * @param toggleButtonVisible whether or not the {@link ToggleButton} should be visible
       * @param toggleButtonDelegate delegate to use for the {@link ToggleButton}
       */
      protected void enableToggling(FormPanel formPanel, boolean defaultCollapseState, boolean toggleButtonVisible,
            ToggleButtonDelegate toggleButtonDelegate) {
         JComponent toggleComponent = new ToggleButton(false, toggleButtonDelegate, false, defaultCollapseState);
         formPanel.getFormLayout().addTitleComponent(toggleComponent);
         toggleComponent.setVisible(toggleButtonVisible);
      }
   }

   private class CollapseAnimationListener implements AnimationListener {

      private double progress = 1.0;

      @Override
      public void animationStarted() {
         // When expanding, the layout is un-collapsed at the start so the content exists while it
         // grows. When collapsing, the layout stays open until animationStopped, so the content
         // can be clipped away frame by frame.
         progress = expanding ? 0.0 : 1.0;
         if (expanding) {
            getFormLayout().setCollapsed(false);
         }
      }

      @Override
      public void animationAdvanced(double progress) {
         this.progress = progress;
         LNSwingUtilities.validateAndRepaint(FormPanel.this);
      }

      @Override
      public void animationStopped() {
         if (!expanding) {
            getFormLayout().setCollapsed(true);
         }
      }

      private double getProgress() {
         return progress;
      }

      /**
       * Any progress below 1 routes painting through the clipped header and body paths. A fully
       * collapsed panel therefore counts as partially collapsed too.
       */
      private boolean isPartiallyCollapsed() {
         return progress < 1.0;
      }

      private void setCollapsedProgress(boolean collapsed) {
         progress = collapsed ? 0.0 : 1.0;
      }
   }

   private class CollapseToggleDelegate implements ToggleButtonDelegate {

      private final String key;

      private CollapseToggleDelegate(String key) {
         this.key = key;
      }

      @Override
      public void doActionPerformed(ActionEvent e) {
         // Only the stored state is flipped here. The visual change follows through sync once the
         // view config reports the new value.
         UIController.getInstance().getUserViewConfig().setFormPanelCollapsed(key, !isCollapsed());
      }

      @Override
      public boolean isCollapsed() {
         return UIController.getInstance().getUserViewConfig().isFormPanelCollapsed(key);
      }

      @Override
      public String getWeakPropertyChangeListenerKey() {
         // The prefix keeps these listener keys apart from other listener keys that use the same
         // collapse key.
         return "formPanelTogglePrefix_" + key;
      }

      @Override
      public void sync(boolean immediate) {
         setCollapsedState(isCollapsed(), immediate);
      }
   }
}
