package com.belrovio.page;

/*
 * Spin Listener
 */
interface ISpinListener {

    /**
     * spin action up
     */
    public void actionUp(SpinEvent evt);

    /**
     * spin action down
     */
    public void actionDown(SpinEvent evt);
}
