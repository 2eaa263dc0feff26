/*
 * Shows a searchable word list for one of two dictionary directions, chosen with a spinner, in a
 * RecyclerView fed by cursors from background loaders. Two loaders, ids 0 and 1, each query
 * DBHelper for their direction with the current search text. onLoadFinished passes a cursor to the
 * adapter only when it came from the loader whose id equals the spinner position held in
 * currentLoader. Typing in the search view stores the text in filter and restarts the current
 * loader, and picking a spinner entry switches currentLoader and restarts it with the same text.
 * Tapping a row opens the Word screen, the favorite callback flips the row's favorites column and
 * reloads the list, and the drawer opens the add, favorites and about screens.
 */
package ru.alrania.kumykslovar.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ru.alrania.kumykslovar.R;
import ru.alrania.kumykslovar.adapters.WordsAdapter;
import ru.alrania.kumykslovar.data.DBHelper;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        LoaderManager.LoaderCallbacks<Cursor>, WordsAdapter.OnItemClickListener {
    private final String APP_VERSION = "1.0";
    /**
     * Loader id for the ruskumyk table; it also equals spinner position 0, which onItemClick and
     * onFavoriteButtonClick treat as this direction.
     */
    private static final int LOADER_RUS = 0;
    /**
     * Loader id for the kumykrus table, matching spinner position 1.
     */
    private static final int LOADER_KUMYK = 1;
    /**
     * Starts at 0 by Java default, so until the spinner reports a selection only LOADER_RUS
     * results reach the adapter.
     */
    private int currentLoader;
    /**
     * The text in the search box; the selected direction always loads with it.
     */
    private String filter = "";
    private String current_verstion = "";
    private Spinner spinner;
    DBHelper db;
    WordsAdapter wordsAdapter;
    RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // The single DBHelper for this screen; onCreateLoader hands this same instance to every
        // loader, and onFavoriteButtonClick writes through its myDataBase field.
        db = new DBHelper(this);
        spinner = (Spinner) findViewById(R.id.spinner);
        rvList = (RecyclerView) findViewById(R.id.rvList);

        // use a linear layout manager
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvList.setLayoutManager(llm);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, llm.getOrientation());
        rvList.addItemDecoration(dividerItemDecoration);

        View header = navigationView.getHeaderView(0);
        TextView txtVersion = (TextView) header.findViewById(R.id.txtVersion);

        // The header label shows the installed versionName; if the package lookup fails the stack
        // trace is printed and the label keeps its layout text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            txtVersion.setText("Версия: " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The order of entries in R.array.types must match the loader ids, since the selected
        // position is used as the id.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.types, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        wordsAdapter = new WordsAdapter(this);
        rvList.setAdapter(wordsAdapter);
        wordsAdapter.setOnItemClickListener(this);

        // The "filter" key is the one onCreateLoader reads; an empty value starts both loaders
        // unfiltered.
        Bundle bundle = new Bundle(1);
        bundle.putString("filter", "");
        // Both loaders deliver to onLoadFinished, which shows only the selected direction's rows.
        getSupportLoaderManager().initLoader(LOADER_RUS, bundle, this);
        // initLoader reuses an existing loader with this id, for example after a rotation, instead
        // of building a new one.
        getSupportLoaderManager().initLoader(LOADER_KUMYK, bundle, this);

        // A spinner reports its initial selection once laid out, so this listener also runs at
        // startup and restarts the current loader with the empty filter.
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The spinner position is used directly as a loader id.
                        currentLoader = position;
                        refreshCursor(filter);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );
    }

    @Override
    public void onItemClick(long id) {
        // Position 0 gives type "rus" and any other position "kumyk"; Word reads the "id" and
        // "type" extras to pick its table and row.
        int position = spinner.getSelectedItemPosition();
        Intent myIntent = new Intent(MainActivity.this, Word.class);
        myIntent.putExtra("id", id);
        String type = (position == 0) ? "rus" : "kumyk";
        myIntent.putExtra("type", type);
        startActivity(myIntent);
    }

    @Override
    public void onFavoriteButtonClick(long id, boolean state) {
        String favorite = "";
        String str = "";
        String tableName;
        int position = spinner.getSelectedItemPosition();
        int loadedID;

        if (position == 0){
            tableName = "ruskumyk";
            loadedID = LOADER_RUS;
        }
        else{
            tableName = "kumykrus";
            loadedID = LOADER_KUMYK;
        }
        if(state) {
            favorite = "0";
            str = "Удалено из избранного";
        } else {
            favorite = "1";
            str = "Добавлено в избранное";
        }
        ContentValues args = new ContentValues();
        args.put("favorites", favorite);
        long result = db.myDataBase.update(tableName,args, "_id= " + id, null);

        if (result == -1){
            Toast.makeText(this,"Ошибка",Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this,str,Toast.LENGTH_SHORT).show();
            // forceLoad makes the existing loader query again with its stored filter, without
            // going through onCreateLoader.
            getSupportLoaderManager().getLoader(loadedID).forceLoad();
        }

    }

    /**
     * Static nested, so it holds no reference to the activity. Each instance is fixed to one
     * loader id and one filter, so a new filter needs a new loader, which restartLoader gets from
     * onCreateLoader.
     */
    static class MyCursorLoader extends CursorLoader {

        DBHelper dbHeler;
        Cursor cursor;
        final int loaderID;
        String filter;

        public MyCursorLoader(Context context, DBHelper db, int ID, String filter) {
            super(context);
            this.dbHeler = db;
            this.loaderID = ID;
            this.filter = filter;
        }

        @Override
        protected Cursor onLoadInBackground() {
            switch (loaderID){
                case LOADER_RUS:
                    cursor = dbHeler.getRusWords(filter);
                    break;
                case LOADER_KUMYK:
                    cursor = dbHeler.getKumykWords(filter);
                    break;
                default:
                    break;
            }

            return cursor;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String filter = args.getString("filter");
        return new MyCursorLoader(this, db, id, filter);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Both loaders deliver again when the screen starts again; only the selected one is shown.
        if (loader.getId() == currentLoader) {
            wordsAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        wordsAdapter.swapCursor(null);
    }

    private void refreshCursor(String filter) {
        // Same "filter" key that onCreateLoader reads.
        Bundle bundle = new Bundle(1);
        bundle.putString("filter", filter);
        // Only the current direction is filtered; switching the spinner reloads the other one
        // with the same filter.
        getSupportLoaderManager().restartLoader(currentLoader, bundle, this);
    }

    /**
     * Coming back from another screen, the selected direction loads again, so words added or
     * starred there show.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        refreshCursor(filter);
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
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView)MenuItemCompat.getActionView(searchItem);

        // Every text change, clearing included, restarts the current loader, so the list follows
        // each keystroke.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; the list
                // already updated while typing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The query length goes to the adapter before the reload, so it is set when the
                // new cursor arrives.
                wordsAdapter.setFilterLength(query.length());
                // Stored so a spinner change and onRestart reuse the same text.
                filter = query;
                refreshCursor(query);

                return true;
            }
        });

        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_add) {
            startActivity(new Intent(MainActivity.this, Add.class));
        } else if (id == R.id.nav_favorites) {
            startActivity(new Intent(MainActivity.this, Favorites.class));
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(MainActivity.this, About.class));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
