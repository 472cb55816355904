// Stand-in for the Calldorado SDK: base class of the ad loaders (app.ads.NativeAdLoader, app.ads.MoPubBannerLoader).
// The SDK creates a loader with a context and an ad profile, calls start, then isReady/getView, and destroy.
package com.calldorado.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.calldorado.ad.data_models.AdProfileModel;

public abstract class BaseAdLoader {
    protected final Context context;
    protected final AdProfileModel model;

    public BaseAdLoader(Context context, AdProfileModel model) {
        this.context = context;
        this.model = model;
    }

    public abstract void start(Context context);

    public abstract ViewGroup getView();

    public abstract boolean isReady();

    public abstract void destroy();
}
