/*
 * Callback base class with empty hooks for a swipeable list's item events: opening, closing,
 * moving, front and back clicks, dismissal, choice mode and reaching the list's ends. Subclasses
 * override only the hooks they need. All other hooks do nothing.
 */
package com.jalridex.olislibrary_v3.view.RecyclerView;

import android.view.View;

/**
 * 用于把各個區域的點擊事件被呼叫時，做出對應行為，
 * 可以自行實作，客製化對應的功能
 */
public class SwipeRecyclerViewListener {

    protected void onAnimationUpdate(View FrontView, View BackView, int itemPosition, float OpenOrClose) {

    }

    protected void onOpened(View FrontView, View BackView, int itemPosition, boolean ActionLeft) {

    }

    protected void onClosed(View FrontView, View BackView, int itemPosition, boolean OpenLeft) {

    }

    protected void onListChanged() {

    }

    protected void onMove(View FrontView, View BackView, int itemPosition, float position, float fraction) {

    }

    protected void onStartOpen(int position, int action, boolean right) {

    }

    protected void onStartClose(int position, boolean right) {

    }

    protected void onClickFrontView(int position) {

    }

    protected void onClickBackView(int position) {

    }

    protected void onDismiss(int[] reverseSortedPositions) {

    }

    /**
     * Unless a subclass overrides it, every position gets -1.
     */
    protected int onChangeSwipeMode(int position) {
        return -1;
    }

    protected void onChoiceChanged(int position, boolean selected) {

    }

    protected void onChoiceStarted() {

    }

    protected void onChoiceEnded() {

    }

    protected void onFirstListItem() {

    }

    protected void onLastListItem() {

    }
}
