/*
 * Two threading modes; IodModelStore uses SINGLE_THREAD as its default.
 */
package app.iod2;

public enum ThreadMode {
    SINGLE_THREAD,
    MULTI_THREAD;

    ThreadMode() {
    }
}
