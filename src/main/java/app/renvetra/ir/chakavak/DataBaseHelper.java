/*
 * Wraps a SQLCipher-encrypted SQLite file that must already exist under the app's databases
 * directory, and runs queries over its word, cat, history, bookmark, banner, user and setting
 * tables. Every query goes through the shared mDataBase field, so openDatabase must succeed before
 * any other method is called. Many read methods return nothing: they fill static lists in G or
 * write static fields on ActivityWordStory and ActivityHome, and callers read the results from
 * there afterwards. onCreate and onUpgrade are empty, so the schema is never created or migrated
 * here.
 */
package app.renvetra.ir.chakavak;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import ir.code.a;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Static and set by each constructor call, so every instance shares the path from the most
     * recent construction.
     */
    private static String DB_PATH = "";

    /**
     * Given to the superclass constructor, then replaced by whatever name openDatabase receives.
     */
    private static String DB_NAME = "database";

    /**
     * Connection used by every query method; it stays null until openDatabase succeeds, so calling
     * a query first throws a NullPointerException.
     */
    private SQLiteDatabase mDataBase;

    /**
     * Static and assigned only when openDatabase gets the name "database"; for any other name it
     * keeps the value from an earlier call.
     */
    private static String fullPath="";

    /**
     * Constructor
     */
    public DataBaseHelper(Context context) {
        // Version 1 with empty onCreate and onUpgrade, so the helper's own create/upgrade path
        // does nothing to the schema.
        super(context, DB_NAME, null, 1);
        // Builds the app's private database directory by hand from the package name; for a package
        // p.q this gives /data/data/p.q/databases/.
        DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        File file=new File(DB_PATH);
        // Makes sure the directory exists before a file in it is opened; mkdirs just returns false
        // when it is already there.
        file.mkdirs();
    }// Constructor




    /**
     * Opens the encrypted database with the given name.
     */
    public boolean openDatabase(String DBname) throws android.database.SQLException {

        // Overwrites the static name shared by all instances, not just this one.
        DB_NAME=DBname;
        String pass="";

        // Only the exact name "database" sets the path and takes the key from a.b; for any other
        // name, pass keeps its initial value and fullPath points at whatever an earlier call set.
        if (DB_NAME.equals("database")) {
            fullPath = (DB_PATH + DB_NAME);
            pass=a.b;
        }



        try {

            // OPEN_READWRITE has no create flag, so the file must already be on disk; any
            // exception from the open is logged and turned into a false result below.
            mDataBase = SQLiteDatabase.openDatabase(fullPath, pass, null, SQLiteDatabase.OPEN_READWRITE);
            Log.i("TAG","YES Open");
            if (mDataBase!=null)
                return true;
        }catch (Exception e){
            Log.i("TAG","no Open");
        }


        return false;
    }//openDatabase()




    @Override
    public synchronized void close() {

        // Closes this class's own connection first, then lets the superclass close any connection
        // it opened itself.
        if (mDataBase != null)
            mDataBase.close();

        super.close();

    }// close()


    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    public void getAllWord() {

        // Unlike the search methods, this does not clear G.words first, so calling it twice leaves
        // every word in the list twice.
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM word", null);

        while (cursor.moveToNext()) {
            Log.i("TAG","id: "+cursor.getString(cursor.getColumnIndex("id")) +" , word: "+cursor.getString(cursor.getColumnIndex("word")));
            // Each row keeps only id, word and free; image, content and cat are ignored here.
            ModelWords modelWords = new ModelWords(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("word")),
                    cursor.getInt(cursor.getColumnIndex("free")));
            G.words.add(modelWords);
        }
        cursor.close();
    }



    public void getSearchWord(String str_word) {

        // Clearing first makes the list hold only this search's matches.
        G.words.clear();

        // Prefix match through a bound parameter: input "ab" becomes "ab%", which matches "abc"
        // but not "cab"; a % or _ typed by the user still acts as a wildcard.
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM word WHERE word LIKE ?", new String[]{str_word + "%"});

        while (cursor.moveToNext()) {
            ModelWords modelWords = new ModelWords(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("word")),
                    cursor.getInt(cursor.getColumnIndex("free")));
            G.words.add(modelWords);
        }
        cursor.close();
    }

    public void getSearchWordWithCat(String str_word, int cat) {

        G.words.clear();

        // Same prefix match as getSearchWord, narrowed to rows whose cat equals the given category
        // id.
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM word WHERE cat = '" + cat + "' AND word LIKE ?", new String[]{str_word + "%"});

        while (cursor.moveToNext()) {
            ModelWords modelWords = new ModelWords(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("word")),
                    cursor.getInt(cursor.getColumnIndex("free")));
            G.words.add(modelWords);
        }
        cursor.close();
    }




    public void getWord(int word_id) {
        // Fills static fields on ActivityWordStory. If several rows match, the last one wins; if
        // none match, the fields keep their earlier values.
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM word WHERE id = '" + word_id + "'", null);
        while (cursor.moveToNext()) {

            ActivityWordStory.word_word = cursor.getString(cursor.getColumnIndex("word"));

            String image_temp = cursor.getString(cursor.getColumnIndex("image"));
            // An image value of three characters or fewer becomes an empty image; a longer one is
            // prefixed with a fixed base address.
            if (image_temp.length() > 3)
                ActivityWordStory.word_image = "http://dictionary.example" + image_temp;
            else
                ActivityWordStory.word_image = "";

            ActivityWordStory.word_content = cursor.getString(cursor.getColumnIndex("content"));

            ActivityWordStory.word_cat_id = cursor.getInt(cursor.getColumnIndex("cat"));
        }
        cursor.close();
    }

    public void getWordDayId() {
        // Rows come back in random order and each one overwrites G.word_day_id, so the result is a
        // random word whose image is neither empty nor NULL; if there is no such row, the field is
        // left as it was.
        Cursor cursor = mDataBase.rawQuery("SELECT * from word WHERE image != '' order by RANDOM()", null);
        while (cursor.moveToNext()) {

            G.word_day_id = cursor.getInt(cursor.getColumnIndex("id"));

        }
        cursor.close();
    }
    public void getWordDay(int word_id) {

        Log.i("TAG","word_id_day in database: "+word_id);

        // Fills the home screen's static word-of-the-day fields from the row with this id, using
        // the same image rule as getWord.
        Cursor cursor = mDataBase.rawQuery("SELECT * from word WHERE id = '"+word_id+"'", null);
        while (cursor.moveToNext()) {

            ActivityHome.word_day_id = cursor.getInt(cursor.getColumnIndex("id"));

            String image_temp = cursor.getString(cursor.getColumnIndex("image"));
            if (image_temp.length() > 3)
                ActivityHome.word_day_image = "http://dictionary.example" + image_temp;
            else
                ActivityHome.word_day_image="";

            ActivityHome.word_day_word = cursor.getString(cursor.getColumnIndex("word"));
        }
        cursor.close();
    }



    /**
     * Stores a user-added word with an empty image, free set to 1 and category 0, with the
     * translation kept in content; the insert's row id is thrown away.
     */
    public void addWord(String name, String translate) {

        ContentValues cv = new ContentValues();
        cv.put("word", name);
        cv.put("image", "");
        cv.put("content", translate);
        cv.put("free", 1);
        cv.put("cat", 0);

        mDataBase.insert("word", null, cv);

    }


    public Long insertWordSearch(int word_id) {

        Long resultIdContact = null;

        // Existence check only: chk becomes true when any history row already refers to this word.
        Cursor cursor = mDataBase.rawQuery("SELECT word_id FROM history WHERE word_id = '"+word_id+"'", null);
        boolean chk=false;
        while (cursor.moveToNext()) {
            if (cursor.getCount()>0)
                chk=true;
        }
        cursor.close();

        // Inserts a word into history only once; the method returns null when the word is already
        // there, otherwise the insert's result (the new row id, or -1 if the insert failed).
        if (!chk) {

            // create a instance of ContentValues.
            ContentValues contentValues = new ContentValues();
            contentValues.put("word_id", word_id);

            // insert a row.
            resultIdContact = mDataBase.insert("history", null, contentValues);

        }

        return resultIdContact;
    }

    public String getLastWord() {
        // Joins history to word and takes a single row; if history is empty, the initial value of
        // word is returned.
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM history INNER JOIN word on word.id = history.word_id  ORDER BY id DESC LIMIT 1", null);
        String word="";
        while (cursor.moveToNext()) {
            word=cursor.getString(cursor.getColumnIndex("word"));
        }
        cursor.close();
        return word;
    }


    public void getLastWords() {
        // Cleared first so the list mirrors the history table rather than growing across calls.
        G.LastWords.clear();

        Cursor cursor = mDataBase.rawQuery("SELECT * FROM history INNER JOIN word on word.id = history.word_id ORDER BY id DESC", null);

        while (cursor.moveToNext()) {
            Log.i("TAG","id: "+cursor.getString(cursor.getColumnIndex("id")) +" , word: "+cursor.getString(cursor.getColumnIndex("word")));

            ModelWords modelWords = new ModelWords(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("word")),
                    cursor.getInt(cursor.getColumnIndex("free")));
            G.LastWords.add(modelWords);

        }
        cursor.close();
    }

    public String getCatName(int cat_id) {
        // Returns the name of the category with this id, or the initial value when no row matches.
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM cat WHERE id = '"+cat_id+"' LIMIT 1", null);
        String catName="";
        while (cursor.moveToNext()) {
            catName=cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();

        return catName;
    }



    /**
     * Acts as a toggle: if the word is bookmarked, its bookmark rows are deleted and null is
     * returned; otherwise a row is inserted and its id returned. For example, the first call for
     * word 7 adds a bookmark and the second removes it.
     */
    public Long insertWordBook(int word_id) {




        Long resultIdContact = null;

        Cursor cursor = mDataBase.rawQuery("SELECT word_id FROM bookmark WHERE word_id = '"+word_id+"'", null);
        boolean chk=false;
        while (cursor.moveToNext()) {
            if (cursor.getCount()>0) {
                chk = true;
                // The delete has no row limit, so it removes every bookmark row for this word, not
                // only the one under the cursor.
                mDataBase.execSQL("delete from bookmark WHERE word_id = '"+word_id+"'");
            }
        }
        cursor.close();

        if (!chk) {

            // create a instance of ContentValues.
            ContentValues contentValues = new ContentValues();
            contentValues.put("word_id", word_id);

            // insert a row.
            resultIdContact = mDataBase.insert("bookmark", null, contentValues);
        }

        return resultIdContact;
    }

    public boolean chkBook(int word_id) {

        // True when at least one bookmark row exists for the word; the table is only read.
        Cursor cursor = mDataBase.rawQuery("SELECT word_id FROM bookmark WHERE word_id = '"+word_id+"'", null);
        boolean chk=false;
        while (cursor.moveToNext()) {
            if (cursor.getCount()>0)
                chk=true;
        }
        cursor.close();

        return chk;
    }
    public void getBookmarkWords() {
        G.BookmarkWords.clear();
        // Cleared first, then refilled from the bookmark rows joined to their words, in the same
        // way as getLastWords.
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM bookmark INNER JOIN word on word.id = bookmark.word_id ORDER BY id DESC", null);
        while (cursor.moveToNext()) {
            Log.i("TAG","id: "+cursor.getString(cursor.getColumnIndex("id")) +" , word: "+cursor.getString(cursor.getColumnIndex("word")));

            ModelWords modelWords = new ModelWords(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("word")),
                    cursor.getInt(cursor.getColumnIndex("free")));
            G.BookmarkWords.add(modelWords);
        }
        cursor.close();
    }




    public void getAllBanner() {
        // Only writes each banner row to the log; it returns nothing and changes no state.
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM banner", null);
        while (cursor.moveToNext()) {
            Log.i("TAG","id: "+cursor.getString(cursor.getColumnIndex("id")) +" , time: "+cursor.getString(cursor.getColumnIndex("time")) +" , content: "+cursor.getString(cursor.getColumnIndex("content"))+" , url: "+cursor.getString(cursor.getColumnIndex("url"))+ " , status: "+cursor.getInt(cursor.getColumnIndex("status"))+ " , time: "+cursor.getInt(cursor.getColumnIndex("time")));
        }
        cursor.close();
    }
    public void updateStatusAllBanner() {
        // Deactivates every active banner. addbannerifnot sets status back to 1 for each banner it
        // gets, so calling this first leaves active only the banners passed in afterwards.
        mDataBase.execSQL("UPDATE banner SET status='0' WHERE status = '1' ");
        Log.i("TAG","Update ALl");
    }
    /**
     * Upserts a banner by id. An existing row gets new content and url and is reactivated, with
     * its time count kept; a new row starts with time 0 and active. Returns null on update,
     * otherwise the insert's result.
     */
    public Long addbannerifnot(int banner_id, String content, String url) {


        Long resultIdContact = null;

        Cursor cursor = mDataBase.rawQuery("SELECT id FROM banner WHERE id = '"+banner_id+"'", null);
        boolean chk=false;
        while (cursor.moveToNext()) {
            if (cursor.getCount()>0) {
                chk = true;
            }
        }
        cursor.close();

        if (chk) {


            mDataBase.execSQL("UPDATE banner SET content=? , url = ? , status = '1' WHERE id = '"+banner_id+"'", new Object[]{content, url});
            Log.i("TAG","Update _id: "+banner_id);

        }else{


            // create a instance of ContentValues.
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", banner_id);
            contentValues.put("content", content);
            contentValues.put("url", url);
            contentValues.put("time", 0);
            contentValues.put("status", 1);

            // insert a row.
            resultIdContact = mDataBase.insert("banner", null, contentValues);

            Log.i("TAG","Inserted _id: "+banner_id);
        }



        return resultIdContact;
    }

    public List<String> getBanner() {

        List<String> labels=new ArrayList<>();

        // Chooses the active banner with the lowest time count, which counts how often it has been
        // shown; the list holds content, url and the count, or is empty when no banner is active.
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM banner WHERE status = 1  ORDER BY time LIMIT 1", null);
        while (cursor.moveToNext()) {

            labels.add(cursor.getString(cursor.getColumnIndex("content")));
            labels.add(cursor.getString(cursor.getColumnIndex("url")));
            // The count is read before the increment below, so the returned value is the number of
            // earlier displays.
            labels.add(cursor.getInt(cursor.getColumnIndex("time"))+"");

            // Update Banner Time
            int time_temp=cursor.getInt(cursor.getColumnIndex("time"))+1;
            // The increment rotates banners. With A at time 2 and B at time 3, this call returns A
            // and raises it to 3; after that the two are tied and SQLite may pick either.
            mDataBase.execSQL("UPDATE banner SET time='"+time_temp+"' WHERE id = '"+cursor.getInt(cursor.getColumnIndex("id"))+"' ");

        }
        cursor.close();
        return labels;
    }



    public Long userMeta(String firstname, String lastname, String username,String api, String mobile, String email, String age, int field, String vip_date, String vip_unix, String date_now, int access, String user_role) {
        Long resultIdContact = null;

        // Looks for an existing row that matches both username and api.
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM user WHERE username = ? AND api = ?", new String[]{String.valueOf(username), String.valueOf(api)});
        boolean chk=false;
        while (cursor.moveToNext()) {
            if (cursor.getCount()>0) {
                chk = true;
            }
        }
        cursor.close();

        if (chk) {



            // The update matches on username only and leaves api, mobile, email and field
            // unchanged; only role, name, age, VIP values, time_unix and access are rewritten.
            mDataBase.execSQL("UPDATE user SET role=? , firstname = ? , lastname = ? , age = ? , vip_unix = ? , vip_date = ? , time_unix = ? , access = '"+access+"' WHERE username = ?",
                    new Object[]{user_role, firstname, lastname, age, vip_unix, vip_date, date_now, String.valueOf(username)});
            Log.i("TAG","User Updated:  "+username);

        }else{

            // Keep only a single stored user
            mDataBase.execSQL("delete from user");

            // create a instance of ContentValues.
            ContentValues contentValues = new ContentValues();
            contentValues.put("username", username);
            contentValues.put("api", api);
            contentValues.put("mobile", mobile);
            contentValues.put("role", user_role);
            contentValues.put("vip_unix", vip_unix);
            contentValues.put("vip_date", vip_date);
            contentValues.put("time_unix", date_now);
            contentValues.put("access", access);
            contentValues.put("firstname", firstname);
            contentValues.put("lastname", lastname);
            contentValues.put("email", email);
            contentValues.put("age", age);
            contentValues.put("field", field);

            // insert a row.
            resultIdContact = mDataBase.insert("user", null, contentValues);

        }


        return resultIdContact;
    }

    public void getUserMeta() {
        // Copies name, role and VIP date into G. With several rows the last one wins; with none, G
        // keeps its earlier values.
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM user", null);
        while (cursor.moveToNext()) {
            G.firstname=cursor.getString(cursor.getColumnIndex("firstname"));
            G.lastname=cursor.getString(cursor.getColumnIndex("lastname"));
            G.role=cursor.getString(cursor.getColumnIndex("role"));
            G.vip_date=cursor.getString(cursor.getColumnIndex("vip_date"));

            Log.i("TAG","USER_META_FROM_OFFLINE_DATABASE");
            Log.i("TAG","firstname: "+cursor.getString(cursor.getColumnIndex("firstname")));
            Log.i("TAG","lastname: "+cursor.getString(cursor.getColumnIndex("lastname")));
            Log.i("TAG","username: "+cursor.getString(cursor.getColumnIndex("username")));
            Log.i("TAG","mobile: "+cursor.getString(cursor.getColumnIndex("mobile")));
            Log.i("TAG","role: "+cursor.getString(cursor.getColumnIndex("role")));
            Log.i("TAG","vip_unix: "+cursor.getString(cursor.getColumnIndex("vip_unix")));
            Log.i("TAG","vip_date: "+cursor.getString(cursor.getColumnIndex("vip_date")));
            Log.i("TAG","time_unix: "+cursor.getString(cursor.getColumnIndex("time_unix")));
            Log.i("TAG","access: "+cursor.getInt(cursor.getColumnIndex("access")));
        }
        cursor.close();
    }


    private void change_access_database(){
        Log.i("TAG","change_access_database");
        // Has no WHERE clause, so every user row loses access and gets fixed role and date text.
        mDataBase.execSQL("UPDATE user SET access='0' , vip_unix = 0 , vip_date = 'بدون تاریخ', role = 'کاربر ساده' ");
    }
    public void offline_zero(){
        Log.i("TAG","zero_offline");
        // Resets the offline counter that checkVip raises.
        mDataBase.execSQL("UPDATE setting SET offline='0'");

    }
    private void offline_increase(){
        Log.i("TAG","offline_increase");
        // SQLite turns the text '1' into a number in the addition, so a stored 3 becomes 4.
        mDataBase.execSQL("UPDATE setting SET offline= offline + '1'");
    }
    /**
     * Returns offline from the last setting row read, or 0 when the table is empty.
     */
    public int offline_show(){
        int offline=0;
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM setting", null);
        while (cursor.moveToNext()) {
            offline=cursor.getInt(cursor.getColumnIndex("offline"));
            Log.i("TAG","offline_show: "+offline);
        }
        cursor.close();
        return offline;
    }

    /**
     * For each user row, compares the stored VIP expiry in Unix seconds with the current time. A
     * future expiry together with access 1 sets G.access and raises the offline counter; an expiry
     * that is not in the future resets every user's access. G.access is never set back to false
     * here.
     */
    public void checkVip() {
        Log.i("TAG","START checkVip");
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM user", null);
        while (cursor.moveToNext()) {

            Log.i("TAG","access: "+cursor.getInt(cursor.getColumnIndex("access")));
            Log.i("TAG","currentTimeMillis: "+System.currentTimeMillis()/1000);
            Log.i("TAG","vip_unix: "+cursor.getColumnIndex("vip_unix"));


            // currentTimeMillis is divided by 1000 to match the seconds in vip_unix. If now is
            // 1000 and vip_unix is 1500, access is kept; if vip_unix is 1000 or less, the reset
            // branch runs.
            if (cursor.getInt(cursor.getColumnIndex("vip_unix")) > (System.currentTimeMillis() / 1000)) {

                if (cursor.getInt(cursor.getColumnIndex("access")) == 1) {

                    G.access = true;

                    // Each check that passes adds one, so offline counts the successful checks
                    // since the last offline_zero.
                    offline_increase();

                    Log.i("TAG","vip_unix: "+cursor.getInt(cursor.getColumnIndex("vip_unix")));
                    Log.i("TAG","TIME_unix: "+(System.currentTimeMillis() / 1000));

                }
            }else{

                change_access_database();

            }
        }
        cursor.close();



    }
}
