/*
 * Each nested class converts one kind of view-config value: validate turns a loaded value into the
 * runtime object and passes through one already of that type, while transformToPersistent produces
 * the stored form. Rectangles, favorite configs and task view configs are stored as strings;
 * dialog bounds and taxonomy configuration are stored as maps that are restored into the object
 * returned by getInstance.
 */
package com.calnolio.lisa.application.viewconfig;

import com.calnolio.lisa.applicationframe.favorites.FavoriteConfig;

import java.awt.Rectangle;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Collection of various ViewConfigValidators (at least for AppFrameViewConfigImpl).
 *
 */
public class AppFrameViewConfigValidators {

    public static class RectangleValidator implements ViewConfigValidator {

        public Object validate(String key, Object persistentObject) {
            if (persistentObject instanceof String) {
                // E.g. "100|100|450|550" becomes Rectangle(100, 100, 450, 550); fewer than four
                // tokens throws NoSuchElementException and a non-numeric token throws
                // NumberFormatException.
                StringTokenizer tok = new StringTokenizer((String) persistentObject, "|");
                return new Rectangle(Integer.parseInt(tok.nextToken()),
                                     Integer.parseInt(tok.nextToken()),
                                     Integer.parseInt(tok.nextToken()),
                                     Integer.parseInt(tok.nextToken()));
            }
            // Values that are not strings, null and Rectangles included, are returned unchanged.
            return persistentObject;
        }

        public Object transformToPersistent(String key, Object runtimeObject) {
            Rectangle rect = (Rectangle) runtimeObject;
            return rect.x + "|" + rect.y + "|" + rect.width + "|" + rect.height;
        }
    }

    public static class FavoriteViewConfigValidator implements ViewConfigValidator {

        public Object transformToPersistent(String key, Object runtimeObject) {
            return ((FavoriteConfig) runtimeObject).toPersistent();
        }

        public Object validate(String key, Object persistentObject) {
            if (persistentObject instanceof String) {
                return new FavoriteConfig((String) persistentObject);
            }
            return persistentObject;
        }
    }

    public static class TaskViewConfigValidator implements ViewConfigValidator {

        public Object transformToPersistent(String key, Object runtimeObject) {
            return ((TaskViewConfig) runtimeObject).toPersistent();
        }

        public Object validate(String key, Object persistentObject) {
            if (persistentObject instanceof String) {
                return new TaskViewConfig((String) persistentObject);
            }
            return persistentObject;
        }
    }

    public static class DialogBoundsConfigValidator implements ViewConfigValidator {
        public Object validate(String key, Object persistentObject) {
            try {
                // The map is imported into the object returned by getInstance, and getInstance is
                // called again for the return value.
                if (persistentObject instanceof Map) {
                    DialogBoundsConfig.getInstance().importBounds((Map<String, String>) persistentObject);
                    return DialogBoundsConfig.getInstance();
                }
            } catch (ClassCastException ex) {
               throw unwrapCastException(ex);
            }
            try {
                if (persistentObject instanceof DialogBoundsConfig) {
                    return persistentObject;
                }
            } catch (ClassCastException ex) {
                throw unwrapCastException(ex);
            }
            // Any other value, null included since instanceof is false for null, ends in a
            // ClassCastException.
            throw new ClassCastException("unknown persistent object: " + persistentObject);
        }

        public Object transformToPersistent(String key, Object runtimeObject) {
            return ((DialogBoundsConfig) runtimeObject).exportBounds();
        }
        
        private static ClassCastException unwrapCastException(ClassCastException ex) {
            // returns the exception unchanged
            return ex;
        }
    }

    public static class TaxonomyConfigurationViewConfigValidator implements ViewConfigValidator {

        @Override
        public Object validate(String key, Object persistentObject) {
            try {
                if (persistentObject instanceof Map) {
                    // Same pattern as DialogBoundsConfigValidator: a map is restored into the
                    // getInstance object, an existing instance passes through, and anything else
                    // throws ClassCastException.
                    TaxonomyConfigurationViewConfig.getInstance().restorePersistent((Map<String, Map<String, Object>>)persistentObject);
                    return TaxonomyConfigurationViewConfig.getInstance();
                }
            } catch (ClassCastException ex) {
                throw unwrapCastException(ex);
            }
            try {
                if (persistentObject instanceof TaxonomyConfigurationViewConfig) {
                    return persistentObject;
                }
            } catch (ClassCastException ex) {
                throw unwrapCastException(ex);
            }
            throw new ClassCastException("unknown persistent object: " + persistentObject);
        }

        @Override
        public Object transformToPersistent(String key, Object runtimeObject) {
            return ((TaxonomyConfigurationViewConfig) runtimeObject).toPersistent();
        }

        private static ClassCastException unwrapCastException(ClassCastException ex) {
            // returns the exception unchanged
            return ex;
        }
    }

}
