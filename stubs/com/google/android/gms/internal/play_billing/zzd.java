// Stand-in for the Play Billing library (not served): the in-app billing service interface; zzg requests a buy
// intent (api version, package, product id, product type, developer payload, extra params).
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.os.RemoteException;

public interface zzd {
    Bundle zzg(int apiVersion, String packageName, String sku, String skuType, String developerPayload,
            Bundle extraParams) throws RemoteException;
}
