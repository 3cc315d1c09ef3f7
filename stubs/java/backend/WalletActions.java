/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: the wallet area's actions.
 */
package backend;

final class WalletActions {
    private WalletActions() {}

    static void register(BackendServer s) {
    }
}
