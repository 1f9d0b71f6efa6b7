package com.vellefen.international.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.manager.Emotions;
import com.vellefen.international.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon keyboard under a text box (direct messages, comments, posts): the emoticons the app
 * can draw (manager.Emotions), seven to a row, and a delete key at the end. A tap puts the
 * emoticon's code ("[doge]") at the cursor, drawn as its picture; delete removes one character
 * (an emoticon as a whole) before the cursor. notifyExpressionLayout() reloads the emoticons.
 */
public class EmotionV5View extends FrameLayout {

    static final int COLUMNS = 7;
    /** The last cell of the grid: delete. */
    static final String DELETE = "\b";

    private final RecyclerView grid;
    private final List<String> codes = new ArrayList<>();
    private EditText editText;

    public EmotionV5View(Context context) {
        this(context, null);
    }

    public EmotionV5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        grid.setAdapter(new CodeAdapter());
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(220)));
        notifyExpressionLayout();
    }

    /** The text box the emoticons go into. */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /** Reloads the emoticons (packs may have registered more since). */
    public void notifyExpressionLayout() {
        codes.clear();
        codes.addAll(Emotions.codes());
        codes.add(DELETE);
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    void onCode(String code) {
        if (editText == null) {
            return;
        }
        if (DELETE.equals(code)) {
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            return;
        }
        Editable text = editText.getText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        text.replace(start, end, code);
        Drawable drawable = Emotions.get(code);
        if (drawable != null) {
            int size = (int) (editText.getTextSize() * 1.2f);
            drawable.setBounds(0, 0, size, size);
            text.setSpan(new ImageSpan(drawable), start, start + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        editText.setSelection(start + code.length());
    }

    private class CodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView cell = new ImageView(parent.getContext());
            int pad = Utils.dip2px(8);
            cell.setPadding(pad, pad, pad, pad);
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, Utils.dip2px(44)));
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String code = codes.get(position);
            ImageView cell = (ImageView) holder.itemView;
            if (DELETE.equals(code)) {
                cell.setImageResource(R.drawable.ic_cancel);
                cell.setContentDescription(cell.getContext().getString(R.string.delete));
            } else {
                cell.setImageDrawable(Emotions.get(code));
                cell.setContentDescription(code);
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCode(code);
                }
            });
        }

        @Override
        public int getItemCount() {
            return codes.size();
        }
    }
}
