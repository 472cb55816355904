/*
 * Callable whose call() passes a, the package name from d_2.n(e), b.b(), c, null and bundle d to
 * zzg on the object returned by d_2.o(e), and returns zzg's result. The options argument is not
 * stored.
 */
package h.d.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class z0 implements Callable {
    public final String c;
    public final d_2 e;
    public final Bundle d;
    public final int a;
    public final m_2 b;

    public z0(d_2 client, int i, m_2 params, String str, f_2 options, Bundle bundle) {
        this.e = client;
        this.a = i;
        this.b = params;
        this.c = str;
        this.d = bundle;
    }

    public final Object call() throws Exception {
        return d_2.o(this.e).zzg(this.a, d_2.n(this.e).getPackageName(), this.b.b(), this.c, null, this.d);
    }
}
