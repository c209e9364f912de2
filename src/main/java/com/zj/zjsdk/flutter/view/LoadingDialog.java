/*
 * A full-screen-themed loading dialog that cannot be cancelled and shows a tip text from its
 * layout. In onStart the window shrinks to its content, is centered, and dims what lies behind it
 * to half.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zj.zjsdk.flutter.R;

public class LoadingDialog extends Dialog {

    public static Dialog create(Context context) {
        // The default tip text used by create.
        return new LoadingDialog(context, "加载中...");
    }

    public LoadingDialog(@NonNull Context context, String tip) {
        super(context, R.style.ZJFlutterFullScreenDialog);

        View dialogView = LayoutInflater
                .from(context)
                .inflate(R.layout.zj_flutter_dialog_loading, null, false);

        TextView dialogLoadingTipTextView = dialogView.findViewById(R.id.dialog_loading_tipTextView);

        dialogLoadingTipTextView.setText(tip);

        // Neither the back key nor a touch outside closes it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The layout is inflated without a parent, so these match-parent params are what apply to
        // it.
        setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onStart() {
        Window window = getWindow();
        // The decor padding is cleared so the window wraps the layout exactly.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // Assigning flags replaces every existing window flag with the dim flag alone, rather than
        // adding to them.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dims what lies behind the dialog to half.
        window.setDimAmount(0.5f);
        window.setAttributes(layoutParams);
    }
}
