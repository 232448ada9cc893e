/*
 * Runnable that calls stop on the given IAX2Core when run.
 */
package com.velmeria.fonb.iax2;

class StopTask implements Runnable {
    final IAX2Core owner;

    StopTask(IAX2Core owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.stop();
    }
}
