/*
 * Root contract for a persisted resource tree that supplies the skin manager, an optional
 * permission manager and a load hook.
 */
package calnolio.api.rest;

import ln.imdb.IMDBRoot;
import ln.imdb.Persistent;
import ln.imdb.module.ModuleKey;

import calnolio.api.rest.imdb.SkinManager;
import calnolio.api.rest.imdb.TransitionSkinManager;
import calnolio.api.rest.permission.PermissionManager;

import org.jetbrains.annotations.Nullable;

@Persistent
public interface PersistentResourceRoot extends ResourceRoot, IMDBRoot {

  default SkinManager getSkinManager() {
    return TransitionSkinManager.INSTANCE;
  }

  /**
   * Null means the root offers no permission manager, so callers must check for it.
   */
  default @Nullable PermissionManager getPermissionManager() {
    return null;
  }

  /**
   * Hook run after loading for the given module key; it does nothing unless a root overrides it.
   */
  default void afterLoad(final ModuleKey moduleKey) {
  }

}
