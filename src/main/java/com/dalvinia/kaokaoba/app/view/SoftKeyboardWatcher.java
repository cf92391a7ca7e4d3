/*
 * Infers soft-keyboard visibility from layout changes of a root view and tells registered
 * listeners when it appears or disappears. The watcher registers itself as a global layout
 * listener when constructed. On each layout it compares the root view's height with the visible
 * window frame, and a gap above 200dp counts as a shown keyboard. Listeners are called only on
 * transitions between the two states, in the order they were added.
 */
package com.dalvinia.kaokaoba.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    
    // Listen interface
    public interface OnKeyboardChangeListener {
        void onKeyboardHidden();
        void onKeyboardShown(int keyboardHeight);
    }

    private final View rootView;
    private       boolean keyboardShown;
    private       int     keyboardHeight;

    private final List<OnKeyboardChangeListener> listeners = new LinkedList<>();

    /**
     * Create a new soft keyboard watcher.
     *
     * @param rootView The view whose layout changes are observed.
     * @param keyboardShown If softKeyboard showed or not.
     */
    private SoftKeyboardWatcher(View rootView, boolean keyboardShown) {
        this.rootView = rootView;
        this.keyboardShown = keyboardShown;
        // Registering here means reporting starts as soon as the watcher is constructed.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public SoftKeyboardWatcher(View rootView, Context context) {
        this(rootView, false);
        this.context = context;
    }

    @Override
    public void onGlobalLayout() {
        final Rect screen = new Rect();
        rootView.getWindowVisibleDisplayFrame(screen);
        final int visibleHeight = screen.bottom - screen.top;
        // The covered height is the root's height minus the visible frame, e.g. root 1920 and
        // visible frame 0–1000 give 920.
        final int keyboardHeight = rootView.getRootView().getHeight() - visibleHeight;
        // The same 200dp threshold decides both transitions, converted on each call, e.g. 600
        // pixels at density 3; a gap of exactly the threshold changes nothing.
        if(!keyboardShown && keyboardHeight > dpToPx(context,200)) {
            keyboardShown = true;
            notifyKeyboardShown(keyboardHeight);
        }else if(keyboardShown && keyboardHeight < dpToPx(context,200)) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * Add a new keyboard listener
     */
    public void addListener (OnKeyboardChangeListener listener) {
        listeners.add(listener);
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;

        for (OnKeyboardChangeListener listener : listeners) {
            // Null entries in the list are skipped instead of breaking the loop.
            if (listener != null) listener.onKeyboardShown(keyboardHeight);
        }
    }

    private void notifyKeyboardHidden() {
        for (OnKeyboardChangeListener listener : listeners) {
            if (listener != null) listener.onKeyboardHidden();
        }
    }

   private Context context;

    private static float dpToPx(Context context, float valueInDp) {
        // For dip units, applyDimension multiplies the value by the display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, context.getResources().getDisplayMetrics());
    }
}
