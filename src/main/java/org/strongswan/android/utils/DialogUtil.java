/*
 * Shows a centred dialog that asks the user to install a CA certificate. Confirm opens the system
 * security settings and Cancel only closes the dialog. The window is sized from the default
 * display before it is shown, and both click listeners capture the same dialog so each one closes
 * it after acting.
 */
package org.strongswan.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.strongswan.android.R;

public class DialogUtil {
    /**
     * The dialog is tied to the given activity, so it must be called while that activity is alive
     * and on the UI thread.
     */
    public static void showInStallCADialog(Activity activity) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_install_ca, null);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView confirm = view.findViewById(R.id.confirm);

        Dialog mDialog = new Dialog(
                activity,
                R.style.ActionSheetDialogStyle);

        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getAttributes().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.getAttributes().height= LinearLayout.LayoutParams.WRAP_CONTENT;
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Worked example: on a 1080 by 2340 display the dialog becomes 972 wide and 936 high,
        // because the int cast drops any fraction. These values replace the WRAP_CONTENT sizes set
        // just above.
        lp.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        lp.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
        // The changed attributes reach the window only through this call, and it runs before
        // show().
        mDialog.getWindow().setAttributes(lp);

        mDialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("showInStallCADialog", "未安装");
                mDialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the security settings screen, where the user installs the certificate by
                // hand.
                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                activity.startActivity(intent);
                mDialog.dismiss();
            }
        });
    }

}
