package com.vellefen.international.activity.profile;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sina.weibocare.R;
import com.vellefen.international.utility.Res;

/**
 * A text that shows at most maxLineCount lines while collapsed: longer text is cut at the end of
 * the last line and followed by "… " and the expand label. Expanded, it shows the whole text and,
 * when set, the collapse label. Text that fits is shown as it is, without labels.
 */
public class ExpandTextView extends AppCompatTextView {

    /** Told when the text is expanded or collapsed. */
    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(boolean expanded);
    }

    private static final String ELLIPSIS = "… ";

    private CharSequence fullText = "";
    private String expandText = "";
    private String collapseText = "";
    private int maxLineCount = Integer.MAX_VALUE;
    private boolean expandState;
    private OnExpandStateChangeListener listener;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getExpandText() {
        return expandText;
    }

    public void setExpandText(String expandText) {
        this.expandText = expandText == null ? "" : expandText;
        render();
    }

    public String getCollapseText() {
        return collapseText;
    }

    public void setCollapseText(String collapseText) {
        this.collapseText = collapseText == null ? "" : collapseText;
        render();
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
        render();
    }

    /** True while the whole text shows. */
    public boolean getExpandState() {
        return expandState;
    }

    public boolean isChanged() {
        return expandState;
    }

    /** Expands (true) or collapses (false) the text. */
    public void setChanged(boolean expand) {
        if (expand == expandState) return;
        expandState = expand;
        render();
        if (listener != null) listener.onExpandStateChanged(expand);
    }

    public void toggleExpand() {
        setChanged(!expandState);
    }

    /** Sets the text, expanded or collapsed; listener (may be null) hears later changes. */
    public void setText(CharSequence text, boolean expand, OnExpandStateChangeListener listener) {
        this.fullText = text == null ? "" : text;
        this.expandState = expand;
        this.listener = listener;
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) post(this::render);
    }

    private void render() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) {
            // Not laid out yet: the whole text for now, cut once the width is known.
            super.setText(fullText, BufferType.NORMAL);
            return;
        }
        Layout layout = new StaticLayout(fullText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (layout.getLineCount() <= maxLineCount) {
            super.setText(fullText, BufferType.NORMAL);
            return;
        }
        if (expandState) {
            SpannableStringBuilder b = new SpannableStringBuilder(fullText);
            if (!TextUtils.isEmpty(collapseText)) appendLabel(b.append(' '), collapseText);
            super.setText(b, BufferType.SPANNABLE);
            return;
        }
        // Cut the last shown line until it holds "… " and the expand label too.
        int end = layout.getLineEnd(maxLineCount - 1);
        String tail = ELLIPSIS + expandText;
        float lastLineStart = layout.getLineLeft(maxLineCount - 1);
        int lineStart = layout.getLineStart(maxLineCount - 1);
        while (end > lineStart
                && lastLineStart + getPaint().measureText(fullText, lineStart, end) + getPaint().measureText(tail) > width) {
            end--;
        }
        while (end > lineStart && fullText.charAt(end - 1) == '\n') end--;
        SpannableStringBuilder b = new SpannableStringBuilder(fullText.subSequence(0, end));
        b.append(ELLIPSIS);
        appendLabel(b, expandText);
        super.setText(b, BufferType.SPANNABLE);
    }

    private void appendLabel(SpannableStringBuilder b, String label) {
        int start = b.length();
        b.append(label);
        b.setSpan(new ForegroundColorSpan(Res.getColor(R.color.colorAccent)), start, b.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
