package com.obvifen.x3dgame.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with one confirm button, which runs the listener. It cannot be dismissed otherwise.
 */
public class ConfirmDialog {
    public static void start(Context context, final X3DListener listener, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.x3dCallback();
                    }
                })
                .show();
    }
}
