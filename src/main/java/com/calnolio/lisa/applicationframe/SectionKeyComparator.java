package com.calnolio.lisa.applicationframe;

import com.calnolio.lisa.applicationframe.section.Section;

import java.util.Comparator;

/**
 * Orders sections by their keys.
 */
class SectionKeyComparator implements Comparator {

    /**
     * Compares the section keys as strings; a null argument or key throws.
     */
    @Override
    public int compare(Object o1, Object o2) {
        Section n1 = (Section) o1;
        Section n2 = (Section) o2;
        return n1.getKey().compareTo(n2.getKey());
    }
}
