/*
 * Runnable that calls cancel on the IAX2Core it was given, so cancelling can run as a task.
 */
package com.velmeria.fonb.iax2;

class CancelTask implements Runnable {

    final IAX2Core owner;

    CancelTask(IAX2Core owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.cancel();
    }
}
