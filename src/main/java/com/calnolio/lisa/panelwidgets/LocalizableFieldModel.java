/*
 * Declares a model for a localizable element with a name and keyed attributes of type T, with
 * editability per key, an activate/deactivate pair and property-change listeners bound to a
 * property name. It holds no logic of its own.
 */
package com.calnolio.lisa.panelwidgets;

import java.beans.PropertyChangeListener;
import java.util.List;

public interface LocalizableFieldModel<T> {

    public String LOCAL_CHANGED = "localChanged";

    public void activate();

    public void deactivate();

    public void addPropertyChangeListener(String s, PropertyChangeListener listener);

    public void removePropertyChangeListener(String s, PropertyChangeListener listener);

    public T getElementName();

    public void setElementName(T elementName);

    public List<String> getAttributeKeys();

    public String getElementNameKey();

    public Object getAttribute(String key);

    public T getAttributeValue(String attributeKey);

    public boolean isAttributeEditable(String attributeKey);

    public boolean isElementNameEditable();

    /**
     * The boolean result reports whether the attribute value was set.
     */
    public boolean setAttributeValue(String attributeKey, T newValue);

    public String getCurrentAttributeKey();

    public String getAttributeValueMapKey();
}
