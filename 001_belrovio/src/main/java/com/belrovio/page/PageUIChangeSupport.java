/*
 * Keeps the list of page listeners and delivers action, control-modified and model-modified events
 * to them. Each fire method copies the list under the lock and calls the listeners outside it. A
 * listener that adds or removes listeners during a call therefore does not change the current
 * round, and no lock is held while listener code runs.
 */
package com.belrovio.page;

import java.awt.event.ActionEvent;
import java.util.Vector;

class PageUIChangeSupport {

    private transient Vector
        listeners;

    /**
     * Given to listeners as the source of the control and model events it creates; action events
     * are passed on unchanged.
     */
    private Object source;

    public PageUIChangeSupport(Object source) {
        this.source = source;
    }

    /**
     * A listener that is already registered is not added again, so it is called once per event.
     */
    public synchronized void addPageUIChangeListener(IPageUIListener listener) {
        if (listeners == null) {
            listeners = new Vector();
        }

        if(!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public synchronized void removePageUIChangeListener(IPageUIListener listener) {
        if (listeners == null) {
            return;
        }

        listeners.removeElement(listener);
    }

    public void fireActionPerformed(String name, ActionEvent e) {
        Vector l;
        synchronized(this) {
            if (listeners == null) {
                return;
            }
            l = (Vector)listeners.clone();
        }
        for (int i=0; i<l.size(); i++) {
            IPageUIListener listener =
                (IPageUIListener)l.elementAt(i);
            listener.actionPerformed(e);
        }
    }

    /**
     * One event object is built and shared by all listeners in this round; null entries are
     * skipped.
     */
    public void fireCtrlModified(String name, AbstractCtrl control) {
        Vector l;
        synchronized(this) {
            if (listeners == null) {
                return;
            }
            l = (Vector)listeners.clone();
        }
        CtrlModifiedEvent e = 
            new CtrlModifiedEvent(source, name, control);
        for (int i=0; i<l.size(); i++) {

            IPageUIListener listener =
                (IPageUIListener)l.elementAt(i);
            if(listener != null)
                listener.ctrlModified(e);
        }
    }

    public void fireModelModified(String name, PageModel model) {
        Vector l;
        synchronized(this) {
            if (listeners == null) {
                return;
            }
            l = (Vector)listeners.clone();
        }
        ModelModifiedEvent e = 
            new ModelModifiedEvent(source, name, model);

        for (int i=0; i<l.size(); i++) {
            IPageUIListener listener =
                (IPageUIListener)l.elementAt(i);
            listener.modelModified(e);
        }
    }
}
