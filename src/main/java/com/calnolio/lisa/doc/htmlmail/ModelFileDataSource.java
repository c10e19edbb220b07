/*
 * Adapts a named model file to the Activation DataSource interface so that it can back a mail
 * part. Each getInputStream call asks the provider to open the file anew and bridges the result
 * into a JDK InputStream. It is read-only, and its content type is guessed from the file name by
 * the default FileTypeMap.
 */
package com.calnolio.lisa.doc.htmlmail;

import com.calnolio.base.io.JdkIoBridge;
import com.calnolio.base.io.bytes.RByteTunnel;

import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.activation.FileTypeMap;

import org.jetbrains.annotations.NotNull;

public class ModelFileDataSource implements DataSource {

  private final ModelFileProvider provider;
  private final String fileName;
  
  public ModelFileDataSource(ModelFileProvider provider, String fileName) {
    this.provider = provider;
    this.fileName = fileName;
  }
  
  @Override
  @NotNull
  public InputStream getInputStream() {
    final RByteTunnel manifestProxy = provider.readModelFile(fileName);
    return JdkIoBridge.asJdkInputStream(manifestProxy);
  }

  @Override
  public OutputStream getOutputStream() {
    throw new UnsupportedOperationException("Not possible");
  }

  @Override
  public String getContentType() {
    return FileTypeMap.getDefaultFileTypeMap().getContentType(fileName);
  }

  @Override
  @NotNull
  public String getName() {
    return fileName;
  }

}
