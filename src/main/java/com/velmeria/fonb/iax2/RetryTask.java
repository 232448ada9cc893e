/*
 * Calls retry on the IAX2Core and prints any exception. In every case it then posts the core's
 * retry runnable again 3500 ms later.
 */
package com.velmeria.fonb.iax2;

class RetryTask implements Runnable {
    final IAX2Core owner;

    RetryTask(IAX2Core owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.retry();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            owner.handler.postDelayed(owner.retryRunnable, 3500L);
        }
    }
}
