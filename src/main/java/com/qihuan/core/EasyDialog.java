/*
 * The Builder collects every setting, and build hands it to the private constructor. The
 * constructor applies the cancel flags and listeners, then sets the content: a bottom sheet when
 * bottomSheet is set and there is a list adapter, the ordinary dialog otherwise. buildDialog picks
 * one body in a fixed order: progress, input, custom view, list, then plain text. It then adds the
 * title above the body and the buttons below it. The dialog keeps the builder and reads its
 * callbacks and autoDismiss when a tap happens, not when the dialog is built.
 */
package com.qihuan.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.qihuan.adapter.EDSimpleAdapter;
import com.sina.weibocare.databinding.EasyDialogBasicBinding;
import com.sina.weibocare.databinding.EasyDialogBottomsheetBinding;
import com.sina.weibocare.databinding.EasyDialogCustomBinding;
import com.sina.weibocare.databinding.EasyDialogInputBinding;
import com.sina.weibocare.databinding.EasyDialogListBinding;
import com.sina.weibocare.databinding.EasyDialogProgressBinding;
import com.sina.weibocare.databinding.EasyDialogProgressIndeterminateBinding;
import com.sina.weibocare.databinding.EdListItemBinding;
import com.sina.weibocare.databinding.EdStubBottomBinding;
import com.sina.weibocare.databinding.EdStubHeadBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's dialog: a title, a body (text, a list, an input field, a progress bar or a custom
 * view) and up to two buttons, or a list shown as a bottom sheet. Built with {@link Builder};
 * {@code EasyDialog.Builder(context)} is a builder over any item type.
 */
public class EasyDialog extends AppCompatDialog {

    /**
     * which is PositiveBtn or NegativeBtn, because the built dialogs always hide the neutral
     * button.
     */
    public interface SingleButtonCallback {
        void onClick(EasyDialog dialog, EasyButton.EasyButtonType which);
    }

    /**
     * position is the row's index in the list adapter, and item is that adapter's getItem at that
     * index.
     */
    public interface ListCallback<T> {
        void onItemClick(EasyDialog dialog, View itemView, int position, T item);
    }

    /** Sets up the input field of an input dialog and tells whether its text may be sent. */
    public interface InputAdapter {
        /**
         * Called once while the dialog is built, before the title and buttons are added.
         */
        void onBindInput(EditText input);

        /**
         * Checked on every positive tap; false keeps the dialog open and skips every callback,
         * even with autoDismiss on.
         */
        boolean isInputValid(CharSequence input);
    }

    /** A builder whose items are of any type. */
    public static Builder<Object> Builder(Context context) {
        return new Builder<Object>(context);
    }

    /**
     * Kept rather than copied, so the click handlers see the builder's fields as they are at tap
     * time.
     */
    private final Builder<?> builder;
    private View customView;
    private EditText editText;
    private EdStubBottomBinding buttons;
    private ProgressBar progressBar;
    private TextView progressMinMax;

    private EasyDialog(Builder<?> builder) {
        super(builder.context);
        this.builder = builder;
        // Window features must be asked for before setContentView below; asking after content is
        // added throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.showListener != null) {
            setOnShowListener(builder.showListener);
        }
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
        // A bottom sheet needs items or an adapter; without one the ordinary dialog body is built.
        // listAdapter makes a new ItemsAdapter on every call, so the adapter checked here is not
        // the one shown.
        setContentView(builder.bottomSheet && builder.listAdapter() != null ? buildBottomSheet() : buildDialog());
        Window window = getWindow();
        if (window != null) {
            // The bottomSheet flag alone pins the window to the bottom at full width, even when
            // the body came from buildDialog; dialogWidth is then not used.
            if (builder.bottomSheet) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            } else if (builder.dialogWidth > 0) {
                window.setLayout(builder.dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public View getCustomView() {
        return customView;
    }

    public EditText getEditText() {
        return editText;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /** Sets the progress of a determinate progress dialog and its "progress/max" text. */
    public void setProgress(int progress) {
        // progressBar is set only for a determinate progress dialog. Example: setProgress(30) with
        // a maximum of 100 shows "30/100".
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        progressMinMax.setText(progress + "/" + progressBar.getMax());
    }

    public EasyButton getButton(EasyButton.EasyButtonType which) {
        // Null when neither positive nor negative text was set, and always null for a bottom
        // sheet.
        if (buttons == null) {
            return null;
        }
        switch (which) {
            case PositiveBtn:
                return buttons.edBtnPositive;
            case NegativeBtn:
                return buttons.edBtnNegative;
            // The neutral button exists but is always hidden.
            default:
                return buttons.edBtnNeutral;
        }
    }

    // ---- building ----

    private View buildDialog() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        EasyRootLayout root;
        ListAdapter list = builder.listAdapter();
        // Progress wins over every other body: a builder with both progress and items shows only
        // the progress bar.
        if (builder.progress) {
            if (builder.indeterminate) {
                EasyDialogProgressIndeterminateBinding b = EasyDialogProgressIndeterminateBinding.inflate(inflater);
                root = b.getRoot();
                showText(b.edContent, builder.content);
                tint(b.progress);
            } else {
                EasyDialogProgressBinding b = EasyDialogProgressBinding.inflate(inflater);
                root = b.getRoot();
                b.progress.setMax(builder.progressMax);
                // The label starts at zero; with a maximum of 100 it reads "0/100".
                b.edProgressMinMax.setText("0/" + builder.progressMax);
                progressBar = b.progress;
                progressMinMax = b.edProgressMinMax;
                showText(b.edProgressLabel, builder.content);
                tint(b.progress);
            }
        } else if (builder.inputAdapter != null) {
            EasyDialogInputBinding b = EasyDialogInputBinding.inflate(inflater);
            root = b.getRoot();
            editText = b.edInput;
            builder.inputAdapter.onBindInput(editText);
        } else if (builder.customView != null || builder.customLayout != 0) {
            EasyDialogCustomBinding b = EasyDialogCustomBinding.inflate(inflater);
            root = b.getRoot();
            // A given view wins over a layout resource. The layout is inflated against the frame
            // for its layout params but is not attached.
            customView = builder.customView != null ? builder.customView
                    : inflater.inflate(builder.customLayout, b.edCustomFrame, false);
            // addView throws when the view already has a parent, as a view reused from an earlier
            // dialog would.
            detach(customView);
            if (builder.wrapInScroll) {
                // A ScrollView takes one child, so the custom view is its only child.
                ScrollView scroll = new ScrollView(getContext());
                scroll.addView(customView);
                b.edCustomFrame.addView(scroll);
            } else {
                b.edCustomFrame.addView(customView);
            }
        } else if (list != null) {
            EasyDialogListBinding b = EasyDialogListBinding.inflate(inflater);
            root = b.getRoot();
            bindList(b.edList, list);
        } else {
            EasyDialogBasicBinding b = EasyDialogBasicBinding.inflate(inflater);
            root = b.getRoot();
            showText(b.edContent, builder.content);
        }
        if (builder.title != null) {
            EdStubHeadBinding head = EdStubHeadBinding.inflate(inflater, root);
            // The head stub is attached at the end; the title belongs above the body.
            root.removeView(head.edTitleSp);
            root.removeView(head.edTitle);
            // Both go to index 0 in turn: the spacer goes in first, then the title pushes it to 1,
            // which gives the order title, spacer, body.
            root.addView(head.edTitleSp, 0);
            root.addView(head.edTitle, 0);
            head.edTitle.setText(builder.title);
            typeface(head.edTitle);
        }
        // Buttons appear only if a positive or a negative text is set; a missing one is hidden
        // together with the divider passed for it.
        if (builder.positiveText != null || builder.negativeText != null) {
            buttons = EdStubBottomBinding.inflate(inflater, root);
            setUpButton(buttons.edBtnPositive, buttons.edBtnSpNeutral, builder.positiveText, EasyButton.EasyButtonType.PositiveBtn);
            setUpButton(buttons.edBtnNegative, buttons.edBtnSpNegative, builder.negativeText, EasyButton.EasyButtonType.NegativeBtn);
            buttons.edBtnNeutral.setVisibility(View.GONE);
        }
        return root;
    }

    private View buildBottomSheet() {
        EasyDialogBottomsheetBinding b = EasyDialogBottomsheetBinding.inflate(LayoutInflater.from(getContext()));
        // The list is moved into the sheet container only when the layout has it elsewhere, and it
        // is laid out full width and as tall as its rows.
        if (b.edList.getParent() != b.edBottomSheet) {
            detach(b.edList);
            b.edBottomSheet.addView(b.edList, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (builder.sheetTitle != null) {
            // The sheet's heading: one row above the items, in the caller's colour, not clickable.
            EdListItemBinding head = EdListItemBinding.inflate(LayoutInflater.from(getContext()), b.edBottomSheet, false);
            head.edItemText.setText(builder.sheetTitle);
            head.edItemText.setTextColor(builder.sheetTitleColor);
            head.getRoot().setClickable(false);
            b.edBottomSheet.addView(head.getRoot(), 0);
        }
        bindList(b.edList, builder.listAdapter());
        if (builder.itemCancelButton) {
            // The cancel row goes last, below the list. cancel() calls the cancel listener before
            // the dialog is dismissed.
            EdListItemBinding cancel = EdListItemBinding.inflate(LayoutInflater.from(getContext()), b.edBottomSheet, false);
            cancel.edItemText.setText(android.R.string.cancel);
            cancel.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
            b.edBottomSheet.addView(cancel.getRoot());
        }
        // A tap on the dimmed area above the sheet closes it.
        b.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the rows reaches the list, not this listener; only taps outside them
                // land here, and they close the sheet only if canceledOnTouchOutside is set.
                if (builder.canceledOnTouchOutside) {
                    cancel();
                }
            }
        });
        return b.getRoot();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bindList(ListView listView, ListAdapter adapter) {
        // Only the built-in items adapter takes the builder's row height, text size and typeface;
        // an EDSimpleAdapter styles its own rows.
        if (adapter instanceof ItemsAdapter) {
            ((ItemsAdapter) adapter).rowHeight = builder.itemsHeight;
            ((ItemsAdapter) adapter).textSizeSp = builder.itemsTextSize;
            ((ItemsAdapter) adapter).typeface = builder.typeface;
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback is read at tap time and called raw, because the builder keeps it
                // with a wildcard type.
                ListCallback callback = builder.listCallback;
                if (callback != null) {
                    callback.onItemClick(EasyDialog.this, view, position, parent.getAdapter().getItem(position));
                }
                // Dismissing after the callback means the callback still sees the dialog showing.
                if (builder.autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    private void setUpButton(EasyButton button, View divider, CharSequence text, final EasyButton.EasyButtonType which) {
        // A null text hides the button and its divider, with no click listener set.
        if (text == null) {
            button.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        typeface(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an input dialog the text is checked first; invalid text returns before
                // onPositive and before the dialog is dismissed.
                if (which == EasyButton.EasyButtonType.PositiveBtn) {
                    if (builder.inputAdapter != null && editText != null) {
                        if (!builder.inputAdapter.isInputValid(editText.getText())) {
                            return;
                        }
                        // The input callback runs before onPositive.
                        if (builder.inputCallback != null) {
                            builder.inputCallback.onInput(EasyDialog.this, editText.getText());
                        }
                    }
                    if (builder.onPositive != null) {
                        builder.onPositive.onClick(EasyDialog.this, which);
                    }
                } else if (builder.onNegative != null) {
                    builder.onNegative.onClick(EasyDialog.this, which);
                }
                // With autoDismiss off, the dialog stays open until a callback closes it.
                if (builder.autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    private void showText(TextView view, CharSequence text) {
        // A null text hides the view instead of showing it empty.
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            typeface(view);
        }
    }

    private void typeface(TextView view) {
        if (builder.typeface != null) {
            view.setTypeface(builder.typeface);
        }
    }

    private void tint(ProgressBar bar) {
        // progressColor stays null unless it was set, so the theme's tint is kept; when set, one
        // colour serves both the indeterminate tint and the progress tint.
        if (builder.progressColor != null) {
            bar.setIndeterminateTintList(ColorStateList.valueOf(builder.progressColor));
            bar.setProgressTintList(ColorStateList.valueOf(builder.progressColor));
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The rows of an items dialog: one text row per item. */
    private static final class ItemsAdapter extends BaseAdapter {
        /**
         * The builder's own list, not a copy; changes made to it later show up in the rows.
         */
        private final List<?> items;
        int rowHeight;
        int textSizeSp;
        Typeface typeface;

        ItemsAdapter(List<?> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // bind reuses the views of a recycled row instead of inflating the layout again.
            EdListItemBinding row = convertView == null
                    ? EdListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                    : EdListItemBinding.bind(convertView);
            Object item = items.get(position);
            // CharSequence items keep their styling; any other item shows through String.valueOf,
            // so a null item reads "null".
            row.edItemText.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
            // 0 keeps the layout's size; setTextSize with a plain number uses sp.
            if (textSizeSp > 0) {
                row.edItemText.setTextSize(textSizeSp);
            }
            if (typeface != null) {
                row.edItemText.setTypeface(typeface);
            }
            // 0 keeps the layout's height; a row with no layout params gets list params with this
            // height.
            if (rowHeight > 0) {
                ViewGroup.LayoutParams lp = row.getRoot().getLayoutParams();
                if (lp == null) {
                    lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
                } else {
                    lp.height = rowHeight;
                }
                row.getRoot().setLayoutParams(lp);
            }
            return row.getRoot();
        }
    }

    public static class Builder<T> {
        final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        List<T> items;
        /**
         * listAdapter prefers this adapter over items when both are set.
         */
        EDSimpleAdapter<?> simpleAdapter;
        ListCallback<?> listCallback;
        boolean bottomSheet;
        CharSequence sheetTitle;
        int sheetTitleColor;
        int itemsHeight;
        int itemsTextSize;
        boolean itemCancelButton;
        View customView;
        int customLayout;
        boolean wrapInScroll;
        InputAdapter inputAdapter;
        InputCallback inputCallback;
        boolean progress;
        boolean indeterminate;
        int progressMax;
        /**
         * An Integer, so null can mean unset while 0 stays a usable colour.
         */
        Integer progressColor;
        Typeface typeface;
        int dialogWidth;
        /**
         * Cancelling with back or a tap outside, and closing after a tap, are all on by default.
         */
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        boolean autoDismiss = true;
        DialogInterface.OnShowListener showListener;
        DialogInterface.OnDismissListener dismissListener;
        DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Builds a new ItemsAdapter on each call; returns null when there are neither items nor an
         * adapter.
         */
        ListAdapter listAdapter() {
            if (simpleAdapter != null) {
                return simpleAdapter;
            }
            return items != null ? new ItemsAdapter(items) : null;
        }

        public Builder<T> title(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The resource overloads read the text from the builder's context at the time of the call.
         */
        public Builder<T> title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder<T> content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder<T> content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder<T> positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder<T> positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder<T> negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder<T> negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder<T> onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder<T> onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder<T> items(List<T> items) {
            // A null list becomes empty, so the dialog still shows a list, just with no rows.
            this.items = items == null ? new ArrayList<T>() : items;
            return this;
        }

        @SafeVarargs
        public final Builder<T> items(T... items) {
            // The array is copied into a new ArrayList that ItemsAdapter then uses.
            return items(new ArrayList<>(Arrays.asList(items)));
        }

        public Builder<T> itemsCallback(ListCallback<T> callback) {
            listCallback = callback;
            return this;
        }

        /** Shows the rows of the given adapter; a tap gives the callback the adapter's item. */
        public <D> Builder<T> adapterSimple(EDSimpleAdapter<D> adapter, ListCallback<D> callback) {
            // Replaces any itemsCallback; the last callback set is the one used.
            simpleAdapter = adapter;
            listCallback = callback;
            return this;
        }

        public Builder<T> bottomSheetMode() {
            bottomSheet = true;
            return this;
        }

        /** A bottom sheet with a heading above its items, in the given colour. */
        public Builder<T> bottomSheetMode(CharSequence title, int titleColor) {
            bottomSheet = true;
            sheetTitle = title;
            sheetTitleColor = titleColor;
            return this;
        }

        /** The height of each item row, in pixels. */
        public Builder<T> itemsHeight(int heightPx) {
            itemsHeight = heightPx;
            return this;
        }

        /** The text size of the item rows, in sp. */
        public Builder<T> itemsTextSize(int sizeSp) {
            itemsTextSize = sizeSp;
            return this;
        }

        /** In a bottom sheet, adds a "cancel" row under the items. */
        public Builder<T> enableItemCancelButton(boolean enable) {
            itemCancelButton = enable;
            return this;
        }

        public Builder<T> customView(int layoutRes, boolean wrapInScrollView) {
            customLayout = layoutRes;
            wrapInScroll = wrapInScrollView;
            return this;
        }

        /**
         * A view set here wins over a layout set with the other overload, and the wrap flag from
         * the last call applies.
         */
        public Builder<T> customView(View view, boolean wrapInScrollView) {
            customView = view;
            wrapInScroll = wrapInScrollView;
            return this;
        }

        public Builder<T> input(InputAdapter adapter, InputCallback callback) {
            inputAdapter = adapter;
            inputCallback = callback;
            return this;
        }

        /**
         * Progress takes priority over every other body. An indeterminate bar shows no
         * "progress/max" text, and setProgress on it does nothing.
         */
        public Builder<T> progress(boolean indeterminate, int max) {
            progress = true;
            this.indeterminate = indeterminate;
            progressMax = max;
            return this;
        }

        public Builder<T> progressColor(int color) {
            progressColor = color;
            return this;
        }

        public Builder<T> typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder<T> dialogWidth(int widthPx) {
            dialogWidth = widthPx;
            return this;
        }

        public Builder<T> cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            // Turning off cancel also turns off cancel on a tap outside; a later
            // canceledOnTouchOutside call can turn that back on.
            if (!cancelable) {
                canceledOnTouchOutside = false;
            }
            return this;
        }

        public Builder<T> canceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        /** With false, the buttons and items leave the dialog open; the callbacks close it. */
        public Builder<T> autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder<T> showListener(DialogInterface.OnShowListener listener) {
            showListener = listener;
            return this;
        }

        public Builder<T> dismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder<T> cancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public EasyDialog build() {
            // Each call builds a new dialog from the same builder, and show builds one and shows
            // it at once.
            return new EasyDialog(this);
        }

        public EasyDialog show() {
            EasyDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
