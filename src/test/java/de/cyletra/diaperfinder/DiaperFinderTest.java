/*
 * Drives the diaper finder screen by screen through Robolectric: the intro stills, the inputs, the
 * size errors, the plus question, the type questions, the recommended product, the full product
 * list, the shop links and the way back. The helpers build on each other: enter reaches the inputs
 * and submits values, questions adds the plus answer and the size recommendation, and
 * recommendation answers all three rows. Each click or back runs the main looper through
 * FinderApp, so delayed screen transitions finish before the next assertion. Screen checks go
 * through assertScreen, which requires exactly one entry of SCREENS to be visible.
 */
package de.cyletra.diaperfinder;

import static de.cyletra.diaperfinder.FinderApp.click;
import static de.cyletra.diaperfinder.FinderApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import de.cyletra.diaperfinder.DiaperType.DiaperTypeQuestion;
import de.cyletra.diaperfinder.custom.CircularValuePicker;
import de.cyletra.diaperfinder.custom.NumberTextView;
import de.mellavel.app.R;
import de.mellavel.app.gui.BaseActivityInTab;
import de.mellavel.app.gui.ProductFragment;
import de.mellavel.host.StubServer;

/** The diaper finder's jobs, from home → product page → windel_finder. */
@RunWith(RobolectricTestRunner.class)
public class DiaperFinderTest {

    /**
     * The container of each finder screen; assertScreen expects exactly one of these to be visible
     * at a time.
     */
    private static final int[] SCREENS = {R.id.rl_video, R.id.relativeLayout1, R.id.rl_size_error1, R.id.rl_plus_question,
            R.id.rl_size_recommendation, R.id.ll_type_questions, R.id.rl_type_recommendation, R.id.rl_product_details,
            R.id.fl_all_products};

    /**
     * Fails when the given screen is hidden or any other listed screen is visible, and names the
     * offending screen by its resource entry name; findViewById must find every id, or the loop
     * throws on null.
     */
    private static void assertScreen(Activity tab, int screen) {
        for (int id : SCREENS) {
            assertEquals(tab.getResources().getResourceEntryName(id), id == screen,
                    tab.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * The three inputs are NumberTextViews, so values are set and read as numbers rather than
     * through their text.
     */
    private static NumberTextView input(Activity tab, int id) {
        return (NumberTextView) tab.findViewById(id);
    }

    /**
     * Sets all three values directly and presses continue; the caller must already be on the input
     * screen, as after a click on ib_next_step.
     */
    private static void enter(Activity tab, double age, double weight, double height) {
        input(tab, R.id.tv_first_input_value).setValue(age);
        input(tab, R.id.tv_second_input_value).setValue(weight);
        input(tab, R.id.tv_third_input_value).setValue(height);
        click(tab.findViewById(R.id.ib_continue));
    }

    /** Intro → the inputs → these values. */
    private static BaseActivityInTab enter(double age, double weight, double height) {
        // FinderApp.finder opens the finder on its intro, and ib_next_step leads on to the inputs.
        BaseActivityInTab tab = FinderApp.finder();
        click(tab.findViewById(R.id.ib_next_step));
        enter(tab, age, weight, height);
        return tab;
    }

    /** 12 months, 9.5 kg, 75 cm (size 4), drinks normally → the type questions for size 4. */
    private static BaseActivityInTab questions() {
        // Per the comment above, these values give size 4, which comes with the plus question.
        BaseActivityInTab tab = enter(12, 9.5, 75);
        // b_normal picks plain size 4; dk_next_step then shows the size recommendation and
        // tv_next_step the type questions.
        click(tab.findViewById(R.id.b_normal));
        click(tab.findViewById(R.id.dk_next_step));
        click(tab.findViewById(R.id.tv_next_step));
        return tab;
    }

    /**
     * Rows are the children of questionsLayout in the order of the size's questions; button picks
     * answer1, answer2 or answer3 within that row.
     */
    private static void answer(Activity tab, int row, int button) {
        click(((ViewGroup) tab.findViewById(R.id.questionsLayout)).getChildAt(row).findViewById(button));
    }

    /** Size 4: no potty, no sensitive skin, night → Baby Dry. */
    private static BaseActivityInTab recommendation() {
        BaseActivityInTab tab = questions();
        // Size 4 asks three questions (potty, sensitive skin, day or night, per FinderRulesTest),
        // so answer2 in each row answers every one.
        for (int row = 0; row < 3; row++) {
            answer(tab, row, R.id.tb_question_answer2);
        }
        click(tab.findViewById(R.id.qeustions_screen_next_btn));
        return tab;
    }

    private static String textOf(Activity tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private static int image(View view) {
        // Compares drawables by the resource id Robolectric's shadow records they were created
        // from.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static String picker(Activity tab) {
        // The picker's selected item holds its label in circularPickerTextView, e.g. "4" or "4+".
        View selected = ((CircularValuePicker) tab.findViewById(R.id.circularValuePicker)).getSelectedView();
        return ((TextView) selected.findViewById(R.id.circularPickerTextView)).getText().toString();
    }

    /**
     * Simulates holding a plus or minus button: press, advance the main looper by millis so the
     * repeat timer fires, then release. With one step after 100 ms and then one every 200 ms, 150
     * ms gives one step and 350 ms gives two.
     */
    private static void hold(Activity tab, int id, long millis) {
        View button = tab.findViewById(id);
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // This idle runs another second after the release; the release must have stopped the
        // repeating, or the values would keep changing.
        FinderApp.idle();
    }

    /** Age, weight and height as the inputs hold them. */
    private static String inputs(Activity tab) {
        // getCurrentValue gives doubles, so the result reads like "6.0 9.0 67.0".
        return input(tab, R.id.tv_first_input_value).getCurrentValue() + " " + input(tab, R.id.tv_second_input_value).getCurrentValue()
                + " " + input(tab, R.id.tv_third_input_value).getCurrentValue();
    }

    @Test
    public void introShowsTheStageStillsAndLeadsToTheInputs() {
        // Setting the flag makes the finder show its splash dialog; showing it clears the flag, as
        // the assertFalse below checks.
        Utils.showSplashScreen = true;
        BaseActivityInTab tab = FinderApp.finder();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertEquals("Windelfinder", ((TextView) splash.findViewById(R.id.tv_windelfinder)).getText());
        assertFalse(Utils.showSplashScreen);
        // Offline, the intro starts on its screen with the first stage still.
        assertScreen(tab, R.id.rl_video);
        assertEquals(R.drawable.stage1, image(tab.findViewById(R.id.iv_video_still)));

        // Weiter moves stage1 to stage2, and two taps on Zurück go 2 → 1 → 5, so stepping back
        // past the first stage wraps to the last.
        View video = tab.findViewById(R.id.rl_video);
        click(text(video, "Weiter"));
        assertEquals(R.drawable.stage2, image(tab.findViewById(R.id.iv_video_still)));
        click(text(video, "Zurück"));
        click(text(video, "Zurück"));
        assertEquals(R.drawable.stage5, image(tab.findViewById(R.id.iv_video_still)));

        click(tab.findViewById(R.id.ib_next_step));
        assertScreen(tab, R.id.relativeLayout1);
    }

    @Test
    public void plusAndMinusChangeTheInputsAndTheAgePresetsWeightAndHeight() {
        BaseActivityInTab tab = FinderApp.finder();
        click(tab.findViewById(R.id.ib_next_step));
        // Opening the inputs presets 6 months, 9.0 kg and 67 cm.
        assertEquals("6.0 9.0 67.0", inputs(tab));
        // 150 ms is one step: the age goes 6 → 7, the weight preset moves to 9.5 with it, and the
        // height stays at 67.
        hold(tab, R.id.rl_first_increment, 150);
        assertEquals("7.0 9.5 67.0", inputs(tab));
        hold(tab, R.id.rl_second_decrement, 150);
        // The weight goes down one step to 9.0; 350 ms on height covers 100 + 200 ms, two steps of
        // 1 cm, 67 → 69.
        hold(tab, R.id.rl_third_increment, 350);
        assertEquals("7.0 9.0 69.0", inputs(tab));
        // held: one step after 100 ms, then one every 200 ms; a newborn gets a newborn's weight and height
        hold(tab, R.id.rl_first_decrement, 1350);
        assertEquals("0.0 2.0 44.0", inputs(tab));
        // One more step down from 0 wraps the age to 48.
        hold(tab, R.id.rl_first_decrement, 150);
        assertTrue(inputs(tab).startsWith("48.0 "));
        // a press that a parent takes over (cancel) stops the repeating as a release does
        View minus = tab.findViewById(R.id.rl_second_decrement);
        minus.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The values after the single step that 150 ms of pressing gives.
        String once = inputs(tab);
        minus.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // A full second after the cancel, no further step may have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(once, inputs(tab));
    }

    @Test
    public void implausibleInputIsCorrectedOrIgnored() {
        // 6 months with 3 kg is the -1 case of DiaperCalculatorTest: too light for the age, shown
        // as wrong_weight.
        BaseActivityInTab tab = enter(6, 3, 67);
        assertScreen(tab, R.id.rl_size_error1);
        assertEquals(tab.getString(R.string.wrong_weight), textOf(tab, R.id.tv_size_error_message1));
        // text searches only inside this screen, since the intro also has a Zurück button.
        click(text(tab.findViewById(R.id.rl_size_error1), "Zurück"));
        assertScreen(tab, R.id.relativeLayout1);

        // Error case -2: weight and height both outside the band give the combined message.
        enter(tab, 6, 15, 90);
        assertEquals(tab.getString(R.string.wrong_weight_height), textOf(tab, R.id.tv_size_error_message1));
        click(text(tab.findViewById(R.id.rl_size_error1), "Zurück"));
        // Error case -3: only the height is off, and b_ignore accepts the calculated size anyway.
        enter(tab, 6, 7.5, 90);
        assertEquals(tab.getString(R.string.wrong_height), textOf(tab, R.id.tv_size_error_message1));
        click(tab.findViewById(R.id.b_ignore));
        // size 3 comes as 3 or 3+
        assertScreen(tab, R.id.rl_plus_question);
    }

    @Test
    public void sizeIsRecommendedWithPlusForBabiesWhoDrinkALot() {
        // For these values the plus question is skipped and the size recommendation shows size 1.
        BaseActivityInTab tab = enter(1, 4.5, 55);
        assertScreen(tab, R.id.rl_size_recommendation);
        assertEquals("1", picker(tab));

        // Back returns to the inputs, where the first enter overload submits new values directly.
        FinderApp.back(tab);
        enter(tab, 12, 9.5, 75);
        assertScreen(tab, R.id.rl_plus_question);
        // b_alot adds the plus to the size, giving "4+".
        click(tab.findViewById(R.id.b_alot));
        click(tab.findViewById(R.id.dk_next_step));
        assertEquals("4+", picker(tab));
        FinderApp.back(tab);
        // Back returns to the plus question with b_alot still selected; choosing b_wenig must
        // unselect it, and the picker then shows plain "4".
        click(tab.findViewById(R.id.b_wenig));
        assertFalse(tab.findViewById(R.id.b_alot).isSelected());
        click(tab.findViewById(R.id.dk_next_step));
        assertEquals("4", picker(tab));
    }

    @Test
    public void typeQuestionsOfTheSizeTakeOneAnswerEach() {
        BaseActivityInTab tab = questions();
        ViewGroup rows = (ViewGroup) tab.findViewById(R.id.questionsLayout);
        // Size 4 asks three questions; the potty question in row 0 has only two answers, so its
        // third button is hidden.
        assertEquals(3, rows.getChildCount());
        assertEquals(tab.getString(R.string.question_potty), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_question)).getText());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tb_question_answer3).getVisibility());
        assertEquals("Tag und Nacht", ((TextView) rows.getChildAt(2).findViewById(R.id.tb_question_answer3)).getText());

        // Pressing next with unanswered questions shows a toast and stays on the questions.
        click(tab.findViewById(R.id.qeustions_screen_next_btn));
        assertEquals(tab.getString(R.string.question_screen_request_message), ShadowToast.getTextOfLatestToast());
        assertScreen(tab, R.id.ll_type_questions);

        // Answering row 0 twice keeps only the later answer, so answer2 stays selected and is
        // stored as 2.
        answer(tab, 0, R.id.tb_question_answer1);
        answer(tab, 0, R.id.tb_question_answer2);
        answer(tab, 1, R.id.tb_question_answer1);
        answer(tab, 2, R.id.tb_question_answer3);
        assertTrue(rows.getChildAt(0).findViewById(R.id.tb_question_answer2).isSelected());
        // Read straight from the static map in TypeQuestionHandler: skin answer1 is stored as 1
        // and day/night answer3 as 2.
        Map<DiaperTypeQuestion, Integer> answers = TypeQuestionHandler.questionAnswerMap;
        assertEquals(2, (int) answers.get(DiaperTypeQuestion.POTTY));
        assertEquals(1, (int) answers.get(DiaperTypeQuestion.SENSITIVE_SKIN));
        assertEquals(2, (int) answers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT));
        click(tab.findViewById(R.id.qeustions_screen_next_btn));
        // These answers (potty 2, skin 1, day and night) lead to the product whose title is
        // asserted here.
        assertEquals("Mellavel Active Fit", textOf(tab, R.id.tv_product_title));
    }

    @Test
    public void recommendedProductShowsPackshotClaimDescriptionAndPresentation() {
        // recommendation() picks answer2 in all three rows, which for size 4 leads to the type
        // recommendation with a size 4 packshot.
        BaseActivityInTab tab = recommendation();
        assertScreen(tab, R.id.rl_type_recommendation);
        assertEquals(R.drawable.packshot_baby_dry_4, image(tab.findViewById(R.id.iv_packshot)));
        assertEquals("Mellavel Baby Dry", textOf(tab, R.id.tv_product_title));
        assertEquals("Größe 4", textOf(tab, R.id.tv_product_size));
        // The claim is styled text, and its first bold span must cover exactly the expected
        // phrase.
        Spanned claim = (Spanned) ((TextView) tab.findViewById(R.id.tv_product_claim)).getText();
        StyleSpan[] bold = claim.getSpans(0, claim.length(), StyleSpan.class);
        assertEquals("12 Stunden Trockenheit", claim.subSequence(claim.getSpanStart(bold[0]), claim.getSpanEnd(bold[0])).toString());

        // The information button opens the details with the description; the presentation stays
        // hidden until b_presentation swaps it in for the description.
        click(tab.findViewById(R.id.b_information));
        assertScreen(tab, R.id.rl_product_details);
        assertEquals(tab.getString(R.string.baby_dry_description), textOf(tab, R.id.tv_product_description));
        assertEquals(View.GONE, tab.findViewById(R.id.product_presentation_layout).getVisibility());
        click(tab.findViewById(R.id.b_presentation));
        assertEquals(View.GONE, tab.findViewById(R.id.productDescScrollView).getVisibility());
        assertEquals(R.drawable.presentation_baby_dry, image(tab.findViewById(R.id.iv_presentation)));

    }

    @Test
    public void allProductsOfTheSizeAreListedAlsoWhenNoneFitsTheAnswers() {
        // From the type recommendation, the all-products button lists each size 4 product in a
        // fixed order, every row with its size 4 packshot.
        BaseActivityInTab tab = recommendation();
        click(tab.findViewById(R.id.new_recommendation_alle_produkte));
        assertScreen(tab, R.id.fl_all_products);
        ListView list = (ListView) tab.findViewById(R.id.listview);
        String[] names = {"Active Fit", "Easy Up", "Baby Dry", "Simply Dry"};
        assertEquals(names.length, list.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_product_title)).getText());
        }
        assertEquals(R.drawable.packshot_simply_dry_4, image(list.getChildAt(3).findViewById(R.id.productImageView)));
        // Tapping row 1 opens that product's details.
        list.performItemClick(list.getChildAt(1), 1, 1);
        FinderApp.idle();
        assertScreen(tab, R.id.rl_product_details);
        assertEquals("Mellavel Easy Up", textOf(tab, R.id.tv_detail_product_title));

        // Three backs go details → list → type recommendation → type questions, where row 1 keeps
        // its earlier answer2.
        for (int i = 0; i < 3; i++) {
            FinderApp.back(tab);
        }
        // size 4, potty and night: no product fits
        answer(tab, 0, R.id.tb_question_answer1);
        // Potty answer1, skin unchanged and day/night answer2 match type(4, false, 1, 0, 2, 1) in
        // FinderRulesTest, which is null, so the finder falls back to the full list.
        answer(tab, 2, R.id.tb_question_answer2);
        click(tab.findViewById(R.id.qeustions_screen_next_btn));
        assertScreen(tab, R.id.fl_all_products);
    }

    @Test
    public void shopChoiceOpensTheShopsBuyLink() {
        BaseActivityInTab tab = recommendation();
        // Position 0 of the shop spinner is a title row rather than a shop; row 4 is a shop with
        // its name and logo.
        Spinner shops = (Spinner) tab.findViewById(R.id.vendor_drop_down);
        assertEquals("Jetzt kaufen", ((TextView) shops.getSelectedView().findViewById(R.id.spinnerTitle)).getText());
        View row = shops.getAdapter().getDropDownView(4, null, shops);
        assertEquals("Rossmann", ((TextView) row.findViewById(R.id.spinner_vendor_name)).getText());
        assertEquals(R.drawable.vendor_logo_rossman, image(row.findViewById(R.id.spinner_vendor_image)));

        // Selecting a shop starts a view intent for that shop's buy link, and the spinner then
        // goes back to its title row.
        shops.setSelection(4);
        FinderApp.idle();
        Intent shop = FinderApp.started();
        assertEquals(Intent.ACTION_VIEW + " http://go.links.example/baby-dry-rossmann", shop.getAction() + " " + shop.getDataString());
        assertEquals(0, shops.getSelectedItemPosition());

        // The buy button opens a link of its own, separate from the spinner's shops.
        click(tab.findViewById(R.id.b_buy_product));
        assertEquals("http://www.brand.example/baby-dry/retailer", FinderApp.started().getDataString());
    }

    @Test
    public void stageVideosComeFromTheVideoHostAndAFailedOneKeepsItsStill() throws Exception {
        // The stub host is set to fail the second stage video with status 500.
        StubServer.start();
        StubServer.answer("http://videos.example/video/stage2_full.mp4", 500, "");
        // Cleared first, so the assertTrue below shows that the failed download set it.
        Utils.downloadErrorOccured = false;
        // On Wi-Fi the finder fetches the stage videos without asking.
        BaseActivityInTab tab = FinderApp.product(ConnectivityManager.TYPE_WIFI);
        click(tab.findViewById(R.id.windel_finder));
        File last = new File(tab.getExternalFilesDir(null), "stage5_full.mp4");
        // Waits up to 200 × 50 ms = 10 s of real time for the fifth stage video to be written.
        for (int i = 0; i < 200 && !last.exists(); i++) {
            Thread.sleep(50);
        }
        FinderApp.idle();
        // One request per stage, five in all, the failed one included.
        assertEquals(5, StubServer.requests().size());
        ViewFlipper flipper = (ViewFlipper) tab.findViewById(R.id.vf_video_flipper);
        VideoView video = (VideoView) tab.findViewById(R.id.vv_babyvideo);
        // The flipper shows child 1, the VideoView, playing the downloaded first stage from the
        // external files directory.
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(new File(tab.getExternalFilesDir(null), "stage1_full.mp4").getPath(), shadowOf(video).getVideoPath());

        // Stage 2 failed to download, so the flipper shows child 0 with the still.
        click(text(tab.findViewById(R.id.rl_video), "Weiter"));
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(R.drawable.stage2, image(tab.findViewById(R.id.iv_video_still)));
        assertTrue(Utils.downloadErrorOccured);
        // Stage 3 downloaded, so the video view comes back.
        click(text(tab.findViewById(R.id.rl_video), "Weiter"));
        assertEquals(1, flipper.getDisplayedChild());
        assertTrue(shadowOf(video).getVideoPath().endsWith("stage3_full.mp4"));
    }

    @Test
    public void backGoesThroughTheStepsToTheProductPage() {
        BaseActivityInTab tab = recommendation();
        // Tapping the packshot opens the presentation directly, and b_product_back returns to the
        // type recommendation.
        click(tab.findViewById(R.id.iv_packshot));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.product_presentation_layout).getVisibility());
        click(tab.findViewById(R.id.b_product_back));
        assertScreen(tab, R.id.rl_type_recommendation);
        // Back walks the step history in reverse, one screen per press, without skipping a screen.
        int[] steps = {R.id.ll_type_questions, R.id.rl_size_recommendation, R.id.rl_plus_question, R.id.relativeLayout1,
                R.id.rl_video};
        for (int step : steps) {
            FinderApp.back(tab);
            assertScreen(tab, step);
        }
        // Back from the intro leaves the finder and puts the product page fragment back in the
        // container.
        FinderApp.back(tab);
        assertTrue(tab.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProductFragment);
    }
}
