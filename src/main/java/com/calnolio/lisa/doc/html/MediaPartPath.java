package com.calnolio.lisa.doc.html;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class MediaPartPath {

	private static final String SEPARATOR = "|";
	
	private final MediaBlock root;
	
	private final List<MediaPart> parts = new ArrayList<MediaPart>();

	private final List<Integer> indices = new ArrayList<Integer>();
	
	/**
	 * Creates a path within the provided root by navigating specified indices.
	 * 
	 * @param root the root of all
	 * @param indicesPath a path specified as indices path string
	 * @return <code>null</code> if one of the indices is out of range, the path otherwise
	 */
    public static MediaPartPath createByIndicesPathString(MediaBlock root, String indicesPath) {
    	MediaPartPath result = new MediaPartPath(root);
    	StringTokenizer st = new StringTokenizer(indicesPath, SEPARATOR, false);
    	while (st.hasMoreTokens()) {
    		int index = Integer.parseInt(st.nextToken());
    		MediaBlock lastPart = (MediaBlock) result.getLast();
			// Negative indices are not checked here and end in an exception. A non-block part
			// reached before the last token makes the cast fail.
			if (index >= lastPart.getChildCount()) {
    			return null;
    		} else {
    			result.push(lastPart.getChild(index), index);
    		}
    	}
    	return result;
    }
	
	/** Creates empty path. */
	MediaPartPath(MediaBlock root) {
		this.root = root;
	}

	public MediaPart getLast() {
		if (parts.isEmpty()) return root;
		return parts.get(parts.size() - 1);
	}
	
	/**
	 * Returns null at the root, the root itself at depth 1, otherwise the part one level above the
	 * last.
	 */
	public MediaBlock getLastParent() {
		if (parts.isEmpty()) return null;
		if (parts.size() == 1) return root;
		return (MediaBlock) parts.get(parts.size() - 2);
	}
	
	public MediaBlock getAncestor(int level) {
		// Levels above the top clamp to the root; levels below 1 return the last part. Example:
		// with 3 parts, level 2 gives parts[1].
		if (level > parts.size()) return root;
		if (level < 1) {
			return parts.size() > 0 ? (MediaBlock) parts.get(parts.size() - 1) : root;
		}
		return (MediaBlock) parts.get(parts.size() - level);
	}
	
	public Integer[] getIndices() {
		return indices.toArray(new Integer[indices.size()]);
	}
	
    /**
     * Each index is followed by the separator, for example "0|2|". The parser ignores empty
     * tokens, so the root path is "".
     */
    public String getIndicesPathString() {
    	StringBuffer result = new StringBuffer();
    	for (Integer index : indices) {
    		result.append(index);
    		result.append(SEPARATOR);
    	}
    	return result.toString();
    }
	
	public MediaPartPath createCopy() {
		MediaPartPath result = new MediaPartPath(root);
		for (int i = 0; i < parts.size(); i++) {
			result.push(parts.get(i), indices.get(i));
		}
		return result;
	}
	
	/** For internal use only. */
	void push(MediaPart part, int index) {
		parts.add(part);
		indices.add(index);
	}
	
	/** For internal use only. */
	void pop() {
		if (parts.size() <= 0) throw new NoSuchElementException();
		parts.remove(parts.size() - 1);
		if (indices.size() <= 0) throw new NoSuchElementException();
		indices.remove(indices.size() - 1);
	}

}
