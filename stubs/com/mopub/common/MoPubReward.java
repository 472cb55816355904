// Stand-in for the MoPub SDK (not served): a rewarded ad's reward; only its type is used.
package com.mopub.common;

public class MoPubReward {
}
