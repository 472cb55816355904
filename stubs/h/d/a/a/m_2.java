// Stand-in for the Play Billing library (not served): the product details of a purchase request, under the
// obfuscated name h.d.a.a.m_2; b() is the product id (SKU).
package h.d.a.a;

public final class m_2 {
    private final String sku;

    public m_2(String sku) {
        this.sku = sku;
    }

    public String b() {
        return sku;
    }
}
