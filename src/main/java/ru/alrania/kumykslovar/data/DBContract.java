/*
 * Names shared by the DBHelper queries and the WordsAdapter cursor reads: two dictionary tables,
 * one per direction, each queried with the same word and favorites columns.
 */
package ru.alrania.kumykslovar.data;

import android.provider.BaseColumns;

public class DBContract {


    private DBContract() {
    }

    public static final class Entry implements BaseColumns {
        public static final String TABLE_KUMYKRRUS = "kumykrus";
        public static final String TABLE_RUSKUMYK = "ruskumyk";

        public static final String _ID = "_id";

        public static final String COLUMN_WORD = "word";
        public static final String COLUMN_TRANSLATION = "translation";
        public static final String COLUMN_FAVORITES = "favorites";

    }
}
