/*
 * Explorer context whose shown root can be set or moved up.
 */
package com.calnolio.lisa.applicationframe.context;

public interface ExplorerRootChangeableContext extends ExplorerContext
{
	void setViewRoot(Object viewRoot);

	void folderUp();
}
