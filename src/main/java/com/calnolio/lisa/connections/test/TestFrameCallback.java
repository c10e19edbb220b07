/*
 * Declares what a test frame asks of its host: link visibility, selection mode, an optional query
 * callback and a receiver for tables.
 */
package com.calnolio.lisa.connections.test;

import com.calnolio.lisa.connections.TableSchemaContainer;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface TestFrameCallback {
  boolean isAddTableHyperlinkVisible();

  boolean isSingleSelection();

  @Nullable
  QueryFrameCallback getJDBCQueryFrameCallback();

  void addTables(List<TableSchemaContainer> tableSchemaContainers);

  /**
   * A marker with no methods; its subtypes either set a query or add one under a title.
   */
  interface QueryFrameCallback {
  }

  interface QueryFrameUpdateCallback extends QueryFrameCallback {
    void setQuery(String sql);
  }

  interface QueryFrameAddCallback extends QueryFrameCallback {
    QueryFrameCallback addQuery(String title);
  }
}
