/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: the gift area's actions.
 */
package backend;

final class GiftActions {
    private GiftActions() {}

    static void register(BackendServer s) {
    }
}
