// Stand-in for the MoPub SDK enum: why a banner failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    UNSPECIFIED
}
