/*
 * Shows dictionary rows from a cursor as RecyclerView items. Each item has the word with its
 * leading letters highlighted, its first letter in upper case, a flattened translation, and a star
 * that reflects the favorites column. On each bind the adapter moves the shared cursor to the
 * item's position before handing off to the wrapped cursor adapter, and the view holder fills its
 * views from that row. The holder also keeps the row id and favorites flag so its clicks can
 * report them to the listener set through setOnItemClickListener. The highlight length comes from
 * setFilterLength and is read at bind time.
 */
package ru.alrania.kumykslovar.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import ru.alrania.kumykslovar.R;
import ru.alrania.kumykslovar.adapterutils.RecyclerViewCursorAdapter;
import ru.alrania.kumykslovar.adapterutils.RecyclerViewCursorViewHolder;
import ru.alrania.kumykslovar.data.DBContract;

public class WordsAdapter extends RecyclerViewCursorAdapter<WordsAdapter.WordsViewHolder> {
    /**
     * Receives clicks from every holder; set it before items can be clicked, since onClick calls
     * it directly.
     */
    OnItemClickListener mItemClickListener;
    public interface OnItemClickListener {
        public void onItemClick(long id);

        /**
         * isFavorite is the state shown before the click (favorites equal to "1"), not the toggled
         * value.
         */
        void onFavoriteButtonClick(long id, boolean isFavorite);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }
     /**
      * Number of leading characters of each word to highlight; bindCursor clamps it to the word's
      * length.
      */
     int lenght;
    public WordsAdapter(Context context) {
        super(context);
        // Starts with no cursor and uses R.layout.item for every row.
        setupCursorAdapter(null, 0, R.layout.item, false);
    }

    @Override
    public WordsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent);
        return new WordsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WordsViewHolder holder, int position) {
        // The binding reads whatever row the cursor currently sits on, so it must be moved to this
        // position first.
        mCursorAdapter.getCursor().moveToPosition(position);
        setViewHolder(holder);
       mCursorAdapter.bindView(null, mContext, mCursorAdapter.getCursor());

    }
   /**
    * Besides its views, it remembers the bound row's id and favorites value, because onClick has
    * no cursor to read from.
    */
   public class WordsViewHolder extends RecyclerViewCursorViewHolder implements View.OnClickListener {
        public final TextView txtSimbol;
        public final TextView txtWord;
       public final TextView txtTranslate;
       public final ImageButton btnfavorite;
        int id;
        String favorites;

        public WordsViewHolder(View view) {
            super(view);
            txtSimbol = (TextView) view.findViewById(R.id.txtSimbol);
            txtWord = (TextView) view.findViewById(R.id.txtWord);
            txtTranslate = (TextView) view.findViewById(R.id.txtTranslate);
            btnfavorite = (ImageButton) view.findViewById(R.id.btnfavorite);
            // The whole item and the star share this one listener; onClick tells them apart by
            // view id.
            view.setOnClickListener(this);
            btnfavorite.setOnClickListener(this);
        }


        @Override
        public void bindCursor(Cursor cursor) {

            id = cursor.getInt(cursor.getColumnIndex(DBContract.Entry._ID));
            favorites = cursor.getString(cursor.getColumnIndex(DBContract.Entry.COLUMN_FAVORITES));
            String word = cursor.getString(cursor.getColumnIndex(DBContract.Entry.COLUMN_WORD));
            String translation = cursor.getString(cursor.getColumnIndex(DBContract.Entry.COLUMN_TRANSLATION));
            // Formatting tags become spaces rather than vanishing, so neighbouring words stay
            // apart. For example "<em>ab</em>\ncd" becomes " ab  cd", and the double-space pass
            // then gives " ab cd". That pass runs once, so a run of four spaces ends up as two.
            if (translation.contains("<em>")) {
                translation = translation.replaceAll("<em>", " ");
            }
            if (translation.contains("</em>")) {
                translation = translation.replaceAll("</em>", " ");
            }
            if (translation.contains("<strong>")) {
                translation = translation.replaceAll("<strong>", " ");
            }
            if (translation.contains("</strong>")) {
                translation = translation.replaceAll("</strong>", " ");
            }
            translation = translation.replaceAll("\n", " ");
            translation = translation.replaceAll("  ", " ");
            // The first character of the word, upper-cased, fills the letter badge.
            String simbol = cursor.getString(cursor.getColumnIndex
                    (DBContract.Entry.COLUMN_WORD)).substring(0,1).toUpperCase();
            // The highlight must not run past the text: with a length of 5 and a four-letter word,
            // stroke becomes 4 and the whole word is marked.
            int stroke = lenght;
            if (stroke > word.length())
                stroke = word.length();
           Spannable spannableWord = new SpannableString(word);
            // Characters 0 up to stroke get a brown background and white text.
            BackgroundColorSpan backgoundSpan = new BackgroundColorSpan(Color.parseColor("#964b00"));
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.WHITE);
            spannableWord.setSpan(backgoundSpan,0,stroke,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableWord.setSpan(foregroundSpan,0,stroke,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            txtWord.setText(spannableWord);
            txtSimbol.setText(simbol);
            txtTranslate.setText(translation);
            // The favorites column holds "1" for a favorite; any other value shows the outline
            // star.
            if (favorites.equals("1")) {
                btnfavorite.setImageResource(R.drawable.icon_star_yellow);
            } else {
                btnfavorite.setImageResource(R.drawable.icon_star_outline_black);
            }

        }



        @Override
       public void onClick(View v) {


            // A click on anything except the star counts as opening the item.
            if (v.getId()!=R.id.btnfavorite){
                mItemClickListener.onItemClick(id);}
            else{
                mItemClickListener.onFavoriteButtonClick(id,favorites.equals("1")?true:false);

            }

        }}

    /**
     * This only stores the value. Rows already on screen keep their old highlight until they are
     * bound again.
     */
    public void setFilterLength(int length){
        lenght = length;


    }
    public int getLenght(){
       return  lenght;
    }
    }
