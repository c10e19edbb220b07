package com.calnolio.lisa.widgets.treetable;

import javax.swing.tree.TreePath;

/**
 * This class is useful to provide some convenient TreePath related methods.
 */
public class ExtendedTreePath extends TreePath {
	
    //----------------------------------------------------------------------------------------
	/**
	 * Returns a tree path containing the first depth nodes of the given treePath
	 * @param treePath
	 * @param depth
	 * @return the prefix, or null if the path is null, depth is 0 or the path is too short
	 */ 
	public static TreePath getPrefix(TreePath treePath, int depth) {
		// A negative depth passes these checks and fails when the array is allocated.
		if (treePath == null || depth == 0) return null;
		if (treePath.getPathCount() < depth) return null;
		else {
			// get Path-Object(s) from the prefix
			Object[] pathArray = new Object[depth];
			// For example, [A,B,C] with depth 2 gives [A,B], and depth 4 gives null.
			for (int i = 0; i < depth; i++) pathArray[i] = treePath.getPathComponent(i);
			
			return new TreePath(pathArray);
		}
	}
	
    //----------------------------------------------------------------------------------------
	/**
	 * This method joins the _suffix_ to the already traveled _origin_ of the tree path, 
	 * so that the origin precedes the suffix of the resulting tree path. The 
	 * creation process merely joins the path components of origin and suffix together but
	 * makes no semantic checks. The result might make use of some improper relations.
	 * @param origin of the tree path
	 * @param suffix to be concatenated to the origin-tree path
	 * @return concatenated TreePath, or null if both are null
	 * */
	public static TreePath concatenateTreePathes(TreePath origin, TreePath suffix) {
		// If only one path is null, the result is a copy of the other one. For example, [A,B] plus
		// [C] gives [A,B,C].
		if (origin == null && suffix == null) return null;
		else {
			// build a new tree path by incorporating all elements of both pathes into one
			int originLength = origin != null ? origin.getPathCount() : 0;
			int suffixLength = suffix != null ? suffix.getPathCount() : 0;
			Object[] newPathArray = new Object[originLength + suffixLength];
			// extract origin Path
			for (int i = 0; i < originLength; i++) newPathArray[i] = origin.getPathComponent(i);	
			// extract suffix Path
			for (int i = 0; i < suffixLength; i++) newPathArray[originLength + i] = suffix.getPathComponent(i);
			
			return new TreePath(newPathArray);
		}	
	}
	
    //----------------------------------------------------------------------------------------
	/**
	 * Returns whether or not the prefix-tree path is a prefix of the origin-tree path
	 * @param originTreePath
	 * @param prefixTreePath
	 * @return true if all components of the prefix are identical to the leading components of the origin
	 */
	public static boolean doesTreePathStartWith(TreePath originTreePath, TreePath prefixTreePath) {
		if (originTreePath == null || prefixTreePath == null) return false;
		if (prefixTreePath.getPathCount() > originTreePath.getPathCount()) return false;
		// Components are compared by identity, not equals(), so equal but distinct node objects do
		// not match. An empty prefix never occurs because TreePath cannot be empty.
		for (int i = 0; i < prefixTreePath.getPathCount(); i++)
			if ((originTreePath.getPathComponent(i) != prefixTreePath.getPathComponent(i)))
				return false;	
		return true;
	}
	
    //----------------------------------------------------------------------------------------
    
}
