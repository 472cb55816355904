/*
 * Gives screen fragments two hook methods, bindViews and setupContent, plus helpers that forward
 * ad, toast, keyboard and progress-dialog requests to the hosting activity. Each helper casts
 * getActivity() to BaseActivity and calls the matching method, so the fragment must be attached to
 * a BaseActivity. When the fragment is detached, every forwarding helper except the two toast
 * helpers throws.
 */
package app.ui.fragments;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui.base.BaseActivity;

public abstract class BaseFragment extends Fragment {

    /**
     * Single point through which the helpers reach the host; returns null when the fragment is not
     * attached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * Empty hook where subclasses find their child views from the inflated root. FaqFragment,
     * HomeFragment and RecordingsFragment call it from onViewCreated, before setupContent.
     */
    public void bindViews(View root) {

    }

    /**
     * Empty hook for wiring listeners and content once bindViews has filled the view fields.
     */
    public void setupContent() {

    }

    public void showHostInterstitial() {
        BaseActivity host = (BaseActivity) getLifecycleActivity();
        host.showInterstitialAd();
    }

    public void attachHostBannerAd(ViewGroup container) {
        BaseActivity host = (BaseActivity) getLifecycleActivity();
        host.attachBannerAd(container);
    }

    public View getHostAdView() {
        BaseActivity host = (BaseActivity) getLifecycleActivity();
        return host.getAdView();
    }

    public View getHostNativeView() {
        BaseActivity host = (BaseActivity) getLifecycleActivity();
        return host.getNativeAdView();
    }

    public void hideHostKeyboard() {
        BaseActivity host = (BaseActivity) getLifecycleActivity();
        host.hideKeyboardFromFocus();
    }

    public void hideKeyboardFor(View clickedView){
        BaseActivity host = (BaseActivity) getLifecycleActivity();
        host.hideKeyBoard(clickedView);
    };

    public void dismissHostProgressDialog(){
        BaseActivity host = (BaseActivity) getLifecycleActivity();
        host.dismissProgressDialog();
    }

    public boolean hostShouldShowAds(){
        BaseActivity host = (BaseActivity) getLifecycleActivity();
        return host.shouldShowAds();
    }


    public void showHostAd(){
        BaseActivity host = (BaseActivity) getLifecycleActivity();
        host.showAd();
    }

    /**
     * Unlike the other forwarding helpers, this one returns silently when there is no host. A host
     * that is not a BaseActivity still fails the cast.
     */
    public void showHostToastResource(int resId) {
        FragmentActivity host = getLifecycleActivity();
        if(host == null) return;
        ((BaseActivity) host).showToastResource(resId);
    }

    /**
     * A null message is ignored. Any exception, including a missing host, is swallowed so a toast
     * never breaks the caller.
     */
    public void showHostToast(String message) {
        if(null == message){
            return;
        }
        try {
            BaseActivity host = (BaseActivity) getLifecycleActivity();
            host.showToast(message);
        }catch (Exception e){
            //DO NOTHING.
        }
    }

    public void showHostProgressDialog(){
        BaseActivity host = (BaseActivity) getLifecycleActivity();
        host.showProgressDialog();
    }

    public void loadHostAd(){
        BaseActivity host = (BaseActivity) getLifecycleActivity();
        host.loadAd();
    }


}
