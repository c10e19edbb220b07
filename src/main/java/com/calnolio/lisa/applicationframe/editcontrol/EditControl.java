/*
 * Keeps a set of registered editable components and, on request, ends editing in those that report
 * being owned by a given container.
 */
package com.calnolio.lisa.applicationframe.editcontrol;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import ln.ui_x.XComponent;

public class EditControl
{
	private Set<Editable> editables = new HashSet<Editable>();

	public void addEditingComponent(Editable editable)
	{
		editables.add(editable);
	}

	public void removeEditingComponent(Editable editable)
	{
		editables.remove(editable);
	}

	public void stopContainerEditing(XComponent associatedContanier)
			throws KeepsEditingException
	{
		Iterator<Editable> it = editables.iterator();
		// Matches are first collected into a separate set. Editables that unregister themselves
		// while stopping then cannot alter the registry during its iteration.
		Set<Editable> editablesFirstLevel = new HashSet<Editable>();
		while(it.hasNext())
		{
			Editable editable = it.next();
			if(editable.isOwnedBy(associatedContanier))
			{
				editablesFirstLevel.add(editable);
			}
		}
		stopEditingAll(editablesFirstLevel);
	}

	private void stopEditingAll(Set<Editable> editablesFirstLevel)
			throws KeepsEditingException
	{
		Iterator<Editable> it = editablesFirstLevel.iterator();
		while(it.hasNext())
		{
			Editable editable = it.next();
			// An editable that refuses by throwing ends the loop, so the rest stay in edit mode;
			// which ones ran first depends on HashSet order.
			if(editable.isEditing()) editable.stopEditing();
		}
	}

}
