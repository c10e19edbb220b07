package com.calnolio.lisa.web.xmla.mdx.node;

import com.calnolio.lisa.web.xmla.mdx.ParseRegion;

/**
 * A node of the parse tree of an MDX statement.
 */
public interface ParseTreeNode {

    /**
     * @return the region of the parsed text this node stands for
     */
    ParseRegion getRegion();
}
