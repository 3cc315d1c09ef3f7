/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: the me area's actions.
 */
package backend;

final class MeActions {
    private MeActions() {}

    static void register(BackendServer s) {
    }
}
