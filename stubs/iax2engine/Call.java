// Plain stand-in for the IAX2 protocol engine (no served package has one): it records, and speaks no IAX2.
package iax2engine;

/**
 * Plain stand-in for a call of the IAX2 protocol engine (see Registration): it records the dialled
 * number and whether the call was hung up.
 */
public class Call {
    public final String number;
    public boolean hungUp;

    Call(String number) {
        this.number = number;
    }

    public void hangup() {
        hungUp = true;
    }
}
