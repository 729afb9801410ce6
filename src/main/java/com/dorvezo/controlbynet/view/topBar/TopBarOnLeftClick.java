/*
 * Callback the title bar runs when its left image is tapped.
 */
package com.dorvezo.controlbynet.view.topBar;

public interface TopBarOnLeftClick {
    void onLeftClick();
}
