/*
 * Saves and restores the list's scroll anchor through a Parcelable of its own. onSaveInstanceState
 * copies the anchor position, offset and from-end flag out of the superclass's saved state into a
 * SavedState. onRestoreInstanceState copies them back into a LinearLayoutManager.SavedState before
 * handing that to the superclass. The parcel holds the three values in a fixed order, so the
 * reading constructor and writeToParcel must be changed together.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A LinearLayoutManager whose saved scroll state is its own {@link SavedState}, with the anchor
 * fields open to the screen that keeps and edits it (the anchor item and its offset).
 */
public class MyLinearLayoutManager extends FixedLinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        // Any other state, null included, is returned unchanged; onRestoreInstanceState then
        // passes it back to the superclass through its else branch.
        if (!(state instanceof LinearLayoutManager.SavedState)) {
            return state;
        }
        LinearLayoutManager.SavedState lm = (LinearLayoutManager.SavedState) state;
        SavedState saved = new SavedState();
        saved.mAnchorPosition = lm.mAnchorPosition;
        saved.mAnchorOffset = lm.mAnchorOffset;
        saved.mAnchorLayoutFromEnd = lm.mAnchorLayoutFromEnd;
        return saved;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only this class's SavedState is converted; anything else reaches the superclass as it
        // came.
        if (state instanceof SavedState) {
            SavedState saved = (SavedState) state;
            LinearLayoutManager.SavedState lm = new LinearLayoutManager.SavedState();
            lm.mAnchorPosition = saved.mAnchorPosition;
            lm.mAnchorOffset = saved.mAnchorOffset;
            lm.mAnchorLayoutFromEnd = saved.mAnchorLayoutFromEnd;
            super.onRestoreInstanceState(lm);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public static class SavedState implements Parcelable {
        /**
         * A SavedState that was never filled restores with no anchor position.
         */
        int mAnchorPosition = RecyclerView.NO_POSITION;
        int mAnchorOffset;
        boolean mAnchorLayoutFromEnd;

        public SavedState() {
        }

        /**
         * Reads in the same order writeToParcel writes; the flag is true only for 1, and any other
         * number reads as false.
         */
        SavedState(Parcel in) {
            mAnchorPosition = in.readInt();
            mAnchorOffset = in.readInt();
            mAnchorLayoutFromEnd = in.readInt() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mAnchorPosition);
            dest.writeInt(mAnchorOffset);
            dest.writeInt(mAnchorLayoutFromEnd ? 1 : 0);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
