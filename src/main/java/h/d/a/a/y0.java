/*
 * Runnable that logs the exception from a failed consume under the "BillingClient" tag, then calls
 * b.a with the fixed value a0.l and string c.
 */
package h.d.a.a;

import com.google.android.gms.internal.play_billing.zza;

public final class y0 implements Runnable {
    public final Exception a;
    public final i_2 b;
    public final String c;

    public y0(d_2 client, Exception exception, i_2 listener, String str) {
        this.a = exception;
        this.b = listener;
        this.c = str;
    }

    public final void run() {
        Exception exception = this.a;
        String valueOf = String.valueOf(exception);
        // The capacity of 30 plus the text length only presizes the builder for the fixed prefix
        // and the exception text.
        StringBuilder stringBuilder = new StringBuilder(30 + String.valueOf(valueOf).length());
        stringBuilder.append("Error consuming purchase; ex: ");
        stringBuilder.append(valueOf);
        zza.zzb("BillingClient", stringBuilder.toString());
        // The listener receives a0.l, not the exception itself.
        this.b.a(a0.l, this.c);
    }
}
