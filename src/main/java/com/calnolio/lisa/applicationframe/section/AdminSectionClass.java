/*
 * A section class that keeps its description as raw Data and adds accessible and licensed flags
 * and an optional permission set on top of DefaultSectionClass. All public constructors funnel
 * into the private one: the permission-set variants fix both flags to true, and the flag variant
 * leaves permissions null.
 */
package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.doc.html.MediaDocument;

import java.util.Set;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.permission.Permission;
import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AdminSectionClass extends DefaultSectionClass {
  private final Data description2;
  private final boolean accessible;
  private final boolean licensed;
  private final Set<Permission> permissions;

  public AdminSectionClass(String key, @NotNull NameData name, @NotNull Data description, @NotNull Symbol symbol, String sectionGeneratorClassName, boolean accessible, boolean licensed) {
    this(key, name, description, symbol, sectionGeneratorClassName, accessible, licensed, null);
  }

  public AdminSectionClass(String key, @NotNull NameData name, @NotNull Data description, @NotNull Symbol symbol, String sectionGeneratorClassName) {
    this(key, name, description, symbol, sectionGeneratorClassName, null);
  }

  public AdminSectionClass(String key, @NotNull NameData name, @NotNull Data description, @NotNull Symbol symbol, String sectionGeneratorClassName, @Nullable Set<Permission> permissions) {
    this(key, name, description, symbol, sectionGeneratorClassName, true, true, permissions);
  }

  private AdminSectionClass(String key, @NotNull NameData name, @NotNull Data description, @NotNull Symbol symbol, String sectionGeneratorClassName, boolean accessible, boolean licensed, @Nullable Set<Permission> permissions) {
    // The superclass gets no description; getDescription is overridden to build a new
    // MediaDocument from description2 on every call.
    super(key, name, null, symbol, sectionGeneratorClassName);
    this.description2 = description;
    this.accessible = accessible;
    this.licensed = licensed;
    this.permissions = permissions;
  }

  @Override
  public MediaDocument getDescription() {
    return MediaDocument.fromData(description2, false);
  }

  @Override
  public boolean isLicensed() {
    return licensed;
  }

  @Override
  public boolean isAccessable() {
    // Accessible only when both flags are true, so an unlicensed class is never accessible.
    return accessible && licensed;
  }

  @Override
  public boolean needsTreePermission() {
    return false;
  }

  /**
   * A null set activates every permission; an empty set activates none.
   */
  public boolean isActivatedNode(Permission permission) {
    return permissions == null || permissions.contains(permission);
  }
}
