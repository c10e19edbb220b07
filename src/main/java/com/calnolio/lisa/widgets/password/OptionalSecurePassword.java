/*
 * Holds an optional password hash together with a three-state configuration and tells listeners
 * when the hash is set. setPassword derives the configuration from whether the hash is null.
 * getElement writes the configuration and hash as XML attributes, and the LNElement constructor
 * reads them back. Listeners are transient, so the set is created on demand and starts empty again
 * after deserialization.
 */
package com.calnolio.lisa.widgets.password;

import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.security.PasswordHashes;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import ln.imdb.string.WrongCharacterException;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OptionalSecurePassword implements Serializable {

  @Nullable
  private PasswordHash password;

  @NotNull
  private PasswordConfiguration configuration = PasswordConfiguration.UNDEFINED;

  /**
   * Null after deserialization; getListenerSet recreates it.
   */
  private transient Set<PasswordStateListener> listeners;

  public OptionalSecurePassword() {
    super();
  }

  public OptionalSecurePassword(@NotNull final LNElement element) {
      readFromElement(element);
  }

  public boolean isUndefined() {
    return configuration == PasswordConfiguration.UNDEFINED;
  }

  public boolean isNotWanted() {
    return configuration == PasswordConfiguration.NOT_WANTED;
  }

  public boolean isDefined() {
    return configuration == PasswordConfiguration.DEFINED;
  }

  /**
   * A null hash gives NOT_WANTED, any other gives DEFINED. UNDEFINED arises only from a new
   * instance or from XML. Listeners are notified even when the value is unchanged.
   */
  public OptionalSecurePassword setPassword(@Nullable final PasswordHash password) {
    this.password = password;
    setConfiguration(password == null ? PasswordConfiguration.NOT_WANTED : PasswordConfiguration.DEFINED);
    notifyListeners();
    return this;
  }

  @Nullable
  public PasswordHash getPassword() {
    return password;
  }

  @NotNull
  public PasswordConfiguration getConfiguration() {
    return configuration;
  }

  /**
   * Returns the live set, so callers can add or remove listeners directly; a HashSet ignores
   * duplicates.
   */
  @NotNull
  public Set<PasswordStateListener> getListenerSet() {
    if (listeners == null) {
      listeners = new HashSet<>();
    }
    return listeners;
  }

  public void addListener(final PasswordStateListener listener) {
    getListenerSet().add(listener);
  }

  public LNElement getElement(final String name) {
    final LNElement element = new LNElement(name);
    element.setAttribute("configuration", configuration.name());
    if (password != null) {
      // Omitted when there is no hash; readFromElement then leaves password null.
      element.setAttribute("password", password.encode());
    }
    return element;
  }

  protected void setConfiguration(@NotNull final PasswordConfiguration configuration) {
    this.configuration = configuration;
  }

  private void readFromElement(final LNElement element) {
    // The configuration is taken as written, not derived from the password attribute. An unknown
    // name makes valueOf throw IllegalArgumentException.
    configuration = PasswordConfiguration.valueOf(XMLUtil.getString(element, "configuration"));
    if (XMLUtil.containsAttribute(element, "password")) {
      final String passwordString = XMLUtil.getString(element, "password");
      try {
        password = PasswordHashes.parse(passwordString);
      } catch(WrongCharacterException e) {
        // Rethrown unchecked because the constructor declares no checked exceptions.
        throw new RuntimeException(e);
      }
    }
  }

  private void notifyListeners() {
    for (final PasswordStateListener listener : getListenerSet()) {
      listener.passwordChanged(getPassword());
    }
  }

  public static interface PasswordStateListener {

    public void passwordChanged(@Nullable PasswordHash password);
  }

}
