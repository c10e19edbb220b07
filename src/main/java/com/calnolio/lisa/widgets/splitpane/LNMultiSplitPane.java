package com.calnolio.lisa.widgets.splitpane;

import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * <p/>
 * This is the Swing implementation of the split pane. This enhanced version
 * enables the adding of an unlimited number of components, and also attaches
 * dividers to all visible components.
 * <p/>
 * For making this possible, the layout algorithm creates a split tree. The
 * tree is built in a way that a single compound component still does not have
 * a divider. This way a single split pane component gives you basically the
 * same appearance as if you had it directly in the component hierarchy.
 * <p/>
 */
public class LNMultiSplitPane<T extends JComponent> extends InnerFormPanel {

    protected enum Alignment {
        HORIZONTAL,
        VERTICAL
    }

    private final FormLayout m_layout;
    private final Alignment m_alignment;
    /**
     * Holds the full list given to the last fill, hidden ones included, so a refill can bring back
     * components that become visible again.
     */
    private List<T> m_components = Collections.emptyList();
    /**
     * Collapses bursts of show/hide events into one deferred refill.
     */
    private boolean m_refillPending = false;

    /**
     * Registered on every filled component so a visibility change rebuilds the tree without the
     * hidden ones.
     */
    private final ComponentListener m_visibilityListener = new ComponentAdapter() {
        @Override
        public void componentShown(ComponentEvent e) {
            scheduleRefill();
        }

        @Override
        public void componentHidden(ComponentEvent e) {
            scheduleRefill();
        }
    };


    // for convenience

    public static <T extends JComponent> LNMultiSplitPane<T> createHorizontal() {
        return new LNMultiSplitPane<T>(Alignment.HORIZONTAL);
    }

    public static <T extends JComponent> LNMultiSplitPane<T> createVertical() {
        return new LNMultiSplitPane<T>(Alignment.VERTICAL);
    }


    /**
     * Constructor of a MultiSplitPane
     *
     * @param alignment Which alignment has the MultiSplitPane?
     */
    protected LNMultiSplitPane(@NotNull Alignment alignment){
        m_layout = FormLayout.createEmbeddedDefault(this);
        m_alignment = alignment;

        //noinspection MagicNumber
        m_layout.addColumnToFillIfSpaceAvailable(0);
        //noinspection MagicNumber
        m_layout.addRowToFillIfSpaceAvailable(0);
    }

    /**
     * @see #fill(java.util.Collection)
     */
    @SuppressWarnings({"ChainedMethodCall"})
    public void fill(T... components){
        fill(Arrays.asList(components));
    }
    
    /**
     * The new components are put in this container and the new components
     * are layouted via a tree of SplitPanes (vertical or horizontal,
     * depending on the MultiSplitPane's alignment). The order of the
     * components remains the same. Existing components will be removed
     * and replaced. Multiple calls are possible.
     * <p/>
     * It is encouraged to call this method from inside an EDT. If you choose not
     * to do so you explicitly say that you know what you are doing.
     *
     * @param components Each of them will be put into their own Splitters as code logic permits it
     */
    public void fill(Collection<T> components){
        // Listeners must come off the previous components first, else components dropped from the
        // set keep triggering refills.
        removeListeners();
        if (components != null) {
            // A copy, so later changes to the caller's collection do not affect refills.
            m_components = new ArrayList<T>(components);
            addListeners();
        } else {
            m_components = new ArrayList<T>();
        }

        // Clears the old tree every time; an empty or null input leaves the pane empty.
        removeAll();

        if(components == null || components.isEmpty()) {
            return;
        }

        // Only visible components get a slot; hidden ones keep their listener so showing them
        // triggers a refill.
        List<T> visibleComponents = filterVisible(components);

        if(!visibleComponents.isEmpty()) {
            addToLayout(visibleComponents);
        }
    }

    /**
     * Hook called once per created split pane, with the component placed on its first side; the
     * last component never gets one.
     */
    protected void splitPaneCreated(@NotNull T splitComponent,
                                    @NotNull LNSplitPane newSplitPane) {
    }

    //
    // HELPER
    //

    private void removeListeners() {
        for(JComponent aComponent : m_components) {
            aComponent.removeComponentListener(m_visibilityListener);
        }
    }

    private void addListeners() {
        for(JComponent aComponent : m_components) {
            aComponent.addComponentListener(m_visibilityListener);
        }
    }

    /**
     * The whole tree sits in the single cell 0,0, which the constructor marked to fill spare
     * space.
     */
    private void addToLayout(List<T> components){
        JComponent component = buildSplitTree(components);
        m_layout.add(0, 0, component, FormAlignment.BOTH_FILL);
        LNSwingUtilities.validateAndRepaint(this);
    }

    /**
     * Returns the visible components, keeping their order.
     */
    private List<T> filterVisible(Collection<T> components) {
        List<T> visibleComponents = new ArrayList<T>(components.size());
        for(T aComponent : components) {
            if(aComponent.isVisible()) {
                visibleComponents.add(aComponent);
            }
        }

        return visibleComponents;
    }

    /**
     * Create a tree of splitpanes. There will be n-1 splitpane objects for n objects
     *
     * @return A component that contains all components recursively, either directly or through splitpanes.
     */
    private JComponent buildSplitTree(List<T> objects){
        // Consumes the list it is given; callers must pass a list they own, as filterVisible does.
        assert !objects.isEmpty();

        // A single component is returned directly, so it gets no divider.
        if(objects.size() == 1) {
            return objects.remove(0);
        }

        // Size is taken before the removal; with 4 components the outer pane gets count 4, the
        // next 3, then 2.
        int numObjects = objects.size();
        JComponent leftSide = objects.remove(0);

        // Recursing on the rest builds a right-leaning chain, so order is kept left to right or
        // top to bottom.
        JComponent rightSide = buildSplitTree(objects);

        LNSplitPane newSplitPane = createSplitPane(leftSide, rightSide, numObjects);

        splitPaneCreated((T)leftSide, newSplitPane);

        return newSplitPane;
    }

    private LNSplitPane createSplitPane(final JComponent leftSide, JComponent rightSide,
                                        final int componentCount) {
        LNSplitPane.InitialDividerLocation rule = new LNSplitPane.InitialDividerLocation() {
            @Override
            public int getInitialDividerLocation(Component[] childComponents,
                                                 LNSplitPane.Orientation orientation,
                                                 int parentDimension) {
                // Gives the first side an equal share: for 3 components in 900 pixels the outer
                // divider sits at 300 and the inner one at half of the remaining side, so each
                // gets about 300.
                return parentDimension / componentCount;
            }
        };

        switch(m_alignment) {
            case VERTICAL:
                TopDownSplitPane topDownSplitPane = new TopDownSplitPane(rule);
                topDownSplitPane.setTopComponent(leftSide);
                topDownSplitPane.setBottomComponent(rightSide);

                return topDownSplitPane;
            case HORIZONTAL:
                LeftRightSplitPane leftRightSplitPane = new LeftRightSplitPane(rule);
                leftRightSplitPane.setLeftComponent(leftSide);
                leftRightSplitPane.setRightComponent(rightSide);

                return leftRightSplitPane;
            default:
                throw new IllegalStateException("snh: unknown OrientationType!");
        }
    }

    private void scheduleRefill() {
        if(!m_refillPending) {
            m_refillPending = true;

            // Deferred so several events in one pass give one rebuild; the flag is cleared only
            // after fill has run.
            LNSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Refills from the stored full list, so components shown again take back their
                    // original position.
                    fill(m_components);
                    m_refillPending = false;
                }
            });
        }
    }
}
