package com.calnolio.lisa.applicationframe.section.explorer;

import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;

import javax.swing.JComponent;

/**
 * The panel is its own Swing component and is centred by default.
 */
public abstract class AbstractExplorerHeaderPanel extends LNPanel implements ExplorerHeaderPanel {

    @Override
    public JComponent getJComponent() {
        return this;
    }

    @Override
    public FormAlignment getFormAlignment() {
        return FormAlignment.CENTER;
    }

    /**
     * Sets border, layout and transparency before addComponents runs, so subclasses add their
     * components to a panel that is already laid out and see-through.
     */
    protected void initUI() {
        setBorder(FormGap.MINOR_GAP.createEmptyBorder());
        // The flow layout is created embedded in this panel and then handed to addComponents.
        HorizontalFormFlowLayout flowLayout = HorizontalFormFlowLayout.createEmbeddedDefault(this);
        setOpaque(false);
        addComponents(flowLayout);
    }

    /**
     * This method is called by the initUI(). The implementor should add all components to the flow layout in this
     * method.
     * 
     * @param flowLayout The layout manager to add the components to.
     */
    protected abstract void addComponents(HorizontalFormFlowLayout flowLayout);

}
