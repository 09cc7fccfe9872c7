/*
 * Gives a RecyclerView ListView-style item clicks and check states. Each attached child that has
 * no click listener of its own gets this list's click and long-click handlers, which route through
 * performItemClick and performItemLongClick into setItemChecked. The checked positions live in
 * mCheckStates and are mirrored to the children's activated state. In the modal mode, the
 * ModeWrapper action mode clears every check when it ends.
 */
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the Flyme support library's MzRecyclerView: a RecyclerView with item click and
 * long-click listeners, and ListView's multiple-choice modes (checked positions, check all, clear,
 * and the action mode that a long press starts in the modal mode).
 */
public class MzRecyclerView extends RecyclerView {
    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;
    public static final int CHOICE_MODE_MULTIPLE_MODAL = 4;

    private OnItemClickListener mOnItemClickListener;
    private p_2 mOnItemLongClickListener;
    private int mChoiceMode = CHOICE_MODE_NONE;
    private l_2 mMultiChoiceModeListener;
    private ActionMode mChoiceActionMode;
    private final SparseBooleanArray mCheckStates = new SparseBooleanArray();
    private boolean mDragSelectionEnabled;

    private final View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = getChildAdapterPosition(view);
            if (position != NO_POSITION) {
                performItemClick(view, position);
            }
        }
    };

    private final View.OnLongClickListener mItemLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            int position = getChildAdapterPosition(view);
            return position != NO_POSITION && performItemLongClick(view, position);
        }
    };

    public MzRecyclerView(Context context) {
        this(context, null);
    }

    public MzRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MzRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // An item view whose adapter handles its own clicks keeps them.
                if (!view.hasOnClickListeners()) {
                    view.setOnClickListener(mItemClick);
                    view.setOnLongClickListener(mItemLongClick);
                }
                int position = getChildAdapterPosition(view);
                view.setActivated(position != NO_POSITION && mCheckStates.get(position));
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(p_2 listener) {
        mOnItemLongClickListener = listener;
    }

    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
        if (mChoiceActionMode != null) {
            mChoiceActionMode.finish();
            mChoiceActionMode = null;
        }
        clearChecks();
    }

    public int getChoiceMode() {
        return mChoiceMode;
    }

    public void setMultiChoiceModeListener(l_2 listener) {
        mMultiChoiceModeListener = listener;
    }

    public void setEnableDragSelection(boolean enabled) {
        mDragSelectionEnabled = enabled;
    }

    public int getCheckedItemCount() {
        int count = 0;
        for (int i = 0; i < mCheckStates.size(); i++) {
            if (mCheckStates.valueAt(i)) count++;
        }
        return count;
    }

    public SparseBooleanArray getCheckedItemPositions() {
        return mChoiceMode == CHOICE_MODE_NONE ? null : mCheckStates;
    }

    public boolean isItemChecked(int position) {
        return mCheckStates.get(position);
    }

    /** Checks every item. */
    public void f0() {
        Adapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            mCheckStates.put(i, true);
        }
        refreshActivated();
    }

    /** Clears every check. */
    public void X0() {
        clearChecks();
    }

    /** Starts the multiple-choice action mode with nothing checked yet (an "edit" action). */
    public void U0() {
        if (mChoiceMode == CHOICE_MODE_MULTIPLE_MODAL && mChoiceActionMode == null
                && mMultiChoiceModeListener != null) {
            mChoiceActionMode = startActionMode(new ModeWrapper());
        }
    }

    /** Finishes the multiple-choice action mode. */
    public void q0() {
        if (mChoiceActionMode != null) {
            mChoiceActionMode.finish();
        }
    }

    public void setItemChecked(int position, boolean checked) {
        if (mChoiceMode == CHOICE_MODE_NONE) {
            return;
        }
        if (mChoiceMode == CHOICE_MODE_MULTIPLE_MODAL && checked && mChoiceActionMode == null) {
            if (mMultiChoiceModeListener == null) {
                // With no multi-choice listener set, the call returns with nothing checked, unlike
                // AbsListView, which throws an IllegalStateException here.
                return;
            }
            mChoiceActionMode = startActionMode(new ModeWrapper());
        }
        if (mChoiceMode == CHOICE_MODE_SINGLE) {
            mCheckStates.clear();
        }
        if (checked) {
            mCheckStates.put(position, true);
        } else {
            mCheckStates.delete(position);
        }
        refreshActivated();
        if (mChoiceActionMode != null && mMultiChoiceModeListener != null) {
            mMultiChoiceModeListener.a(mChoiceActionMode, position, getItemId(position), checked);
            if (getCheckedItemCount() == 0 && mChoiceActionMode != null) {
                mChoiceActionMode.finish();
            }
        }
    }

    private boolean performItemClick(View view, int position) {
        if (mChoiceMode == CHOICE_MODE_MULTIPLE
                || (mChoiceMode == CHOICE_MODE_MULTIPLE_MODAL && mChoiceActionMode != null)) {
            setItemChecked(position, !mCheckStates.get(position));
            return true;
        }
        if (mChoiceMode == CHOICE_MODE_SINGLE) {
            setItemChecked(position, true);
        }
        if (mOnItemClickListener != null) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
            mOnItemClickListener.a(this, view, position, getItemId(position));
            return true;
        }
        return false;
    }

    private boolean performItemLongClick(View view, int position) {
        if (mChoiceMode == CHOICE_MODE_MULTIPLE_MODAL) {
            if (mChoiceActionMode == null && mMultiChoiceModeListener != null) {
                setItemChecked(position, true);
                return true;
            }
            return false;
        }
        return mOnItemLongClickListener != null
                && mOnItemLongClickListener.a(this, view, position, getItemId(position));
    }

    private long getItemId(int position) {
        Adapter adapter = getAdapter();
        return adapter == null || position >= adapter.getItemCount() ? NO_ID : adapter.getItemId(position);
    }

    private void clearChecks() {
        mCheckStates.clear();
        refreshActivated();
    }

    private void refreshActivated() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getChildAdapterPosition(child);
            child.setActivated(position != NO_POSITION && mCheckStates.get(position));
        }
    }

    /** Ends the checks with the action mode, as ListView does. */
    private class ModeWrapper implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return mMultiChoiceModeListener.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return mMultiChoiceModeListener.onPrepareActionMode(mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return mMultiChoiceModeListener.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mMultiChoiceModeListener.onDestroyActionMode(mode);
            mChoiceActionMode = null;
            clearChecks();
        }
    }

    /** An item click: (the list, the item view, its position, its id). */
    public interface OnItemClickListener {
        void a(RecyclerView parent, View view, int position, long id);
    }

    /** The item click listener under its obfuscated name. */
    public interface o_2 extends OnItemClickListener {
    }

    /** An item long click; true when handled. */
    public interface p_2 {
        boolean a(RecyclerView parent, View view, int position, long id);
    }

    /** The multiple-choice action mode's callback, told of each check change. */
    public interface l_2 extends ActionMode.Callback {
        void a(ActionMode mode, int position, long id, boolean checked);
    }

    /** An item decoration of this list. */
    public abstract static class g_2 extends ItemDecoration {
    }
}
