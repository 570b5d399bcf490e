/* Stand-in for the ad SDK's ad (an ad service is not rebuilt here). */
package com.facebook.ads;

/**
 * Declares no methods here, unlike the SDK's Ad, which declares destroy and getPlacementId.
 */
public interface Ad {
}
