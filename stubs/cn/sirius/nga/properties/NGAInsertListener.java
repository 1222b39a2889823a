/* Stand-in for the UC ad SDK (cn.sirius.nga): not the real SDK; no network, every callback is posted to the main looper. */
package cn.sirius.nga.properties;

public interface NGAInsertListener extends NGAdListener {
}
