/*
 * Lays out a post's pictures as equal square ImageView children and draws overlays on them.
 * setImages copies the thumb and origin lists, trims or adds children to match the shown count,
 * loads each thumb and binds a tap to openImage with that cell's index. onMeasure gives every cell
 * a third of the inner width less the gaps, onLayout places cells row by row with two or three
 * columns, and dispatchDraw paints the "+N" shade over the last cell or a GIF badge over gif
 * cells. Attaching resumes the gif player and detaching stops it.
 */
package com.vellefen.international.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lib.weico.AbsGifPlayer;
import com.talrafen.ImageShowV2;
import com.talrafen.TimeLineImageBuild;
import com.vellefen.international.data.WordEntry;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid of a post (or of a word card): square cells, two to a row for four pictures,
 * else three; at most maxCount cells, the last one then saying how many more there are ("+3").
 * Each cell is one ImageView child (the image viewer finds them in this group to open from), a gif
 * marked "GIF". A tap opens the viewer at that picture. The gif player of the grid stops when the
 * grid leaves the screen and resumes when it comes back.
 */
public class MultiView extends ViewGroup {

    /**
     * Space between cells, 3 dp, used both across and down.
     */
    private final int gap;
    /**
     * Text size is 12 dp for the GIF badge; dispatchDraw sets 20 dp for "+N" and restores 12 dp
     * after.
     */
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every badge so drawing allocates no rectangle.
     */
    private final RectF labelRect = new RectF();

    private final List<String> thumbs = new ArrayList<>();
    /**
     * Origins decide which cells get the GIF badge; a cell with no thumb loads its origin instead.
     */
    private final List<String> origins = new ArrayList<>();
    private Status status;
    private WordEntry wordEntry;
    private AbsGifPlayer gifPlayer;
    /**
     * total is the longer list's size, shown the number of cells.
     */
    private int total;
    private int shown;

    public MultiView(Context context) {
        this(context, null);
    }

    public MultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = Utils.dip2px(3);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(Utils.dip2px(12));
        shadePaint.setColor(0x80000000);
        setWillNotDraw(false);
    }

    /**
     * Shows the pictures: thumbs are drawn, origins tell gifs and are what the viewer opens. The
     * post (or the word card) is what the viewer shows them for.
     */
    public void setImages(List<String> thumbList, List<String> originList, Status status,
                          AbsGifPlayer gifPlayer, int maxCount, WordEntry wordEntry) {
        thumbs.clear();
        origins.clear();
        if (thumbList != null) {
            thumbs.addAll(thumbList);
        }
        if (originList != null) {
            origins.addAll(originList);
        }
        // The earlier gif player is stopped only when a different one replaces it.
        if (this.gifPlayer != null && this.gifPlayer != gifPlayer) {
            this.gifPlayer.stop();
        }
        this.status = status;
        this.wordEntry = wordEntry;
        this.gifPlayer = gifPlayer;
        total = Math.max(thumbs.size(), origins.size());
        // E.g. 9 pictures with maxCount 6 give total 9 and shown 6, and the last cell reads "+3";
        // a maxCount of 0 or less counts as 1, and no pictures give shown 0.
        shown = Math.min(total, Math.max(1, maxCount));
        // Existing cells are reused; only the surplus is removed or the shortfall added.
        while (getChildCount() > shown) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < shown) {
            ImageView cell = new ImageView(getContext());
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(cell);
        }
        for (int i = 0; i < shown; i++) {
            final int index = i;
            ImageView cell = (ImageView) getChildAt(i);
            // Because shown never exceeds the longer list, one of the two lists has an entry at i.
            String url = i < thumbs.size() ? thumbs.get(i) : origins.get(i);
            ImageLoaderKt.with(getContext()).load(url).transform(Transformation.centerCrop).into(cell);
            // Reads as position over total, e.g. "2/9".
            cell.setContentDescription((i + 1) + "/" + total);
            // Replaced on every call, so each cell opens the viewer at its current index.
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImage(index);
                }
            });
        }
        requestLayout();
        invalidate();
    }

    public int getShownCount() {
        return shown;
    }

    void openImage(int index) {
        ImageShowV2.wrap(new TimeLineImageBuild(status, false, wordEntry))
                .bindViewGroup(this)
                .setCurrentIndex(index)
                .show(getContext());
    }

    private int columns() {
        // Two columns only for exactly four cells, giving a 2 x 2 grid.
        return shown == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columns = columns();
        int inner = width - getPaddingLeft() - getPaddingRight();
        // Cells stay the size of a three-column grid, so four pictures do not grow larger.
        int cell = Math.max(0, (inner - gap * 2) / 3);
        // Rows round up, e.g. 7 cells in 3 columns make 3 rows.
        int rows = shown == 0 ? 0 : (shown + columns - 1) / columns;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // E.g. 360 px inner width gives cells of (360 - 6) / 3 = 118 px; four cells make 2 rows, 2
        // * 118 + 3 = 239 px high.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            // Row-major placement: with 3 columns, cell 4 is column 1, row 1, at left padding +
            // 121 px for 118 px cells.
            int left = getPaddingLeft() + (i % columns) * (size + gap);
            int top = getPaddingTop() + (i / columns) * (size + gap);
            child.layout(left, top, left + size, top + size);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Overlays are drawn after the children so they sit on top.
        super.dispatchDraw(canvas);
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            String origin = i < origins.size() ? origins.get(i) : null;
            // When pictures are hidden, the last cell shows the shade and count instead of any GIF
            // badge.
            if (i == getChildCount() - 1 && total > shown) {
                canvas.drawRect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom(), shadePaint);
                String more = "+" + (total - shown);
                labelPaint.setTextSize(Utils.dip2px(20));
                // Centered across; the baseline sits a third of the text size below the middle.
                canvas.drawText(more, cell.getLeft() + (cell.getWidth() - labelPaint.measureText(more)) / 2,
                        cell.getTop() + cell.getHeight() / 2f + labelPaint.getTextSize() / 3, labelPaint);
                labelPaint.setTextSize(Utils.dip2px(12));
            } else if (origin != null && Utils.isGif(origin)) {
                float pad = Utils.dip2px(4);
                float w = labelPaint.measureText("GIF") + pad * 2;
                // The badge hugs the bottom-right corner, one pad in, as wide as the text plus two
                // pads.
                labelRect.set(cell.getRight() - w - pad, cell.getBottom() - labelPaint.getTextSize() - pad * 3,
                        cell.getRight() - pad, cell.getBottom() - pad);
                canvas.drawRoundRect(labelRect, pad, pad, shadePaint);
                canvas.drawText("GIF", labelRect.left + pad, labelRect.bottom - pad, labelPaint);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (gifPlayer != null) {
            gifPlayer.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (gifPlayer != null) {
            // Stopped before super so the player quits while the grid is still attached.
            gifPlayer.stop();
        }
        super.onDetachedFromWindow();
    }
}
