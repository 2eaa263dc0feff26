/*
 * Base for list item holders that fill their views from the current row of a cursor through
 * bindCursor.
 */
package ru.alrania.kumykslovar.adapterutils;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RecyclerViewCursorViewHolder extends RecyclerView.ViewHolder {
    public RecyclerViewCursorViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindCursor(Cursor cursor);
}
