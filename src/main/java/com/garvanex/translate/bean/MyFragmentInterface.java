/*
 * Two calls: refresh on resume, and load a favourite's direction and texts.
 */
package com.garvanex.translate.bean;

public interface MyFragmentInterface {
    void onResumeFragment();

    void showFavorate(boolean toZh, String content, String trans);
}
