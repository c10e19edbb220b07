package com.calnolio.lisa.widgets.splitpane;

import com.calnolio.lisa.animation.Animator;
import com.calnolio.lisa.animation.AnimationAdapter;
import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.widgets.LNPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeSupport;

import javax.swing.JSplitPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Two components side by side or one above the other, with a divider between them that the user can move.
 * Each component can be hidden, at once or by sliding the divider away; the other one then takes the whole space.
 * Changes of the divider location and of the visibilities are told through {@link #getPropertyChangeFacade()}:
 * "dividerLocation" and the visibility keys.
 */
public abstract class LNSplitPane extends LNPanel {
    /**
     * Whether the components lie side by side or one above the other.
     */
    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Where the divider is put when the split pane is first laid out.
     */
    public interface InitialDividerLocation {
        /** in the middle */
        InitialDividerLocation HALF = (components, orientation, parentDimension) -> parentDimension / 2;
        /** after the preferred size of the first component */
        InitialDividerLocation PREFERRED_SIZE_FIRST_COMPONENT = (components, orientation, parentDimension) ->
                orientation == Orientation.HORIZONTAL ? components[0].getPreferredSize().width : components[0].getPreferredSize().height;

        /**
         * @param childComponents the first and the second component
         * @param parentDimension the width (side by side) or height (one above the other) of the split pane
         * @return the location of the divider
         */
        int getInitialDividerLocation(Component[] childComponents, Orientation orientation, int parentDimension);
    }

    private static final String DIVIDER_LOCATION = "dividerLocation";
    private static final long FADE_DURATION = 250;

    private final JSplitPane splitPane = new JSplitPane();
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final PropertyChangeFacade propertyChangeFacade = new PropertyChangeFacade(propertyChangeSupport);
    private @Nullable Component firstComponent;
    private @Nullable Component secondComponent;
    private boolean firstComponentVisible = true;
    private boolean secondComponentVisible = true;
    private @Nullable Animator fader;
    private boolean initialLocationSet;

    protected LNSplitPane(@NotNull Orientation orientation) {
        this(orientation, InitialDividerLocation.HALF);
    }

    protected LNSplitPane(@NotNull Orientation orientation, @NotNull InitialDividerLocation rule) {
        super(new BorderLayout());
        setOrientation(orientation);
        splitPane.setBorder(null);
        // Continuous layout makes the components follow every step of a drag and of a slide.
        splitPane.setContinuousLayout(true);
        // The divider is placed from a resize, because the split pane has no width or height
        // before its first layout. The check on the left component waits until both components sit
        // in the split pane, rather than one of them being shown alone.
        splitPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // The divider is placed once, when the split pane first has a size and both components.
                if (!initialLocationSet && firstComponent != null && secondComponent != null && splitPane.getLeftComponent() != null) {
                    Orientation current = splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? Orientation.HORIZONTAL : Orientation.VERTICAL;
                    int extent = current == Orientation.HORIZONTAL ? splitPane.getWidth() : splitPane.getHeight();
                    // The rule gets the split pane's own width or height. For example, HALF with a
                    // width of 800 puts the divider at 400.
                    splitPane.setDividerLocation(rule.getInitialDividerLocation(new Component[] {firstComponent, secondComponent}, current, extent));
                    // This is set only once. Later resizes leave the divider to the split pane and
                    // its resize weight.
                    initialLocationSet = true;
                }
            }
        });
        // Divider moves of the inner split pane are passed on with this panel as source, under the
        // plain "dividerLocation" key.
        splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
                e -> propertyChangeSupport.firePropertyChange(DIVIDER_LOCATION, e.getOldValue(), e.getNewValue()));
        add(splitPane, BorderLayout.CENTER);
    }

    public @NotNull PropertyChangeFacade getPropertyChangeFacade() {
        return propertyChangeFacade;
    }

    public void setOrientation(@NotNull Orientation orientation) {
        splitPane.setOrientation(orientation == Orientation.HORIZONTAL ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
    }

    /**
     * Whether the first component gets the space won or lost when the split pane is resized.
     */
    public void setResizePrimaryComponentFirst(boolean firstComponentFirst) {
        // A weight of 1.0 gives all gained or lost space to the first component. For example,
        // growing by 100 widens the first one by 100 and moves the divider by 100. A weight of 0.0
        // gives it all to the second component.
        splitPane.setResizeWeight(firstComponentFirst ? 1.0 : 0.0);
    }

    public void setFirstComponent(@Nullable Component component) {
        firstComponent = component;
        updateComponents();
    }

    public void setSecondComponent(@Nullable Component component) {
        secondComponent = component;
        updateComponents();
    }

    public @Nullable Component getFirstComponent() {
        return firstComponent;
    }

    public @Nullable Component getSecondComponent() {
        return secondComponent;
    }

    public void setDividerLocation(int location) {
        splitPane.setDividerLocation(location);
    }

    public int getDividerLocation() {
        return splitPane.getDividerLocation();
    }

    /**
     * @return the thickness of the divider between components side by side
     */
    public int getDividerWidth() {
        return splitPane.getDividerSize();
    }

    /**
     * @return the thickness of the divider between components one above the other
     */
    public int getDividerHeight() {
        return splitPane.getDividerSize();
    }

    public boolean isFirstComponentVisible() {
        return firstComponentVisible;
    }

    public boolean isSecondComponentVisible() {
        return secondComponentVisible;
    }

    public void setFirstComponentVisible(boolean visible) {
        boolean old = firstComponentVisible;
        firstComponentVisible = visible;
        updateComponents();
        // This fires after the layout is rebuilt, so listeners see the new state.
        // PropertyChangeSupport tells nothing when the old and new values are equal.
        propertyChangeSupport.firePropertyChange(getFirstComponentVisibilityKey(), old, visible);
    }

    public void setSecondComponentvisible(boolean visible) {
        boolean old = secondComponentVisible;
        secondComponentVisible = visible;
        updateComponents();
        propertyChangeSupport.firePropertyChange(getSecondComponentVisibilityKey(), old, visible);
    }

    /**
     * Shows or hides the first component by sliding the divider.
     */
    public void fadeFirstComponent(boolean visible) {
        fade(true, visible);
    }

    /**
     * Shows or hides the second component by sliding the divider.
     */
    public void fadeSecondComponent(boolean visible) {
        fade(false, visible);
    }

    protected String getFirstComponentVisibilityKey() {
        return "firstComponentVisible";
    }

    protected String getSecondComponentVisibilityKey() {
        return "secondComponentVisible";
    }

    /**
     * Hiding slides the divider to the edge of the hidden component before it is taken away; showing puts it back at
     * once. Without space to slide in, the component is shown or hidden at once.
     */
    private void fade(boolean first, boolean visible) {
        // A running slide is stopped first, so an older slide does not keep moving the divider.
        if (fader != null) {
            fader.stopAnimation();
        }
        int extent = splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? splitPane.getWidth() : splitPane.getHeight();
        // Showing is never animated. A panel that is not on screen, has no size or lacks a
        // component is also changed at once.
        if (visible || !isShowing() || extent <= 0 || firstComponent == null || secondComponent == null) {
            setVisibility(first, visible);
            return;
        }
        int start = splitPane.getDividerLocation();
        // 0 slides the divider onto the first component's edge; the full extent slides it onto the
        // second's.
        int end = first ? 0 : extent;
        fader = new Animator(FADE_DURATION);
        fader.addAnimationListener(new AnimationAdapter() {
            @Override
            public void animationAdvanced(double value) {
                // For example, with start 300, end 800 and value 0.5, the divider is at 300 + 250
                // = 550.
                splitPane.setDividerLocation(start + (int) ((end - start) * value));
            }

            @Override
            public void animationStopped() {
                setVisibility(first, false);
                // The split pane is no longer in the panel at this point. The old location is put
                // back on it so that showing the component again restores it.
                splitPane.setDividerLocation(start);
            }
        });
        fader.startAnimation();
    }

    private void setVisibility(boolean first, boolean visible) {
        if (first) {
            setFirstComponentVisible(visible);
        } else {
            setSecondComponentvisible(visible);
        }
    }

    /**
     * Shows both visible components in the split, or the only visible one alone.
     */
    private void updateComponents() {
        // The location is kept before the components are taken out, so the divider can return
        // there afterwards.
        int location = splitPane.getDividerLocation();
        removeAll();
        // The split pane is emptied, so it holds nothing while a single component is shown alone
        // in the panel.
        splitPane.setLeftComponent(null);
        splitPane.setRightComponent(null);
        Component first = firstComponentVisible ? firstComponent : null;
        Component second = secondComponentVisible ? secondComponent : null;
        if (first != null && second != null) {
            splitPane.setLeftComponent(first);
            splitPane.setRightComponent(second);
            add(splitPane, BorderLayout.CENTER);
            // 0 or below means no location had been taken yet, so the split pane keeps its own.
            if (location > 0) {
                splitPane.setDividerLocation(location);
            }
        } else if (first != null || second != null) {
            // A single visible component fills the panel with no divider. With neither visible,
            // the panel stays empty.
            add(first != null ? first : second, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }
}
