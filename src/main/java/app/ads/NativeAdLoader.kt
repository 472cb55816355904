/*
 * Loads one Google native ad for a profile and shows it in a LinearLayout that the caller gets
 * from getView. start checks the fill flag and calls loadAd, which builds an AdLoader for the test
 * or configured unit, with AdChoices in the top-left corner and a request from
 * AdRequestHelper.buildAdRequest. When an ad arrives it is stored, and buildNativeLayout fills a
 * data-binding layout with its assets, colors it from the accent color and swaps it into the
 * container. destroy sets a flag and releases the current ad; the flag also makes ads that arrive
 * later release themselves.
 */
package app.ads

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import androidx.databinding.DataBindingUtil
import com.calldorado.CalldoradoApplication
import com.calldorado.ad.data_models.AdProfileModel
import com.calldorado.android.R
import com.calldorado.android.databinding.CdoNativeAdLayout2Binding
import com.calldorado.util.CustomizationUtil
import com.calldorado.util.ViewUtil
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class NativeAdLoader(context: Context, model: AdProfileModel) :
    com.calldorado.ad.BaseAdLoader(context, model) {
    /**
     * Made once in init and returned by getView for the loader's whole life, even before any ad is
     * shown.
     */
    private var container: LinearLayout

    private var nativeAd: NativeAd? = null
    override fun start(context: Context?) {
        if (!model.isFillEnabled()) {
            AdStatus.warn("Force no fill")
            return
        }
        loadAd()
    }

    private var destroyed = false
    /**
     * Releases only the ad held at this moment; later arrivals are handled by the check in loadAd.
     */
    override fun destroy() {
        destroyed = true
        nativeAd?.destroy()
    }

    fun isDestroyed(): Boolean {
        return destroyed
    }

    fun loadAd() {
        AdLog.log("BiddingAdLoader", "load: started")
        val builder = AdLoader.Builder(
            context, if (model.isTestMode(
                    context
                )
            ) "ca-app-pub-3940256099942544/2247696110" else model.getAdUnitId()
        )
        // The ad callback stores the ad before building the layout, because buildNativeLayout
        // reads the nativeAd field.
        val adLoader: AdLoader = builder.forNativeAd {
            // A late ad after destroy() is released instead of shown
            if (isDestroyed()) {
                it.destroy()
                return@forNativeAd
            }
            setNativeAd(it)
            buildNativeLayout()
        }
            .withAdListener(NativeAdListener(context, this))
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                    .build()
            )
            .build()


        try {
            AdLog.log("BiddingAdLoader", "LOADE NOW")
            // A throw while starting the load is only logged; this method reports no failure
            // status for it.
            adLoader.loadAd(AdRequestHelper.buildAdRequest(context, model))
        } catch (e: Exception) {
            AdLog.log("BiddingAdLoader", "load: Error occurred while trying to load")
        }
    }

    fun setNativeAd(nativeAd: NativeAd?) {
        this.nativeAd = nativeAd
    }

    override fun isReady(): Boolean {
        // Always true, so it says nothing about whether an ad has arrived; getView may return an
        // empty container.
        return true
    }

    override fun getView(): ViewGroup? {
        return container
    }


    private fun buildNativeLayout() {
        AdLog.log(
            "BiddingAdLoader",
            "displayNativeAd: parent = $container, native = $nativeAd, provider = " + nativeAd?.getResponseInfo()
                ?.getMediationAdapterClassName()
        )
        val layoutInflater: LayoutInflater =
            container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding: CdoNativeAdLayout2Binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.cdo_native_ad_layout_2,
            null,
            false
        )
        val app = CalldoradoApplication.getInstance(context)
        // Falls back to black when no accent color is available, which then gives white text.
        val color: Int = app?.getColorCustomization()?.getAccentColor(context) ?: Color.BLACK
        // White text only where it stands out enough against the accent color
        val textColor: Int = if (ColorUtils.calculateContrast(
                Color.WHITE,
                color
            ) > 1.5
        ) Color.WHITE else Color.BLACK
        binding.headlineText.setText(nativeAd?.getHeadline())
        binding.nativeAdView.setHeadlineView(binding.headlineText)
        // The advertiser view is registered only when there is text; otherwise it is hidden and
        // not registered with the ad view.
        if (!nativeAd?.getAdvertiser().isNullOrEmpty()) {
            binding.advertiserText.setText(nativeAd?.getAdvertiser())
            binding.nativeAdView.setAdvertiserView(binding.advertiserText)
        } else {
            binding.advertiserText.setVisibility(View.GONE)
        }

        binding.bodyText.setText(nativeAd?.getBody())
        binding.nativeAdView.setBodyView(binding.bodyText)
        binding.callToActionButton.setText(nativeAd?.getCallToAction())
        binding.callToActionButton.setTextColor(textColor)
        // The pressed state uses a darker shade of the accent color, and the normal state uses the
        // accent color itself.
        val linkDrawable = createBackground(
            color,
            CustomizationUtil.darkenColor(color, 0.7.toFloat())
        )
        binding.callToActionButton.setBackground(linkDrawable)
        binding.nativeAdView.setCallToActionView(binding.callToActionButton)
        binding.mediaView.setMediaContent(nativeAd?.getMediaContent())
        binding.nativeAdView.setMediaView(binding.mediaView)
        ViewUtil.tintDrawable(binding.adLabel.getBackground(), color)
        binding.adLabel.setTextColor(textColor)
        // The dfp view is hidden only when the ad was served through the AdMob adapter.
        if (nativeAd?.getResponseInfo()
                ?.getMediationAdapterClassName() == "com.google.ads.mediation.admob.AdMobAdapter"
        ) {
            AdLog.log("BiddingAdLoader", "buildNativeLayout: DFP layout")
            binding.dfpView.setVisibility(View.GONE)
        }

        // The ad is bound after every asset view is registered, and old content is removed first,
        // so a second ad replaces the first in the container.
        binding.nativeAdView.setNativeAd(nativeAd)
        container.removeAllViews()
        container.addView(binding.root)
    }

    companion object {
        private fun createBackground(color: Int, pressedColor: Int): StateListDrawable {
            val background: StateListDrawable = StateListDrawable()
            val colorDrawable = ColorDrawable(pressedColor)
            // StateListDrawable uses the first state set that matches, so the pressed entry must
            // come before the empty set, which matches every state.
            background.addState(intArrayOf(android.R.attr.state_pressed), colorDrawable)
            background.addState(IntArray(0), ColorDrawable(color))
            return background
        }
    }

    init {
        // Built with the loader's context so that buildNativeLayout can take its inflater from the
        // container's context.
        container = LinearLayout(context)
    }
}
