/*
 * Immutable value for one day of the sign-in week. It keeps the raw state and the date label as
 * given, and isSigned compares the state with STATE_SIGNED.
 */
package com.solleza.greenindfair.signin;

/**
 * One day of the sign-in week shown by MysigninView: its state (1 signed in, anything else not)
 * and its date label, e.g. "01-21".
 */
public class SigninBean {
    /** The state of a day that is signed in. */
    public static final int STATE_SIGNED = 1;

    private final int state;
    /**
     * Only shown as text, never parsed here; null stays null.
     */
    private final String date;

    public SigninBean(int state, String date) {
        this.state = state;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public boolean isSigned() {
        return state == STATE_SIGNED;
    }
}
