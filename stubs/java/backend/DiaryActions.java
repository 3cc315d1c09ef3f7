/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: the diary area's actions.
 */
package backend;

final class DiaryActions {
    private DiaryActions() {}

    static void register(BackendServer s) {
    }
}
