package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.applicationframe.context.DetailPanelContext;
import com.calnolio.lisa.help.HelpIDHolder;
import com.calnolio.lisa.resources.SymbolOwner;
import com.calnolio.lisa.widgets.SwingXComponent;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.ui_x.XComponent;

import org.jetbrains.annotations.NotNull;

/**
 * The contract for one section of the detail panel, which is both a component and the holder of
 * its model and context.
 */
public interface DPSection extends HelpIDHolder, SymbolOwner, SwingXComponent {

    /**
     * sets the detail panel context of the section
     */
    void setDetailPanelContext(DetailPanelContext context);

    <T> DetailPanelContext<T> getDetailPanelContext();

    /**
     * called to initialize new DPSection(s).
     */
    void initDPSection();

    /**
     * Activation callbacks; the base class leaves both empty.
     */
    void activate();

    void deactivate();

    /**
     * returns DPSection current title
     */
    @NotNull Data getTitle();
    
    /**
     * 
     * @return tells if the DP's header bar must be shown (providing a header for the section)
     */
    boolean showTitleBar();
    
    /**
     * hands the section's title components over to the section header.<br/>
     * @return null if the section did not provide a toolbar at all, or the components
     */
    DetailPanelTitleComponent[] getTitleComponents();

    /**
     * returns tooltip of DPSection
     */
    @NotNull Data getTooltip();    

    /**
     * sets whether the section's components are usable
     */
    void setUsableComponents (boolean isUsable);

    /**
     * sets the model of the section
     */
    void setDPSectionModel(DPSectionModel dpSectionsmodel);

    DPSectionModel getDPSectionModel();

    /**
     * returns class of dpSection model or null if no model is used
     */
    Class getDPSectionModelClass();

    @NotNull XComponent getXComponent();

    @Override
    JComponent getJComponent();
    
    /**
     * Optional cleanup hook, which does nothing by default.
     */
    default void destroy() {
        
    }
    
    /**
     * A flag a section reports about how it wants to be refreshed; the base class answers false.
     */
    boolean refreshPerDPSectionModelOnly();
}
