/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: the face area's actions.
 */
package backend;

final class FaceActions {
    private FaceActions() {}

    static void register(BackendServer s) {
    }
}
