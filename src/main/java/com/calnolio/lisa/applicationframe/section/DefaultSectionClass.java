/*
 * Holds the fixed properties of a section class (key, name, optional description, symbol and
 * optional generator class name) and answers the SectionClass checks with defaults: licensed,
 * accessible and needing tree permission. Subclasses such as AdminSectionClass override those
 * defaults.
 */
package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.doc.html.MediaDocument;

import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultSectionClass implements SectionClass {

  private String key;
  private NameData name;
  private MediaDocument description;
  private Symbol symbol;
  private String sectionGeneratorClassName;

  public DefaultSectionClass(String key, @NotNull NameData name, @Nullable MediaDocument description, @NotNull Symbol symbol, @Nullable String sectionGeneratorClassName) {
    this.key = key;
    this.name = name;
    this.description = description;
    this.symbol = symbol;
    this.sectionGeneratorClassName = sectionGeneratorClassName;
  }

  @NotNull
  public NameData getName() {
    return name;
  }

  public String getKey() {
    return key;
  }

  @NotNull
  public Symbol getSymbol() {
    return symbol;
  }

  public MediaDocument getDescription() {
    return description;
  }

  public String getSectionGeneratorClassName() {
    return sectionGeneratorClassName;
  }

  @Override
  public String toString() {
    // Display text comes from the name, not the key.
    return DisplayDataFormatContextManager.toDisplayString(getName());
  }

  @Override
  public boolean isLicensed() {
    return true;
  }

  @Override
  public boolean isAccessable() {
    return true;
  }

  @Override
  public boolean needsTreePermission() {
    // AdminSectionClass overrides this to false.
    return true;
  }
}
