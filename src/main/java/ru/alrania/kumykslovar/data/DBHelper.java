/*
 * Serves prefix lookups over a prebuilt SQLite dictionary that ships in the app assets. The
 * constructor copies the asset file to the app's database path when no file is there yet, then
 * opens it writable into myDataBase, which the query methods use. Searches keep rows whose
 * upper-cased word begins with the given text, across all columns. The favorites variants also
 * require favorites = 1. onCreate and onUpgrade are empty because the schema comes with the copied
 * file.
 */
package ru.alrania.kumykslovar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper{

    private static String DB_PATH = "";

    private static final int DB_VERSION = 1;
    private static String DB_NAME = "slovar.db";

    /**
     * Shared handle behind the query methods; getAllData and openDataBase reassign it, and close()
     * releases it.
     */
    public SQLiteDatabase myDataBase;

    private final Context myContext;

    public DBHelper(Context context){
        super(context, DB_NAME, null, DB_VERSION);
        this.myContext = context;
        // The copy has to happen before getWritableDatabase, otherwise SQLiteOpenHelper would
        // create an empty file at that path and skip the prebuilt one.
        createDatabaseAlt();
        myDataBase = this.getWritableDatabase();
    }

    // database is copied from assets
    @Override
    public void onCreate(SQLiteDatabase db) {

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //чтение слов русско-кумыкского словаря

    public Cursor getRusWords (String inputRequest) {
     // The input plus "%" is passed as a bound argument, so "KA" turns into "KA%" and matches
     // words starting with those letters. Any % or _ in the input still acts as a LIKE wildcard.
     return  myDataBase.query(DBContract.Entry.TABLE_RUSKUMYK,
                new String [] {"*"},
                "UPPER(" + DBContract.Entry.COLUMN_WORD + ") LIKE ?",
                new String [] { inputRequest + "%"},
                null,
               null,
                null);

    }
    /**
     * Every row, with only the word column and no filter or ordering.
     */
    public Cursor getOnlyRusWords (){
        return  myDataBase.query(DBContract.Entry.TABLE_RUSKUMYK,
                new String [] {DBContract.Entry.COLUMN_WORD},
                null,
                null,
                null,
                null,
                null);

    }


    /**
     * Same prefix match as getRusWords, restricted to rows marked as favorites.
     */
    public Cursor getFavoriteRusWords (String inputRequest) {
        return  myDataBase.query(DBContract.Entry.TABLE_RUSKUMYK,
                new String [] {"*"},
                "favorites = 1 AND UPPER(" + DBContract.Entry.COLUMN_WORD + ") LIKE ?",
                new String [] { inputRequest + "%"},
                null,
                null,
                null);

    }

    //чтение слов кумыкско-русского словаря

    public Cursor getKumykWords (String inputRequest){
        // Same prefix match as getRusWords, on the Kumyk-Russian table.
        return  myDataBase.query(DBContract.Entry.TABLE_KUMYKRRUS,
                new String [] {"*"},
                "UPPER(" + DBContract.Entry.COLUMN_WORD + ") LIKE ?",
                new String [] { inputRequest + "%"},
                null,
                null,
                null);

    }

    public Cursor getOnlyKumykWords (){
        return  myDataBase.query(DBContract.Entry.TABLE_KUMYKRRUS,
                new String [] {DBContract.Entry.COLUMN_WORD},
                null,
                null,
                null,
                null,
                null);

    }
    public Cursor getFavoriteKumykWords (String inputRequest){
        return  myDataBase.query(DBContract.Entry.TABLE_KUMYKRRUS,
                new String [] {"*"},
                "favorites = 1 AND UPPER(" + DBContract.Entry.COLUMN_WORD + ") LIKE ?",
                new String [] { inputRequest + "%"},
                null,
                null,
                null);

    }

    //        создание базы данных
    public void createDataBase() throws IOException{

        // If the file can't be opened, getWritableDatabase creates it. The handle is then closed
        // and the asset is copied over the file whether or not it existed, and an IOException is
        // rethrown as an Error.
        boolean dbExist = checkDataBase();
        if(!dbExist){
            this.getWritableDatabase();
            myDataBase = getWritableDatabase();

        }
        if(myDataBase.isOpen()) myDataBase.close();
        try {
            copyDataBase();
        } catch (IOException e) {
            throw new Error(e +
                    "Error copying database");
        }
    }
    /**
     * Copies only when no file exists at the database path, so an existing file is never
     * overwritten.
     */
    public void createDatabaseAlt(){

        boolean dbExist = checkDB();
        if (!dbExist) {
            try {
                copyDataBase();
            } catch (IOException e) {
                throw new Error(e +
                        "Error copying database");
            }
        }
    }

    /**
     * Reports existence by trying a read-only open: an SQLiteException counts as missing, and a
     * successful open is closed at once.
     */
    private boolean checkDataBase(){

        SQLiteDatabase checkDB = null;

        try{
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        }catch(SQLiteException e){
            //database doesn't exist yet.
        }

        if(checkDB != null){
            checkDB.close();
        }

        return checkDB != null ? true : false;
    }
    private boolean  checkDB (){

        // When the file is missing, this also creates its parent directory, because the
        // FileOutputStream in copyDataBase can't create missing folders.
        File dbfile = new File (myContext.getDatabasePath(DB_NAME).getPath());
        if (dbfile.exists()){
            return true;
        }
        else {
            File dbDir = new File(dbfile.getParent());
            if(!dbDir.exists()){
                dbDir.mkdirs();
            }
            return false;
        }
    }

    private void copyDataBase() throws IOException{
        // Streams the asset into the database path in 1 KB chunks until read returns no more
        // bytes.
        InputStream mInput = myContext.getAssets().open(DB_NAME);
        String outFileName = myContext.getDatabasePath(DB_NAME).getPath();
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        while ((mLength = mInput.read(mBuffer))>0){
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }



    public void openDataBase() throws SQLException {

        myDataBase = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
    }



    public Cursor getAllData(String table) {

        // Passing null as the column list selects every column of the named table.
        myDataBase = this.getReadableDatabase();

        return myDataBase.query(table, null, null, null, null, null, null);


    }

    @Override
    public synchronized void close() {

        // The shared handle is closed first, then the helper closes its own.
        if(myDataBase != null)
            myDataBase.close();

        super.close();

    }




}
