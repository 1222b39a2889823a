/* Stand-in for the UC ad SDK (cn.sirius.nga): not the real SDK; no network, every callback is posted to the main looper. */
package cn.sirius.nga;

public final class NGASDKFactory {
    private static final NGASDK SDK = new NGASDK();

    private NGASDKFactory() {
    }

    /** The single SDK instance. */
    public static NGASDK getNGASDK() {
        return SDK;
    }
}
