// Stand-in for the Play Billing library (com.android.billingclient:billing, not served): its billing client, under
// the obfuscated name the consume/buy-intent tasks x0/y0/z0 use. There is no billing service: its service stub
// answers every buy-intent request with BILLING_UNAVAILABLE, so nothing is ever bought (unpaid).
package h.d.a.a;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zzd;

public class d_2 {
    /** Play Billing response code: billing is not available on this device. */
    private static final int BILLING_UNAVAILABLE = 3;

    private final Context context;
    private final zzd service = new zzd() {
        @Override
        public Bundle zzg(int apiVersion, String packageName, String sku, String skuType, String developerPayload,
                Bundle extraParams) {
            // A real Play Billing service would answer a purchasable product with response code 0
            // and a BUY_INTENT pending intent, but this stub never returns either.
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
            result.putString("DEBUG_MESSAGE", "Billing is not available in this build.");
            return result;
        }
    };

    public d_2(Context context) {
        this.context = context;
    }

    /** The client's context. */
    public static Context n(d_2 client) {
        return client.context;
    }

    /** The in-app billing service stub. */
    public static zzd o(d_2 client) {
        return client.service;
    }
}
