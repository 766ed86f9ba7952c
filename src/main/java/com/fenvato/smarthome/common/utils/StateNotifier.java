/*
 * An app-wide integer state holder with change listeners. setStateAndNotify updates the state and
 * calls every registered listener with the new value, but only when the value really changes.
 * setState changes it silently.
 */
package com.fenvato.smarthome.common.utils;

import com.fenvato.smarthome.common.listener.IntResultListener;

import java.util.ArrayList;
import java.util.List;

public class StateNotifier
{
    private static StateNotifier INSTANCE = new StateNotifier();

    /**
     * -1 means no state has been set yet, and isActive still reports true for it.
     */
    private int state = -1;

    private List<IntResultListener> listeners = new ArrayList<IntResultListener>();

    public static StateNotifier getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new StateNotifier();
        }
        return INSTANCE;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public boolean isActive() {

        // Every value except 0 counts as active, including the initial -1.
        return state != 0;

    }

    public void addListener(IntResultListener listener)
    {
        if (listeners != null)
        {
            // Duplicates are detected with equals, so the same listener is never registered twice.
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(IntResultListener listener)
    {
        if (listeners != null)
        {
            if (listeners.contains(listener))
            {
                listeners.remove(listener);
            }
        }
    }

    public void setStateAndNotify(int state)
    {
        // Setting the same value again notifies no one.
        if (this.state == state)
        {
            return;
        }

        this.state = state;

        if (listeners != null && !listeners.isEmpty())
        {
            // Listeners are called in the order they were added, on the caller's thread. Adding or
            // removing a listener from inside onResult would make the ArrayList iterator throw
            // ConcurrentModificationException.
            for (IntResultListener ar : listeners)
            {
                ar.onResult(this.state);
            }
        }
    }
}
