package com.calnolio.lisa.web.xmla.mdx;

/**
 * Mixin for node elements that return a result of a specific type which they will return themselves.
 */
public interface MDXResultCapable {
    /**
     * Type of the result this node yields.
     */
    MDXResultType getResultType();
}
