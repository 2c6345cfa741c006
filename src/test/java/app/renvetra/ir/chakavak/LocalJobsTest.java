/*
 * Drives the app's screens where the answers come from the device itself, through the AppTestBase
 * helpers. Most tests sign in, run the splash into ActivityHome, then tap views, drawer items or
 * list rows. They check the intent started, the dialog shown, or the rows read from the bundled
 * database through G.dbHelper. Expected values are often read from statics such as
 * ActivityWordStory.word_word right after a G.dbHelper call, and G.access is set by hand to take
 * the free or the VIP branch.
 */
package app.renvetra.ir.chakavak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs that run on the device alone: 4, 7, 8, 9, 10, 19, 20 and the payment page of ActivityPay. */
public class LocalJobsTest extends AppTestBase {

    @Test
    public void homeShowsTheWordOfTheDayAndOpensIt() {
        signedIn();
        ActivityHome home = (ActivityHome) launch();
        // Called so ActivityWordStory.word_word holds the word of the day, which the next line
        // uses as the expected text.
        G.dbHelper.getWord(G.word_day_id);
        assertEquals(ActivityWordStory.word_word, ((TextView) home.findViewById(R.id.txtWordDay)).getText().toString());
        click(home, R.id.lytWordDay);
        Intent intent = nextIntent();
        assertEquals(ActivityWordStory.class.getName(), intent.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing WORD_ID fails unless the day's id were itself
        // 0.
        assertEquals(G.word_day_id, intent.getIntExtra("WORD_ID", 0));
    }

    @Test
    public void homeSearchListsTheWordsThatStartWithTheTextAndNoneForAnEmptyField() {
        signedIn();
        ActivityHome home = (ActivityHome) launch();
        EditText edtSearch = (EditText) home.findViewById(R.id.edtSearch);
        ListView lstSearch = (ListView) home.findViewById(R.id.lstSearch);
        // setText alone must update the list, with no key event; "air" must match exactly two
        // words, Airfoil first.
        edtSearch.setText("air");
        assertEquals(2, lstSearch.getAdapter().getCount());
        assertEquals("Airfoil", ((ModelWords) lstSearch.getAdapter().getItem(0)).getWord_word());
        // An empty field must empty the list rather than show every word.
        edtSearch.setText("");
        assertEquals(0, lstSearch.getAdapter().getCount());
    }

    @Test
    public void homeButtonsOpenNewWordTablesAndBookmarks() {
        signedIn();
        ActivityHome home = (ActivityHome) launch();
        click(home, R.id.btnNewWord);
        // The new-word button opens a dialog, not a screen, so no intent is queued; nextIntent
        // takes started intents in order, and any extra one would be read by the next check.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogNewWord);
        click(home, R.id.btnTables);
        assertEquals(ActivityTableCat.class.getName(), nextIntent().getComponent().getClassName());
        click(home, R.id.btnBookmarks);
        Intent intent = nextIntent();
        assertEquals(ActivityWord.class.getName(), intent.getComponent().getClassName());
        // WORD_TYPE 2 selects the bookmarks list; bookmarksList below opens ActivityWord with the
        // same extra.
        assertEquals(2, intent.getIntExtra("WORD_TYPE", 0));
    }

    @Test
    public void wordScreenShowsTheWordAndRecordsItInTheHistory() {
        ActivityWordStory story = openWord(19101);
        assertEquals("Aileron", ((TextView) story.findViewById(R.id.txtWordMain)).getText().toString());
        assertEquals("آیرودینامیک", ((TextView) story.findViewById(R.id.txtWordCat)).getText().toString());
        assertTrue(((TextView) story.findViewById(R.id.txtWordTranslate)).getText().toString().contains("شهپر"));
        assertTrue(webData(story).contains("<img src='http://dictionary.example/uploads/words/aileron.png'/>"));
        // getLastWords refills G.LastWords, and index 0 must be the word just opened.
        G.dbHelper.getLastWords();
        assertEquals(19101, G.LastWords.get(0).getWord_id());
    }

    @Test
    public void wordScreenZoomsSharesAndSpeaks() {
        ActivityWordStory story = openWord(19101);
        // The asserts trace the zoom: mid gives 100%, two big taps give 160%, then mid gives 130%,
        // so each step moves the width by 30 points.
        click(story, R.id.btnMidQ);
        assertTrue(webData(story).contains("width: 100%"));
        click(story, R.id.btnBigQ);
        click(story, R.id.btnBigQ);
        assertTrue(webData(story).contains("width: 160%"));
        click(story, R.id.btnMidQ);
        assertTrue(webData(story).contains("width: 130%"));

        click(story, R.id.btn_share);
        Intent share = nextIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must carry the word and its translation, with the HTML bold tags
        // stripped.
        assertTrue(text.contains("Aileron") && text.contains("شهپر") && !text.contains("<b>"));

        click(story, R.id.btn_play);
        // The shadow of story.tts records the last text handed to speak.
        assertEquals("Aileron", shadowOf(story.tts).getLastSpokenText());

        // Word 19102 is built on its own; it has no image, and even after zooming rebuilds the
        // HTML no img tag may appear.
        ActivityController<ActivityWordStory> noImage = Robolectric.buildActivity(ActivityWordStory.class,
                new Intent(app, ActivityWordStory.class).putExtra("WORD_ID", 19102)).setup();
        idleFor(1);
        click(noImage.get(), R.id.btnBigQ);
        assertFalse(webData(noImage.get()).contains("<img"));
        // Destroying the word screen must shut its text-to-speech engine down.
        noImage.pause().stop().destroy();
        assertTrue(shadowOf(noImage.get().tts).isShutdown());
    }

    @Test
    public void bookmarkTurnsOnAndOffAndTheBookmarksListFollows() {
        ActivityWordStory story = openWord(19103);
        click(story, R.id.btn_book);
        // The toggle is checked in the table and through a freshly opened bookmark list; the
        // counts 1 and 0 assume no other bookmark exists at the start.
        assertTrue(G.dbHelper.chkBook(19103));
        assertEquals(1, bookmarksList().getAdapter().getCount());
        click(story, R.id.btn_book);
        assertFalse(G.dbHelper.chkBook(19103));
        assertEquals(0, bookmarksList().getAdapter().getCount());
    }

    @Test
    public void lastSearchesFromTheDrawerListTheOpenedWords() {
        signedIn();
        Activity home = launch();
        // Two ids are put straight into the search history; the list must show exactly two rows,
        // so launching home adds none.
        G.dbHelper.insertWordSearch(19102);
        G.dbHelper.insertWordSearch(19109);
        drawer(home, R.id.nav_last_search);
        ActivityWord words = next();
        // Drawer navigation finishes the screen it was started from.
        assertTrue(home.isFinishing());
        assertEquals("آخرین جستجوها", words.getSupportActionBar().getTitle());
        ListView list = (ListView) words.findViewById(R.id.lstWordListA);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aWordThatIsNotFreeNeedsAccess() {
        // Bookmarking 19103 directly gives the list one row; G.access is still false from
        // resetProcessState, so a tap must show DialogVip and start nothing.
        G.dbHelper.insertWordBook(19103);
        ListView list = bookmarksList();
        row(list, 0).performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof DialogVip && vip.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        vip.findViewById(R.id.btnIgnoreVip).performClick();
        assertFalse(vip.isShowing());

        row(list, 0).performClick();
        // offline() was not called, so going to the plans must reach ActivityPlan rather than the
        // internet page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGoVipList).performClick();
        assertEquals(ActivityPlan.class.getName(), nextIntent().getComponent().getClassName());

        // With access granted, the same row opens the word by its id.
        G.access = true;
        row(list, 0).performClick();
        assertEquals(19103, nextIntent().getIntExtra("WORD_ID", 0));
    }

    @Test
    public void offlineAScreenThatNeedsTheNetworkOpensActivityInternetAndLeavingItGoesOn() {
        signedIn();
        Activity home = launch();
        // Going offline after launch means home was built online; the VIP list item then leads to
        // ActivityInternet instead.
        offline();
        drawer(home, R.id.nav_vip_list);
        assertTrue(home.isFinishing());
        ActivityController<ActivityInternet> internet =
                Robolectric.buildActivity(ActivityInternet.class, nextIntent()).setup();
        // recreate stands for a rotation; rebuilding ActivityInternet must not start any screen.
        internet.recreate();
        assertNull("a rotation goes nowhere", shadowOf(app).getNextStartedActivity());
        internet.get().onBackPressed();
        assertTrue(internet.get().isFinishing());
        // A signed-in user who leaves goes back to ActivityHome; the next test covers the
        // signed-out case.
        assertEquals(ActivityHome.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void offlineAndNotSignedInLeavingActivityInternetGoesToActivityMain() {
        // Without signedIn() the splash leads to ActivityMain.
        ActivityMain main = (ActivityMain) launch();
        offline();
        main.btnRegisterOpenDailog(null);
        ActivityController<ActivityInternet> internet =
                Robolectric.buildActivity(ActivityInternet.class, nextIntent()).setup();
        internet.get().onBackPressed();
        assertEquals(ActivityMain.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void socialDialogLinksAndSupportOpenTheirPages() {
        signedIn();
        Activity home = launch();
        drawer(home, R.id.nav_app_social);
        Dialog social = ShadowDialog.getLatestDialog();
        assertTrue(social instanceof DialogSocial);
        // Both the channel image and the support button open a view intent; support must use the
        // same address as the drawer's support item below.
        social.findViewById(R.id.imgtelegram).performClick();
        assertEquals("https://t.me/sampleglossary", nextIntent().getDataString());
        social.findViewById(R.id.btnCallSupport).performClick();
        assertEquals("https://t.me/sampleterms", nextIntent().getDataString());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndFinishTheOldOne() {
        signedIn();
        // Each row holds the drawer item, the expected screen, the extra's key and its expected
        // value, or null when no extra is checked. The value's type matters: "1" is a String and 7
        // an Integer, compared with equals.
        Object[][] items = {
                {R.id.nav_vip_list, ActivityPlan.class, null, null},
                {R.id.nav_pms, ActivityPm.class, "TYPE_PM", "1"},
                {R.id.nav_pm_camp, ActivityPm.class, "TYPE_PM", "2"},
                {R.id.nav_post_learn, ActivityPostList.class, "POST_TYPE", "1"},
                {R.id.nav_post_book, ActivityPostList.class, "POST_TYPE", "2"},
                {R.id.nav_app_promo, ActivityAppList.class, null, null},
                {R.id.nav_us, ActivityPostShow.class, "POST_ID", 7},
                {R.id.nav_our_support, ActivityPostShow.class, "POST_ID", 8},
                {R.id.nav_advertised, ActivityPostShow.class, "POST_ID", 9},
        };
        for (Object[] item : items) {
            // A fresh home for each item, because each of these items finishes the screen it came
            // from.
            ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
            drawer(home, (Integer) item[0]);
            Intent intent = nextIntent();
            assertEquals(((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
            if (item[2] != null) {
                assertEquals(item[3], intent.getExtras().get((String) item[2]));
            }
            assertTrue(home.isFinishing());
        }
        // These items share one home; sharing, support and the profile dialog must leave it
        // running, as the final isFinishing check shows.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        drawer(home, R.id.nav_app_friends);
        assertEquals(Intent.ACTION_SEND, nextIntent().getAction());
        drawer(home, R.id.nav_support);
        assertEquals("https://t.me/sampleterms", nextIntent().getDataString());
        drawer(home, R.id.nav_camera);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogProfile);
        assertFalse(home.isFinishing());
        NavigationView navigationView = (NavigationView) home.findViewById(R.id.nav_view);
        // The unread badge is the action view of the messages item and must show G.unread_message
        // as text.
        TextView badge = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_pms));
        assertEquals("" + G.unread_message, badge.getText().toString());
    }

    @Test
    public void drawerOfThePostScreensStartsFromAndFinishesThatScreen() {
        signedIn();
        Activity home = launch();
        // Post screens have the same drawer rule: the screen an item is chosen from finishes.
        drawer(home, R.id.nav_us);
        ActivityPostShow show = next();
        drawer(show, R.id.nav_last_search);
        assertTrue(show.isFinishing());
        // Opened directly with post 1001 rather than from a list.
        ActivityPostStory story = open(ActivityPostStory.class, new Intent().putExtra("POST_ID", 1001));
        drawer(story, R.id.nav_pms);
        assertTrue(story.isFinishing());
    }

    @Test
    public void payScreenSendsTheUserToThePaymentPageOfThePlan() {
        signedIn();
        // ActivityPay opens the payment page for PLAN_ID 3, built from the plan id and the stored
        // username and api, at once in onCreate, then finishes.
        Activity pay = open(ActivityPay.class, new Intent().putExtra("PLAN_ID", 3));
        Intent page = nextIntent();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://dictionary-api.example/api/pay?plan_id=3&username=" + USER + "&api=" + API, page.getDataString());
        assertTrue(pay.isFinishing());
    }

    /** A free word tapped in the home search, as a user opens it. */
    private ActivityWordStory openWord(int wordId) {
        signedIn();
        ActivityHome home = (ActivityHome) launch();
        // Fills word_word so typing it puts the word in row 0 of the search; access is set so the
        // tap opens it rather than DialogVip.
        G.dbHelper.getWord(wordId);
        ((EditText) home.findViewById(R.id.edtSearch)).setText(ActivityWordStory.word_word);
        G.access = true;
        row((ListView) home.findViewById(R.id.lstSearch), 0).performClick();
        ActivityWordStory story = next();
        // One second lets the word screen's delayed work run before any check.
        idleFor(1);
        return story;
    }

    private ListView bookmarksList() {
        // WORD_TYPE 2 opens the bookmarks, read from the table each time the screen opens.
        return (ListView) open(ActivityWord.class, new Intent().putExtra("WORD_TYPE", 2)).findViewById(R.id.lstWordListA);
    }

    private String webData(ActivityWordStory story) {
        // The HTML last passed to loadDataWithBaseURL holds both the zoom width and the image tag.
        return shadowOf(story.webImage).getLastLoadDataWithBaseURL().data;
    }
}
