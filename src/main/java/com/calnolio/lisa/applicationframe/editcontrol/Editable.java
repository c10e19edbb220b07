/*
 * A component that names its owning container and whose editing can be stopped or aborted, either
 * of which may be refused by exception.
 */
package com.calnolio.lisa.applicationframe.editcontrol;

import ln.ui_x.XComponent;

public interface Editable
{
	public boolean isOwnedBy(XComponent container);

	public boolean isEditing();

	public void stopEditing() throws KeepsEditingException;

	public void abortChanges() throws KeepsEditingException;
}
