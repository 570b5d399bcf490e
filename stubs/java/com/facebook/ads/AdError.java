/* Stand-in for the ad SDK's ad error (an ad service is not rebuilt here). */
package com.facebook.ads;

/**
 * Has no getErrorCode or getErrorMessage, unlike the SDK's AdError.
 */
public class AdError {
}
