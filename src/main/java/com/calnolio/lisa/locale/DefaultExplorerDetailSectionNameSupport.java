package com.calnolio.lisa.locale;

import com.calnolio.lisa.applicationframe.section.DefaultExplorerDetailSection;

import ln.base_data.Data;

/**
 * A helper class for supporting {@link DefaultExplorerDetailSection}-subclasses in propagating
 * changes of the {@link DefaultExplorerDetailSection#setSectionName(Data)}.
 */
public abstract class DefaultExplorerDetailSectionNameSupport extends AbstractNameSupport {

    protected DefaultExplorerDetailSection section;

    /**
     * setSection must be called before any other name change is fired, because fireNameChange
     * dereferences section.
     */
    public final void setSection(DefaultExplorerDetailSection section) {
        this.section = section;
        // Pushes the current name to the newly set section right away, so it never shows a stale
        // name.
        fireNameChange();
    }

    @Override
    protected final void fireNameChange() {
        section.setSectionName(getName());
        super.fireNameChange();
    }
}
