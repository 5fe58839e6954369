/*
 * Window focus callback; TransFragment implements it with an empty body.
 */
package com.garvanex.translate.bean;

public interface IOnFocusListenable {
    void onWindowFocusChanged(boolean hasFocus);
}
