// Plain stand-in for the IAX2 protocol engine (no served package has one): it records, and speaks no IAX2.
package iax2engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the IAX2 protocol engine (no served package has one). It speaks no IAX2:
 * it records the registration (host, username, password) and each call made through it, for
 * tests to read.
 */
public class Registration {
    /** The latest registration made. */
    public static Registration last;

    public final String host, username, password;
    public final List<Call> calls = new ArrayList<Call>();

    public Registration(String host, String username, String password) {
        this.host = host;
        this.username = username;
        this.password = password;
        last = this;
    }

    public Call newCall(String username, String password, String number, String callingNumber,
            String callingName) {
        Call call = new Call(number);
        calls.add(call);
        return call;
    }
}
