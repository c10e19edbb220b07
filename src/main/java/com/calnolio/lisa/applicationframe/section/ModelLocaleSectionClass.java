/*
 * A section class that also reports a workspace element OID.
 */
package com.calnolio.lisa.applicationframe.section;

public interface ModelLocaleSectionClass extends SectionClass
{
    long getWorkspaceElementOID();
}
