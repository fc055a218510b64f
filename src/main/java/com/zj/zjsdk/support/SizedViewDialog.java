/*
 * A dialog that shows a caller-supplied view in a fixed-size window that a touch outside does not
 * close. Only the (Context, View) constructor stores the view and context that onCreate needs.
 * onCreate sizes the window from the screen metrics and passes the changed attributes to
 * onWindowAttributesChanged.
 */
package com.zj.zjsdk.support;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zj.zjdsp.R;

public class SizedViewDialog extends Dialog {

    View contentView;
    Context context;

    public SizedViewDialog(Context context) {
        super(context);
    }

    public SizedViewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SizedViewDialog(Context context, View contentView) {
        super(context, R.style.ShowImageDialog);
        this.contentView = contentView;
        this.context = context;
    }


    protected SizedViewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press and any search press are consumed here; back events with a repeat
        // count above zero go on to Dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.x = 0;
        attr.y = 40;
        // Width is the screen width minus 160 px and height is three fifths of the screen height.
        // On a 1080x1920 screen that gives 920 by 1152, moved 40 px on y.
        attr.width = context.getResources().getDisplayMetrics().widthPixels-160;
        attr.height = context.getResources().getDisplayMetrics().heightPixels *3/5;
        this.onWindowAttributesChanged(attr);
    }
}
