package com.calnolio.lisa.application.viewconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.application.AbstractApplicationComponent;
import ln.application.Application;
import ln.application.ApplicationComponentID;
import ln.application.cache.CacheID;
import ln.application.cache.CacheOwner;
import ln.application.cache.MapBasedCacheContent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_data.other.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type Taxonomy configuration view config.
 */
public class TaxonomyConfigurationViewConfig extends AbstractApplicationComponent implements CacheOwner<MapBasedCacheContent<String, Map<String, Object>>> {
    /**
     * Used both as a section key in the cache content and as the property key inside that section,
     * so no real section may share this name.
     */
    private static final String REMOVE_ROWS_KEY = "removeRowsWithoutValuesKey";
    private static final ApplicationComponentID COMPONENT_ID = ApplicationComponentID
            .createWithApplicationComponentClass(TaxonomyConfigurationViewConfig.class);
    private static final CacheID CACHE_ID = new CacheID(TaxonomyConfigurationViewConfig.class);

    private boolean removeRowsWithoutValues;

    /**
     * Load the property of a certain section of the taxonomy configuration.
     *
     * @param content the cache content map
     * @param nodeUid the node uid
     * @param key the key of the property which is to be loaded.
     * @return the object associated with the given uid and key.
     */
    @Nullable
    public static Object loadProperty(@NotNull Map<String, Object> content, @NotNull UUID nodeUid, @NotNull String key) {
       // Keys are built as "<encoded uid>_<key>", matching saveProperty; both must build them the
       // same way.
       return content.get(nodeUid.encode() + "_" + key);
    }

    /**
     * Stores a property in the cache content map.
     *
     * @param content the cache content map
     * @param nodeUid the node uid
     * @param key the key of the property
     * @param property the property to be stored
     */
    public static void saveProperty(@NotNull Map<String, Object> content, @NotNull UUID nodeUid, @NotNull String key, @Nullable Object property){
        content.put(nodeUid.encode() + "_" + key, property);
    }

    private TaxonomyConfigurationViewConfig() {
        // Registers an empty map cache under CACHE_ID; getCacheContent depends on this happening
        // before any use.
        Application.getApplicationCache().addCacheContent(getCacheID(), new MapBasedCacheContent<>(MapBasedCacheContent.Type.DEFAULT));
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static TaxonomyConfigurationViewConfig getInstance() {
        return (TaxonomyConfigurationViewConfig) Application.getApplicationComponent(COMPONENT_ID);
    }

    /**
     * Creates an application component builder for this view configuration.
     *
     * @return the application component builder
     */
    public static ApplicationComponentBuilder createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder(COMPONENT_ID, false, TaxonomyConfigurationViewConfig::new);
    }


    /* (non-Javadoc)
     * @see ln.application.cache.CacheOwner#getCacheID()
     */
    @Override
    public CacheID getCacheID() {
        return CACHE_ID;
    }

    /**
     * Gets cache content for a certain section of the taxonomy configuration.
     *
     * @param mainKey main key of the section embedded in the NavigationNode
     * @return the cache content map
     */
    @NotNull
    public Map<String, Object> getSectionProperties(@Nullable String mainKey){
        if(mainKey == null){
            // A null key gets a new map that is never stored, so writes to it are lost.
            return new HashMap<>();
        }
        MapBasedCacheContent<String, Map<String, Object>> cacheContent = getCacheContent();
        Map<String, Object> content = cacheContent.get(mainKey);
        if(content == null){
            content = new HashMap<>();
            // The new map is stored in the cache, so later writes by the caller persist.
            cacheContent.put(mainKey, content);
        }
        return content;
    }

    /**
     * Gets a list of the keys of every cache content map.
     *
     * @return all main keys
     */
    public List<String> getMainKeys() {
        MapBasedCacheContent<String, Map<String, Object>> cacheContentMap = getCacheContent();
        // Also returns REMOVE_ROWS_KEY once toPersistent or restorePersistent has added that
        // section.
        return new ArrayList<>(cacheContentMap.keySet());
    }

    /**
     * Remove all cache content map for the given keys.
     *
     * @param mainKeys the keys of the cache content maps to be removed.
     */
    public void removeEntries(List<String> mainKeys){
        if(mainKeys != null){
            MapBasedCacheContent<String, Map<String, Object>> cacheContentMap = getCacheContent();
            for(String mainKey : mainKeys){
                cacheContentMap.remove(mainKey);
            }
        }
    }

    /**
     * Indicates if rows without any property should be removed.
     *
     * @return the flag
     */
    public boolean isRemoveRowsWithoutValuesActivated(){
        return removeRowsWithoutValues;
    }

    /**
     * Activates the removal of rows without any property.
     *
     * @param removeRows the flag
     */
    public void setRemoveRowsWithoutValues(boolean removeRows){
        removeRowsWithoutValues = removeRows;
    }

    /* (non-Javadoc)
     * @see ln.application.cache.CacheOwner#toPersistent()
     */
    @Override
    public Map<String, Map<String, Object>> toPersistent() {
        Map<String, Object> content = new HashMap<>();
        content.put(REMOVE_ROWS_KEY, removeRowsWithoutValues);
        MapBasedCacheContent<String, Map<String, Object>> cacheContent = getCacheContent();
        // The flag is written into the cache content as its own section, so it persists together
        // with the node properties.
        cacheContent.put(REMOVE_ROWS_KEY, content);
        return cacheContent.toPersistent();
    }

    void restorePersistent(Map<String, Map<String, Object>> toRestore) {
        // Copied before clear, so a map handed in that is backed by the cache content does not get
        // emptied.
        Map<String, Map<String, Object>> persistentMap = new HashMap<>(toRestore);
        MapBasedCacheContent<String, Map<String, Object>> cacheContent = getCacheContent();
        cacheContent.clear();
        cacheContent.putAll(persistentMap);
        Map<String, Object> rowsSection = cacheContent.get(REMOVE_ROWS_KEY);
        if(rowsSection != null){
            // Assumes the stored value is a Boolean; a null value would throw on unboxing, and a
            // missing section keeps the current flag.
            removeRowsWithoutValues = (Boolean) rowsSection.get(REMOVE_ROWS_KEY);
        }
    }

    /* (non-Javadoc)
     * @see ln.application.AbstractApplicationComponent#executeStart()
     */
    @Override
    protected void executeStart() {
    }

    /* (non-Javadoc)
     * @see ln.application.AbstractApplicationComponent#executePrepareStop()
     */
    @Override
    protected void executePrepareStop() {
        MapBasedCacheContent<String, Map<String, Object>> cacheContent = getCacheContent();
        // Clears the cached properties on stop; the flag field is left as it is.
        cacheContent.clear();
    }

    /* (non-Javadoc)
     * @see ln.application.AbstractApplicationComponent#executeStop()
     */
    @Override
    protected void executeStop() {
    }
}
