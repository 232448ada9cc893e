/*
 * Checked exception whose message is held in its own field, so setMessage can change what
 * getMessage later returns.
 */
package com.velmeria.fonb.e;

public class IaxException extends Exception {
    private String message;

    public IaxException(String message) {
        super(message);
        this.setMessage(message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
