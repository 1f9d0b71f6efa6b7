package com.vellefen.international.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A progress dialog for a run of downloads: a bar with "done/total" under it, then a closing
 * tip (e.g. "done" or how many failed) that stays a moment before the dialog closes itself.
 * Progress, total and tip may be set before the dialog is shown.
 */
public class LoadingProgressDialog extends DialogFragment {

    static final long DISMISS_DELAY_MS = 1000;

    private int progress;
    private int max;
    private CharSequence tips;
    private boolean canceledOnTouchOutside = true;
    private DialogInterface.OnDismissListener onDismissListener;
    private ProgressBar bar;
    private TextView label;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(requireContext());
        LinearLayout column = new LinearLayout(requireContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);
        bar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        label = new TextView(requireContext());
        label.setGravity(Gravity.CENTER);
        column.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        column.addView(label);
        dialog.setContentView(column);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        render();
        return dialog;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        render();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        render();
    }

    public void setTips(CharSequence tips) {
        this.tips = tips;
        render();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    /** Told whenever the dialog goes away: closed by postDismiss, by back or by an outside tap. */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /** Closes the dialog after a short pause, so the last tip can be read. */
    public void postDismiss() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        }, DISMISS_DELAY_MS);
    }

    private void render() {
        if (bar == null) {
            return;
        }
        bar.setMax(Math.max(max, 0));
        bar.setProgress(Math.min(progress, Math.max(max, 0)));
        label.setText(tips != null ? tips : progress + "/" + max);
    }
}
