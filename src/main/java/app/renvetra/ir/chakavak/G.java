/*
 * Sets up process-wide state once at startup and exposes it through static fields and helpers that
 * the activities share. onCreate runs in a fixed order: it creates the Volley queue, inflater and
 * fonts, and restores login and ad counters from the "MyData" preferences. On first run it copies
 * the bundled database out of the assets, then loads the SQLCipher libraries before it opens the
 * database. After that it fetches user data and ads when a network is up, or reads user data
 * locally when it is not, picks the word of the day and starts Pushe. The static helpers
 * dereference dbHelper, requestQueue or currentActivity, so they work only once onCreate or an
 * activity has set those.
 */
package app.renvetra.ir.chakavak;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;

import co.ronash.pushe.Pushe;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class G extends Application {
    /**
     * Both paths stay empty until onCreate builds them, and moveMainDatabase and copyAssets use
     * them, so they must be set before either runs.
     */
    public static String DB_PATH = "";
    public static String EXTERNAL_DB_PATH = "";
    /**
     * Relative to DB_PATH; moveMainDatabase deletes the file at DB_PATH + dbName before the fresh
     * copy.
     */
    public static String dbName = "DB/database";
    /**
     * Null until onCreate; get_user_meta_offline and the response callbacks call it directly.
     */
    static DataBaseHelper dbHelper = null;
    public static Typeface yekan, yekanBold, rubik, icon, dosis;
    public static LayoutInflater inflater;
    /**
     * Only the online user-meta response sets this, and only to true; nothing here sets it back to
     * false.
     */
    public static boolean access = false;
    public static Context context;
    public static final boolean DEFAULT = false;
    /**
     * Evaluated when the class loads, so every path built from it is fixed for the life of the
     * process.
     */
    public static final String DIR_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DIR_APP = G.DIR_SDCARD + "/chakavak";
    public static final String SERVER_ADDRESS = "https://dictionary-api.example/api/";
    private static final String URL_GET_ADS = SERVER_ADDRESS + "get_ads";
    private static SharedPreferences sharedPreferences;
    /**
     * goMainPageFromG and goInternetPage start from this activity and finish it, so a screen must
     * set it before either is called.
     */
    public static Activity currentActivity;
    /**
     * The no-argument Handler binds to the looper of the thread that first initializes G, which is
     * the main thread when the application object is created.
     */
    public static final Handler HANDLER = new Handler();
    /** One queue for the whole process, so its dispatcher threads are started once. */
    public static RequestQueue requestQueue;
    public static String verifyCode = "0", verifyMobile = "0";
    public static boolean loginApp = false;
    public static String username = "";
    public static String api = "";
    public static String firstname = "";
    public static String lastname = "";
    public static String role = "";
    public static String vip_date = "";
    public static String avatar = "";
    public static int unread_message = 0;
    /**
     * Same number as the preference default in onCreate, so a stored value equal to it is treated
     * as if nothing were stored.
     */
    public static int word_day_id = 9718;
    /**
     * Process-wide lists shared between screens; nothing in this class fills or clears them.
     */
    public static ArrayList<ModelWords> words = new ArrayList<ModelWords>();
    public static ArrayList<ModelWords> LastWords = new ArrayList<ModelWords>();
    public static ArrayList<ModelWords> BookmarkWords = new ArrayList<ModelWords>();
    public static ArrayList<ModelWords> payments = new ArrayList<ModelWords>();
    public static ArrayList<ModelWords> CatTables = new ArrayList<ModelWords>();
    public static ArrayList<ModelWords> Tables = new ArrayList<ModelWords>();
    /**
     * add_vip_count and add_popup_count are restored from preferences at startup;
     * add_popup_count_list is not restored.
     */
    public static int add_vip_count = 0;
    public static int add_popup_count = 1;
    public static int add_popup_count_list = 1;

    /**
     * getAds fills the four slots from items of type "a1" to "a4"; a slot stays "" if the fetch
     * fails or has no such item.
     */
    public static String a1_image = "";
    public static String a1_url = "";
    public static String a2_image = "";
    public static String a2_url = "";
    public static String a3_image = "";
    public static String a3_url = "";
    public static String a4_image = "";
    public static String a4_url = "";

    public static boolean key = true;

    /**
     * Set to 1 when this start copied the bundled database, which later forces word_day_id.
     */
    int update = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because the queue, the paths and the connectivity check below all use it.
        context = getApplicationContext();
        requestQueue = Volley.newRequestQueue(context);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // اعمال یک فونت در کل پروژه
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("yekan.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        // تعریف یک فونت جهت استفاده در کنترل ها
        yekan = Typeface.createFromAsset(getAssets(), "yekan.ttf");
        yekanBold = Typeface.createFromAsset(getAssets(), "yekanbold.ttf");
        rubik = Typeface.createFromAsset(getAssets(), "Rubik-Regular.ttf");
        icon = Typeface.createFromAsset(getAssets(), "Material-Design-Iconic-Font.ttf");
        dosis = Typeface.createFromAsset(getAssets(),"Dosis-Regular.otf");

        // The same preference file copyAssets writes the "database_v3" flag to.
        SharedPreferences preferences = getSharedPreferences("MyData", Context.MODE_PRIVATE);
        loginApp = preferences.getBoolean("login", DEFAULT);
        if (loginApp) // زمانی که کاربر لاگین باشد، توکن گرفته می شود
        {
            // Only restored when logged in; otherwise username and api keep "", and those are what
            // get_user_meta_online would send.
            username = preferences.getString("username", "");
            api = preferences.getString("api", "");
        }
        avatar = preferences.getString("imageAvatar", "");

        add_vip_count = preferences.getInt("ad_vip_count_save", 0);
        add_popup_count = preferences.getInt("ad_popup_count_save", 1);

        // For example "/data/data/<package>/databases/"; it ends with a slash, so DB_PATH + dbName
        // forms a full file path.
        DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        EXTERNAL_DB_PATH = DIR_SDCARD + "/Android/data/" + context.getPackageName() + "/files/database/";

        // The flag is false on first run or after app data is cleared, and copyAssets sets it only
        // after a file copies without error, so a failed copy is tried again on the next start.
        boolean checkDB = preferences.getBoolean("database_v3", false);
        if (!checkDB) {
            update = 1;
            moveMainDatabase();
        }
        // The helper is created only after the copy, so the database file exists before it is
        // opened.
        SQLiteDatabase.loadLibs(getApplicationContext()); /////رمز دیتابیس
        dbHelper = new DataBaseHelper(this);
        initialazeDatabase("database");

        // Both requests are asynchronous, so onCreate carries on before they answer and the static
        // fields they fill are still empty here.
        if(G.isNetworkAvailable(this))//اگر اینترنت وصل بود
        {
            if (loginApp) { get_user_meta_online(); dbHelper.offline_zero(); }
            getAds();
        } else { if (loginApp) { get_user_meta_offline(); } }

        // The word is refreshed once per day-of-year number: with 45 stored and 46 today it
        // fetches and stores a new one, and with 46 stored and 46 today it reuses the saved id.
        // Only the day number is compared, so the same number a year later also counts as the same
        // day.
        Calendar cal = Calendar.getInstance();
        int currentDayOfYear;
        currentDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        Log.i("TAG", "currentDayOfYear NOW: "+currentDayOfYear);
        int dayOfYear = preferences.getInt("dayOfYear", 0);
        Log.i("TAG", "dayOfYear Sahare: "+dayOfYear);
        if(dayOfYear != currentDayOfYear){
            Log.i("TAG", "لغت روز ؛دریافت جدید");
            dbHelper.getWordDayId();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("dayOfYear", currentDayOfYear);
            // Stores whatever word_day_id holds once getWordDayId has returned.
            editor.putInt("word_day_id", word_day_id);
            editor.commit();
        } else {
            word_day_id = preferences.getInt("word_day_id", 9718);
            if(word_day_id == 9718 ) {
                dbHelper.getWordDayId();
            } else {
                Log.i("TAG", word_day_id + " لغت روز ؛استفاده از قدیمی : ");
            }
        }

        // Overrides the id only for this run after a fresh copy; the preference is not changed.
        if (update == 1){
            word_day_id = 19105;
        }

        Pushe.initialize(this, true);
    }

    /**
     * Runs checkVip at once and getUserMeta one second later on the main-thread HANDLER.
     */
    public static void get_user_meta_offline() {
        dbHelper.checkVip();
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                dbHelper.getUserMeta();
            }
        },1_000);
    }

    public static void get_user_meta_online() {
        // Posts username and api as form fields. Volley delivers the response on the main thread,
        // and the fields are written only when status is "USER_FOUND".
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SERVER_ADDRESS +"user_meta", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        if (jsonObj.getString("status").equals("USER_FOUND")) {
                            // A missing key throws JSONException and stops at that point, so the
                            // database call and any fields assigned before it keep their new
                            // values.
                            dbHelper.userMeta(jsonObj.getString("firstname"),
                                    jsonObj.getString("lastname"),
                                    jsonObj.getString("username"),
                                    jsonObj.getString("api"),
                                    jsonObj.getString("mobile"),
                                    jsonObj.getString("email"),
                                    jsonObj.getString("age"),
                                    jsonObj.getInt("field"),
                                    jsonObj.getString("vip_date"),
                                    jsonObj.getString("vip_unix"),
                                    jsonObj.getString("date_now"),
                                    jsonObj.getInt("access"),
                                    jsonObj.getString("user_role"));

                            firstname = jsonObj.getString("firstname");
                            lastname = jsonObj.getString("lastname");
                            role = jsonObj.getString("user_role");
                            vip_date = jsonObj.getString("vip_date");
                            unread_message = jsonObj.getInt("unread_message");
                            // Reads "access" as a string; for a numeric 1 in the JSON, getString
                            // gives "1", so the check matches.
                            if (jsonObj.getString("access").equals("1")) {
                                access = true;
                            }
                        }
                    } catch (JSONException e) { Log.i("TAG", "JSONException");e.printStackTrace(); }
                } else { Log.i("TAG", "json is null"); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; the static user fields keep their earlier values.
                Log.i("TAG", "error: "+error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so it sends the values
                // G.username and G.api hold at that moment.
                Map<String,String> params = new HashMap<String, String>();
                params.put("username", G.username);
                params.put("api", G.api);
                return params;
            }
        };
        // Every call uses the process-wide queue made in onCreate.
        G.requestQueue.add(stringRequest);
    }

    public static void getAds() {
        // Expects a JSON array of objects with "type", "content" and "url". Items of type "b" are
        // stored by id through the helper, and types "a1" to "a4" overwrite their slot, so a later
        // item of the same type wins. Other types are skipped, and a missing key stops the loop
        // but keeps earlier items.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_GET_ADS, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    try {
                        JSONArray list = new JSONArray(json);
                        if (list != null) {
                            for (int i = 0 ; i < list.length() ; i++) {
                                JSONObject object = list.getJSONObject(i);

                                // A "b" item also reaches the switch below but matches no case
                                // there.
                                if (object.getString("type").equals("b")) {

                                    int banner_id = object.getInt("id");
                                    String content = object.getString("content");
                                    String url = object.getString("url");

                                    dbHelper.addbannerifnot(banner_id, content, url);
                                }

                                switch(object.getString("type")) {
                                    case "a1":
                                        a1_image = object.getString("content");
                                        a1_url = object.getString("url");
                                        break;
                                    case "a2":
                                        a2_image = object.getString("content");
                                        a2_url = object.getString("url");
                                        break;
                                    case "a3":
                                        a3_image = object.getString("content");
                                        a3_url = object.getString("url");
                                        break;
                                    case "a4":
                                        a4_image = object.getString("content");
                                        a4_url = object.getString("url");
                                        break;
                                }
                            }

                        } else { Log.i("TAG", "json is null"); }
                        Log.i("TAG", "Start try");

                    } catch (JSONException e) { Log.i("TAG", "JSONException");e.printStackTrace(); }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("TAG", "error: "+error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns no fields, so the POST body is empty.
                Map<String,String> params = new HashMap<String, String>();
                return params;
            }
        };
        G.requestQueue.add(stringRequest);
    }

    /**
     * Finishing the current activity drops it from the back stack; currentActivity must not be
     * null.
     */
    public static void goMainPageFromG() {
        Intent intent = new Intent(currentActivity, ActivityHome.class);
        currentActivity.startActivity(intent);
        currentActivity.finish();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, and true only when it is also connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Creates the internal database folder, deletes the external database folder tree and the old
     * internal copy, creates DIR_APP, then copies from the assets. onCreate calls it only while
     * "database_v3" is false.
     */
    private void moveMainDatabase() {
        new File(DB_PATH).mkdirs();
        File database_path = new File(EXTERNAL_DB_PATH);
        rmdir(database_path);
        File old_db = new File(DB_PATH + dbName);
        if (old_db.exists()) {
            old_db.delete();
        }
        new File(DIR_APP).mkdirs();

        copyAssets();
    }

    /**
     * Deletes depth-first, so each folder is emptied before it is deleted. A path that is not a
     * directory is left alone, and a folder that cannot be deleted is only printed.
     */
    public static void rmdir(File indir) {
        if (indir.isDirectory()) {
            File[] tmp = indir.listFiles();
            if (tmp != null) {
                for (int i = 0; i < tmp.length; i++) {
                    File inside = tmp[i];
                    if (inside.isDirectory()) {
                        rmdir(inside);
                    }
                    inside.delete();
                }
            }
            if (!indir.delete()) {
                System.out.println("can't delete folder : " + indir);
            }
        }
    }

    /**
     * Copies every file under the "DB" asset folder into DB_PATH under the same name. DB_PATH
     * already ends in "/", so the doubled separator still names the same file.
     */
    private void copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("DB");
        } catch (Exception e) { Log.e("Tag", e.getMessage()); }
        for (String fileName : files) {
            System.out.println("DB=>" + fileName);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("DB/" + fileName);
                out = new FileOutputStream(DB_PATH + "/" + fileName);
                copyFiles(in, out);
                in.close();
                out.flush();
                out.close();

                SharedPreferences sharedPreference = getSharedPreferences("MyData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreference.edit();
                editor.putBoolean("database_v3", true);
                editor.commit();
            } catch (Exception e) { Log.e("Tag", e.getMessage()); }
            finally { // a failed copy closes its streams too
                try { if (in != null) in.close(); if (out != null) out.close(); } catch (IOException e) { Log.e("Tag", e.getMessage()); }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read, so a last
     * chunk of 300 bytes writes 300. It does not close the streams; the caller does.
     */
    private void copyFiles(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
    }

    /**
     * Replaces dbHelper with a new helper and opens the named database; it must run after
     * SQLiteDatabase.loadLibs.
     */
    public void initialazeDatabase(String database_name) {
        dbHelper = new DataBaseHelper(this);
        dbHelper.openDatabase(database_name);
    }

    /**
     * Same flow as goMainPageFromG but opens ActivityInternet; currentActivity must be set.
     */
    public static void goInternetPage() {
        Intent intent = new Intent(currentActivity, ActivityInternet.class);
        currentActivity.startActivity(intent);
        currentActivity.finish();
    }
}
