/*
 * Shows a paged list of posts of one type, fetched as JSON from a server, on a screen with a
 * navigation drawer. onCreate reads the POST_TYPE extra, sets the title and sends the first
 * request at offset 0. That request clears the static posts list and binds a new AdapterPosts to
 * it. Scrolling to the last row then calls get_data_posts, which appends further pages to the same
 * list; cnt, cnt_multiple and isLoading together pick the next offset and allow one page request
 * at a time. Drawer items switch screens through G.currentActivity, which onResume points at this
 * activity.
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

public class ActivityPostList extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Both requests go to this endpoint and send the post type and offset as POST form parameters.
     */
    private static final String URL_GET_POST = "http://posts.example/api/get_posts";
    /**
     * Static, so it is shared by every instance of this activity and outlives each one; the first
     * load clears it, later pages append to it, and the adapter reads it directly.
     */
    public static ArrayList<ModelPosts> posts = new ArrayList<>();
    ArrayAdapter<ModelPosts> listViewAdapter;
    ListView lstPostList;
    /**
     * Defaults to "0" and is replaced by the POST_TYPE extra; sent as the "type" parameter in
     * every request.
     */
    String postType = "0";
    /**
     * Multiplier for the next offset; it starts at 1 and grows by one after each later page that
     * returns rows.
     */
    int cnt = 1;
    /**
     * Page size used in the offset arithmetic, so offsets step 10, 20, 30 and so on.
     */
    int cnt_multiple = 10;
    /**
     * True while a later-page request is pending; the first load never sets it.
     */
    boolean isLoading = false;

    @Override
    protected void onResume() {
        // The drawer handlers start and finish screens through G.currentActivity, so it is pointed
        // back here each time this screen comes to the front.
        G.currentActivity = ActivityPostList.this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setLayoutDirection exists only from API 17, so older devices skip it and keep the
            // default direction.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        lstPostList = (ListView) findViewById(R.id.lstPostList);
        Bundle args = getIntent().getExtras();
        // With no extras or no POST_TYPE key, no request is sent and G.goMainPageFromG is called
        // instead; the rest of onCreate still runs.
        if (args != null) {
            if (args.containsKey("POST_TYPE")) {
                postType = args.getString("POST_TYPE");
                // Only "1" and "2" get a title of their own; any other value keeps the default
                // title but still loads posts.
                if (postType.equals("1")) {
                    getSupportActionBar().setTitle("معرفی آموزشگاه هوایی");
                }
                if (postType.equals("2")) {
                    getSupportActionBar().setTitle("معرفی کتاب");
                }
                first_Get_data_posts();
            } else {
                G.goMainPageFromG();
            }
        } else {
            G.goMainPageFromG();
        }
        MenuItem nav_user_profile = navigationView.getMenu().findItem(R.id.nav_camera);
        // The drawer item with id nav_camera is relabelled with the user's first and last name.
        nav_user_profile.setTitle(" پروفایل " + G.firstname + " " + G.lastname);

        lstPostList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Load more posts once the last item becomes visible
                if (view.getLastVisiblePosition() == totalItemCount - 1 && lstPostList.getCount() >= 10 && isLoading == false) {

                    // onScroll fires many times during a scroll, so all three checks matter: the
                    // last row is visible, at least 10 rows exist, and no request is pending. A
                    // first page with fewer than 10 rows therefore never pages. With cnt at 1 the
                    // first extra request asks for offset "10"; if that page has rows, cnt becomes
                    // 2 and the next request asks for "20".
                    get_data_posts(cnt * cnt_multiple + "");

                }

            }
        });

    }

    /**
     * Loads the first page at offset 0. On success it replaces the list's contents and creates a
     * fresh adapter. It leaves cnt and isLoading unchanged.
     */
    private void first_Get_data_posts() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_GET_POST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {

                                // Parsing json
                                final JSONArray jsonPost = new JSONArray(response);
                                if (jsonPost != null) {
                                    ModelPosts modelPosts;
                                    JSONObject finalObject;
                                    // Cleared because the list is static; without this, a relaunch
                                    // with another type would still show the previous rows.
                                    posts.clear();

                                    for (int i = 0; i < jsonPost.length(); i++) {
                                        finalObject = jsonPost.getJSONObject(i);
                                        // The response must be a JSON array whose elements have
                                        // all four keys. A non-array body or a missing key throws
                                        // JSONException, which goes to the catch and skips the
                                        // adapter step.
                                        modelPosts = new ModelPosts(
                                                finalObject.getInt("post_id"),
                                                finalObject.getString("post_title"),
                                                finalObject.getString("post_content"),
                                                finalObject.getString("post_image"));
                                        posts.add(modelPosts);
                                    }

                                    // The adapter is built on the shared list, so later pages only
                                    // need notifyDataSetChanged.
                                    listViewAdapter = new AdapterPosts(posts);
                                    lstPostList.setAdapter(listViewAdapter);

                                } else {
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
                        // A failure is only logged; the list stays as it was and nothing is
                        // retried.
                        Log.i("TAG", "error: " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", postType);
                params.put("offset", "0");

                return params;
            }
        };

        // Volley delivers the listener callbacks on the main thread, which is why they can touch
        // the ListView directly.
        G.requestQueue.add(stringRequest);
    }

    private void get_data_posts(String offset) {
        // Set before the request is queued, so scroll events that arrive before the response do
        // not send duplicates.
        isLoading = true;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_GET_POST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {

                                // Parsing json
                                final JSONArray jsonPost = new JSONArray(response);
                                if (jsonPost != null) {
                                    ModelPosts modelPosts;
                                    JSONObject finalObject;
                                    // Later pages are appended in server order. A page with rows
                                    // moves the offset on and frees the flag; an empty page keeps
                                    // the flag set, so the list's end sends no more requests.
                                    for (int i = 0; i < jsonPost.length(); i++) {
                                        finalObject = jsonPost.getJSONObject(i);
                                        modelPosts = new ModelPosts(
                                                finalObject.getInt("post_id"),
                                                finalObject.getString("post_title"),
                                                finalObject.getString("post_content"),
                                                finalObject.getString("post_image"));
                                        posts.add(modelPosts);
                                    }
                                    // cnt moves forward only when rows arrived, so each offset is
                                    // requested until it returns data.
                                    if (jsonPost.length() > 0) {
                                        cnt++;
                                        isLoading = false;
                                    }

                                    // The adapter holds the same shared list, so it is told of the
                                    // new rows and the list keeps its scroll position.
                                    listViewAdapter.notifyDataSetChanged();

                                } else {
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
                        // On failure cnt is unchanged and the flag is freed, so the next scroll to
                        // the end asks for the same offset again.
                        isLoading = false;
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", postType);
                params.put("offset", offset);
                return params;
            }
        };

        G.requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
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
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each branch that opens another screen starts it from G.currentActivity and then finishes
        // that activity. The share, support and social branches leave this screen open.
        int id = item.getItemId();

        if (id == R.id.nav_vip_list) {

            // Here and in several branches below, the screen opens only if G.isNetworkAvailable
            // passes; otherwise G.goInternetPage is called.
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

            // Relaunches this class with another type; the new instance's first load clears the
            // shared list.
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
            // Sends plain text to whichever app handles ACTION_SEND.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "دیکشنری تخصصی هوانوردی و هوافضا \"چکاوک\"  رو از این سایت دانلود کن\n" + "www.app-download.example");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        } else if (id == R.id.nav_pm_camp) {

            Intent intent = new Intent(G.currentActivity, ActivityPm.class);
            intent.putExtra("TYPE_PM", "2");
            G.currentActivity.startActivity(intent);
            G.currentActivity.finish();

        } else if (id == R.id.nav_setting) {


        } else if (id == R.id.nav_support) {

            // Builds a t.me link from a string resource and opens it with ACTION_VIEW.
            String supportUrl = "https://t.me/" + getResources().getString(R.string.telegram_support);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(supportUrl));
            startActivity(i);

        } else if (id == R.id.nav_app_social) {

            DialogSocial dialog_social = new DialogSocial(G.currentActivity);
            dialog_social.show();

            // The dialog takes the full screen width and 85% of the height, truncated by the int
            // cast; for example, a height of 1920 pixels gives 1632.
            int dialogWidth = G.currentActivity.getResources().getDisplayMetrics().widthPixels;
            int dialogHeight = (int) (0.85 * G.currentActivity.getResources().getDisplayMetrics().heightPixels);

            dialog_social.getWindow().setLayout(dialogWidth, dialogHeight);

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

        // The drawer is closed for every item, including those that finish this activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its font settings to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
