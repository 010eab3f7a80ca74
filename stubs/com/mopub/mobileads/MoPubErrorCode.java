// Stand-in for the MoPub SDK's error codes: only the ones the custom events report.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    ADAPTER_CONFIGURATION_ERROR,
    NO_FILL
}
