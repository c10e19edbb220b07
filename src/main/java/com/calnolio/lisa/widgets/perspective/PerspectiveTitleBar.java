/*
 * Coloured title bar for one perspective. It holds the title, the perspective's extra actions, a
 * help button when a UI context and help ID exist, two menu buttons and a close button. The
 * background fades between three solid states: Default, Focus while keyboard focus is inside the
 * perspective component, and RollOver while the mouse is over a collapsed bar. Focus is tracked
 * through a permanentFocusOwner listener registered only while the bar is in a shown hierarchy.
 * Outside a dialog, dragging with button 1 past the threshold detaches the perspective. The dock
 * calls expand and collapse.
 */
package com.calnolio.lisa.widgets.perspective;

import com.calnolio.lisa.help.ShowHelpTopicUserAction;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.ColorFadingAnimator;
import com.calnolio.lisa.widgets.ColorFadingPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.layout.FadingColor;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Title Bar for perspective
 */
class PerspectiveTitleBar extends ColorFadingPanel implements ColorFadingAnimator.AnimationTarget
{

  /**
   * Compared with the Manhattan distance. A press at 100,50 dragged to 103,53 measures 3 + 3 = 6,
   * which exceeds 5 and detaches.
   */
  private static final int DRAG_THRESHOLD = 5;

  private static enum TitleBarState
  {
    /**
     * Each state uses the same start and end colour, so it is a single solid colour.
     */
    Default(LookAndFeel.COLOR_BACKGROUND_BLUE, LookAndFeel.COLOR_BACKGROUND_BLUE),
    Focus(LookAndFeel.COLOR_BACKGROUND_DARK_BLUE, LookAndFeel.COLOR_BACKGROUND_DARK_BLUE),
    RollOver(LookAndFeel.COLOR_BACKGROUND_BERRY, LookAndFeel.COLOR_BACKGROUND_BERRY);

    private final FadingColor fadingColor;

    private TitleBarState(Color fromColor, Color toColor)
    {
      fadingColor = new FadingColor(fromColor, toColor);
    }

    private FadingColor getFadingColor()
    {
      return fadingColor;
    }

  }

  private final Perspective perspective;
  private final ColorFadingAnimator colorAnimator = new ColorFadingAnimator(this);
  private TitleBarState state = TitleBarState.Default;
  private boolean collapsed = false;
  private final PropertyChangeListener focusListener = (PropertyChangeEvent e) -> updateFocusState(true);

  PerspectiveTitleBar(PerspectivePane owner, Perspective perspective)
  {
    super(TitleBarState.Default.getFadingColor());

    this.perspective = perspective;

    // title
    LNLabel label = LNLabel.createText(perspective.getPerspectiveTitle());
    label.setFont(LookAndFeel.FONT_STANDARD);
    label.setForeground(Color.WHITE);
    // A zero minimum lets the bar shrink below the title's text width.
    label.setMinimumSize(new Dimension(0, 0));

    HorizontalFormFlowLayout layout = HorizontalFormFlowLayout.createForPerspectiveTitle(this);
    layout.addFillableColumn(label);
    // additional user actions of the perspective
    for (AbstractUserAction userAction : perspective.getAdditionalTitleUserActions())
    {
      layout.addColumn(new TitleActionButton(userAction));
    }
    if (perspective.getUIContext() != null && perspective.getHelpID() != null)
    {
      ShowHelpTopicUserAction helpAction = new ShowHelpTopicUserAction(perspective.getUIContext(), perspective.getHelpID(), Symbol.HELP_WHITE_16, (Data)Text.NIL);
      layout.addColumn(new TitleActionButton(helpAction));
    }
    // menu buttons
    layout.addColumn(new MenuButton(Symbol.ADD_BUTTON_WHITE_16, UIText.DE("Einblenden"), owner, perspective, PerspectivePane.PopupSections.PERSPECTIVES));
    layout.addColumn(new MenuButton(Symbol.CHOICE_BUTTON_WHITE_16, UIText.DE("Anordnen"), owner, perspective, PerspectivePane.PopupSections.LOCATION));
    layout.addColumn(new CloseButton(owner, perspective));

    // mouse listener for roll-over and popup menu
    addMouseListener(new LNMouseAdapter()
    {
      @Override
      protected void handleMouseEntered(MouseEvent e)
      {
        if (collapsed)
        {
          // Only collapsed bars show roll-over; an expanded bar keeps its focus colour.
          setState(TitleBarState.RollOver, true);
        }
      }

      @Override
      protected void handleMouseExited(MouseEvent e)
      {
        // Returns to Focus or Default. If no component owns focus, the state is left as it is.
        updateFocusState(true);
      }

      @Override
      protected void handleMouseReleased(MouseEvent e)
      {
        if (e.isPopupTrigger() && e.getSource() instanceof PerspectiveTitleBar)
        {
          if (((PerspectiveTitleBar)e.getSource()).contains(e.getPoint()))
          {
            PerspectiveTitleBar titleBar = (PerspectiveTitleBar)e.getSource();
            // The popup opens at the click point in bar coordinates and shows both menu sections.
            owner.showPopup(titleBar.getPerspective(), e.getPoint(), titleBar, PerspectivePane.PopupSections.BOTH);
          }
        }
      }
    });

    // drag to detach
    PerspectivePaneModel model = owner.getModel();
    // Checked once, at construction. A bar built for a dialog perspective never gets the drag
    // handler.
    if (model.getLocation(model.indexOf(perspective)) != PerspectivePaneModel.Location.DIALOG)
    {
      LNMouseAdapter adapter = new LNMouseAdapter()
      {
        private Point pressPoint;
        
        @Override
        protected void handleMousePressed(MouseEvent e)
        {
          if (e.getButton() == MouseEvent.BUTTON1)
          {
            // Only button 1 arms a drag; any other button disarms it.
            pressPoint = e.getLocationOnScreen();
          }
          else
          {
            pressPoint = null;
          }
        }
        @Override
        protected void handleMouseDragged(MouseEvent e)
        {
          if (pressPoint != null)
          {
            Point em = e.getLocationOnScreen();
            int dist = Math.abs(pressPoint.x - em.x) + Math.abs(pressPoint.y - em.y);
            if (dist > DRAG_THRESHOLD)
            {
              owner.getOverlay().detachToDialog(getPerspective(), getLocationOnScreen(), pressPoint);
              // Cleared so one drag detaches only once. The press point serves as the grab point
              // for re-pressing over the dialog.
              pressPoint = null;
            }
          }
        }
        
      };
      addMouseListener(adapter);
      addMouseMotionListener(adapter);
    }

    // subscribe to focus changes while shown
    addAncestorListener(new AncestorListener()
    {
      @Override
      public void ancestorAdded(AncestorEvent event)
      {
        subscribeFocus();
      }

      @Override
      public void ancestorRemoved(AncestorEvent event)
      {
        unsubscribeFocus();
      }

      @Override
      public void ancestorMoved(AncestorEvent event)
      {
      }

    });
  }

  Perspective getPerspective()
  {
    return perspective;
  }

  JComponent getContentComponent()
  {
    return perspective.getComponent();
  }

  void expand()
  {
    setCursor(Cursor.getDefaultCursor());
    // Visibility of the content component is what expands or collapses the perspective in the
    // dock's layout.
    getContentComponent().setVisible(true);
    collapsed = false;
  }

  void collapse()
  {
    // The hand cursor shows that a collapsed bar can be clicked to activate it.
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    getContentComponent().setVisible(false);
    collapsed = true;
  }

  void refreshState()
  {
    // Switches state without fading, as the dock does right before a switch.
    updateFocusState(false);
  }

  private void setState(TitleBarState newState, boolean fade)
  {
    if (state != newState)
    {
      TitleBarState oldState = state;
      state = newState;
      // Any running fade is stopped so two fades never run at once.
      colorAnimator.stopAnimation();
      if (fade)
        colorAnimator.changeColor(oldState.getFadingColor(), newState.getFadingColor());
      else
        this.setBackground(newState.getFadingColor());
    }
  }

  private void updateFocusState(boolean fade)
  {
    Component focused = FocusManager.getCurrentManager().getFocusOwner();
    if (focused != null)
    {
      // Container.isAncestorOf is true only for components inside the perspective component, so
      // focus on that component itself gives Default.
      setState(perspective.getComponent().isAncestorOf(focused) ? TitleBarState.Focus : TitleBarState.Default, fade);
    }
  }

  private void subscribeFocus()
  {
    // Paired with unsubscribeFocus through the ancestor listener, so the focus manager holds the
    // listener only while the bar is shown.
    FocusManager.getCurrentManager().addPropertyChangeListener("permanentFocusOwner", focusListener);
  }

  private void unsubscribeFocus()
  {
    FocusManager.getCurrentManager().removePropertyChangeListener("permanentFocusOwner", focusListener);
  }

  private static class CloseButton extends TitleButton
  {
    private CloseButton(PerspectivePane owner, Perspective perspective)
    {
      super(Symbol.CLOSE_BUTTON_WHITE_16, UIText.DE("Ausblenden"));
      setAction(perspective.createCloseAction(owner));
    }
  }

  private static class MenuButton extends TitleButton
  {
    private MenuButton(@NotNull Symbol symbol, @NotNull UIText tooltip, PerspectivePane owner, Perspective perspective, PerspectivePane.PopupSections section)
    {
      super(symbol, tooltip);
      // The button passes itself as anchor, so the popup opens below it.
      setAction(new PerspectiveMenuAction(owner, perspective, section, this));
    }
  }

  private static class TitleActionButton extends TitleButton
  {
    private TitleActionButton(AbstractUserAction action)
    {
      super(Symbol.NIL, UIText.NIL);
      setAction(action);
    }
  }

  private abstract static class TitleButton extends LNButton
  {
    protected TitleButton(@NotNull Symbol symbol, @NotNull UIText tooltip)
    {
      super((Data)Text.NIL, symbol);
      enablePaintHandler(false);
      setFont(LookAndFeel.FONT_STANDARD);
      setForeground(Color.white);
      setMinimumSize(new Dimension(0, 0));
      setToolTipText((Data)tooltip);
      setCursor(Cursor.getDefaultCursor());
      // Not focusable, so clicking a title button does not pull focus out of the perspective and
      // drop the bar back to Default.
      setFocusable(false);
    }
  }

}
