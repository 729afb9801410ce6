/*
 * Callback the title bar runs when its right image is tapped.
 */
package com.dorvezo.controlbynet.view.topBar;

public interface TopBarOnRightClick {
    void onRightClick();
}
