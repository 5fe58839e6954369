/*
 * Shows a full-screen modal popup whose message is a bilingual string resource. It has an OK
 * button and, in OK-cancel mode, a cancel button. The popup is kept in a static field that the
 * click handlers dismiss, and the caller learns the outcome only through the OnClickListener
 * callbacks.
 */
package com.garvanex.translate;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BilingualAlertView {
    public static final int ModeOk = 0;
    public static final int ModeOkCancel = 1;

    /**
     * Overwritten on each call; the handlers dismiss whichever popup it holds when they run, which
     * is the one from the most recent call.
     */
    private static PopupWindow popupWindow;

    public static void ShowMessage(Context context, int msg, int mode, final OnClickListener listener)
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.alert, null);
        BilingualTextView content = popupView.findViewById(R.id.content);
        // msg is a string resource id, and BilingualTextView looks it up once in Tibetan and once
        // in Chinese.
        content.setText(msg);
        if(mode == ModeOk){
            // INVISIBLE rather than GONE, so the hidden cancel button still takes up its space in
            // the layout.
            popupView.findViewById(R.id.cancel).setVisibility(View.INVISIBLE);
        }

        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        // The cancel button only dismisses; it calls neither callback.
        popupView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // A tap on the background counts as cancel, so listener must be non-null for this path and
        // for OK.
        popupView.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                listener.onCancel();
            }
        });

        popupView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                listener.onOk();
            }
        });

    }

    public interface OnClickListener{
        void onOk();

        void onCancel();
    }
}
