/*
 * Converts values to SMTPConnectionConfig through LisaDataUtils and uses the config object itself
 * as the display, Java and API value. It reports ln.source.api.SMTPConnectionConfig as its value
 * class, and any SQL write throws.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.connection.SMTPConnectionConfig;

class SMTPConnectionConfigConverter
    extends BaseDataConverter<SMTPConnectionConfig> {
  @Override
  public SMTPConnectionConfig convert(Object object) {
    return LisaDataUtils.toSMTPConnectionConfig(object);
  }

  @Override
  public Object toDisplayableObject(SMTPConnectionConfig object) {
    return object;
  }

  @Override
  public Object getJavaObject(SMTPConnectionConfig object) {
    return object;
  }

  @Override
  public Object getJavaAPIObject(SMTPConnectionConfig object) {
    return object;
  }

  @Override
  public Class getValueClass(SMTPConnectionConfig object) {
    // The value class named here is the API type, while the three value methods return the
    // ln.base_data config object as it is.
    return ln.source.api.SMTPConnectionConfig.class;
  }

  @Override
  public String getJavaTypeName() {
    return "SMTPConnectionConfig";
  }

  @Override
  public Object toSQLObject(SMTPConnectionConfig object) {
    // Every SQL write attempt for this type fails here.
    throw new UnsupportedOperationException(
        "SMTPConnectionConfig cannot be store to Databases!");
  }
}
