package com.norrelor.zy.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrelor.zy.R;

/**
 * Confirmation dialogs.
 */
public class CustomerDialog {

    /**
     * A dialog showing the message with a cancel (tv_deletedialog_cancle) and a confirm
     * (tv_deletedialog_delete) button. Both go to the listener, which tells them apart by id and
     * dismisses the dialog itself. The dialog is returned unshown.
     */
    public static Dialog createDeletaDialog(Context context, String message, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_customer_delete, null, false);
        TextView messageView = (TextView) view.findViewById(R.id.tv_deletedialog_message);
        messageView.setText(message);
        view.findViewById(R.id.tv_deletedialog_cancle).setOnClickListener(listener);
        view.findViewById(R.id.tv_deletedialog_delete).setOnClickListener(listener);
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
