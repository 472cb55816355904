/*
 * Runnable that logs a consume failure with its response code a under the "BillingClient" tag. It
 * then calls b.a with c and d. The client argument is not stored.
 */
package h.d.a.a;

import com.google.android.gms.internal.play_billing.zza;

public final class x0 implements Runnable {
    public final int a;
    public final i_2 b;
    public final g c;
    public final String d;

    public x0(d_2 client, int i, i_2 listener, g result, String str) {
        this.a = i;
        this.b = listener;
        this.c = result;
        this.d = str;
    }

    public final void run() {
        int i = this.a;
        StringBuilder stringBuilder = new StringBuilder(63);
        stringBuilder.append("Error consuming purchase with token. Response code: ");
        stringBuilder.append(i);
        zza.zzb("BillingClient", stringBuilder.toString());
        // Hands the stored result and string to the listener after logging.
        this.b.a(this.c, this.d);
    }
}
