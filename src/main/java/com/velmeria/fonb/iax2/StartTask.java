/*
 * Runnable that calls start on the IAX2Core it was given, so starting can run as a task.
 */
package com.velmeria.fonb.iax2;

class StartTask implements Runnable {
    final IAX2Core owner;

    StartTask(IAX2Core owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.start();
    }
}
