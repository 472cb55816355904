// Stand-in for the Play Billing library (not served): the purchase flow options, under the obfuscated name
// h.d.a.a.f_2; only passed through, so it declares nothing.
package h.d.a.a;

public final class f_2 {
}
