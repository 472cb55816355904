// Stand-in for the Calldorado SDK: the SDK's configuration as the ad request builder reads it. The stand-in has
// collected no consent, so personalised ads are not allowed and there is no ad consent.
package com.calldorado.configs;

public class Configs {
    private final AdConfig adConfig = new AdConfig();
    private final ConsentConfig consentConfig = new ConsentConfig();

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public ConsentConfig getConsentConfig() {
        return consentConfig;
    }

    public static class AdConfig {
        public boolean isPersonalizedAdsAllowed() {
            return false;
        }
    }

    public static class ConsentConfig {
        public boolean hasAdConsent() {
            return false;
        }
    }
}
