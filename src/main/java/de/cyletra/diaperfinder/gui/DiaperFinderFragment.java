/*
 * Runs the diaper finder as a wizard in which each STEP is a screen: stage videos, age, weight and
 * height input, an optional error or plus question, a size picker, type questions, and then the
 * recommended product or a list of all products. StepHandler keeps the history of shown steps.
 * showStep pushes a step and revokeLastStep pops one, and both animate the old and new containers
 * through switchScreen. Size, plus flag and the recommended or detailed type are kept in fields
 * for later screens, so the click handlers depend on the wizard's order. Video fetch results come
 * as main-thread messages and are cached per stage, and newInstance must run first because it
 * fills the static Utils fields that onActivityCreated reads.
 */
package de.cyletra.diaperfinder.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import de.cyletra.diaperfinder.ConnectionChecker;
import de.cyletra.diaperfinder.DiaperCalculator;
import de.cyletra.diaperfinder.DiaperType;
import de.cyletra.diaperfinder.R;
import de.cyletra.diaperfinder.StepHandler;
import de.cyletra.diaperfinder.TypeQuestionHandler;
import de.cyletra.diaperfinder.Utils;
import de.cyletra.diaperfinder.VendorInfo;
import de.cyletra.diaperfinder.VideoFetcher;
import de.cyletra.diaperfinder.VideoHandler;
import de.cyletra.diaperfinder.custom.AnimationHelper;
import de.cyletra.diaperfinder.custom.CircularValuePicker;
import de.cyletra.diaperfinder.custom.NumberTextView;
import de.cyletra.diaperfinder.custom.OnValueChangedListener;
import de.cyletra.diaperfinder.custom.RepeatingOnTouchListener;
import kankan.wheel.widget.adapters.SpinnerAdapter;

import java.util.ArrayList;

/**
 * The diaper finder wizard: stage videos, the baby's age, weight and height, the size with the
 * plus question, the type questions and the recommended product with its shops. The layout's
 * android:onClick handlers reach it through the hosting activity (IDiaperFinderFragment), back
 * through revokeLastStep().
 */
public class DiaperFinderFragment extends Fragment implements IDiaperFinderFragment {

	/**
	 * The screens of the finder, each with its container in diaperfinder_activity.
	 */
	public enum STEP {
		/**
		 * The order of the constants does not drive the flow. The click handlers choose the next
		 * step, and each constant only links a step to the container that switchScreen animates.
		 */
		INTRO(R.id.rl_video), INPUT(R.id.relativeLayout1), SIZE_ERROR(R.id.rl_size_error1),
		PLUS_QUESTION(R.id.rl_plus_question), SIZE_RECOMMENDATION(R.id.rl_size_recommendation),
		TYPE_QUESTIONS(R.id.ll_type_questions), TYPE_RECOMMENDATION(R.id.rl_type_recommendation),
		PRODUCT_DETAILS(R.id.rl_product_details), ALL_PRODUCTS(R.id.fl_all_products);

		private final int viewId;

		STEP(int viewId) {
			this.viewId = viewId;
		}
	}

	/** Position of the label "1" in the endless list of the size picker, and its number of labels. */
	private static final int PICKER_START = 1073741832;
	private static final int PICKER_VALUES = 9;

	/**
	 * Parallel to VENDOR_LOGOS by index. setUpVendors loops over this array's length, so both
	 * arrays need the same length. Each name's resource id also serves as the vendor id passed to
	 * getDiaperBuyLink.
	 */
	private static final int[] VENDOR_NAMES = { R.string.vendor_amazon, R.string.vendor_baby_markt,
			R.string.vendor_pg_shop, R.string.vendor_rossmann, R.string.vendor_windeln };
	private static final int[] VENDOR_LOGOS = { R.drawable.vendor_logo_amazon, R.drawable.vendor_logo_baby_mkt,
			R.drawable.vendor_logo_pg_shop, R.drawable.vendor_logo_rossman, R.drawable.vendor_logo_windel };

	/**
	 * Created in onActivityCreated, so revokeLastStep and the click handlers need that to have
	 * run.
	 */
	private StepHandler stepHandler;
	private View root;
	private NumberTextView ageView;
	private NumberTextView weightView;
	private NumberTextView heightView;
	private CircularValuePicker sizePicker;

	private VideoHandler videoHandler;
	private VideoFetcher videoFetcher;
	/** The last message of the fetcher per stage video. */
	private final VideoFetcher.VideoMessage[] videos = new VideoFetcher.VideoMessage[5];

	/**
	 * Result of the last input check, read by showSize and showSizeRecommendation. It is also used
	 * when the user ignores an error.
	 */
	private DiaperCalculator.DiaperCalculationInfo calculation;
	/** The answer of the plus question. */
	private boolean plus;
	/** The size taken from the picker. */
	private int size;
	/**
	 * Set together with size in showTypeQuestions from the picker's selection, so it can differ
	 * from plus when the user turns the picker.
	 */
	private boolean plusSize;
	/**
	 * Set in onClickInputQuestions and null when no single product fits. It is used on the
	 * recommendation screen and by the vendor_drop_down spinner.
	 */
	private DiaperType recommendedType;
	/**
	 * Set when the details screen opens. It is used there by the buy button and the
	 * vendor_drop_down_products spinner.
	 */
	private DiaperType detailType;

	/**
	 * Bound to the main looper so fetcher messages touch views on the UI thread.
	 */
	private final Handler videoMessages = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			VideoFetcher.VideoMessage message = (VideoFetcher.VideoMessage) msg.obj;
			// message.index must be in 0..4, the length of videos. The newest message per stage
			// replaces the older one.
			videos[message.index] = message;
			if (message.status == VideoFetcher.VideoStatus.ERROR) {
				// The error is recorded in the static Utils flag, not per stage.
				Utils.downloadErrorOccured = true;
			}
			// The screen is refreshed only when the message belongs to the stage on show. Other
			// stages pick up their message from the cache when they are next shown.
			if (message.index == videoHandler.getCurrentVideoIndex()) {
				showVideo(message.index);
			}
		}
	};

	/**
	 * Creates the finder for a parent that forwards the layout's click handlers.
	 *
	 * @param parent the activity hosting the finder, an IDiaperFinderFragment
	 * @param countryCode the country
	 * @param mobileDownloadDecision "ON" allows the stage videos over the mobile network
	 * @throws IllegalAccessException when the parent does not forward the click handlers
	 */
	public static DiaperFinderFragment newInstance(final Activity parent, final String countryCode,
			final String mobileDownloadDecision) throws IllegalAccessException {
		// Checked before any static field is written, so a bad parent leaves Utils unchanged.
		if (!(parent instanceof IDiaperFinderFragment)) {
			throw new IllegalAccessException("The parent activity must implement IDiaperFinderFragment");
		}
		// Kept in static Utils fields instead of fragment arguments, so they hold for every
		// instance created later until the next call overwrites them.
		Utils.parentActivity = (IDiaperFinderFragment) parent;
		Utils.countryCode = countryCode;
		Utils.setMobileDownloadDecision(mobileDownloadDecision);
		return new DiaperFinderFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached here, because the fragment framework adds the returned view to the
		// container.
		root = inflater.inflate(R.layout.diaperfinder_activity, container, false);

		// Age runs from 0 to 48 in steps of 1, weight from 1 to 30 in steps of 0.5, and height
		// from 40 to 130 in steps of 1. Each minus and plus button adds its step to the value.
		ageView = setUpInput(R.id.tv_first_input_value, R.id.rl_first_decrement, R.id.rl_first_increment,
				NumberTextView.FORMAT.INTEGER, 0, 48, -1, 1);
		weightView = setUpInput(R.id.tv_second_input_value, R.id.rl_second_decrement, R.id.rl_second_increment,
				NumberTextView.FORMAT.DOUBLE, 1, 30, -0.5, 0.5);
		heightView = setUpInput(R.id.tv_third_input_value, R.id.rl_third_decrement, R.id.rl_third_increment,
				NumberTextView.FORMAT.INTEGER, 40, 130, -1, 1);
		// Defaults are taken for age 6. The weight goes through Utils.round, like the weights set
		// on each age change.
		Number[] defaults = DiaperCalculator.getDefaultValues(6, 0, 0);
		ageView.setValue(defaults[0]);
		weightView.setValue(Utils.round(defaults[1].doubleValue()));
		heightView.setValue(defaults[2]);
		// weight and height follow the age
		ageView.setOnValueChangedListener(new OnValueChangedListener() {
			@Override
			public void valueChanged(Number value) {
				// The rounded weight is computed first and passed on, so the new height depends on
				// the new weight and on the current height.
				double weight = Utils.round(DiaperCalculator.changeWeightSilderValueWithAge(value.doubleValue()));
				weightView.setValue(weight);
				heightView.setValue(DiaperCalculator.changeSizeSilderValueWithAge(value.doubleValue(), weight,
						heightView.getCurrentValue().intValue()));
			}
		});

		sizePicker = (CircularValuePicker) root.findViewById(R.id.circularValuePicker);
		videoHandler = new VideoHandler((ImageView) root.findViewById(R.id.iv_video_still),
				(ProgressBar) root.findViewById(R.id.pb_video_loading), (VideoView) root.findViewById(R.id.vv_babyvideo),
				(ViewFlipper) root.findViewById(R.id.vf_video_flipper));
		// vendor_drop_down belongs to the recommendation screen and vendor_drop_down_products to
		// the details screen. The listener tells them apart by id.
		setUpVendors(R.id.vendor_drop_down);
		setUpVendors(R.id.vendor_drop_down_products);

		// With attachToRoot set to true, inflate returns the container fl_all_products, so the
		// list is looked up inside it. A tap opens the description of the tapped product.
		ListView products = (ListView) inflater.inflate(R.layout.all_products,
				(ViewGroup) root.findViewById(R.id.fl_all_products), true).findViewById(R.id.listview);
		products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDetails(((DiaperType.DiaperInfo) parent.getItemAtPosition(position)).type, false);
			}
		});
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The flag is static, so the splash appears once per process rather than once per
		// fragment.
		if (Utils.showSplashScreen) {
			Utils.showSplashScreen = false;
			Dialog splash = new Dialog(getActivity());
			splash.requestWindowFeature(Window.FEATURE_NO_TITLE);
			splash.setContentView(R.layout.splash_dialog);
			splash.setCanceledOnTouchOutside(true);
			splash.show();
		}
		// A new handler on each activity creation restarts the step history at INTRO.
		stepHandler = new StepHandler();
		showStep(STEP.INTRO);

		videoFetcher = new VideoFetcher(getActivity(), videoMessages);
		ConnectionChecker.ConnectionState state = new ConnectionChecker().getConnectionState(getActivity());
		// the stage videos come over Wi-Fi, over the mobile network only when the user allowed it
		if (videoFetcher.allFilesAvailable() || state == ConnectionChecker.ConnectionState.WIFI
				|| (state == ConnectionChecker.ConnectionState.MOBILE
						&& Utils.mobileDownloadDecision == Utils.MobileDownloadDecision.ON)) {
			videoFetcher.start();
		}
		// Stage 0 is shown even when no fetch was started. With no cached message, its still
		// appears without a progress bar.
		showVideo(0);
	}

	@Override
	public void onDestroyView() {
		// Stops the fetcher before the views go away. Videos fetched later have no screen to show
		// on.
		videoFetcher.abortProcess();
		super.onDestroyView();
	}

	/**
	 * Steps back to the previous screen.
	 *
	 * @return false when there is no step left to revoke
	 */
	public boolean revokeLastStep() {
		// Returns false on the first screen so the caller can handle back itself.
		if (stepHandler.getPreviousStep() == null) {
			return false;
		}
		// The current step is read before removal so that its container can slide out to the
		// right.
		STEP from = stepHandler.getCurrentStep();
		stepHandler.removeLastStep();
		switchScreen(from, stepHandler.getCurrentStep(), false);
		return true;
	}

	private void showStep(final STEP step) {
		// The outgoing step is read before addStep changes the current step.
		STEP from = stepHandler.getCurrentStep();
		stepHandler.addStep(step);
		switchScreen(from, step, true);
	}

	private void switchScreen(final STEP from, final STEP to, final boolean forward) {
		Activity activity = getActivity();
		// With no previous step, only the incoming screen is animated.
		if (from != null) {
			root.findViewById(from.viewId).startAnimation(AnimationHelper.getDismissAnimation(activity,
					forward ? R.anim.slide_out_to_left : R.anim.slide_out_to_right, from.viewId));
		}
		root.findViewById(to.viewId).startAnimation(AnimationHelper.getFetchAnimation(activity,
				forward ? R.anim.slide_in_from_right : R.anim.slide_in_from_left, to.viewId));
	}

	private NumberTextView setUpInput(int valueId, int decrementId, int incrementId, NumberTextView.FORMAT format,
			int lower, int upper, Number down, Number up) {
		NumberTextView view = (NumberTextView) root.findViewById(valueId);
		view.setFormat(format);
		view.setBoundaries(lower, upper);
		// The step value is negative for the decrement button and positive for the increment
		// button, and the view's boundaries limit the result.
		root.findViewById(decrementId).setOnTouchListener(new RepeatingOnTouchListener(view, null, down, 200));
		root.findViewById(incrementId).setOnTouchListener(new RepeatingOnTouchListener(view, null, up, 200));
		return view;
	}

	private void setUpVendors(final int spinnerId) {
		ArrayList<VendorInfo> vendors = new ArrayList<VendorInfo>();
		// the first entry heads the list, so that every shop stays selectable
		VendorInfo heading = new VendorInfo();
		heading.setVendorName(getString(R.string.select_vendor_title));
		vendors.add(heading);
		for (int i = 0; i < VENDOR_NAMES.length; i++) {
			VendorInfo vendor = new VendorInfo();
			vendor.setVendorName(getString(VENDOR_NAMES[i]));
			vendor.setImageID(VENDOR_LOGOS[i]);
			vendor.setVendorID(VENDOR_NAMES[i]);
			vendors.add(vendor);
		}
		final Spinner spinner = (Spinner) root.findViewById(spinnerId);
		spinner.setAdapter(new SpinnerAdapter(getActivity(), R.layout.vendor_spinner, vendors));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the heading and does nothing. After a link opens, the selection
				// goes back to 0, because Spinner reports only changes and the same shop could
				// otherwise not fire twice in a row.
				if (position > 0) {
					// The spinner id picks the type: the recommended one on the recommendation
					// screen, the detailed one on the details screen.
					DiaperType type = spinnerId == R.id.vendor_drop_down ? recommendedType : detailType;
					openLink(type.getDiaperBuyLink(((VendorInfo) parent.getItemAtPosition(position)).getVendorID()));
					spinner.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void openLink(final String link) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	/**
	 * Shows the still or, once fetched, the video of a stage.
	 */
	private void showVideo(final int index) {
		// videos[index] stays null until the fetcher's first message for that stage. setImageStill
		// runs first so the still matches the stage whatever its status.
		VideoFetcher.VideoMessage video = videos[index];
		videoHandler.setImageStill(index);
		if (video != null && video.status == VideoFetcher.VideoStatus.READY) {
			videoHandler.hideProgressBar();
			videoHandler.startNewVideo(video.location, index);
			videoHandler.showVideoView();
		} else {
			// DOWNLOADING shows the progress bar over the still. ERROR or no message yet hides it.
			if (video != null && video.status == VideoFetcher.VideoStatus.DOWNLOADING) {
				videoHandler.showProgressBar();
			} else {
				videoHandler.hideProgressBar();
			}
			videoHandler.showImageView();
		}
	}

	@Override
	public void onPrevArrowClick(View v) {
		// Adding videos.length keeps the remainder non-negative. For example, going back from
		// stage 0 gives (0 + 5 - 1) % 5 = 4.
		showVideo((videoHandler.getCurrentVideoIndex() + videos.length - 1) % videos.length);
	}

	@Override
	public void onNextArrowClick(View v) {
		// Wraps from the last stage to the first: (4 + 1) % 5 = 0.
		showVideo((videoHandler.getCurrentVideoIndex() + 1) % videos.length);
	}

	@Override
	public void onClickNextStep(View v) {
		// Only INTRO and SIZE_RECOMMENDATION go forward here. Other screens have their own
		// handlers.
		switch (stepHandler.getCurrentStep()) {
		case INTRO:
			showStep(STEP.INPUT);
			break;
		case SIZE_RECOMMENDATION:
			showTypeQuestions();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickCheckInput(View v) {
		calculation = DiaperCalculator.calculateSize(ageView.getCurrentValue().doubleValue(),
				weightView.getCurrentValue().doubleValue(), heightView.getCurrentValue().doubleValue());
		// errorCode 0 means the input is valid. -1 shows the weight message, -2 the
		// weight-and-height message, and any other nonzero code the height message.
		if (calculation.errorCode == 0) {
			showSize();
		} else {
			((TextView) root.findViewById(R.id.tv_size_error_message1)).setText(calculation.errorCode == -1
					? R.string.wrong_weight : calculation.errorCode == -2 ? R.string.wrong_weight_height : R.string.wrong_height);
			showStep(STEP.SIZE_ERROR);
		}
	}

	@Override
	public void onClickSolveError(View v) {
		// Goes back to INPUT with the entered values kept.
		revokeLastStep();
	}

	@Override
	public void onClickIgnoreError(View v) {
		// Continues with the diaperSize of the failed calculation. SIZE_ERROR stays in the
		// history, so back returns to it.
		showSize();
	}

	private void showSize() {
		// only the sizes 3, 4 and 5 come as plus sizes
		if (calculation.diaperSize >= 3 && calculation.diaperSize <= 5) {
			// Clears both buttons and resets plus, so the answer counts as normal unless "a lot"
			// is tapped.
			selectDrinking(null, false);
			showStep(STEP.PLUS_QUESTION);
		} else {
			// Reset so that a plus answer from an earlier run does not carry over to a size
			// without plus.
			plus = false;
			showSizeRecommendation();
		}
	}

	@Override
	public void onClickAlotButton(View v) {
		selectDrinking(v, true);
	}

	@Override
	public void onClickNormalButton(View v) {
		selectDrinking(v, false);
	}

	private void selectDrinking(final View button, final boolean alot) {
		plus = alot;
		ViewGroup buttons = (ViewGroup) root.findViewById(R.id.drinkingCharacteristics);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			// Only the tapped button is selected. Passing null deselects all of them.
			buttons.getChildAt(i).setSelected(buttons.getChildAt(i) == button);
		}
	}

	@Override
	public void onClickDrinkingCharacteristicsNextButton(View v) {
		showSizeRecommendation();
	}

	private void showSizeRecommendation() {
		// Example: size 2 gives offset 1 (label "2"). Size 4 with plus gives 2*4 - 4 + 1 = 5
		// (label "4+"). Size 6 gives 8 (label "6").
		int diaperSize = calculation.diaperSize;
		// the picker's labels: 1, 2, 3, 3+, 4, 4+, 5, 5+, 6
		sizePicker.setSelection(PICKER_START + (diaperSize < 3 ? diaperSize - 1 : 2 * diaperSize - 4 + (plus ? 1 : 0)));
		showStep(STEP.SIZE_RECOMMENDATION);
	}

	private void showTypeQuestions() {
		// Inverse of the offset in showSizeRecommendation, so a size the user turned to on the
		// picker wins over the calculated one.
		int position = sizePicker.getSelectedItemPosition() % PICKER_VALUES;
		// Example: position 5 gives size (5 + 4) / 2 = 4 and plus, because 5 is odd. Position 8
		// gives size 6 without plus. Position 1 gives size 2.
		size = position < 2 ? position + 1 : (position + 4) / 2;
		plusSize = position > 2 && position % 2 == 1;

		// Questions and answers live in static TypeQuestionHandler fields. The reset keeps answers
		// from an earlier run from counting.
		TypeQuestionHandler.questions = DiaperType.getTypeQuestions(size, plusSize);
		TypeQuestionHandler.resetQuestionAnswerMap();
		ViewGroup list = (ViewGroup) root.findViewById(R.id.questionsLayout);
		// Rows are rebuilt on each visit for the current size's questions.
		list.removeAllViews();
		int[] buttons = { R.id.tb_question_answer1, R.id.tb_question_answer2, R.id.tb_question_answer3 };
		for (DiaperType.DiaperQuestion question : TypeQuestionHandler.questions) {
			View row = LayoutInflater.from(getActivity()).inflate(R.layout.type_question_item, list, false);
			((TextView) row.findViewById(R.id.tv_question)).setText(question.questionId);
			for (int i = 0; i < buttons.length; i++) {
				TextView button = (TextView) row.findViewById(buttons[i]);
				// The tag lets answer() find the question from the tapped button.
				button.setTag(question);
				// Buttons past the question's answer count are hidden, so a question with two
				// answers shows two buttons.
				if (i < question.answerIds.length) {
					button.setText(question.answerIds[i]);
				} else {
					button.setVisibility(View.GONE);
				}
			}
			list.addView(row);
		}
		showStep(STEP.TYPE_QUESTIONS);
	}

	@Override
	public void onClickAnswer1Button(View v) {
		answer(v, 0);
	}

	@Override
	public void onClickAnswer2Button(View v) {
		answer(v, 1);
	}

	@Override
	public void onClickAnswer3Button(View v) {
		answer(v, 2);
	}

	private void answer(final View button, final int index) {
		DiaperType.DiaperQuestion question = (DiaperType.DiaperQuestion) button.getTag();
		// yes 1, no 2; day 0, night 1, day and night 2
		TypeQuestionHandler.addAnswer(question.type,
				question.type == DiaperType.DiaperTypeQuestion.DIAPER_DAY_NIGHT ? index : index + 1);
		// The three buttons of a row share this parent, and only the tapped one stays selected.
		ViewGroup answers = (ViewGroup) button.getParent();
		for (int i = 0; i < answers.getChildCount(); i++) {
			answers.getChildAt(i).setSelected(answers.getChildAt(i) == button);
		}
	}

	@Override
	public void onClickInputQuestions(View v) {
		// Every question needs an answer before a product is chosen.
		if (!TypeQuestionHandler.allAnswersGiven()) {
			Toast.makeText(getActivity(), R.string.question_screen_request_message, Toast.LENGTH_LONG).show();
			return;
		}
		// A null result sends the user to the list of all products for this size.
		recommendedType = DiaperType.getDiaperType(size, plusSize, TypeQuestionHandler.questionAnswerMap);
		if (recommendedType == null) {
			// no single product fits these answers
			showAllProducts();
			return;
		}
		((ImageView) root.findViewById(R.id.iv_packshot)).setImageResource(
				DiaperType.getPackshotResource(recommendedType, size, plusSize));
		((TextView) root.findViewById(R.id.tv_product_size)).setText(
				getString(R.string.size) + " " + size + (plusSize ? "+" : ""));
		((TextView) root.findViewById(R.id.tv_product_title)).setText(recommendedType.getDiaperTitleResource());
		((TextView) root.findViewById(R.id.tv_product_claim)).setText(getClaim(recommendedType));
		// The recommendation screen now reads recommendedType, size and plusSize.
		showStep(STEP.TYPE_RECOMMENDATION);
	}

	private CharSequence getClaim(final DiaperType type) {
		// Each phrase from the bold array is bolded at its first occurrence only. Phrases not
		// found in the claim are skipped and left plain.
		String claim = getString(type.getDiaperClaimResource());
		SpannableString text = new SpannableString(claim);
		for (String bold : getResources().getStringArray(type.getDiaperClaimBoldResource())) {
			int start = claim.indexOf(bold);
			if (start >= 0) {
				text.setSpan(new StyleSpan(Typeface.BOLD), start, start + bold.length(), 0);
			}
		}
		return text;
	}

	@Override
	public void onClickShowProductDetails(View v) {
		showAllProducts();
	}

	private void showAllProducts() {
		ListView list = (ListView) root.findViewById(R.id.listview);
		// The layout resource is 0 because getView inflates its own row layout. convertView is
		// reused when the list recycles a row.
		list.setAdapter(new ArrayAdapter<DiaperType.DiaperInfo>(getActivity(), 0, DiaperType.getAvailableTypes(size, plusSize)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.all_product_listview_row, parent, false);
				DiaperType.DiaperInfo info = getItem(position);
				((ImageView) row.findViewById(R.id.productImageView)).setImageResource(
						DiaperType.getPackshotResource(info.type, size, plusSize));
				TextView title = (TextView) row.findViewById(R.id.tv_product_title);
				title.setText(info.nameId);
				title.setTextColor(getResources().getColor(info.colorId));
				((TextView) row.findViewById(R.id.tv_product_description)).setText(info.type.getDiaperClaimResource());
				return row;
			}
		});
		showStep(STEP.ALL_PRODUCTS);
	}

	@Override
	public void onClickPackshotImage(View v) {
		showDetails(recommendedType, true);
	}

	@Override
	public void onInfoClick(View v) {
		showDetails(recommendedType, false);
	}

	@Override
	public void onPresentationClick(View v) {
		showDetails(recommendedType, true);
	}

	/**
	 * Opens the details of a product, or switches between their description and presentation.
	 */
	private void showDetails(final DiaperType type, final boolean presentation) {
		// A product's content is filled only when the details screen is first opened. When it is
		// already shown, the type argument is ignored and only the description and presentation
		// views switch, keeping detailType.
		if (stepHandler.getCurrentStep() != STEP.PRODUCT_DETAILS) {
			detailType = type;
			((ImageView) root.findViewById(R.id.iv_detail_packshot)).setImageResource(
					DiaperType.getPackshotResource(type, size, plusSize));
			((TextView) root.findViewById(R.id.tv_detail_product_title)).setText(type.getDiaperTitleResource());
			((TextView) root.findViewById(R.id.tv_detail_product_claim)).setText(getClaim(type));
			((TextView) root.findViewById(R.id.tv_product_description)).setText(type.getDiaperDescriptionResource());
			((ImageView) root.findViewById(R.id.iv_presentation)).setImageResource(
					DiaperType.getPresentationResource(type, size, plusSize));
			showStep(STEP.PRODUCT_DETAILS);
		}
		// Exactly one of the two is visible: the presentation when presentation is true, otherwise
		// the description.
		root.findViewById(R.id.product_presentation_layout).setVisibility(presentation ? View.VISIBLE : View.GONE);
		root.findViewById(R.id.productDescScrollView).setVisibility(presentation ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClickProductBackButton(View v) {
		revokeLastStep();
	}

	@Override
	public void onClickBuyProductButton(View v) {
		// The details screen buys detailType, and every other screen buys recommendedType.
		boolean details = stepHandler.getCurrentStep() == STEP.PRODUCT_DETAILS;
		String link = (details ? detailType : recommendedType).getDiaperBuyLink();
		// An empty link opens that screen's shop spinner. Choosing a shop then opens its link
		// through the listener in setUpVendors.
		if (link.length() > 0) {
			openLink(link);
		} else {
			// no retailer page: choose a shop
			root.findViewById(details ? R.id.vendor_drop_down_products : R.id.vendor_drop_down).performClick();
		}
	}
}
