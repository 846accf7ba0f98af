/*
 * Shows a transparent dialog with a spinning image, with one dialog per activity at a time.
 * getInstance keeps the last dialog in a static field and replaces it when the owner activity
 * changes. onCreate sets up the window and builds the rotation, and onStart starts the rotation
 * each time the dialog is shown.
 */
package top.talnevo.dokeep.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import top.talnevo.dokeep.R;

public class LoadingDialog extends Dialog {
    private ImageView ivImg;
    private AnimationSet animationSet;

    /**
     * Shared by all callers; getInstance replaces it, but nothing in this class clears it.
     */
    private static LoadingDialog instance;

    /**
     * Later calls with the same activity return the same dialog; another activity gets a new one,
     * so a dialog never outlives the window it shows on.
     */
    public static LoadingDialog getInstance(Context context) {
        // A non-Activity context sets no owner, so getOwnerActivity is null and each such call
        // builds a new dialog.
        if (instance == null || instance.getOwnerActivity() != context) {
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    private LoadingDialog(Context context) {
        super(context);
        // getInstance tells the screens' dialogs apart by their owner.
        if (context instanceof Activity) setOwnerActivity((Activity) context);
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    private LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void loadIng(){
        animationSet = new AnimationSet(true);
        // One turn is 0 to 359 degrees around the image centre over 3000 ms, repeating without
        // end, which is about 120 degrees a second.
        RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setStartOffset(0);
        rotate.setDuration(3000);
        animationSet.setInterpolator(new LinearInterpolator());//如果不加上这句，每秒的旋转速度肯定是不一样的
        animationSet.addAnimation(rotate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // A fully transparent background and zero dim leave only the image visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setDimAmount(0);
        setContentView(R.layout.dialog_loading);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        ivImg = findViewById(R.id.iv_ing);
        loadIng();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // ivImg is set in onCreate, which runs before the first onStart; the hardware layer is
        // turned on for the image before the rotation starts.
        ivImg.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ivImg.startAnimation(animationSet);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
