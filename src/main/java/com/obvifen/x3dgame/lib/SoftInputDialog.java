/*
 * Shows the soft keyboard over the game through a transparent, half-height dialog at the bottom of
 * the screen, whose only child is an invisible EditText. The field's type comes from
 * convertInputType, and every edit is sent to qdKeyBoardHelper's instance through
 * afterTextChanged. Back, whether the field sees it before the keyboard or the dialog receives it,
 * and the keyboard's Done action all end in reportStrAndHide. That method sets the static done
 * flag, clears qdKeyBoardHelper.mactive, sends the trimmed final text and dismisses the dialog
 * held in qdKeyBoardHelper.mSoftInputDialog. Construction and window focus set mactive true, focus
 * also resets done, and cancel or finish clear mactive.
 */
package com.obvifen.x3dgame.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SoftInputDialog extends Dialog implements TextWatcher {

    private Context mContext = null;
    /**
     * Static, so it is shared by every instance. It is set true when input finishes and false when
     * the field's window gains focus, and read through IsDone. The constructor's done parameter
     * shadows it and never changes it.
     */
    static private boolean done=false;
    /**
     * Changed only through SetActive; the dialog's own show, focus and finish steps never touch
     * it.
     */
    static private boolean active=false;
    /**
     * Updated only by setSoftInputStr and SetText, not by typing; typed text goes to
     * qdKeyBoardHelper instead.
     */
    public String mtext = "";

    public SoftInputDialog(Context context,String text,int inputMode,boolean allCap,boolean multiline,boolean isPassword,boolean done,String hint)
    {

        super(context);
        mContext = context;

        //定义窗口展示位置和大小
        getWindow().setGravity(Gravity.BOTTOM);
        //不显示标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // No frame is drawn around the hidden field.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(dw);
        // Comes after requestFeature because a window feature cannot be requested once content has
        // been added.
        setContentView(createSoftInputView());

        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Half the display height: for example, a 1920 px tall display gives a 960 px window, and
        // the layout inside keeps the field at its bottom.
        params.height = mContext.getResources().getDisplayMetrics().heightPixels/2;
        win.setAttributes(params);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //设置输入框已有的文字和属性
        EditText mTxtInput = findViewById(id.txtInput);
        // Looked up after setContentView, because the field exists only inside the view built by
        // createSoftInputView.
        setupTextInput(mTxtInput,text,inputMode,allCap,multiline,isPassword,done,hint);
        mTxtInput.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Once the field has focus, the keyboard is held visible for this window.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

            }
        });
        // Marks the keyboard active as soon as the dialog is built, before it is shown. Cancel
        // clears the mark, and so does reportStrAndHide.
        qdKeyBoardHelper.mactive = true;
        setOnCancelListener(new OnCancelListener(){

            @Override
            public void onCancel(DialogInterface dialog) {
                qdKeyBoardHelper.mactive = false;

            }
        });
    }
    //输入控件的一些属性在这里设置。
    //hint是预录入文字（暗显），text是现在已有的文字。text通过s在afterTextChanged()获得
    private void setupTextInput(EditText mTxtInput,String text, int inputMode, boolean allCap, boolean multiline, boolean isPassword, boolean done, String hint) {

        // NO_EXTRACT_UI stops a landscape keyboard from opening its full-screen editor.
        // ACTION_DONE gives the Done key that onEditorAction handles.
        mTxtInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_DONE);
        mTxtInput.setText(text);
        mTxtInput.setHint(hint);
        mTxtInput.setInputType(convertInputType(inputMode,allCap,multiline,isPassword));
        // Attached after setText, so the preset text is not reported, but every later change is.
        mTxtInput.addTextChangedListener(this);

        //设置光标
        mTxtInput.setSelected(false);
        // Places the cursor after the preset text. text must not be null, or length() throws.
        mTxtInput.setSelection(text.length());

        // setKeyListener replaces the input type with the listener's own. The computed type is
        // therefore saved first and restored with setRawInputType, which leaves the new key
        // listener in place.
        int type = mTxtInput.getInputType();
        mTxtInput.setKeyListener(TextKeyListener.getInstance());
        mTxtInput.setRawInputType(type);
        mTxtInput.setClickable(true);
    }

    private final static class id{
        /**
         * Ids assigned in createSoftInputView; findViewById uses them to reach the field, which is
         * built in code rather than inflated.
         */
        final static private int txtInput = 0x3f050001;
        final static private int okButton = 0x3f050002;
    }

    //获得当前已输入的内容，android自带
    //当前已输入文字修改时调用。
    @Override
    public void afterTextChanged(Editable s) {

        // Pushes the full, untrimmed text on every edit, whereas the final value sent by
        // reportStrAndHide is trimmed.
        qdKeyBoardHelper.getInstance().SetText(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,int count) {

    }

    //Android菜单中的输入形式枚举值
    private int convertInputType(int inputMode,boolean allCap,boolean multiline,boolean isPassword){

        // Indexed by inputMode: position 2 allows signed decimals, and 5 is the phone class.
        int[] aInpuTypes = {
                InputType.TYPE_CLASS_TEXT,
                InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL,
                InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_URI,
                InputType.TYPE_CLASS_NUMBER,
                InputType.TYPE_CLASS_PHONE,
                InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        };
        int inputType = InputType.TYPE_NULL;
        // Only 0..7 index the table, e.g. 4 gives the number class. Any other value leaves
        // TYPE_NULL before the flags are ORed in.
        if(inputMode >=0 && inputMode <= 7){
            inputType = aInpuTypes[inputMode];
        }
        // CAP_CHARACTERS and MULTI_LINE are ORed in whatever the class. For example, mode 1 with
        // allCap gives the text class with both the cap-sentences and cap-characters flags.
        if(allCap){
            inputType = inputType | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
        }
        if(multiline){
            inputType = inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        if(isPassword){
            // The password variation replaces the chosen one: number and phone input take the
            // number class's, any other the text class's.
            int inputClass = inputType & InputType.TYPE_MASK_CLASS;
            if(inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_PHONE){
                inputType = (inputType & InputType.TYPE_MASK_FLAGS) | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            } else {
                inputType = (inputType & ~InputType.TYPE_MASK_VARIATION) | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        }
        return inputType;
    }
    //隐藏输入法，退还软件盘控制权
    private void reportStrAndHide(String rt, boolean doneEvent) {
        // Marks the input done, clears active, pushes the final text, then dismisses and drops
        // the shared dialog reference.
        done = true;
        qdKeyBoardHelper.mactive = false;
        qdKeyBoardHelper.getInstance().SetText(rt);
        // Dismisses whichever dialog qdKeyBoardHelper holds, not necessarily this one; when that
        // reference is already null, nothing is dismissed.
        if(qdKeyBoardHelper.mSoftInputDialog != null) {
            qdKeyBoardHelper.mSoftInputDialog.dismiss();
            qdKeyBoardHelper.mSoftInputDialog = null;
        }
    }


    @Override
    public void onBackPressed()
    {
        // Back while the dialog itself has focus finishes input with the current trimmed text.
        reportStrAndHide(getSoftInputStr(), true);
    }

    protected View createSoftInputView(){
        //===============下面是初始化隐藏输入框的编辑控件===================//
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.BOTTOM);

        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        EditText textfield = new EditText(mContext){
            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                // Back reaches the field here before the keyboard handles it, so input is finished
                // at this point too, and the event still falls through to super.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    reportStrAndHide(getSoftInputStr(), true);
                }
                // Search is consumed here and goes no further.
                if(keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return super.onKeyPreIme(keyCode, event);
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);

                if (hasFocus) {//窗口初显的时候拉起软键盘
                    // Each time the window regains focus, the keyboard is requested again and done
                    // is reset, so a reshown dialog reads as not done.
                    InputMethodManager imm =(InputMethodManager)SoftInputDialog.this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(this, 0);

                    done = false;
                    qdKeyBoardHelper.mactive = true;
                }
            }
        };
        textfield.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textfield.setBackground(null);
        textfield.setBackgroundColor(android.R.color.white);
        // Text, hint and shadow are transparent and alpha is zero, so the field draws nothing and
        // only the keyboard shows.
        textfield.setTextColor(Color.TRANSPARENT);
        textfield.setCursorVisible(false);
        textfield.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        textfield.setAlpha(0.0f);
        textfield.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        textfield.setHintTextColor(Color.TRANSPARENT);
        // The id lets setupTextInput, getSoftInputStr and setSoftInputStr find this anonymous
        // field.
        textfield.setId(id.txtInput);
        layout.addView(textfield);
        ((EditText)layout.findViewById(id.txtInput)).setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                //===========这里是实现点击回车、换行等的动作================//
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    //===========这个判断是点击回车时执行的操作================//
                    reportStrAndHide(getSoftInputStr(),false);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        return layout;
    }

    private String getSoftInputStr(){

        EditText editText = findViewById(id.txtInput);
        if(editText == null){
            // Null when the content view has no such field; reportStrAndHide then passes that null
            // on as the text.
            return null;
        }
        // Leading and trailing whitespace is trimmed: for example, "  abc " becomes "abc".
        return editText.getText().toString().trim();
    }

    public void setSoftInputStr(String text) {
        EditText editText = findViewById(id.txtInput);
        if(editText == null) {
            return;
        }
        // Set only once the field is found. The setText below fires afterTextChanged, so the new
        // text also reaches qdKeyBoardHelper, and a null text throws at length().
        mtext = text;
        editText.setText(text);
        editText.setSelection(text.length());
    }

    public static boolean IsDone() {
        return done;
    }

    public static boolean IsActive() {
        return active;
    }

    public String GetText() {
        return mtext;
    }

    public void SetText(String t) {
        mtext = t;
    }

    public static void SetActive(boolean a) {
        active = a;
    }
}
