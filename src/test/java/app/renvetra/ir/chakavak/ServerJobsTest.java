/*
 * Runs the flows whose answers come from the API server through Volley. Those answers are
 * delivered on the main looper, so most checks use await or awaitRows, which pump it until the
 * condition holds. Sign-up and sign-in read the code the server wrote for the mobile into a text
 * file. Account, ads and VIP checks read the user table straight from the app's SQLite file. Paged
 * lists are scrolled to their last row, first with every request failing through a swapped
 * G.requestQueue, then until 23 distinct items have arrived.
 */
package app.renvetra.ir.chakavak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs that need the API server (the stand-in in stubs/server must be running): 2, 3, 5, 6 and 11 to 18. */
public class ServerJobsTest extends AppTestBase {

    @Test
    public void registerChecksTheFieldsAndTheTextedCodeThenSignsInAndSendsTheTypedAgeAndField() {
        // An empty form must stop at the first check, the name, before any request is made.
        ActivityMain main = (ActivityMain) launch();
        main.btnRegisterOpenDailog(null);
        Dialog register = ShadowDialog.getLatestDialog();
        register.findViewById(R.id.btnRegisterServer).performClick();
        assertEquals("نام نمی تواند خالی باشد", ShadowToast.getTextOfLatestToast());

        // A random 0935 mobile with a 7-digit tail from 1000000 to 9999998, so repeated runs
        // register a new number each time.
        String mobile = "0935" + (1000000 + new Random().nextInt(8999999));
        type(register, R.id.edtRName, "علی");
        type(register, R.id.edtRFamily, "کریمی");
        type(register, R.id.edtRAge, "41");
        type(register, R.id.edtREmail, mobile + "@mail.example");
        type(register, R.id.edtRMobile, mobile);
        register.findViewById(R.id.btnRegisterServer).performClick();
        // Every field is typed but the spinner is left unchosen, which must give the
        // field-selection toast.
        assertEquals("لطفا رشته خود را انتخاب کنید", ShadowToast.getTextOfLatestToast());

        ((Spinner) register.findViewById(R.id.spnRField)).setSelection(3);
        register.findViewById(R.id.btnRegisterServer).performClick();
        View code = register.findViewById(R.id.edtRCode);
        // The code field shows only once the server has answered, so it is awaited.
        await(() -> code.getVisibility() == View.VISIBLE);
        String texted = textedCode(mobile);
        // The texted code must not be held in G.verifyCode.
        assertNotEquals(texted, G.verifyCode);
        // Typing alone triggers the check; wrong() gives a six-digit code different from the
        // texted one.
        type(register, R.id.edtRCode, wrong(texted));
        await(() -> "کد وارد شده اشتباه می باشد".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(G.loginApp);

        // The right code starts ActivityHome and stores login; the age is awaited, since the user
        // row may be written after home starts.
        type(register, R.id.edtRCode, texted);
        assertEquals(ActivityHome.class.getName(), awaitIntent().getComponent().getClassName());
        assertTrue(prefs().getBoolean("login", false));
        await(() -> "41".equals(storedUser("age")));
        assertEquals(mobile, storedUser("mobile"));
        assertEquals("3", storedUser("field"));
    }

    @Test
    public void signInChecksTheMobileRefusesAWrongCodeAndSignsIn() {
        ActivityMain main = (ActivityMain) launch();
        main.btnRegisterOpenDailog(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLoginOpenDailog).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // Ten digits, one short of MOBILE's eleven, must be refused on the device with the format
        // toast.
        type(login, R.id.edtLMobile, "0912000000");
        login.findViewById(R.id.btnLoginServer).performClick();
        assertEquals("شماره موبایل را به شکل صحیح وارد کنید.", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edtLMobile, MOBILE);
        login.findViewById(R.id.btnLoginServer).performClick();
        View code = login.findViewById(R.id.edtLCode);
        await(() -> code.getVisibility() == View.VISIBLE);
        String texted = textedCode(MOBILE);
        assertNotEquals(texted, G.verifyCode);
        type(login, R.id.edtLCode, wrong(texted));
        await(() -> "کد اعتبارسنجی اشتباه هست".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(G.loginApp);

        // Typing the right code must add exactly one toast; a second text watcher or a duplicate
        // request would show two.
        int toasts = ShadowToast.shownToastCount();
        type(login, R.id.edtLCode, texted);
        assertEquals("one code watcher, one request", toasts + 1, ShadowToast.shownToastCount());
        assertEquals(ActivityHome.class.getName(), awaitIntent().getComponent().getClassName());
        assertEquals(USER, prefs().getString("username", ""));
        // G.api must hold API, the same key that signedIn() stores.
        assertEquals(API, G.api);
    }

    @Test
    public void accountSyncStoresTheUserOnlineAndReadsItBackOffline() {
        // signedIn relaunches the app; the sync then fills G.firstname, G.role and the unread
        // count and writes the user row.
        signedIn();
        await(() -> "سارا".equals(G.firstname));
        assertEquals("کاربر ساده", G.role);
        assertTrue(G.unread_message > 0);
        assertEquals(USER, storedUser("username"));

        // The name is cleared and the app relaunched offline, so it can come back only from the
        // stored row; access stays false for this user.
        G.firstname = "";
        offline();
        relaunch();
        idleFor(1);
        assertEquals("سارا", G.firstname);
        assertFalse(G.access);
    }

    @Test
    public void offlineAStoredVipExpiryInTheFutureGivesAccessAndAPastOneTakesItAway() {
        // Expiry in Unix seconds: now plus 30 × 24 × 3600 = 2,592,000 seconds, one month ahead.
        long inAMonth = System.currentTimeMillis() / 1000 + 30 * 24 * 3600;
        // The row is written before going offline and signing in, so the offline relaunch reads
        // this expiry.
        G.dbHelper.userMeta("سارا", "رضایی", USER, API, MOBILE, "e", "30", 3, "1405/10/01", "" + inAMonth, "0", 1, "ویژه");
        offline();
        signedIn();
        assertTrue(G.access);

        G.access = false;
        // An expiry of 1000 seconds after the epoch is long past, so the relaunch must clear
        // access and store "0" in the access column.
        G.dbHelper.userMeta("سارا", "رضایی", USER, API, MOBILE, "e", "30", 3, "1405/10/01", "1000", "0", 1, "ویژه");
        relaunch();
        assertFalse(G.access);
        assertEquals("0", storedUser("access"));
    }

    @Test
    public void adsFillTheBannersAndTheFourHomeSlots() {
        signedIn();
        // resetProcessState emptied G.a4_image, so a non-empty value shows the ad response
        // arrived; the banners must be stored as well.
        await(() -> !G.a4_image.isEmpty());
        assertFalse(G.dbHelper.getBanner().isEmpty());
        Activity home = launch();
        // The second home slot opens G.a2_url in a view intent.
        click(home, R.id.imgAd2);
        Intent ad = nextIntent();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals(G.a2_url, ad.getDataString());
    }

    @Test
    public void adDialogCountsDownOnEveryFifthWordAndEveryThirdFreeWordTapped() {
        signedIn();
        await(() -> !G.dbHelper.getBanner().isEmpty());
        // With the counter at 5, a word screen destroyed at once must not show the ad later: 2 s
        // after destroy there is still no dialog.
        G.add_popup_count = 5;
        ActivityController<ActivityWordStory> leftAtOnce = Robolectric.buildActivity(ActivityWordStory.class,
                new Intent(app, ActivityWordStory.class).putExtra("WORD_ID", 19101)).setup();
        leftAtOnce.pause().stop().destroy();
        idleFor(2);
        assertNull(ShadowDialog.getLatestDialog());

        // The same count on a screen left open must show DialogAd within 2 s.
        G.add_popup_count = 5;
        open(ActivityWordStory.class, new Intent().putExtra("WORD_ID", 19101));
        idleFor(2);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof DialogAd);
        View block = ad.findViewById(R.id.lytBlockAd);
        // The block layout stays hidden during the countdown and shows after 5 more seconds.
        assertEquals(View.GONE, block.getVisibility());
        idleFor(5);
        assertEquals(View.VISIBLE, block.getVisibility());
        ad.findViewById(R.id.btnGoAdvertise).performClick();
        assertEquals(Intent.ACTION_VIEW, nextIntent().getAction());

        // From home search, with G.add_popup_count_list at 3, tapping a word must show a new
        // DialogAd and start no screen.
        Activity home = launch();
        ((EditText) home.findViewById(R.id.edtSearch)).setText("Flap");
        G.add_popup_count_list = 3;
        row((ListView) home.findViewById(R.id.lstSearch), 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogAd && ShadowDialog.getLatestDialog() != ad);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void plansListBuyOpensThePaymentPageAndGrantsNothing() {
        signedIn();
        Activity home = launch();
        drawer(home, R.id.nav_vip_list);
        ActivityPlan plan = next();
        ListView list = (ListView) plan.findViewById(R.id.lstPlansList);
        awaitRows(list, 4);
        row(list, 1).findViewById(R.id.btnPlansBuy).performClick();
        Intent buy = nextIntent();
        // Row 1 is the second plan, so PLAN_ID is 2.
        assertEquals(2, buy.getIntExtra("PLAN_ID", 0));
        // Discards one more started intent, if any, so the nextIntent after opening ActivityPay
        // reads what that screen started.
        shadowOf(app).getNextStartedActivity();
        open(ActivityPay.class, buy);
        assertTrue(nextIntent().getDataString().startsWith(G.SERVER_ADDRESS + "pay?plan_id=2&"));
        // Reaching the payment page grants nothing; G.access stays false.
        assertFalse(G.access);
    }

    @Test
    public void messagesPageToTheEndEachOnceAndMoreShowsTheWholeMessage() {
        signedIn();
        Activity home = launch();
        drawer(home, R.id.nav_pms);
        ActivityPm pm = next();
        ListView list = (ListView) pm.findViewById(R.id.lstPmsList);
        // The first page holds 10 rows. After one failed page request, isLoading must clear so
        // paging can resume. Scrolling must then reach 23 messages with 23 distinct ids, so no
        // page is added twice.
        awaitRows(list, 10);
        failTheNextPage(list, () -> pm.isLoading);
        scrollToTheEnd(list, 23);
        Set<Integer> ids = new HashSet<>();
        for (ModelPms message : ActivityPm.pms) {
            ids.add(message.getPm_id());
        }
        assertEquals(23, ids.size());

        // The count of Volley network threads must not change, so opening a message must not start
        // another RequestQueue.
        long threads = volleyThreads();
        row(list, 4).findViewById(R.id.btnPmMore).performClick();
        await(() -> AdapterPms.dialogMessage.isShowing());
        assertEquals(ActivityPm.pms.get(4).getPm_text(), AdapterPms.txtDialogContent.getText().toString());
        assertEquals(threads, volleyThreads());

        // The lottery item opens ActivityPm again, titled by its type.
        drawer(pm, R.id.nav_pm_camp);
        ActivityPm lottery = next();
        awaitRows((ListView) lottery.findViewById(R.id.lstPmsList), 3);
        assertEquals("قرعه کشی", lottery.getSupportActionBar().getTitle());
    }

    @Test
    public void postsPageToTheEndEachOnceAndAPostOpensItsStory() {
        signedIn();
        Activity home = launch();
        drawer(home, R.id.nav_post_learn);
        ActivityPostList posts = next();
        ListView list = (ListView) posts.findViewById(R.id.lstPostList);
        awaitRows(list, 10);
        failTheNextPage(list, () -> posts.isLoading);
        scrollToTheEnd(list, 23);
        Set<Integer> ids = new HashSet<>();
        for (ModelPosts post : ActivityPostList.posts) {
            ids.add(post.getPost_id());
        }
        assertEquals(23, ids.size());
        assertTrue(posts.isLoading);

        row(list, 0).performClick();
        ActivityPostStory story = next();
        TextView title = (TextView) story.findViewById(R.id.txtPostTitle);
        // The title fills in once the post's request answers, so it is awaited.
        await(() -> ActivityPostList.posts.get(0).getPost_name().equals(title.getText().toString()));
        story.findViewById(R.id.btnOpenUrl).performClick();
        assertEquals(Intent.ACTION_VIEW, nextIntent().getAction());

        drawer(story, R.id.nav_post_book);
        ActivityPostList books = next();
        awaitRows((ListView) books.findViewById(R.id.lstPostList), 3);
        assertEquals("معرفی کتاب", books.getSupportActionBar().getTitle());
    }

    @Test
    public void imagePostsShowTheirTitleAndImageAndZoom() {
        signedIn();
        // Ids are stored as strings beside their expected titles so one array holds both; each is
        // parsed back below.
        String[][] pages = {{"" + R.id.nav_us, "درباره ما"}, {"" + R.id.nav_our_support, "حامیان ما"}, {"" + R.id.nav_advertised, "تبلیغات"}};
        for (String[] page : pages) {
            Activity home = launch();
            drawer(home, Integer.parseInt(page[0]));
            ActivityPostShow show = next();
            await(() -> page[1].equals(show.getSupportActionBar().getTitle()));
            assertTrue(webData(show).contains("<img src='http://dictionary.example/uploads/placeholder.png'/>"));
            // One big step from the default gives 130%, as on the word screen.
            show.btnBigQ(null);
            assertTrue(webData(show).contains("width: 130%"));
        }
    }

    @Test
    public void tablesOpenSubcategoriesThenTablesThenTheTable() {
        signedIn();
        G.access = true;
        Activity home = launch();
        // Taken before the tables flow and compared at its end, so none of the three screens may
        // start a new request queue.
        long threads = volleyThreads();
        click(home, R.id.btnTables);
        ActivityTableCat top = next();
        ListView list = (ListView) top.findViewById(R.id.lstWordListA);
        awaitRows(list, 2);
        View tapped = row(list, 0);
        tapped.performClick();
        // Rebinding row 1 into the view just tapped, as ListView recycles rows, must not change
        // the tap: the intent still carries row 0's id.
        list.getAdapter().getView(1, tapped, list);
        Intent sub = awaitIntent();
        assertEquals(ActivityTableCat.class.getName(), sub.getComponent().getClassName());
        assertEquals(((ModelWords) list.getAdapter().getItem(0)).getWord_id(), sub.getIntExtra("CAT_ID", 0));
        ActivityTableCat engines = open(ActivityTableCat.class, sub);
        list = (ListView) engines.findViewById(R.id.lstWordListA);
        awaitRows(list, 2);
        row(list, 1).performClick();
        Intent tablesIntent = awaitIntent();
        // Row 1 of this subcategory must lead to category 12.
        assertEquals(12, tablesIntent.getIntExtra("CAT_ID", 0));
        ActivityTable tables = open(ActivityTable.class, tablesIntent);
        list = (ListView) tables.findViewById(R.id.lstWordListA);
        awaitRows(list, 2);
        row(list, 0).performClick();
        ActivityPostShow table = next();
        await(() -> "جدول رانش".equals(table.getSupportActionBar().getTitle()));
        assertEquals(threads, volleyThreads());

        // Without access, the top category's first row shows DialogVip instead of opening.
        G.access = false;
        row((ListView) top.findViewById(R.id.lstWordListA), 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogVip);
    }

    @Test
    public void appsListOpensAnAppsStory() {
        signedIn();
        Activity home = launch();
        drawer(home, R.id.nav_app_promo);
        ActivityAppList apps = next();
        ListView list = (ListView) apps.findViewById(R.id.lstPostList);
        awaitRows(list, 2);
        assertEquals("اپلیکیشن ها", apps.getSupportActionBar().getTitle());
        row(list, 1).performClick();
        ActivityPostStory story = next();
        TextView title = (TextView) story.findViewById(R.id.txtPostTitle);
        // The title fills in after the app's request, so it is awaited against row 1's name.
        await(() -> ActivityAppList.apps.get(1).getPost_name().equals(title.getText().toString()));
    }

    @Test
    public void newWordChecksBothFieldsStoresTheWordAndSendsIt() {
        signedIn();
        Activity home = launch();
        click(home, R.id.btnNewWord);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either field alone gives the toast for the other one, and the dialog stays open.
        type(dialog, R.id.edtWordName, "Yaw damper");
        dialog.findViewById(R.id.btnSaveWord).performClick();
        assertEquals("معنی لغت نمی تواند خالی باشد", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.edtWordName, "");
        type(dialog, R.id.edtWord_translate, "میراکننده انحراف");
        dialog.findViewById(R.id.btnSaveWord).performClick();
        assertEquals("لغت نمی تواند خالی باشد", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // With both fields filled the dialog closes and the word is stored on the device exactly
        // once, before the server's confirmation toast.
        type(dialog, R.id.edtWordName, "Yaw damper");
        dialog.findViewById(R.id.btnSaveWord).performClick();
        assertFalse(dialog.isShowing());
        G.dbHelper.getSearchWord("Yaw damper");
        assertEquals(1, G.words.size());
        await(() -> "با موفقیت برای ما ارسال شد!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileShowsTheUserAndThePaymentHistory() {
        signedIn();
        await(() -> "سارا".equals(G.firstname));
        Activity home = launch();
        drawer(home, R.id.nav_camera);
        Dialog profile = ShadowDialog.getLatestDialog();
        // The leading spaces are part of the expected label text.
        assertEquals(" نام کامل : سارا رضایی", ((TextView) profile.findViewById(R.id.txtPname2)).getText().toString());
        assertEquals(" نوع عضویت : کاربر ساده", ((TextView) profile.findViewById(R.id.txtProle2)).getText().toString());
        awaitRows((ListView) profile.findViewById(R.id.lstPayment), 2);
        // Tapping the name closes the profile.
        profile.findViewById(R.id.txtPname2).performClick();
        assertFalse(profile.isShowing());
    }

    /**
     * Any six-digit code but the given one: 000000 maps to 111111, every other code to 000000.
     */
    private String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    private void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Scrolls to the list's end while every request fails as with no connection; waits for the loading flag to clear. */
    private void failTheNextPage(ListView list, BooleanSupplier loading) {
        // A queue whose network counts each request and throws NoConnectionError. It replaces
        // G.requestQueue only while the last row is selected. The old queue is put back after
        // stop, so later pages reach the server.
        AtomicInteger sent = new AtomicInteger();
        RequestQueue queue = G.requestQueue;
        G.requestQueue = new RequestQueue(new NoCache(), request -> {
            sent.incrementAndGet();
            throw new NoConnectionError();
        });
        G.requestQueue.start();
        list.setSelection(list.getAdapter().getCount() - 1);
        // Requires both a sent request and the loading flag cleared after the error, so waiting on
        // the flag alone cannot pass before any request.
        await(() -> sent.get() > 0 && !loading.getAsBoolean());
        G.requestQueue.stop();
        G.requestQueue = queue;
    }

    /** Scrolls to the list's end, as a user does, until it holds that many rows. */
    private void scrollToTheEnd(ListView list, int rows) {
        // At most 5 pages; from 10 rows, 23 take two more pages, so the cap only stops a list that
        // never grows.
        for (int page = 0; page < 5 && list.getAdapter().getCount() < rows; page++) {
            int before = list.getAdapter().getCount();
            list.setSelection(before - 1);
            await(() -> list.getAdapter().getCount() > before);
        }
        assertEquals(rows, list.getAdapter().getCount());
        // Selecting the last row again and idling must fetch nothing more: the count stays at 23.
        list.setSelection(rows - 1);
        idleFor(1);
        assertEquals(rows, list.getAdapter().getCount());
    }

    private String storedUser(String column) {
        // Opens the app's database file read-only and returns the given column of the first user
        // row, or null when the table has no rows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(G.DB_PATH + "database", null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT " + column + " FROM user", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            db.close();
        }
    }

    private String webData(ActivityPostShow show) {
        // The HTML last loaded into the post's web view holds both the image tag and the zoom
        // width.
        return shadowOf(show.webPostShow).getLastLoadDataWithBaseURL().data;
    }
}
