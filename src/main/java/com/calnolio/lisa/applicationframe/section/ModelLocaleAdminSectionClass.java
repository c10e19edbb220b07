/*
 * Admin section class that also carries a workspace element OID. Every other constructor argument
 * passes unchanged to AdminSectionClass, and the OID is returned through ModelLocaleSectionClass.
 */
package com.calnolio.lisa.applicationframe.section;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

public class ModelLocaleAdminSectionClass extends AdminSectionClass implements ModelLocaleSectionClass
{
    /**
     * Fixed at construction; getWorkspaceElementOID returns it unchanged.
     */
    private final long workspaceElementOID;

    public ModelLocaleAdminSectionClass(String key, @NotNull NameData name, @NotNull Data description, @NotNull Symbol symbol, String sectionGeneratorClassName, boolean licensed, boolean neverDisabled, long workspaceElementOID)
    {
        super(key, name, description, symbol, sectionGeneratorClassName, licensed, neverDisabled);
        this.workspaceElementOID = workspaceElementOID;
    }

    @Override
    public long getWorkspaceElementOID()
    {
        return workspaceElementOID;
    }

}
