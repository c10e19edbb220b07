package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.locale.AbstractNameSupport;

/** A section that provides a name support. */
public interface NameSupportSection extends Section
{
    /**
     * Provides the name support used by this section.
     */
    AbstractNameSupport getNameSupport();
}
