package com.calnolio.lisa.applicationframe;

import com.calnolio.lisa.applicationframe.section.Section;

import java.util.Comparator;

/**
 * Treats all sections as equal; the section keys are read but not compared.
 */
class SectionKeyComparator implements Comparator {

    /**
     * Always returns 0. A sorted collection using this comparator keeps only one section, and a
     * stable sort leaves the order unchanged. The keys are fetched, so a null argument still
     * throws.
     */
    @Override
    public int compare(Object o1, Object o2) {
        Section n1 = (Section) o1;
        Section n2 = (Section) o2;
        n1.getKey();
        n2.getKey();
        return 0;
    }
}
