package com.calnolio.lisa.doc.html;

public interface MediaPartBrowser {
	
	byte CONTINUE_BROWSING = 1;
	byte STOP_BROWSING_HERE = 2;
	byte CANCEL_BROWSING = 3;

	/**
	 * Looks at the current part. There's also a parent object for every part, which is most easily
	 * called by <code>path.getLastParent()</code>.
	 * @param path The current path. Contains the last visited part as <code>path.getLast()</code> 
	 * @return <code>CONTINUE_BROWSING</code>, <code>STOP_BROWSING_HERE</code> to continue at next element at the same level,
	 * or <code>CANCEL_BROWSING</code> to cancel browsing completely.
	 */
	byte check(MediaPartPath path);
}
