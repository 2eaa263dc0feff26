/*
 * Lets the user type a word and its translation and stores them as a new row, with the favourites
 * flag cleared, in one of the two dictionary tables. The button calls addWord, which checks the
 * trimmed inputs, maps the spinner position to a table and reports the insert result in a toast.
 * The helper opened in onCreate is closed in onDestroy.
 */
package ru.alrania.kumykslovar.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import ru.alrania.kumykslovar.R;
import ru.alrania.kumykslovar.data.DBContract;
import ru.alrania.kumykslovar.data.DBHelper;

/**
 * Adds a word and its translation to the table of the direction picked in the spinner.
 */
public class Add extends AppCompatActivity {
    private Spinner spinner;
    private EditText edtWord;
    private EditText edtTranslation;
    DBHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);

        db = new DBHelper(this);
        spinner = (Spinner) findViewById(R.id.spinner);
        edtWord = (EditText) findViewById(R.id.edtWord);
        edtTranslation = (EditText) findViewById(R.id.edtTranslation);

        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWord();
            }
        });
    }

    private void addWord() {
        String word = edtWord.getText().toString().trim();
        String translation = edtTranslation.getText().toString().trim();
        // Both fields are trimmed first, so text made only of spaces counts as empty and nothing
        // is inserted.
        if (word.isEmpty() || translation.isEmpty()) {
            Toast.makeText(this, "Введите слово и перевод", Toast.LENGTH_SHORT).show();
            return;
        }
        // Position 0 is the Russian–Kumyk direction; any other position writes to TABLE_KUMYKRRUS.
        String tableName = (spinner.getSelectedItemPosition() == 0)
                ? DBContract.Entry.TABLE_RUSKUMYK : DBContract.Entry.TABLE_KUMYKRRUS;
        ContentValues values = new ContentValues();
        values.put(DBContract.Entry.COLUMN_WORD, word);
        values.put(DBContract.Entry.COLUMN_TRANSLATION, translation);
        values.put(DBContract.Entry.COLUMN_FAVORITES, 0);
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written, so
        // that value selects the error toast.
        if (db.myDataBase.insert(tableName, null, values) == -1) {
            Toast.makeText(this, "Ошибка", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Слово добавлено", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }
}
