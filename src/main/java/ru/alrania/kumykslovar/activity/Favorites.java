/*
 * Lists the rows marked as favourites in one of the two dictionary tables, chosen by the spinner,
 * and lets the user open a row or unstar it. Each change of direction, each return to the screen
 * and each unstar calls refresh. Refresh queries the helper with an empty prefix, swaps the new
 * cursor into the adapter and closes the cursor it replaced. Position 0 of the spinner means the
 * Russian–Kumyk table for the query, for the type passed to Word and for the table the star
 * updates.
 */
package ru.alrania.kumykslovar.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import ru.alrania.kumykslovar.R;
import ru.alrania.kumykslovar.adapters.WordsAdapter;
import ru.alrania.kumykslovar.data.DBHelper;

/**
 * The favourite words of the direction picked in the spinner, in the same rows as the main list.
 */
public class Favorites extends AppCompatActivity implements WordsAdapter.OnItemClickListener {
    private Spinner spinner;
    DBHelper db;
    WordsAdapter wordsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        db = new DBHelper(this);
        spinner = (Spinner) findViewById(R.id.spinner);
        RecyclerView rvList = (RecyclerView) findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));

        wordsAdapter = new WordsAdapter(this);
        rvList.setAdapter(wordsAdapter);
        wordsAdapter.setOnItemClickListener(this);

        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        refresh();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the Word screen, whose star may have changed a row.
        refresh();
    }

    /**
     * An empty prefix asks for all favourites of the direction. The adapter hands back the cursor
     * it replaced rather than closing it, so it is closed here to keep earlier result sets from
     * staying open.
     */
    private void refresh() {
        Cursor cursor = (spinner.getSelectedItemPosition() == 0)
                ? db.getFavoriteRusWords("") : db.getFavoriteKumykWords("");
        Cursor old = wordsAdapter.swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    @Override
    public void onItemClick(long id) {
        Intent myIntent = new Intent(Favorites.this, Word.class);
        myIntent.putExtra("id", id);
        // The type string follows the same spinner rule as the query, so the id is sent together
        // with the direction whose table it came from.
        myIntent.putExtra("type", (spinner.getSelectedItemPosition() == 0) ? "rus" : "kumyk");
        startActivity(myIntent);
    }

    @Override
    public void onFavoriteButtonClick(long id, boolean state) {
        String tableName = (spinner.getSelectedItemPosition() == 0) ? "ruskumyk" : "kumykrus";
        ContentValues args = new ContentValues();
        args.put("favorites", "0");
        db.myDataBase.update(tableName, args, "_id = ?", new String[] {String.valueOf(id)});
        Toast.makeText(this, "Удалено из избранного", Toast.LENGTH_SHORT).show();
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }
}
