// Stand-in for the Play Billing library (not served): the consume listener (result, purchase token), under the
// obfuscated name h.d.a.a.i_2.
package h.d.a.a;

public interface i_2 {
    void a(g result, String purchaseToken);
}
