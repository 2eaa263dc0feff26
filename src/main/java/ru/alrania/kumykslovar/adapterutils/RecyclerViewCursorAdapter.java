package ru.alrania.kumykslovar.adapterutils;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * RecyclerView adapter whose rows live in a CursorAdapter: newView inflates the item layout, and
 * bindView hands the current cursor row to the holder last given to setViewHolder.
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerViewCursorViewHolder>
        extends RecyclerView.Adapter<VH> {
    protected final Context mContext;
    protected CursorAdapter mCursorAdapter;
    /**
     * A single holder is shared by all rows, and bindView writes into whichever one was set last.
     */
    private VH mViewHolder;

    public RecyclerViewCursorAdapter(Context context) {
        mContext = context;
    }

    /**
     * When autoRequery is true, FLAG_AUTO_REQUERY is added on top of the caller's flags.
     */
    protected void setupCursorAdapter(Cursor cursor, int flags, final int layout, boolean autoRequery) {
        if (autoRequery) {
            flags |= CursorAdapter.FLAG_AUTO_REQUERY;
        }
        mCursorAdapter = new CursorAdapter(mContext, cursor, flags) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(layout, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // The view argument is ignored. Callers must call setViewHolder with the right
                // holder before asking the CursorAdapter to bind a row.
                mViewHolder.bindCursor(cursor);
            }
        };
    }

    protected void setViewHolder(VH holder) {
        mViewHolder = holder;
    }

    /**
     * Shows the rows of a new cursor and returns the old one without closing it.
     */
    public Cursor swapCursor(Cursor cursor) {
        Cursor old = mCursorAdapter.swapCursor(cursor);
        // RecyclerView does not observe the CursorAdapter, so it has to be told the rows changed.
        notifyDataSetChanged();
        return old;
    }

    @Override
    public int getItemCount() {
        // CursorAdapter counts 0 while it holds no valid cursor, so the list is empty before the
        // first swap.
        return mCursorAdapter.getCount();
    }
}
