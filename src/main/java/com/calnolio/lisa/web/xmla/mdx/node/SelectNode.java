package com.calnolio.lisa.web.xmla.mdx.node;

import com.calnolio.lisa.web.xmla.mdx.ParseRegion;

/**
 * The root node of a parsed MDX SELECT statement; its text is the statement.
 */
public class SelectNode implements ParseTreeNode {

    private final ParseRegion region;

    private final String statement;

    public SelectNode(ParseRegion region, String statement) {
        this.region = region;
        this.statement = statement;
    }

    @Override
    public ParseRegion getRegion() {
        return region;
    }

    @Override
    public String toString() {
        // The statement text only; the region is not part of it.
        return statement;
    }
}
