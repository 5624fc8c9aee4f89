/*
 * Runs one story screen end to end under Robolectric. The test opens the games page through
 * Spiel.games and takes the SoundService that the app started itself. It waits for that service's
 * sound map to fill, then hands the service's binder to every later bind request, so the story
 * screen connects to this very instance. It then opens the first story, checks the title and
 * image, and clicks its sound words, which reach the service's SoundPool shadow through ClickSpan.
 * It ends by checking that going back releases the binding.
 */
package de.mellavel.app.spiel;

import static de.mellavel.app.spiel.Spiel.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.gui.GeschichtenDetailFragment;
import de.mellavel.app.gui.MainView;
import de.mellavel.app.utils.ClickSpan;
import de.mellavel.app.utils.SoundService;

@RunWith(RobolectricTestRunner.class)
public class GeschichtenTest {

    /** A story shows its title, picture and text; its sound words play their clips through the SoundService. */
    @Test
    public void storyWordsPlayTheirSounds() throws Exception {
        MainView main = games();
        // The system's part: run the SoundService MainView started, for whoever binds it.
        Intent started = shadowOf(AppTest.app()).getNextStartedService();
        // Started-service intents come off a queue in start order, so any services started before
        // the SoundService are skipped here.
        while (!SoundService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(AppTest.app()).getNextStartedService();
        }
        // create followed by startCommand runs the lifecycle the system would. get returns the
        // real service so that its private fields can be read by reflection.
        SoundService service = Robolectric.buildService(SoundService.class, started).create().startCommand(0, 1).get();
        Object sounds = get(service, "mSoundManager");
        // Sounds load off the main looper, so await polls until the private map holds all 56
        // entries. A reflection error is rethrown as an assertion failure instead of timing out.
        await(() -> {
            try {
                Map<?, ?> loaded = (Map<?, ?>) get(sounds, "mSoundMap");
                return loaded != null && loaded.size() == 56;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // From here on, a bindService call for SoundService connects to this instance, so the
        // clicks below land in the pool that is checked.
        shadowOf(AppTest.app()).setComponentNameAndServiceForBindService(
                new ComponentName(AppTest.app(), SoundService.class), service.onBind(started));

        click(main, R.id.geschichten_btn);
        click(main, R.id.story_btn1);
        assertTrue(AppTest.fragment(main) instanceof GeschichtenDetailFragment);
        assertEquals(main.getString(R.string.geschichten_story_title1), text(main, R.id.story_title));
        assertEquals(R.drawable.geschichten_story_image1, res(((ImageView) view(main, R.id.story_image)).getDrawable()));

        TextView text = (TextView) view(main, R.id.story_text);
        Spanned story = (Spanned) text.getText();
        Map<String, ClickSpan> words = new HashMap<>();
        // Maps each word to its span by the exact text the span covers. A word spanned twice would
        // keep only its last span, so the count of 9 counts distinct words.
        for (ClickSpan span : story.getSpans(0, story.length(), ClickSpan.class)) {
            words.put(story.subSequence(story.getSpanStart(span), story.getSpanEnd(span)).toString(), span);
        }
        assertEquals(9, words.size());
        // Reads mSoundManager.mSoundPool from the service: the pool the bound story plays into.
        ShadowSoundPool pool = pool(service);
        words.get("Minimo").onClick(text);
        assertTrue(pool.wasResourcePlayed(R.raw.ente_minimo));
        // The same word again plays at once, so two playbacks are recorded.
        words.get("Minimo").onClick(text);
        assertEquals(2, pool.getResourcePlaybacks(R.raw.ente_minimo).size());
        // another word waits until the clip playing has ended (200 ms here)
        words.get("Teich").onClick(text);
        assertFalse(pool.wasResourcePlayed(R.raw.teich));
        // 200 ms is the length Spiel gives every non-song medium, so the Minimo clip has ended by
        // now and the next word may play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        words.get("fliegt").onClick(text);
        assertTrue(pool.wasResourcePlayed(R.raw.fliegt));

        // leaving the story lets go of the service
        int bound = shadowOf(AppTest.app()).getBoundServiceConnections().size();
        AppTest.tab(main).onBackPressed();
        AppTest.idle();
        assertEquals(bound - 1, shadowOf(AppTest.app()).getBoundServiceConnections().size());
        // a SoundService that was only bound, never started, ends cleanly
        Robolectric.buildService(SoundService.class).create().destroy();
    }
}
