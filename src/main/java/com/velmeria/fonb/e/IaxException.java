package com.velmeria.fonb.e;

/**
 * getMessage returns this separate field, so setMessage changes the reported text.
 */
public class IaxException extends Exception {
    private String message;

    public IaxException(String s) {
        super(s);
        this.setMessage(s);
    }

    public void setMessage(String m) {
        message = m;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
