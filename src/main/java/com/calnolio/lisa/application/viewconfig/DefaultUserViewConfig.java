/*
 * Concrete UserViewConfig that starts with an empty favorite configuration and its superclass's
 * persistent defaults.
 */
package com.calnolio.lisa.application.viewconfig;

import com.calnolio.lisa.applicationframe.favorites.Favorite;
import com.calnolio.lisa.applicationframe.favorites.FavoriteConfig;

import java.util.Map;

/**
 * simple implementation of UserViewConfig.
 *
 */
public class DefaultUserViewConfig extends UserViewConfig {

    public DefaultUserViewConfig() {
        // Starts with a FavoriteConfig holding false and an empty favorites array.
        setFavoriteConfig(new FavoriteConfig(false, new Favorite[0]));
    }

    @Override
    protected Map<String, Object> getPersistentDefaults() {
        return super.getPersistentDefaults();
    }

    @Override
    protected ViewConfig newInstanceForCreateCopy() {
        return new DefaultUserViewConfig();
    }

}
