/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: the lost area's actions.
 */
package backend;

final class LostActions {
    private LostActions() {}

    static void register(BackendServer s) {
    }
}
