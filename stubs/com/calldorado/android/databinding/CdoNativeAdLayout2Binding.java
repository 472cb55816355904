// Stand-in for the Calldorado SDK: the data binding generated for its native ad layout cdo_native_ad_layout_2
// (the layout itself is in src/main/res); one field per view id.
package com.calldorado.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public class CdoNativeAdLayout2Binding extends ViewDataBinding {
    public final TextView adLabel;
    public final TextView advertiserText;
    public final TextView bodyText;
    public final Button callToActionButton;
    public final View dfpView;
    public final TextView headlineText;
    public final MediaView mediaView;
    public final NativeAdView nativeAdView;

    public CdoNativeAdLayout2Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Views are looked up one by one with findViewById here, whereas generated data binding
        // code collects them in a single mapBindings pass over the layout.
        this.adLabel = root.findViewById(R.id.ad_label);
        this.advertiserText = root.findViewById(R.id.advertiser_text);
        this.bodyText = root.findViewById(R.id.body_text);
        this.callToActionButton = root.findViewById(R.id.call_to_action_button);
        this.dfpView = root.findViewById(R.id.dfp_view);
        this.headlineText = root.findViewById(R.id.headline_text);
        this.mediaView = root.findViewById(R.id.media_view);
        this.nativeAdView = root.findViewById(R.id.native_ad_view);
    }
}
