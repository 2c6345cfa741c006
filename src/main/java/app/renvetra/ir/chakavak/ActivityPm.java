/*
 * Shows a paged list of messages of the type given by the TYPE_PM extra, inside the same drawer
 * layout as the other screens. onCreate reads the type, sets the title and calls
 * first_Get_data_pms, which posts user_name, type and offset 0, then replaces the static pms list
 * and its AdapterPms. A scroll listener then calls get_data_posts with growing offsets, appending
 * each page to that same list. cnt and isLoading carry the paging state between these callbacks.
 * Missing extras send the user to G.goMainPageFromG.
 */
package app.renvetra.ir.chakavak;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityPm extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String URL_GET_PMS = "https://api.backend.example/api/get_pms";

    /**
     * This default applies only until onCreate reads the extra. pmType is sent as the type field
     * of every request.
     */
    String pmType = "0";
    /**
     * cnt counts the pages received so far and starts at 1 for the first load. cnt_multiple is the
     * page size assumed for offsets, so the next offset is cnt * cnt_multiple.
     */
    int cnt = 1;
    int cnt_multiple = 10;

    /**
     * Static and shared across instances. first_Get_data_pms clears it, so opening another message
     * screen drops the previous screen's messages.
     */
    public static ArrayList<ModelPms> pms = new ArrayList<>();
    ListView lstPmsList;
    ArrayAdapter<ModelPms> listViewAdapter;
    /**
     * Becomes true when a page request starts. It stays true after an empty page, so once the
     * server returns no rows, scrolling sends no further requests.
     */
    boolean isLoading = false;


    @Override
    protected void onResume() {
        // G.currentActivity must point here before the drawer handlers use it to start and finish
        // screens.
        G.currentActivity = this;
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        lstPmsList = (ListView) findViewById(R.id.lstPmsList);

        // TYPE_PM "1" and "2" set distinct toolbar titles. Any other value keeps the layout's
        // title but still loads messages of that type.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("TYPE_PM")) {
                // TYPE_PM must be stored as a String. getString returns null for any other type,
                // and pmType.equals would then throw NullPointerException.
                pmType = extras.getString("TYPE_PM");
                if(pmType.equals("1")){
                    getSupportActionBar().setTitle("پیام ها");
                }
                if(pmType.equals("2")){
                    getSupportActionBar().setTitle("قرعه کشی");
                }
                first_Get_data_pms();
            }else{
                // onCreate continues after this call, so the drawer title and scroll listener
                // below are still set up.
                G.goMainPageFromG();
            }
        }else{
            G.goMainPageFromG();
        }

        MenuItem nav_user_profile = navigationView.getMenu().findItem(R.id.nav_camera);
        nav_user_profile.setTitle(" پروفایل " + G.firstname + " " + G.lastname);

        // Until the first response sets an adapter, the list has no rows, so the scroll check
        // cannot request a later page.
        lstPmsList.setOnScrollListener(new check_moreData());
    }
    /**
     * Loads the first page at offset 0 and rebuilds the list from it. It leaves cnt and isLoading
     * at their current values, which are 1 and false on a new instance.
     */
    private void first_Get_data_pms() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_GET_PMS,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String responsePms) {
                        try {
                            // the response is a json array of messages
                            if (responsePms != null) {
                                JSONArray pmJsonArray = new JSONArray(responsePms);
                                if (pmJsonArray != null){
                                    pms.clear();
                                    for(int i=0; i< pmJsonArray.length();i++) {
                                        JSONObject pmObject = pmJsonArray.getJSONObject(i);
                                        // Each element needs pm_id readable as an int, plus
                                        // pm_text and pm_date. A missing field throws
                                        // JSONException after pms was cleared, leaving a partial
                                        // list with no adapter set.
                                        ModelPms pm = new ModelPms(pmObject.getInt("pm_id"), pmObject.getString("pm_text"), pmObject.getString("pm_date"));
                                        pms.add(pm);
                                    }
                                    // The adapter wraps the static pms list itself, which
                                    // get_data_posts later appends to.
                                    listViewAdapter = new AdapterPms(pms);
                                    lstPmsList.setAdapter(listViewAdapter);
                                } else{
                                    Log.i("TAG", "json is null");
                                }
                                Log.i("TAG", "Start try");
                            }
                        } catch (JSONException e) {
                            Log.i("TAG", "JSONException");
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("TAG", "error: " + error.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_name", G.username);
                params.put("type", "" + pmType);
                // Always asks for the first page, whatever cnt holds.
                params.put("offset", "" + 0);
                return params;
            }
        };
        G.requestQueue.add(stringRequest);
    }

    /**
     * Fetches one further page at the given offset and appends it. isLoading is raised before
     * queuing, so the repeated onScroll calls made while this request is in flight send no
     * duplicates.
     */
    private void get_data_posts(final String offset) {
        isLoading = true;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_GET_PMS,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String responsePms) {
                        try {
                            // the response is a json array of messages, appended to the list
                            if (responsePms != null) {
                                JSONArray pmJsonArray = new JSONArray(responsePms);
                                if (pmJsonArray != null){
                                    // New rows are added after the existing ones with no duplicate
                                    // check, so a page returned twice would appear twice.
                                    for(int i=0; i< pmJsonArray.length();i++) {
                                        JSONObject pmObject = pmJsonArray.getJSONObject(i);
                                        ModelPms pm = new ModelPms(pmObject.getInt("pm_id"), pmObject.getString("pm_text"), pmObject.getString("pm_date"));
                                        pms.add(pm);
                                    }
                                    // Only a non-empty page advances cnt and clears isLoading. For
                                    // example, after the first page, offset 10 returns rows, cnt
                                    // becomes 2 and the next request uses offset 20. An empty page
                                    // leaves isLoading true, which ends paging.
                                    if (pmJsonArray.length() > 0) {
                                        cnt++;
                                        isLoading = false;
                                    }
                                    // the adapter holds the same list, so the list keeps its place
                                    listViewAdapter.notifyDataSetChanged();
                                } else{
                                    Log.i("TAG", "json is null");
                                }
                                Log.i("TAG", "Start try");
                            }
                        } catch (JSONException e) {
                            // A parse failure here leaves isLoading true as well, so no further
                            // pages are requested on this screen.
                            Log.i("TAG", "JSONException");
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("TAG", "error: " + error.getMessage());
                        // On a network or HTTP failure cnt is unchanged and isLoading is cleared,
                        // so the next scroll to the end retries the same offset.
                        isLoading = false;
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_name", G.username);
                params.put("type", "" + pmType);
                // offset arrives as the decimal string built by the scroll listener.
                params.put("offset", offset);
                return params;
            }
        };
        G.requestQueue.add(stringRequest);
    }

    // loads the next page of messages when the list is scrolled to its end
    class check_moreData implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Requires the last row to be visible, the list to hold at least cnt_multiple rows,
            // and no request pending. onScroll fires many times while scrolling, so isLoading is
            // the only guard against repeated requests. For example, with 10 rows, last visible
            // position 9 and cnt 1, this calls get_data_posts("10"). If the first page has fewer
            // than 10 rows, no paging happens.
            if (view.getLastVisiblePosition() == totalItemCount - 1 &&
                    lstPmsList.getCount() >= cnt_multiple && !isLoading) {
                get_data_posts("" + (cnt * cnt_multiple));

            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Only when it is already closed does back reach the base
        // class and leave this screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each branch either starts a screen through G.currentActivity and finishes this one, or, for
     * sharing, support and the social dialog, keeps this activity open. Network-guarded entries
     * call G.goInternetPage when G.isNetworkAvailable reports false.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_vip_list) {
            if (G.isNetworkAvailable(G.context)) {
                Intent intent = new Intent(G.currentActivity, ActivityPlan.class);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }
        } else if (id == R.id.nav_last_search) {
            Intent intent = new Intent(G.currentActivity, ActivityWord.class);
            intent.putExtra("WORD_TYPE", 1);
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();
        } else if (id == R.id.nav_pms) {
            // Choosing messages here starts a fresh ActivityPm and finishes this one. The new
            // instance reloads from offset 0 with cnt back at 1, while the static pms list is
            // cleared when its first response arrives.
            Intent intent = new Intent(G.currentActivity, ActivityPm.class);
            intent.putExtra("TYPE_PM", "1");
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();
        } else if (id == R.id.nav_advertised) {
            if (G.isNetworkAvailable(G.context)) {
                Intent intent = new Intent(G.currentActivity, ActivityPostShow.class);
                intent.putExtra("POST_ID", 9);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }
        } else if (id == R.id.nav_post_learn) {
            Intent intent = new Intent(G.currentActivity, ActivityPostList.class);
            intent.putExtra("POST_TYPE", "1");
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();
        } else if (id == R.id.nav_post_book) {
            Intent intent = new Intent(G.currentActivity, ActivityPostList.class);
            intent.putExtra("POST_TYPE", "2");
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();
        } else if (id == R.id.nav_app_promo) {
            if (G.isNetworkAvailable(G.context)) {
                Intent intent = new Intent(G.currentActivity, ActivityAppList.class);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }
        } else if (id == R.id.nav_app_friends) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "دیکشنری تخصصی هوانوردی و هوافضا \"چکاوک\"  رو از این سایت دانلود کن"  + "\n" + "www.app-site.example");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.nav_pm_camp) {
            // TYPE_PM "2" opens the second message type in a new instance, which sets the other
            // toolbar title.
            Intent intent = new Intent(G.currentActivity, ActivityPm.class);
            intent.putExtra("TYPE_PM", "2");
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();
        } else if (id == R.id.nav_setting) {
        } else if (id == R.id.nav_support) {
            // Builds a Telegram address from the telegram_support string resource and opens it
            // through ACTION_VIEW without finishing this screen.
            String url = "https://t.me/" + getResources().getString(R.string.telegram_support);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);

        } else if (id == R.id.nav_app_social) {
            DialogSocial dialog_social = new DialogSocial(
                    G.currentActivity);
            dialog_social.show();
            // The dialog takes the full screen width and 85% of its height, e.g. a 1920-pixel-high
            // screen gives 1632 pixels.
            final int screenWidth = G.currentActivity.getResources().getDisplayMetrics().widthPixels;
            final int screenHeight = (int) (G.currentActivity.getResources().getDisplayMetrics().heightPixels * 0.85);
            dialog_social.getWindow().setLayout(screenWidth, screenHeight);
        } else if (id == R.id.nav_us) {
            if (G.isNetworkAvailable(G.context)) {
                Intent intent = new Intent(G.currentActivity, ActivityPostShow.class);
                intent.putExtra("POST_ID", 7);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }
        } else if (id == R.id.nav_our_support) {
            if (G.isNetworkAvailable(G.context)) {
                Intent intent = new Intent(G.currentActivity, ActivityPostShow.class);
                intent.putExtra("POST_ID", 8);
                G.currentActivity.startActivity(intent);
                G.currentActivity.finish();
            } else {
                G.goInternetPage();
            }
        }

        // Runs for every branch, so the drawer is shut even when the activity is finishing.
        // Returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy needs the wrapped context so its fonts reach the views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


}
