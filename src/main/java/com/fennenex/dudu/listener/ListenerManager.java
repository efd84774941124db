/*
 * Holds one optional callback and a boolean state; doWorks hands the most recently set state to
 * the callback and does nothing while no callback is set.
 */
package com.fennenex.dudu.listener;

public class ListenerManager {
    public interface Listener {
        void run(boolean isOn);
    }

    private Listener myListener = null;

    private boolean state;

    public ListenerManager() {
    }

    public void setListener(Listener Listener) {
        myListener = Listener;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void doWorks() {
        if (myListener != null) {
            myListener.run(this.state);
        }
    }

}
