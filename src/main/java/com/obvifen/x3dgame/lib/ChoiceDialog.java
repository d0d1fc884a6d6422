package com.obvifen.x3dgame.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog to confirm or cancel; confirm runs the listener. The title comes as the name of a
 * string resource.
 */
public class ChoiceDialog {
    public static void start(Context context, final X3DListener listener, String titleName, String message, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(X3DResUtil.getStringId(context, titleName))
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.x3dCallback();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
