package com.obvifen.x3dgame.lib;

import android.app.Activity;

import com.obvifen.x3dgame.X3DGameActivity;

/**
 * The soft keyboard as the engine sees it: OpenKeyBoard raises a SoftInputDialog, and GetText
 * reads what was typed. mactive tells whether the keyboard is up.
 */
public class qdKeyBoardHelper {
    private static final qdKeyBoardHelper instance = new qdKeyBoardHelper();
    public static boolean mactive = false;
    public static SoftInputDialog mSoftInputDialog = null;
    private String mText = "";

    public static qdKeyBoardHelper getInstance() {
        return instance;
    }

    public void SetText(String text) {
        mText = text;
    }

    /**
     * Called by the engine: the text so far, the input mode (0..7, see SoftInputDialog), and the
     * field's flags. The dialog is built and shown on the UI thread.
     */
    public static void OpenKeyBoard(final String text, final int inputMode, final boolean allCap, final boolean multiline,
                                    final boolean isPassword, final boolean done, final String hint) {
        final Activity activity = (Activity) X3DGameActivity.mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().SetText(text);
                mSoftInputDialog = new SoftInputDialog(activity, text, inputMode, allCap, multiline, isPassword, done, hint);
                mSoftInputDialog.show();
            }
        });
    }

    /**
     * Called by the engine: the keyboard's text, trimmed once it was closed with Done or Back.
     */
    public static String GetText() {
        return getInstance().mText;
    }
}
