/*
 * Converts File, Data or text input to FileURI, and StringBasedConverter uses the path string for
 * display, Java, API and SQL. Text paths that fail to decode give NIL, a decoding failure on Data
 * input is rethrown, and other input gives NIL.
 */
package com.calnolio.lisa.datawrapper;

import ln.base_data.Data;
import ln.base_data.uri.FileURI;
import ln.base_data.uri.URIPath;
import ln.base_encode.DecodingException;

class FileURIConverter extends StringBasedConverter<FileURI> {
  @Override
  public FileURI convert(Object object) {
    if(object instanceof java.io.File) {
      String path = ((java.io.File)object).getPath();
      try { return FileURI.valueOf(URIPath.TYPE.decode(path)); } catch(DecodingException dex) { return FileURI.NIL; }
    }
    try {
      if(object instanceof Data)
        return FileURI.TYPE.convert((Data)object);
    } catch(DecodingException dex) {
      // passThrough returns the same exception, so Data decoding errors propagate rather than
      // giving NIL.
      throw passThrough(dex);
    }
    // Checked after Data, so an input that is both Data and a CharSequence goes through
    // TYPE.convert instead.
    if(object instanceof CharSequence) {
      String path = object.toString();
      try { return FileURI.valueOf(URIPath.TYPE.decode(path)); } catch(DecodingException dex) { return FileURI.NIL; }
    }
    return FileURI.NIL;
  }

  @Override
  public String getJavaObject(FileURI object) {
    return object.getPath().stringValue();
  }

  private static DecodingException passThrough(DecodingException e) {
    return e;
  }
}
