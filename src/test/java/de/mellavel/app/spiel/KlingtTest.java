/*
 * Checks the sound pages for animals and vehicles. pageThrough walks a page from its first picture
 * to its last with the arrow buttons. At both ends it checks the name, the disabled arrow and its
 * image, and that tapping the picture plays the matching raw sound in the current fragment's
 * SoundManager pool. The test also rebuilds the animal page from the back stack and expects it to
 * start over at the first animal.
 */
package de.mellavel.app.spiel;

import static de.mellavel.app.spiel.Spiel.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.gui.KlingtDetailFragment;
import de.mellavel.app.gui.KlingtFragment;
import de.mellavel.app.gui.KlingtPictureFragment;
import de.mellavel.app.gui.MainView;

@RunWith(RobolectricTestRunner.class)
public class KlingtTest {

    /** Pages from the first to the last picture and plays the sounds there; the arrows are off at the ends. */
    private static void pageThrough(MainView main, String first, int firstSound, int steps, String last, int lastSound)
            throws Exception {
        // steps is one less than the number of pictures: 10 for 11 animals, 14 for 15 vehicles.
        assertEquals(first, text(main, R.id.animal_name));
        assertFalse(view(main, R.id.left_btn).isClickable());
        assertEquals(R.drawable.disable_left_arrow, res(view(main, R.id.left_btn).getBackground()));
        click(main, R.id.picture_id);
        // The pool is looked up on the fragment shown now, since the SoundManager is read from
        // that fragment.
        assertTrue(pool(AppTest.fragment(main)).wasResourcePlayed(firstSound));
        for (int i = 0; i < steps; i++) {
            click(main, R.id.right_btn);
        }
        assertEquals(last, text(main, R.id.animal_name));
        assertFalse(view(main, R.id.right_btn).isClickable());
        assertEquals(R.drawable.disable_right_arrow, res(view(main, R.id.right_btn).getBackground()));
        assertTrue(view(main, R.id.left_btn).isClickable());
        click(main, R.id.picture_id);
        assertTrue(pool(AppTest.fragment(main)).wasResourcePlayed(lastSound));
        // One step back enables the right arrow again and leaves the second-to-last picture shown;
        // the caller checks that name ("Bär").
        click(main, R.id.left_btn);
        assertTrue(view(main, R.id.right_btn).isClickable());
    }

    /** Animals (11) and vehicles (15) page with the arrows, and the picture plays its sound. */
    @Test
    public void animalsAndVehiclesPlayTheirSounds() throws Exception {
        MainView main = games();
        click(main, R.id.so_klingt_die_welt_btn);
        click(main, R.id.sound_btn);
        assertTrue(AppTest.fragment(main) instanceof KlingtDetailFragment);
        pageThrough(main, "Schaf", R.raw.schaf, 10, "Affe", R.raw.affe);
        assertEquals("Bär", text(main, R.id.animal_name));

        // back from another screen, the page starts again at the first animal, and so does its sound
        AppTest.tab(main).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, KlingtFragment.newInstance()).addToBackStack(null).commit();
        AppTest.idle();
        AppTest.tab(main).onBackPressed();
        AppTest.idle();
        assertEquals("Schaf", text(main, R.id.animal_name));
        click(main, R.id.picture_id);
        // Two playbacks: the tap in pageThrough and this one.
        assertEquals(2, pool(AppTest.fragment(main)).getResourcePlaybacks(R.raw.schaf).size());
        click(main, R.id.right_btn);
        assertEquals("Schwein", text(main, R.id.animal_name));

        // Back to the choice page, where the vehicle page opens.
        AppTest.tab(main).getSupportFragmentManager().popBackStack();
        AppTest.idle();
        click(main, R.id.sound_btn_2);
        assertTrue(AppTest.fragment(main) instanceof KlingtPictureFragment);
        pageThrough(main, "Astronaut", R.raw.astronaut, 14, "Motorroller", R.raw.motorroller);
    }
}
