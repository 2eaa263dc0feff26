/*
 * Shows one dictionary entry picked by the id and direction passed from the list screen, and lets
 * the user hear the word, share or copy its translation and toggle its favorite mark. onCreate
 * reads the "type" ("rus" or "kumyk") and "id" extras, queries the ruskumyk or kumykrus table for
 * that _id, and fills word, translate, favorites and a plain-text shareTranslate made by stripping
 * a few tags. The options menu reads favorites to pick the star icon, and the star item writes the
 * opposite value back by matching the word text, then updates the field and the icon. Speech
 * starts up asynchronously, and onInit sets mIsInit, which the speech button checks before
 * speaking. onDestroy closes the database and shuts the speech engine down.
 */
package ru.alrania.kumykslovar.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import ru.alrania.kumykslovar.R;
import ru.alrania.kumykslovar.data.DBHelper;

public class Word extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
                   TextToSpeech.OnInitListener {
    private TextView txtViewWord;
    private WebView txtViewTranslation;
    DBHelper db;
    long wordID;
    /**
     * Holds "1" or "0" as read from the favorites column; any other value, including the empty
     * default when no row was found, leaves the star icon as laid out and makes the star item do
     * nothing.
     */
    private String favorites = "";
    private String word = "";
    private String translate = "";
    /**
     * Translation with em and strong tags turned into spaces and newlines flattened, used by share
     * and copy; stays null when no row matched.
     */
    String shareTranslate;
    String type = "";

    private ImageButton btnSpeech;
    private TextToSpeech mTextToSpeech;
    /**
     * False until onInit succeeds with a usable Russian voice; the speech button does nothing
     * while it is false.
     */
    private boolean mIsInit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Zero elevation removes the action bar shadow.
        getSupportActionBar().setElevation(0f);

        View header = navigationView.getHeaderView(0);
        TextView txtVersion = (TextView) header.findViewById(R.id.txtVersion);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            txtVersion.setText("Версия: " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        btnSpeech = (ImageButton) findViewById(R.id.btnspeech);
        //инициализация обекта класса TextToSpeech
        mTextToSpeech = new TextToSpeech(this, this);

        // A writable database is requested because onOptionsItemSelected updates rows.
        db = new DBHelper(this);
        db.getWritableDatabase();
        txtViewWord = (TextView)findViewById(R.id.txtViewWord);
        txtViewTranslation = (WebView)findViewById(R.id.txtViewTranslation);
        // Kept hidden until a matching row is found.
        txtViewTranslation.setVisibility(View.INVISIBLE);

        // getExtras assumes the launching intent carries extras; MainActivity's onItemClick always
        // supplies both "type" and "id", and a missing id falls back to 0.
        type = getIntent().getExtras().getString("type");
        wordID = getIntent().getExtras().getLong("id",0);
        String sql = "";
        Cursor c = null;

        // Only one of the two blocks runs, for "rus" or "kumyk"; any other type leaves every field
        // at its default.
        if(type.equals("rus")) {
            sql = "SELECT *  FROM ruskumyk WHERE _id = " + wordID;
            c = db.myDataBase.rawQuery(sql, null);
            try {
                if (c.getCount() != 0) {
                    // If several rows matched, each later one overwrites the fields, so the screen
                    // ends with the last row.
                    while (c.moveToNext()) {
                        word = c.getString(c.getColumnIndex("word"));
                        translate = c.getString(c.getColumnIndex("translation"));
                        favorites = c.getString(c.getColumnIndex("favorites"));

                        txtViewTranslation.setVisibility(View.VISIBLE);
                        // The translation is HTML, so it goes to the WebView as text/html in UTF-8
                        // with no base URL.
                        txtViewTranslation.loadDataWithBaseURL(null, translate, "text/html", "UTF-8", null);
                        // Example: "<strong>a</strong>\nb" becomes " a </strong>\nb", then " a
                        // \nb", then " a  b", and the last step gives " a b". The last step is one
                        // pass, so a run of three spaces ends as two.
                        shareTranslate = translate;
                        if(shareTranslate.contains("<em>")){
                            shareTranslate = shareTranslate.replaceAll("<em>", " ");
                        }
                        if(shareTranslate.contains("</em>")){
                            shareTranslate = shareTranslate.replaceAll("</em>", " ");
                        } if(shareTranslate.contains("<strong>")){
                            shareTranslate = shareTranslate.replaceAll("<strong>", " ");
                        }
                        if(shareTranslate.contains("</strong>")){
                            shareTranslate = shareTranslate.replaceAll("</strong>", " ");
                        }
                        shareTranslate = shareTranslate.replaceAll("\n", " ");
                        shareTranslate = shareTranslate.replaceAll("  ", " ");
                        // Capitalizes only the first letter for display; it requires a non-empty
                        // word.
                        txtViewWord.setText(word.substring(0, 1).toUpperCase() + word.substring(1));
                    }
                } else {
                    txtViewTranslation.setVisibility(View.INVISIBLE);
                }

            } catch (SQLException mSQLException) {} finally {
                c.close();
            }
        }

        // Same steps as the "rus" block, against the kumykrus table.
        if(type.equals("kumyk")) {
            sql = "SELECT *  FROM kumykrus WHERE _id = " + wordID;
            c = db.myDataBase.rawQuery(sql, null);
            try {
                if (c.getCount() != 0) {
                    while (c.moveToNext()) {
                        word = c.getString(c.getColumnIndex("word"));
                        translate = c.getString(c.getColumnIndex("translation"));
                        favorites = c.getString(c.getColumnIndex("favorites"));

                        txtViewTranslation.setVisibility(View.VISIBLE);
                        txtViewTranslation.loadDataWithBaseURL(null, translate, "text/html", "UTF-8", null);
                        shareTranslate = translate;
                        if(shareTranslate.contains("<em>")){
                            shareTranslate = shareTranslate.replaceAll("<em>", " ");
                        }
                        if(shareTranslate.contains("</em>")){
                            shareTranslate = shareTranslate.replaceAll("</em>", " ");
                        } if(shareTranslate.contains("<strong>")){
                            shareTranslate = shareTranslate.replaceAll("<strong>", " ");
                        }
                        if(shareTranslate.contains("</strong>")){
                            shareTranslate = shareTranslate.replaceAll("</strong>", " ");
                        }
                        shareTranslate = shareTranslate.replaceAll("\n", " ");
                        shareTranslate = shareTranslate.replaceAll("  ", " ");
                        txtViewWord.setText(word.substring(0, 1).toUpperCase() + word.substring(1));
                    }
                } else {
                    txtViewTranslation.setVisibility(View.INVISIBLE);
                }

            } catch (SQLException mSQLException) {} finally {
                c.close();
            }
        }

        btnSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsInit) {
                    String wordToSpeak = txtViewWord.getText().toString().toLowerCase().trim();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        mTextToSpeech.speak(wordToSpeak, TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        mTextToSpeech.speak(wordToSpeak, TextToSpeech.QUEUE_FLUSH, null, "id1");
                    }

                }
            }
        });
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            Locale locale = new Locale("ru");
            int result = mTextToSpeech.setLanguage(locale);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                mIsInit = false;
            } else {
                mIsInit = true;
            }
        } else {
            mIsInit = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        db.close();

        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.word_menu, menu);
        MenuItem item = menu.findItem(R.id.action_favorites);
        if (favorites.equals("1")) {
            item.setIcon(R.drawable.icon_star_yellow);
        } else if (favorites.equals("0")) {
            item.setIcon(R.drawable.icon_star_white);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share_word) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Share text is the frend_share string, then the displayed word, ": " and the
            // plain-text translation; a missing share target gives an error toast.
            String shareBody = getResources().getString(R.string.frend_share)
                               + txtViewWord.getText().toString() + ": "
                               + shareTranslate;
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

            try {
                startActivity(Intent.createChooser(shareIntent, "Поделиться словом"));
            }
            catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), "Ошибка", Toast.LENGTH_SHORT).show();
            }
        }

        if (id == R.id.action_content_copy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies only the translation, not the word.
            ClipData clip = ClipData.newPlainText("", shareTranslate);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), "Скопировано в буфер обмена", Toast.LENGTH_SHORT).show();
        }

        if (id == R.id.action_favorites) {
            // The row is matched by word text, not by _id, so every row in the table with the same
            // word gets the new value. favorites and the icon flip with it, so a second tap undoes
            // the first.
            if (type.equals("rus")) {
                if (favorites.equals("1")) {
                    ContentValues args = new ContentValues();
                    args.put("favorites", "0");
                    long result = db.myDataBase.update("ruskumyk", args, "word= ?", new String[] {word});
                    favorites = "0";

                    if (result == -1) {
                        Toast.makeText(this,"Ошибка",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this,"Удалено из избранное",Toast.LENGTH_SHORT).show();
                        item.setIcon(R.drawable.icon_star_white);
                    }
                } else if (favorites.equals("0")){
                    ContentValues args = new ContentValues();
                    args.put("favorites", "1");
                    long result = db.myDataBase.update("ruskumyk", args, "word= ?", new String[] {word});
                    favorites = "1";

                    if (result == -1) {
                        Toast.makeText(this,"Ошибка",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this,"Добавлено в избранное",Toast.LENGTH_SHORT).show();
                        item.setIcon(R.drawable.icon_star_yellow);
                    }
                }
            }

            if (type.equals("kumyk")) {
                if (favorites.equals("1")) {
                    ContentValues args = new ContentValues();
                    args.put("favorites", "0");
                    long result = db.myDataBase.update("kumykrus", args, "word= ?", new String[] {word});
                    favorites = "0";

                    if (result == -1) {
                        Toast.makeText(this,"Ошибка",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this,"Удалено из избранное",Toast.LENGTH_SHORT).show();
                        item.setIcon(R.drawable.icon_star_white);
                    }
                } else if (favorites.equals("0")){
                    ContentValues args = new ContentValues();
                    args.put("favorites", "1");
                    long result = db.myDataBase.update("kumykrus", args, "word= ?", new String[] {word});
                    favorites = "1";

                    if (result == -1) {
                        Toast.makeText(this,"Ошибка",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this,"Добавлено в избранное",Toast.LENGTH_SHORT).show();
                        item.setIcon(R.drawable.icon_star_yellow);
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_add) {
            startActivity(new Intent(Word.this, Add.class));
            finish();
        } else if (id == R.id.nav_favorites) {
            startActivity(new Intent(Word.this, Favorites.class));
            finish();
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(Word.this, About.class));
            finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
