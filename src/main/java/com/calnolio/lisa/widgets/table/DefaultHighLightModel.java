package com.calnolio.lisa.widgets.table;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

/** The default high light model.
 */
public class DefaultHighLightModel implements HighLightModel
{

    /** The high light list. May be null.
     */
    protected HighLight[] highLights;

    /** The list of listeners.
     */
    private EventListenerList listeners = new EventListenerList();

    /**
     * Returns the internal array itself, which may be null; callers see later replacements only by
     * calling again.
     */
    public HighLight[] getHighLights()
    {
        return highLights;
    }

    public void addHighLightChangeListener(HighLightChangeListener listener)
    {
        listeners.add(HighLightChangeListener.class, listener);
    }

    public void removeHighLightChangeListener(HighLightChangeListener listener)
    {
        listeners.remove(HighLightChangeListener.class, listener);
    }

    /** Fires an event in all registered listeners.
     */
    protected synchronized void fire()
    {
        // getListeners returns a copy, so a listener that removes itself during the loop does not
        // disturb the iteration.
        EventListener[] listenerList =
            listeners.getListeners(HighLightChangeListener.class);

        for (int i = 0; i < listenerList.length; i++)
        {
            ((HighLightChangeListener) listenerList[i]).highLightChanged();
        }
    }

    /**
     * Only a high light held by this model, compared by identity, and of the default class is
     * changed; anything else is ignored silently and fires no event.
     */
    public void changeHighLight(HighLight oldHighLight, LNTableCellRange newRange)
    {
        if (containsHighLight(oldHighLight) && oldHighLight instanceof DefaultHighLight) {
            ((DefaultHighLight) oldHighLight).setRange(newRange);
            fire();
        }
    }

    /** Checks whether the given high light exists within the high lights array.
     * @param highLight given high light object.
     * @return true if high light object exists.
     */
    private boolean containsHighLight(HighLight highLight) {
        // A null array is treated as an empty model.
        if (highLights == null) {
            return false;
        }
        for (int i = 0; i < highLights.length; i++) {
            // Identity, not equals, so an equal but distinct high light does not count as
            // contained.
            if (highLights[i] == highLight) {
                return true;
            }
        }
        return false;
    }

}
