/*
 * Collects the VariableNode objects of a parse tree. It walks the tree with a generic tree
 * iterator and keeps only the nodes of that class.
 */
package com.calnolio.lisa.util.formula.cup;

import com.calnolio.lisa.util.formula.cup.nodes.ParseTreeNode;
import com.calnolio.lisa.util.formula.cup.nodes.VariableNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ln.base_util.IteratorUtil;
import ln.base_util.Tree;

public class ParserUtil
{
	
	/**
	 * private constructor, no instance required.
	 */
	private ParserUtil() {
		// Throwing also stops instantiation through reflection.
		throw new UnsupportedOperationException("no instance necessary");
	}
	
	
    public static Iterator<VariableNode> getVariableIterator(final ParseTreeNode parseTreeNode)
    {
        // The Tree adapter gives a node's left child, then its right, skipping nulls, so a leaf
        // yields no children and a single root node is the whole walk.
        final Iterator it = IteratorUtil.getTreeIterator(new Tree<ParseTreeNode>()
        {

            @Override
            public ParseTreeNode getRoot()
            {
                return parseTreeNode;
            }

            @Override
            public Iterator<? extends ParseTreeNode> getChildren(ParseTreeNode tn)
            {
                List<ParseTreeNode> l = new ArrayList();
                if (tn.getLeftNode() != null)
                {
                    l.add(tn.getLeftNode());
                }
                if (tn.getRightNode() != null)
                {
                    l.add(tn.getRightNode());
                }
                return l.iterator();
            }

        });
        // Passes on only VariableNode instances; their order is the traversal order that
        // IteratorUtil.getTreeIterator defines.
        return new IteratorUtil.ClassFilterIterator(it, VariableNode.class);
    }

}
