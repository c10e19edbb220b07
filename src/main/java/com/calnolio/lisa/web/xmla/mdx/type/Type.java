package com.calnolio.lisa.web.xmla.mdx.type;

/**
 * Root of the scalar type system of LISAmdx.
 */
public interface Type {

}
