/*
 * Converts File, Data or text input to DirectoryURI, and StringBasedConverter uses the path string
 * for display, Java, API and SQL. File and text paths that fail to decode give NIL, but a decoding
 * failure on Data input is rethrown. Any other input, null included, gives NIL.
 */
package com.calnolio.lisa.datawrapper;

import ln.base_data.Data;
import ln.base_data.uri.DirectoryURI;
import ln.base_data.uri.URIPath;
import ln.base_encode.DecodingException;

class DirectoryURIConverter extends StringBasedConverter<DirectoryURI> {
  @Override
  public DirectoryURI convert(Object object) {
    // File is checked first and its getPath text is decoded the same way as plain text further
    // down.
    if(object instanceof java.io.File) {
      String path = ((java.io.File)object).getPath();
      try { return DirectoryURI.valueOf(URIPath.TYPE.decode(path)); } catch(DecodingException dex) { return DirectoryURI.NIL; }
    }
    try {
      if(object instanceof Data)
        return DirectoryURI.TYPE.convert((Data)object);
    } catch(DecodingException dex) {
      // passThrough returns the same exception, so a decoding error from Data input reaches the
      // caller instead of becoming NIL.
      throw passThrough(dex);
    }
    if(object instanceof CharSequence) {
      String path = object.toString();
      try { return DirectoryURI.valueOf(URIPath.TYPE.decode(path)); } catch(DecodingException dex) { return DirectoryURI.NIL; }
    }
    return DirectoryURI.NIL;
  }

  @Override
  public String getJavaObject(DirectoryURI object) {
    return object.getPath().stringValue();
  }

  private static DecodingException passThrough(DecodingException e) {
    return e;
  }
}
