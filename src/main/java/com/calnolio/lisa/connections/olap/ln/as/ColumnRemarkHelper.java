package com.calnolio.lisa.connections.olap.ln.as;

import java.util.HashMap;
import java.util.Map;

import ln.application.AbstractApplicationComponent;
import ln.application.Application;
import ln.application.ApplicationComponentID;
import ln.application.cache.CacheContent;
import ln.application.cache.CacheID;
import ln.application.cache.CacheOwner;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * Holds translatable remarks for the columns of tables, with default remarks per column name.
 *
 */

public class ColumnRemarkHelper extends AbstractApplicationComponent implements CacheOwner<ColumnRemarkHelper.RemarkCacheContent>
{
  private static final ApplicationComponentID componentId = ApplicationComponentID.createWithApplicationComponentClass( ColumnRemarkHelper.class );
  private static final CacheID cacheId = new CacheID( ColumnRemarkHelper.class );

  public static synchronized ColumnRemarkHelper getInstance()
  {
    // The single instance is owned by the application component registry and created by the
    // builder below.
    return (ColumnRemarkHelper)Application.getApplicationComponent( componentId );
  }

  private ColumnRemarkHelper()
  {
    RemarkCacheContent cacheContent = new RemarkCacheContent();

    // Default remarks apply to a column name in any table without its own remark for that column.
    cacheContent.defaultRemarks.addRemark("CATALOG_NAME", UIText.DE("Der Name der Datenbank."));
    cacheContent.defaultRemarks.addRemark("CUBE_NAME", UIText.DE("Der Name des Cubes."));

    // The cache content must be registered before addColumnRemark, which reads it back through
    // getCacheContent.
    Application.getApplicationCache().addCacheContent( getCacheID(), cacheContent );

    addColumnRemark( "MDSCHEMA_HIERARCHIES", "CUBE_NAME", UIText.DE("Der Name des Cubes, zu dem diese Hierarchie gehört.") );
  }

  public static ApplicationComponentBuilder createApplicationComponentBuilder()
  {
    return new DefaultApplicationComponentBuilder( componentId, false, ColumnRemarkHelper::new );
  }

  public CacheID getCacheID()
  {
    return cacheId;
  }

  /**
   * Add a remark for a column.<p>
   * In this case remark means a translatable internal database comment.<br>
   * It is not used by the column selection dialog to show a tooltip.
   * @param tableName table name
   * @param columnName column name
   * @param remark remark for column in table
   */
  public void addColumnRemark(String tableName, String columnName, @NotNull UIText remark)
  {
    getCacheContent().tableRemarks.computeIfAbsent(tableName, key -> new ColumnRemarks()).addRemark(columnName, remark);
  }

  /**
   * Find remark for column in table.
   * @param tableName name of table
   * @param columnName name of column in table
   * @return remark for column in table or the remark without table specialization or null
   */
  @NotNull
  UIText findRemark( String tableName, String columnName )
  {
    RemarkCacheContent cacheContent = getCacheContent();
    ColumnRemarks columnRemarks = cacheContent.tableRemarks.get(tableName);
    // A missing table counts as null, so the default fallback also applies to
    // unknown tables.
    UIText remark = columnRemarks == null ? null : columnRemarks.getRemark(columnName);
    // A table entry lacking this column falls back to the default remark, which may itself be
    // null.
    return remark == null ? cacheContent.defaultRemarks.getRemark( columnName ) : remark;
  }

  protected void executeStart()
  {
  }

  protected void executePrepareStop()
  {
    getCacheContent().clear();
  }

  protected void executeStop()
  {
  }

  static class RemarkCacheContent implements CacheContent
  {
    public int size()
    {
      // Counts all remarks, defaults plus every table's entries.
      return defaultRemarks.remarks.size() + tableRemarks.values().stream().mapToInt(remarks -> remarks.remarks.size()).sum();
    }

    public void clear()
    {
      defaultRemarks.remarks.clear();
      tableRemarks.clear();
    }

    private ColumnRemarks defaultRemarks = new ColumnRemarks();
    private Map<String,ColumnRemarks> tableRemarks = new HashMap<>();
  }

  private static class ColumnRemarks
  {
    private void addRemark(String columnName, @NotNull UIText remark)
    {
      // A second remark for the same column replaces the first.
      remarks.put(columnName, remark);
    }

    @NotNull
    private UIText getRemark(String columnName)
    {
      return remarks.get(columnName);
    }

    private Map<String,UIText> remarks = new HashMap<>();
  }
}
