/*
 * Stacks one title bar row and one fillable content row per perspective in a vertical form layout,
 * with only the active perspective's content visible and the rest collapsed. Clicking a collapsed
 * title makes it active with an animated slide. The slide works by painting a snapshot of the old
 * stack over the dock while the animator runs. The preferred height reserves room for every title
 * bar plus the tallest content, so switching does not change the dock's height. The layout is
 * created by clearPerspectives, so it must run before any perspective is added.
 */
package com.calnolio.lisa.widgets.perspective;

import com.calnolio.lisa.animation.AnimationListener;
import com.calnolio.lisa.animation.Animator;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Panel stacking perspectives below their title bars, only one of them expanded.
 */
class PerspectiveDock extends InnerFormPanel
{

  static final FormGap titleGap = FormGap.MINOR_GAP;

  // Perspective switching
  private final Animator animator = new Animator(200L);
  /**
   * Non-null only while a slide animation runs; paint draws its snapshot over the children.
   */
  private TitleSwitchAnimation transition;

  private final List<PerspectiveTitleBar> titleBars = new ArrayList<PerspectiveTitleBar>();
  private final PerspectivePane pane;
  private VerticalFormFlowLayout layout;
  private PerspectiveTitleBar activeTitleBar;

  PerspectiveDock(PerspectivePane pane)
  {
    this.pane = pane;

    // Creates the layout that addPerspective relies on. The dock stays hidden until the first
    // perspective arrives.
    clearPerspectives();

    setMinimumSize(new Dimension(0, 0));
    setVisible(false);
  }

  @Override
  public void paint(Graphics g)
  {
    super.paint(g);
    // Drawn after the children so the sliding snapshot covers the freshly laid-out content.
    if (transition != null)
      transition.paintSnapshot(g);
  }

  @Override
  public Dimension getPreferredSize()
  {
    Dimension size = super.getPreferredSize();
    int height = 0;
    int availHeight = 0;
    // Example: three bars of 20 px, default gap 4, titleGap 6, contents 100, 150 and 80 give 60 +
    // 8 + 6 + 150 = 224 plus insets. With no bars the height is just titleGap plus insets.
    for (Iterator<PerspectiveTitleBar> i = titleBars.iterator(); i.hasNext();)
    {
      PerspectiveTitleBar titleBar = i.next();
      height += titleBar.getPreferredSize().height;
      // The default gap is counted only between bars, not after the last one.
      if (i.hasNext())
        height += layout.getDefaultGap().getPixels(getUIScaleContext());
      availHeight = Math.max(availHeight, titleBar.getContentComponent().getPreferredSize().height);
    }
    height += titleGap.getPixels(getUIScaleContext()) + availHeight;
    Insets insets = getInsets();
    height += insets.top + insets.bottom;
    return new Dimension(size.width, height);
  }

  void addPerspective(Perspective perspective)
  {
    setVisible(true);

    PerspectiveTitleBar titleBar = new PerspectiveTitleBar(pane, perspective);
    titleBar.addMouseListener(titleClickListener);
    // The first perspective added becomes active and expanded; later ones start collapsed.
    if (activeTitleBar == null)
    {
      expandTitleBar(titleBar);
      activeTitleBar = titleBar;
    }
    else
      titleBar.collapse();

    JComponent component = titleBar.getContentComponent();
    titleBars.add(titleBar);
    layout.addRow(titleBar);
    layout.addFillableRow(component);
    layout.setVerticalGapBefore(component, titleGap);
  }

  void clearPerspectives()
  {
    // The animation is stopped first so no slide keeps painting a snapshot of bars about to be
    // removed.
    animator.stopAnimation();

    // Listeners are detached so the discarded bars can no longer switch this dock.
    for (PerspectiveTitleBar titleBar : titleBars)
      titleBar.removeMouseListener(titleClickListener);
    titleBars.clear();
    activeTitleBar = null;
    removeAll();

    // A fresh layout replaces the old one, since every row was removed above.
    layout = VerticalFormFlowLayout.createEmbeddedDefault(this);
  }

  @Nullable
  Perspective getActivePerspective()
  {
    return activeTitleBar == null ? null : activeTitleBar.getPerspective();
  }

  /**
   * Matches by identity and switches without animation. A perspective with no bar here is only
   * told it was made visible.
   */
  void showPerspective(@Nullable Perspective perspective)
  {
    for (PerspectiveTitleBar titleBar : titleBars)
    {
      if (titleBar.getPerspective() == perspective)
      {
        switchActiveTitle(titleBar, false);
        return;
      }
    }
    if (perspective != null)
      perspective.madeVisible();
  }

  List<Perspective> getPerspectives()
  {
    // Returns a new list in title bar order, so callers may change it without affecting the dock.
    List<Perspective> perspectives = new ArrayList<Perspective>();
    for (PerspectiveTitleBar titleBar : titleBars)
      perspectives.add(titleBar.getPerspective());
    return perspectives;
  }

  private final MouseListener titleClickListener = new LNMouseAdapter()
  {
    @Override
    protected void handleMouseReleased(MouseEvent e)
    {
      if (!e.isPopupTrigger() && e.getSource() instanceof PerspectiveTitleBar)
      {
        // A release outside the bar, after dragging away, does not switch.
        if (((PerspectiveTitleBar)e.getSource()).contains(e.getPoint()))
          switchActiveTitle((PerspectiveTitleBar)e.getSource(), true);
      }
    }
  };

  /**
   * Does nothing when the bar is already active. Both bars refresh their colour first, and the
   * animation is built before collapse and expand, so its snapshot captures the old layout. A
   * slide runs only when animate is true and both bars are non-null.
   */
  private void switchActiveTitle(PerspectiveTitleBar titleBar, boolean animate)
  {
    if (activeTitleBar != titleBar)
    {
      if (activeTitleBar != null)
        activeTitleBar.refreshState();
      if (titleBar != null)
        titleBar.refreshState();
      if (animate && activeTitleBar != null && titleBar != null)
      {
        transition = new TitleSwitchAnimation(activeTitleBar, titleBar);
        animator.addAnimationListener(transition);
        animator.startAnimation();
      }
      if (activeTitleBar != null)
        activeTitleBar.collapse();
      activeTitleBar = titleBar;
      expandTitleBar(activeTitleBar);
    }
  }

  private void expandTitleBar(PerspectiveTitleBar titleBar)
  {
    if (titleBar != null)
    {
      titleBar.expand();
      layout.setCrunchableRow(titleBar.getContentComponent(), 10);
    }
  }

  /**
   * Captures the dock region that moves during a switch and slides it by the height of the old
   * content until the animator stops.
   */
  private class TitleSwitchAnimation implements AnimationListener
  {

    private final BufferedImage snapshot;
    private final int startX;
    private final int startY;
    private final int direction;
    private double progress;

    private TitleSwitchAnimation(PerspectiveTitleBar from, PerspectiveTitleBar to)
    {
      // Positions in titleBars decide the direction. A larger iFrom means the old bar lies below
      // the new one.
      int iFrom = titleBars.indexOf(from);
      int iTo = titleBars.indexOf(to);

      from.paintImmediately(0, 0, from.getWidth(), from.getHeight());
      to.paintImmediately(0, 0, to.getWidth(), to.getHeight());

      int startY1;
      int stopY1;

      JComponent content = from.getContentComponent();
      if (iFrom > iTo)
      {
        // The old content is below the new bar. The region runs from the bottom of the new bar to
        // the bottom of the old content, and it slides down.
        direction = content.getHeight();
        startX = to.getX();
        startY = to.getY() + to.getHeight();
        startY1 = to.getY() + to.getHeight();
        stopY1 = content.getY() + content.getHeight();
      }
      else
      {
        // The old content is above. The region runs from the top of the old content to the bottom
        // of the new bar, and it slides up.
        direction = -content.getHeight();
        startX = to.getX();
        startY = content.getY();
        startY1 = content.getY();
        stopY1 = to.getY() + to.getHeight();
      }
      snapshot = new BufferedImage(from.getWidth(), stopY1 - startY1, BufferedImage.TYPE_INT_RGB);

      Graphics graphics = snapshot.createGraphics();
      graphics.setColor(Color.WHITE);
      graphics.fillRect(0, 0, snapshot.getWidth(), snapshot.getHeight());
      // The whole dock is painted into the image, shifted so the region's top left lands at 0,0.
      graphics.translate(-startX, -startY);
      PerspectiveDock.this.paint(graphics);
    }

    @Override
    public void animationStarted()
    {
    }

    @Override
    public void animationAdvanced(double percentage)
    {
      progress = percentage;
      PerspectiveDock.this.repaint();
    }

    @Override
    public void animationStopped()
    {
      animator.removeAnimationListener(transition);
      transition = null;
    }

    private void paintSnapshot(Graphics graphics)
    {
      Graphics g = graphics.create();
      // Example: direction 100, snapshot height 160, progress 0.5 gives offset 50 and remain 110.
      // The image is drawn from startY+50, and its lower part is clipped at the original bottom.
      // With direction -100 the clip stays at startY, so the image's top 50 px disappear upward.
      int remain = snapshot.getHeight() - (int)(progress * direction);
      if (direction < 0)
      {
        g.setClip(startX, startY, snapshot.getWidth(), remain);
        g.translate(startX, startY + (int)(progress * direction));
      }
      else
      {
        g.setClip(startX, startY + (int)(progress * direction), snapshot.getWidth(), remain);
        g.translate(startX, startY + (int)(progress * direction));
      }
      g.drawImage(snapshot, 0, 0, null);
      g.dispose();
    }
  }

}
