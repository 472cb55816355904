// Stand-in for the Calldorado SDK: the host that runs the app's ad loaders (app.ads.NativeAdLoader,
// app.ads.MoPubBannerLoader). It creates a loader with an ad profile, starts it and shows its view when ready;
// release takes the view down and destroys the loader.
package com.calldorado.ad;

import android.view.ViewGroup;

import com.calldorado.ad.data_models.AdProfileModel;

public final class AdLoaderHost {

    private AdLoaderHost() {
    }

    public static BaseAdLoader show(ViewGroup container, Class<? extends BaseAdLoader> type, AdProfileModel model)
            throws ReflectiveOperationException {
        BaseAdLoader loader = type.getConstructor(android.content.Context.class, AdProfileModel.class)
                .newInstance(container.getContext(), model);
        loader.start(container.getContext());
        if (loader.isReady() && loader.getView() != null) {
            container.addView(loader.getView());
        }
        return loader;
    }

    public static void release(BaseAdLoader loader) {
        ViewGroup view = loader.getView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        loader.destroy();
    }
}
