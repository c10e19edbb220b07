/*
 * Holds a key store image and its two passwords as private copies taken at construction. create
 * builds a new LNKeyStore from them on each call and turns an invalid key store into an unchecked
 * exception.
 */
package com.calnolio.lisa.web.server;

import com.calnolio.lisa.web.shared.LNKeyStore;
import com.calnolio.lisa.web.shared.LNKeyStoreNotValidException;

import java.util.Arrays;

@SuppressWarnings("nls")
public class LNKeyStoreContainer {
  /**
   * All three arguments are required; a null one fails at once with a NullPointerException naming
   * that parameter.
   */
  public LNKeyStoreContainer(byte[] keyStore, char[] keyStorePassword, char[] privateKeyPassword) {

    if (keyStore == null) {
      throw new NullPointerException("keyStore ==  null");
    }
    if (keyStorePassword == null) {
      throw new NullPointerException("keyStorePassword ==  null");
    }
    if (privateKeyPassword == null) {
      throw new NullPointerException("privateKeyPassword ==  null");
    }

    // Copies are taken so later changes to the caller's arrays, such as clearing a password, do
    // not reach the stored data.
    this.keyStore = Arrays.copyOf(keyStore, keyStore.length);
    this.keyStorePassword = Arrays.copyOf(keyStorePassword, keyStorePassword.length);
    this.privateKeyPassword = Arrays.copyOf(privateKeyPassword, privateKeyPassword.length);
  }

  /**
   * Each call constructs a new LNKeyStore from the stored arrays; a LNKeyStoreNotValidException is
   * rethrown wrapped in a RuntimeException, so callers see no checked exception.
   */
  public LNKeyStore create() {
    try {
      return new LNKeyStore(this.keyStore, this.keyStorePassword, this.privateKeyPassword);
    } catch (LNKeyStoreNotValidException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns the stored array itself, so changes by the caller affect later create calls.
   */
  public byte[] getKeyStore() {
    return this.keyStore;
  }

  public char[] getKeyStorePassword() {
    return this.keyStorePassword;
  }

  public char[] getPrivateKeyPassword() {
    return this.privateKeyPassword;
  }

  private byte[] keyStore;
  private char[] keyStorePassword;
  private char[] privateKeyPassword;
}
