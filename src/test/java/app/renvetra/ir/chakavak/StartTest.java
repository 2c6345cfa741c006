/*
 * Checks app start-up: the bundled database is copied and flagged, a word of the day is picked and
 * its day of year stored, a same-day relaunch keeps that word, and the splash screen opens a
 * different screen depending on sign-in.
 */
package app.renvetra.ir.chakavak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;

/** Job 1: the start. */
public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchCopiesTheBundledDatabaseOpensItAndPicksTheWordOfTheDay() {
        assertTrue(new File(G.DB_PATH + "database").isFile());
        assertTrue(prefs().getBoolean("database_v3", false));
        assertEquals(19105, G.word_day_id);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), prefs().getInt("dayOfYear", 0));
        // The call's result is unused; the next assertion reads the static word it is expected to
        // fill.
        G.dbHelper.getWordDay(G.word_day_id);
        assertEquals("Approach", ActivityHome.word_day_word);
    }

    @Test
    public void aLaterLaunchTheSameDayKeepsTheStoredWordOfTheDay() {
        int stored = prefs().getInt("word_day_id", 9718);
        // 9718 is only the getInt fallback, so a different value shows start-up stored
        // word_day_id.
        assertTrue(stored != 9718);
        relaunch();
        assertEquals(stored, G.word_day_id);
    }

    @Test
    public void splashOpensMainWhenNotSignedIn() {
        assertTrue(launch() instanceof ActivityMain);
    }

    @Test
    public void splashOpensHomeWhenSignedIn() {
        // Must run before launch so the splash sees the signed-in state.
        signedIn();
        assertTrue(launch() instanceof ActivityHome);
    }
}
