// Stand-in for the Play Billing library (not served): a billing result (response code and debug message), under the
// obfuscated name h.d.a.a.g.
package h.d.a.a;

public final class g {
    public final int a;
    public final String b;

    public g(int responseCode, String debugMessage) {
        this.a = responseCode;
        this.b = debugMessage;
    }
}
