// Stand-in for the Play Billing library (not served): a billing result (response code and debug message), under the
// obfuscated name h.d.a.a.g. It is only handed on to listeners, which read neither, so it keeps neither.
package h.d.a.a;

public final class g {
    public g(int responseCode, String debugMessage) {
    }
}
