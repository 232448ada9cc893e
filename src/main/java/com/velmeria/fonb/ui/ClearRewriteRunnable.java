/*
 * Posts one message to Contacts' static handler, with what 0 and the string tag as obj; it changes
 * no Settings state itself.
 */
package com.velmeria.fonb.ui;

import android.os.Message;

/**
 * Ends a rewrite pass: the rewritten numbers are now in the database, so the contacts list is
 * told to reload ("ContactsRewrite", see ContactsRewriteHandler).
 */
class ClearRewriteRunnable implements Runnable {
    @Override
    public void run() {
        Contacts.handler.sendMessage(Message.obtain(Contacts.handler, 0, "ContactsRewrite"));
    }
}
