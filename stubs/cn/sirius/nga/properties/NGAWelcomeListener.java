/* Stand-in for the UC ad SDK (cn.sirius.nga): not the real SDK; no network, every callback is posted to the main looper. */
package cn.sirius.nga.properties;

public interface NGAWelcomeListener extends NGAdListener {
    /** Countdown tick of a shown splash ad; the stand-in never calls it. */
    void onTimeTickAd(long millisLeft);
}
