package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.beans.VetoException;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.borders.EmptyFormPanelBorder;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPaneModelEvent;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPaneModelListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.border.Border;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * A FormPanel that can be connected to a {@link DPSectionTabManager}.
 */
public abstract class DPSectionTab extends FormPanel implements Usable.Callback {

    /**
     * Stays null until the manager adds this tab, so updateTab, setTitle, setShow, makeActiveTab
     * and the tab change listener methods throw if called earlier.
     */
    private DPSectionTabManager tabManager;
    /**
     * Created lazily on the first tab change listener and dropped when the last one is removed, so
     * the manager only holds a model listener while someone is listening.
     */
    private TabChangeBroadcaster tabChangeBroadcaster;
    private final FormLayout contentPanelLayout;
    /**
     * Starts false; the manager's addTab sets it true, so every managed tab is shown from the
     * start.
     */
    private boolean show;
    private final boolean embedded;
    /**
     * Only the (title, titleBordered) constructor sets this; setUpUI reads it to add a title
     * border.
     */
    private boolean titleBordered;

    /**
     * Turns every tab model change into a selected or deselected notice for this tab, so listeners
     * also hear changes that do not affect it.
     */
    private class TabChangeBroadcaster implements LNTabbedPaneModelListener {

        private final List<Consumer<Boolean>> listeners = new ArrayList<>();

        @Override
        public void modelWillChange( LNTabbedPaneModelEvent e ) throws VetoException {
        }

        @Override
        public void modelChanged( LNTabbedPaneModelEvent e ) {
            // Identity comparison, because the model stores the tab itself as the tab component.
            boolean selected = tabManager.getSelectedTab() == DPSectionTab.this;
            listeners.forEach(l -> l.accept(selected));
        }
    }

    public DPSectionTab( boolean embeddedMode, @NotNull Data title ) {
        // The second argument is true here, while the titleBordered constructor passes
        // !titleBordered.
        super(title, true);
        if( embeddedMode ) {
            this.contentPanelLayout = FormLayout.createEmbeddedDefault(this);
            embedded = true;
        }
        else {
            this.contentPanelLayout = FormLayout.createDefault(this);
            embedded = false;
        }
        this.setUsableCallback(this);
    }

    public DPSectionTab( @NotNull Data title ) {
        this(false, title);
    }

    /**
     * Always uses the embedded layout; with titleBordered the title becomes a border in setUpUI
     * instead of being passed to the superclass.
     */
    public DPSectionTab( @NotNull Data title , boolean titleBordered) {
        super(title, !titleBordered);
        this.contentPanelLayout = FormLayout.createEmbeddedDefault(this);
        this.setUsableCallback(this);
        this.titleBordered = titleBordered;
        this.setBackground(LookAndFeel.getUIColor("Panel.background"));
        this.embedded = true;
    }

    public DPSectionTab( Border border ) {
        // No title; the caller supplies the border.
        super(Text.NIL, false);
        this.contentPanelLayout = FormLayout.createEmbeddedDefault(this);
        this.setUsableCallback(this);
        this.setBorder(border);
        this.embedded = true;
    }


    @Override
    public boolean shouldSetUsable( Usable usable, boolean usablity ) {
        return usablity;
    }


    public final void updateTab() {
        tabManager.updateTabProperties(this);
    }

    /**
     * Sets the title of this tab.
     * @param title
     */
    @Override
    public final void setTitle(@NotNull Data title) {
        super.setTitle(title);
        // Pushes the new title to the tab header; this does nothing while the tab is hidden,
        // because the manager ignores tabs that are not in its model.
        this.tabManager.updateTabProperties(this);
    }

    /**
     * Determines whether or not this tab is displayed.
     * @param show
     */
    public final void setShow( boolean show ) {

        // Returns early on an unchanged value, so the manager is not asked again; addTab's
        // setShow(true) relies on this.
        if( this.show == show ) {
            return;
        }
        this.show = show;
        tabManager.updateTabVisibility(this);
    }

    protected void makeActiveTab() {
        this.tabManager.setSelectedTab(this);
    }

    /**
     * Every DPSectionTab has it's own form-panel, use the returned value to position all elements of the form
     * @return contentPanelLayout
     */
    public final FormLayout getContentPanelLayout() {
        return contentPanelLayout;
    }

    /**
     * The show property indicates whether or not this tab is displayed in its tab manager's tabbed pane
     * @return show
     */
    public final boolean isShow() {
        return this.show;
    }

    public final boolean isEmbedded() {
        return embedded;
    }

    @NotNull
    protected Symbol getSymbol(){
        return Symbol.NIL;
    }

    /**
     * Adds a listener to hear when this tab is selected or deselected. A value
     * of <code>true</code> is passed to the consumer when the tab is selected,
     * <code>false</code> when the tab is deselected. Note that this tab cannot
     * be deselected without another tab being selected instead and therefore
     * deselection will always be followed by immediate selection of another tab.
     * @param listener
     */
    protected final void addTabChangeListener( @NotNull Consumer<Boolean> listener ) {
      // The first listener registers the broadcaster with the manager exactly once.
      if( this.tabChangeBroadcaster == null ) {
        this.tabChangeBroadcaster = new TabChangeBroadcaster();
        tabManager.addLNTabbedPaneModelListener(tabChangeBroadcaster);
      }
      tabChangeBroadcaster.listeners.add(listener);
    }

    protected final void removeTabChangeListener( @NotNull Consumer<Boolean> listener ) {
      // Throws NullPointerException if no listener was ever added, since the broadcaster is null
      // then.
      this.tabChangeBroadcaster.listeners.remove(listener);
      // After the last removal the model listener is unregistered; a later add creates a new
      // broadcaster.
      if( this.tabChangeBroadcaster.listeners.isEmpty() ) {
        tabManager.removeLNTabbedPaneModelListener(tabChangeBroadcaster);
        this.tabChangeBroadcaster = null;
      }
    }

    protected abstract void initDPSection( DPSection section );

    protected abstract void activate();

    protected abstract void deactivate();

    /**
     * Hook method. Can be used in subclasses to set up the UI.
     * This is called by {@link #setUpUI()}, after the tab manager
     * for this tab has been set.
     */
    protected abstract void initUI();


    final void setTabManager( DPSectionTabManager tabManager ) {
        this.tabManager = tabManager;
    }

    /**
     * Adds the border before initUI so subclass layout sees the final insets.
     */
    final void setUpUI() {
        if(titleBordered) {
            this.setBorder(new EmptyFormPanelBorder(this, this.getTitle( )));
        }
        initUI();
    }
}
