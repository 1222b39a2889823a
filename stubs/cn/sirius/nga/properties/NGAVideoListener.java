/* Stand-in for the UC ad SDK (cn.sirius.nga): not the real SDK; no network, every callback is posted to the main looper. */
package cn.sirius.nga.properties;

public interface NGAVideoListener extends NGAdListener {
    /** The video played to the end (the reward point). */
    void onCompletedAd();
}
