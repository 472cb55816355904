// Stand-in for the Play Billing library (not served): its predefined billing results, under the obfuscated name
// h.d.a.a.a0; l is the internal-error result.
package h.d.a.a;

public final class a0 {
    /** Play Billing response code ERROR (6). */
    public static final g l = new g(6, "An internal error occurred.");
}
