/*
 * Runs a step-by-step card payment form in which the Checkout object decides which single input is
 * shown and which step comes next. onCreateView reads the arguments (loadParams creates the
 * FlowController), builds the Checkout from the request, then builds every view once in
 * buildAllSteps and lets buildCurrentStep show only the field for the current step. Typing,
 * keyboard actions and the button all pass through validate, and proceedToNextStep either moves
 * the Checkout forward or, on the last step, hands the collected values to FlowController.pay.
 * Screen rotation goes through persistState and restoreState, and the rounded backgrounds are
 * built in code from dp sizes measured before any view is made.
 */
package br.com.obnelia.ps.library.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.ShapeDrawable.ShaderFactory;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TextKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.obnelia.ps.library.PagSeguroRequest;
import br.com.obnelia.ps.library.config.Checkout;
import br.com.obnelia.ps.library.config.vo.StepInfo;
import br.com.obnelia.ps.library.config.vo.StepType;
import br.com.obnelia.ps.library.config.vo.StepVO;
import br.com.obnelia.ps.library.controller.BusinessContext;
import br.com.obnelia.ps.library.controller.CardBrandUpdaterController;
import br.com.obnelia.ps.library.controller.FlowController;
import br.com.obnelia.ps.library.util.PagSegUtil;
import br.com.obnelia.ps.library.util.StringUtils;
import br.com.obnelia.ps.library.widget.CPFEditText;
import br.com.obnelia.ps.library.widget.PhoneEditText;

import java.util.Calendar;
import java.util.Date;

/**
 * The business core fragment. 
 *
 */
public class CheckoutFragment extends Fragment {

	private EditText card;
	private EditText name;
	private TextView label;
	private Button next;
	private LinearLayout datePicker;
	private NumberPicker monthPicker;
	private NumberPicker yearPicker;
	/**
	 * month and year are never added to the layout; they only hold the picked expiry values that
	 * are saved, restored and passed to pay.
	 */
	private EditText month;
	private EditText year;
	/**
	 * Disabled, so it only displays the "mm/yyyy" text written by the picker listener and cannot
	 * be typed into.
	 */
	private EditText expiration;
	private EditText cvv;
	private EditText email;
	private EditText cpf;
	private EditText phoneNumber;
	/**
	 * The field of the current step, or null on the expiration step, which has no text field of
	 * its own; validate and the Next button depend on it.
	 */
	private EditText currentEditText;
	
	/**
	 * Pixel sizes computed in onCreateView before buildAllSteps, because every background and
	 * padding built there reads them.
	 */
	private int dp1;
	private int dp8;
	private int dp10;
	private int dp20;
	private int dp50;
	private int dp120;
	private int dp140;
	
	/**
	 * Moves forward from the keyboard's Next or Go action only when the text passes validate for
	 * the current step; returning true consumes the action, and false leaves it to the default
	 * handling.
	 */
	private TextView.OnEditorActionListener keyboardActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (
					(actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO) && validate(v.getText(), checkout.getCurrentStep())) {
		        proceedToNextStep();
		        return true;
		    }
		    return false;
		}
	}; 
	
	/**
	 * Attached to every input field so that each edit re-checks whether the button may be enabled.
	 */
	private TextWatcher textChangedListener = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }

		public void onTextChanged(CharSequence s, int start, int before, int count) { }

		public void afterTextChanged(Editable s) {
			updateNextButtonStatus();
		}
	
	};
	
	/**
	 * Parsed as (field set and valid) or (no field), so the button is always enabled on the
	 * expiration step and otherwise follows validate; e.g. a name step with min 3 and text "ab"
	 * leaves it disabled.
	 */
	private void updateNextButtonStatus() {
		next.setEnabled(currentEditText!=null && validate(currentEditText.getText(), checkout.getCurrentStep()) || currentEditText == null);
	}
	
	/**
	 * Called when the fragment is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	
	}
	
	private transient PagSeguroRequest request;
	private transient int pagSeguroContainer;
	private transient BusinessContext businessContext;
	private Checkout checkout;
	private transient FlowController flowController;
	private transient CardBrandUpdaterController cardBrandUpdaterController;
	
	/**
	 * The order below matters: arguments first (they create flowController and businessContext),
	 * then the dp sizes, views and Checkout, then buildAllSteps, then the saved state, and only
	 * then buildCurrentStep.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// flowController is set only inside loadParams and is used a few lines down, so the
		// fragment needs arguments carrying the "business" entry.
		if (getArguments() != null) {
			loadParams(getArguments());
		}
		
		// Makes the window shrink when the keyboard opens, so the two weighted spacers in the form
		// absorb the change.
		getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		dp1 = PagSegUtil.convertDpToPixel(getActivity(), 1);
		dp8 =  PagSegUtil.convertDpToPixel(getActivity(), 8);
		dp10 =  PagSegUtil.convertDpToPixel(getActivity(), 10);
		dp20 =  PagSegUtil.convertDpToPixel(getActivity(), 20);
		dp50 =  PagSegUtil.convertDpToPixel(getActivity(), 50);
		dp120 =  PagSegUtil.convertDpToPixel(getActivity(), 120);
		dp140 =  PagSegUtil.convertDpToPixel(getActivity(), 140);
		
		label = new TextView(getActivity());
		card = new EditText(getActivity());
		card.setVisibility(View.GONE);
		name = new EditText(getActivity());
		name.setVisibility(View.GONE);
		month = new EditText(getActivity());
		month.setVisibility(View.GONE);
		year = new EditText(getActivity());
		year.setVisibility(View.GONE);
		expiration = new EditText(getActivity());
		expiration.setVisibility(View.GONE);
		expiration.setEnabled(false);
		datePicker = new LinearLayout(getActivity());
		datePicker.setVisibility(View.GONE);
		monthPicker = new NumberPicker(getActivity());
		yearPicker = new NumberPicker(getActivity());
		
		cvv = new EditText(getActivity());
		cvv.setVisibility(View.GONE);
		
		email = new EditText(getActivity());
		email.setVisibility(View.GONE);
		
		phoneNumber = new PhoneEditText(getActivity());
		phoneNumber.setVisibility(View.GONE);
		
		cpf = new CPFEditText(getActivity());
		cpf.setVisibility(View.GONE);
		
		next = new Button(getActivity());
		
		// filterSteps receives the request and decides which steps exist; buildAllSteps later sets
		// up only the CVV, CPF, email and phone fields whose steps are still there.
		checkout = new Checkout();
		checkout.filterSteps(flowController.getRequest());
		checkout.start();
		businessContext.addListener(checkout);
		
		// Reads the fresh Checkout to configure each field; restoreState may then replace the
		// Checkout, so the step shown below is the saved one.
		final View v = buildAllSteps();
		
		if(savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
		
		buildCurrentStep();
		updateNextButtonStatus();
		
		// Created after the views exist, because it is handed the card field.
		cardBrandUpdaterController = new CardBrandUpdaterController(getActivity(), flowController.getRestClient());
		cardBrandUpdaterController.register(card);
		
		return v;
	}
	
	/**
	 * Portuguese month abbreviations, index 0 to 11 like Calendar.MONTH, so the picker value can
	 * be used as the month index directly.
	 */
	private static final String[] MONTHS_OF_THE_YEAR = {"Jan", "Fev", "Mar", "Abr", "Mai", "Jun", "Jul", "Ago", "Set", "Out", "Nov", "Dez"};

	/**
	 * Shows the field for the current step and hides all others, picks currentEditText, and sets
	 * the keyboard action and button text: "Próximo" while a later step exists, "Pagar" on the
	 * last one.
	 */
	private void buildCurrentStep() {
		StepVO currentStep = checkout.getCurrentStep();
		label.setText(currentStep.getLabel()+":");
		
		name.setVisibility(currentStep.getInfo() == StepInfo.NAME ? View.VISIBLE : View.GONE);
		card.setVisibility(currentStep.getInfo() == StepInfo.CARD ? View.VISIBLE : View.GONE);		
		expiration.setVisibility(currentStep.getInfo() == StepInfo.EXPIRATION ? View.VISIBLE : View.GONE);
		datePicker.setVisibility(currentStep.getInfo() == StepInfo.EXPIRATION ? View.VISIBLE : View.GONE);
		cvv.setVisibility(currentStep.getInfo() == StepInfo.CVV ? View.VISIBLE : View.GONE);
		name.setVisibility(currentStep.getInfo() == StepInfo.NAME ? View.VISIBLE : View.GONE);	
		phoneNumber.setVisibility(currentStep.getInfo() == StepInfo.PHONENUMBER ? View.VISIBLE : View.GONE);
		email.setVisibility(currentStep.getInfo() == StepInfo.EMAIL ? View.VISIBLE : View.GONE);
		cpf.setVisibility(currentStep.getInfo() == StepInfo.CPF ? View.VISIBLE : View.GONE);
		currentEditText = null;
		
		if (currentStep.getInfo() == StepInfo.NAME) {
			currentEditText = name;
		} else if (currentStep.getInfo() == StepInfo.CARD) {
			currentEditText = card;
		} else if (currentStep.getInfo() == StepInfo.CVV) {
			currentEditText = cvv;
		} else if (currentStep.getInfo() == StepInfo.EMAIL) {
			currentEditText = email;
		} else if (currentStep.getInfo() == StepInfo.PHONENUMBER) {
			currentEditText = phoneNumber;
		} else if (currentStep.getInfo() == StepInfo.CPF) {
			currentEditText = cpf;
		} else if (currentStep.getInfo() == StepInfo.EXPIRATION) {
			// nothing is done for the expiration date picker - it has a listener
		}
		
		// Only text steps get focus and the soft keyboard; on the expiration step the else branch
		// hides the keyboard so the pickers stay visible.
		if (currentEditText!=null) {
			currentEditText.setImeOptions(checkout.hasNextStep() ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_GO);
			currentEditText.setImeActionLabel(checkout.hasNextStep() ? "Próximo" : "Pagar", checkout.hasNextStep() ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_GO);
			next.setText(checkout.hasNextStep() ? "Próximo" : "Pagar");
			
			currentEditText.requestFocus();
			final EditText finalEdit = currentEditText;
			// Posted with no delay so the keyboard is requested after the focus change has been
			// handled; the soft input mode is set again at that time.
			currentEditText.postDelayed(new Runnable() {
				
				public void run() {
					PagSegUtil.showKeyboard(getActivity(), finalEdit);
					getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
			}, 0);
			
		} else {
			// name is passed only as the view whose window the keyboard is hidden from; it need
			// not be the visible field.
			PagSegUtil.hideKeyboard(getActivity(), name);
		}
		
		// Runs after currentEditText is chosen, so the button state follows the new step and not
		// the previous one.
		updateNextButtonStatus();
		
	}

	/**
	 * Builds all step views at once inside a grey RelativeLayout: an optional logo at the top
	 * right, then a vertical column with label, fields, date pickers and the button.
	 */
	private View buildAllSteps() {
		RelativeLayout rl = new RelativeLayout(getActivity());
		rl.setBackgroundColor(0xfff0f0f0);
		
		RelativeLayout.LayoutParams logoLayout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT );
		logoLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ImageView logo = new ImageView(getActivity());
		logo.setPadding(0, dp20, dp20, 0);
		Bitmap bitmap = PagSegUtil.getBitmapFromClasspath(getActivity(), "logo_header");
		// The logo is added only when the image is found, so a missing asset leaves just the form.
		if (bitmap!=null) {
			logo.setImageBitmap(bitmap);
			rl.addView(logo, logoLayout);
		}
		
		LinearLayout.LayoutParams llLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(llLayout);
		ll.setPadding(dp20, dp20, dp20, dp20);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		
		// This spacer and the one added after the fields both have height 0 and weight 1, so they
		// split the free space and keep the form vertically centred.
		View v = new View(getActivity());
		LinearLayout.LayoutParams vLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0,
				1);
		v.setLayoutParams(vLayout);
		
		ll.addView(v);
		
		label.setText(checkout.getCurrentStep().getLabel()+":");
		label.setTypeface(PagSegUtil.getTypeface(getActivity(), "roboto_light"));
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		label.setTextColor(0xff666666);
		ll.addView(label);
		
		View v1 = new View(getActivity());
		v1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				dp10));
		ll.addView(v1);
		
		StepVO step;
		
		
		// The NAME and CARD steps are used without a null check, so filterSteps must keep both of
		// them.
		step = checkout.getStepByInfo(StepInfo.NAME);
		//STEP [1] - READ THE CARDHOLDER NAME
		name.setInputType(step.getType().getInputType());
		name.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(step.getMax()) });
		name.setTypeface(PagSegUtil.getTypeface(getActivity(), "roboto_light"));
		// The key listener upper-cases letters as they are typed.
		name.setKeyListener(TextKeyListener.getInstance(false, TextKeyListener.Capitalize.CHARACTERS));
		name.setPadding(dp10, dp10, dp10, dp10);
		name.setTextColor(0xff666666);
		name.setBackgroundDrawable(getEditTextBackground());
		name.setOnEditorActionListener(keyboardActionListener);
		name.addTextChangedListener(textChangedListener);
		ll.addView(name);
		
		step = checkout.getStepByInfo(StepInfo.CARD);
		
		// The card field starts with the drawable named flag_visa at its right end.
		card.setCompoundDrawables(null, null, PagSegUtil.getDrawableFromClasspathWithIntrinsicBounds(getActivity(), "flag_visa"), null);
		card.setInputType(step.getType().getInputType());
		card.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(step.getMax()) });
		card.setTypeface(PagSegUtil.getTypeface(getActivity(), "roboto_light"));
		// Only the characters returned by the step type's getKeys can be typed into the card
		// field.
		card.setKeyListener(DigitsKeyListener.getInstance(step.getType().getKeys()));
		card.setPadding(dp10, dp10, dp10, dp10);
		card.setTextColor(0xff666666);
		card.setBackgroundDrawable(getEditTextBackground());
		card.setOnEditorActionListener(keyboardActionListener);
		card.addTextChangedListener(textChangedListener);
		ll.addView(card);
		
		//showing the fake expiration input
		expiration.setText("mm/yyyy");
		expiration.setTypeface(PagSegUtil.getTypeface(getActivity(), "roboto_light"));
		expiration.setPadding(dp10, dp10, dp10, dp10);
		expiration.setTextColor(0xff666666);
		expiration.setBackgroundDrawable(getEditTextBackground());
		expiration.setOnEditorActionListener(keyboardActionListener);
		expiration.addTextChangedListener(textChangedListener);
		expiration.setGravity(Gravity.CENTER);
		ll.addView(expiration);
		
		//STEP [2] - READ THE EXPIRE DATE
		
		LinearLayout.LayoutParams pickerLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A horizontal row holding two equally weighted columns, months on the left and years on
		// the right.
		datePicker.setLayoutParams(pickerLP);
		datePicker.setOrientation(LinearLayout.HORIZONTAL);
		ll.addView(datePicker);
		
		Calendar c = (Calendar)Calendar.getInstance().clone();
		c.setTime(new Date());
		
		LinearLayout.LayoutParams npLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		monthPicker.setLayoutParams(npLP);
		// The displayed labels are set before min and max, and max is 11, one less than the number
		// of labels.
		monthPicker.setDisplayedValues(MONTHS_OF_THE_YEAR);
		monthPicker.setMinValue(0);
		monthPicker.setMaxValue(MONTHS_OF_THE_YEAR.length-1);
		monthPicker.setValue(c.get(Calendar.MONTH));
		// Stops the picker's inner text field from taking focus, so the values change only by
		// scrolling and no keyboard opens.
		monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		monthPicker.setGravity(Gravity.RIGHT);
		
		yearPicker.setLayoutParams(npLP);
		// Index 0 is the current year and index 14 is fourteen years later, so setValue(0) starts
		// at the current year.
		yearPicker.setDisplayedValues(getYearsFromNow());
		yearPicker.setMinValue(0);
		yearPicker.setMaxValue(getYearsFromNow().length-1);
		yearPicker.setValue(0);
		yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		LinearLayout monthLL = new LinearLayout(getActivity());
		LinearLayout.LayoutParams monthLP = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f);
		monthLL.setLayoutParams(monthLP);
		monthLL.setGravity(Gravity.RIGHT);
		monthLL.setOrientation(LinearLayout.VERTICAL);
		datePicker.addView(monthLL);
		monthLL.addView(monthPicker);
		
		LinearLayout yearLL = new LinearLayout(getActivity());
		LinearLayout.LayoutParams yearLP = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f);
		yearLL.setLayoutParams(yearLP);
		yearLL.setOrientation(LinearLayout.VERTICAL);
		datePicker.addView(yearLL);
		yearLL.addView(yearPicker);
		
		// Each picker gets its own listener instance, but both read the two pickers, so moving
		// either one writes the full month and year.
		monthPicker.setOnValueChangedListener(datePickerListener());
		yearPicker.setOnValueChangedListener(datePickerListener());
		// The shown expiry counts until a picker moves; a saved state wins, as restoreState runs later.
		month.setText(StringUtils.lpad("00", ""+(monthPicker.getValue()+1)));
		year.setText(getYearsFromNow()[yearPicker.getValue()]);
		
		
		// The optional steps below are configured and added to the layout only when filterSteps
		// kept them; a missing step's field is never attached.
		step = checkout.getStepByInfo(StepInfo.CVV);
		if (step!=null) {
			//STEP [3] - READ THE CVV
			cvv.setInputType(step.getType().getInputType());
			cvv.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(step.getMax()) });
			cvv.setTypeface(PagSegUtil.getTypeface(getActivity(), "roboto_light"));
			cvv.setTransformationMethod(PasswordTransformationMethod.getInstance());
			cvv.setPadding(dp10, dp10, dp10, dp10);
			cvv.setTextColor(0xff666666);
			cvv.setBackgroundDrawable(getEditTextBackground());
			cvv.setOnEditorActionListener(keyboardActionListener);
			cvv.addTextChangedListener(textChangedListener);
			ll.addView(cvv);
		}

		// The CPF field gets no length filter here, unlike name, card, CVV and email.
		step = checkout.getStepByInfo(StepInfo.CPF);
		if (step!=null) {
			cpf.setInputType(step.getType().getInputType());
			cpf.setTypeface(PagSegUtil.getTypeface(getActivity(), "roboto_light"));
			cpf.setPadding(dp10, dp10, dp10, dp10);
			cpf.setTextColor(0xff666666);
			cpf.setBackgroundDrawable(getEditTextBackground());
			cpf.setOnEditorActionListener(keyboardActionListener);
			cpf.addTextChangedListener(textChangedListener);
			ll.addView(cpf);
		}
		
		step = checkout.getStepByInfo(StepInfo.EMAIL);
		if (step!=null) {
			
			//STEP [?] - READ THE EMAIL
			email.setInputType(step.getType().getInputType());
			email.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(step.getMax()) });
			email.setTypeface(PagSegUtil.getTypeface(getActivity(), "roboto_light"));
			email.setPadding(dp10, dp10, dp10, dp10);
			email.setTextColor(0xff666666);
			email.setBackgroundDrawable(getEditTextBackground());
			email.setOnEditorActionListener(keyboardActionListener);
			email.addTextChangedListener(textChangedListener);
			ll.addView(email);
		}
		
		step = checkout.getStepByInfo(StepInfo.PHONENUMBER);
		if (step!=null) {
			//STEP [?] - READ THE PHONENUMBER
			phoneNumber.setTypeface(PagSegUtil.getTypeface(getActivity(), "roboto_light"));
			phoneNumber.setPadding(dp10, dp10, dp10, dp10);
			phoneNumber.setTextColor(0xff666666);
			phoneNumber.setBackgroundDrawable(getEditTextBackground());
			phoneNumber.setOnEditorActionListener(keyboardActionListener);
			phoneNumber.addTextChangedListener(textChangedListener);
			ll.addView(phoneNumber);
		}
		
		View v2 = new View(getActivity());
		LinearLayout.LayoutParams vLayout1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0,
				1);
		v2.setLayoutParams(vLayout1);
		
		ll.addView(v2);
		
		// Replaces the button made in onCreateView; this instance is the one added to the layout
		// and the one that updateNextButtonStatus and the picker listener change.
		next = new Button(getActivity());
		
		next.setText(checkout.hasNextStep() ? "Próximo" : "Pagar");
		next.setTypeface(PagSegUtil.getTypeface(getActivity(), "roboto_light"));
		
		// A state list, so the enabled, disabled and pressed looks follow setEnabled without
		// further code.
		next.setBackgroundDrawable(getGreenButton());
		next.setTextColor(0xffffffff);
		next.setEnabled(false);
        next.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				proceedToNextStep();				
			}
		});
		
		ll.addView(next);
		
		rl.addView(ll);
		
		return rl;
	}

	/**
	 * Builds a new listener on each call; it copies both picker values into the shown expiry and
	 * the hidden month and year fields.
	 */
	private NumberPicker.OnValueChangeListener datePickerListener() {
		return new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Month value 2 gives "3", which is padded with "00" before the year label is
				// added; year index 2 gives the current year plus two.
				expiration.setText(StringUtils.lpad("00", ""+(monthPicker.getValue()+1))+"/"+getYearsFromNow()[yearPicker.getValue()]);
				month.setText(StringUtils.lpad("00", ""+(monthPicker.getValue()+1)));
				year.setText(getYearsFromNow()[yearPicker.getValue()]);
				// Any picker move counts as a valid expiry, so the button is enabled without
				// calling validate.
				next.setEnabled(true);
			}
		};
	};
	
	/**
	 * Builds 15 year labels from the current year each time it is called, so the picker labels and
	 * the lookups by index use the same list.
	 */
	private String[] getYearsFromNow() {
		int currentYear = ((Calendar) Calendar.getInstance().clone()).get(Calendar.YEAR);
		String[] years = new String[15];
		for (int i = 0; i < 15; i++) {
			years[i] = ""+(currentYear+i);
		}
		return years;
	}
	
	/**
	 * Advances and rebuilds while steps remain; on the last step it hides the keyboard and calls
	 * pay with the card, name, month, year and CVV texts, in that order.
	 */
	private void proceedToNextStep() {
		if (checkout.hasNextStep()) {
			checkout.next();
			buildCurrentStep();
		} else {
			PagSegUtil.hideKeyboard(getActivity(), name);
			// month and year hold the pickers' values, shown or picked. The expiration text is not
			// passed here.
			flowController.pay(card.getText().toString(), name.getText().toString(), month.getText().toString(), year.getText().toString(), cvv.getText().toString());
		}		
	}
	
	/**
	 * Steps back and rebuilds the view; on the first step it only hides the keyboard.
	 */
	private void proceedToPreviousStep() {
		if (checkout.hasPreviousStep()) {
			checkout.previous();
			buildCurrentStep();
		} else {
			PagSegUtil.hideKeyboard(getActivity(), name);
		}		
	}
	
	/**
	 * Checks the given input against the minimum length and the rules of the step.
	 * 
	 * @param sequence the typed text
	 * @param currentStep the step being validated
	 * @return true when the input is acceptable
	 */
	private boolean validate(CharSequence sequence, StepVO currentStep) {
		
		boolean result;
		
		// A min of 0 or less turns off the length check; e.g. min 3 with "ab" fails here before
		// any type-specific rule runs.
		if (currentStep.getMin()>0 && sequence.length()<currentStep.getMin()) {
			result = false;
		} else {
			// Only the email check returns at once; the other branches go through result.
			if (currentStep.getType()==StepType.EMAIL) {
				return StringUtils.isEmailValid(sequence);
			} else if (currentStep.getInfo()==StepInfo.PHONENUMBER) {
				// Casts currentEditText, which buildCurrentStep sets to the phone field whenever
				// the current step is PHONENUMBER; valid only when getMCDU returns exactly 4
				// characters.
				result = ((PhoneEditText)currentEditText).getMCDU().length() == 4;
			} else if (currentStep.getInfo()==StepInfo.CPF) {
				result = ((CPFEditText)currentEditText).isValid();
			} else {
				// The fallback for name, card and CVV: any text that is not blank passes once the
				// length check has passed.
				result = StringUtils.isNotBlank(""+sequence);
			}
		}
		
		return result;
	}

	/**
	 * Stacks four rounded layers with 8dp corners: a grey base, a white face, and two gradients
	 * that darken the top and bottom and the left and right edges.
	 */
	private Drawable getScrollerBackground() {
		RoundRectShape rs = new RoundRectShape(new float[]{dp8,dp8,dp8,dp8,dp8,dp8,dp8,dp8}, null, null);
		
		ShapeDrawable edgesLR = new ShapeDrawable(rs);
        ShaderFactory sf = new ShaderFactory() {
        	LinearGradient lg;
        	
			public Shader resize(int width, int height) {
				// The shader is rebuilt in resize from the drawable's width, so the dark sides
				// fade to clear at 30% and come back from 70% of any width.
				lg = new LinearGradient(0, 0, width, 0,new int[] {0xA5000000, 0x00000000, 0x00000000, 0xA5000000},
						new float[] {0,0.30f,0.7f,1}, TileMode.REPEAT);
				return lg;
			}
		};		
		edgesLR.setShaderFactory(sf);
		
		ShapeDrawable edgesTB = new ShapeDrawable(rs);
        ShaderFactory sf1 = new ShaderFactory() {
        	LinearGradient lg;
        	
			public Shader resize(int width, int height) {
				// Vertical version with a narrower fade: clear between 10% and 90% of the height.
				lg = new LinearGradient(0, 0, 0,height,new int[] {0x99000000, 0x00000000, 0x00000000, 0x99000000},
						new float[] {0,0.1f,0.90f,1}, TileMode.REPEAT);
				return lg;
			}
		};		
		edgesTB.setShaderFactory(sf1);
		
		ShapeDrawable button = new ShapeDrawable(rs);
        ShaderFactory sf2 = new ShaderFactory() {
        	LinearGradient lg;
        	
			public Shader resize(int width, int height) {
				lg = new LinearGradient(0, 0, 0,height-2,new int[] {0xFFFFFFFF, 0xFFFFFFFF},
						new float[] {0,1}, TileMode.REPEAT);
				return lg;
			}
		};		
		button.setShaderFactory(sf2);
		
		ShapeDrawable shadow = new ShapeDrawable(rs);
        ShaderFactory sf3 = new ShaderFactory() {
        	LinearGradient lg;
        	
			public Shader resize(int width, int height) {
				lg = new LinearGradient(0, 0, 0,height,new int[] {0xFFCCCCCC, 0xFFCCCCCC},
						new float[] {0,1}, TileMode.REPEAT);
				return lg;
			}
		};		
		shadow.setShaderFactory(sf3);
		
		// LayerDrawable draws the first entry at the bottom, so the shadow is painted first and
		// the edge gradients last.
		LayerDrawable ld = new LayerDrawable(new Drawable[] {shadow, button, edgesTB, edgesLR});
		return ld;
	}

	/**
	 * StateListDrawable uses the first state that matches, so pressed is checked before disabled
	 * and the empty state set at the end catches all others.
	 */
	private Drawable getGreenButton() {
		StateListDrawable states = new StateListDrawable();
		
		Drawable enabled = getButtonBackground(Color.parseColor("#7FC342"), Color.parseColor("#4F9C3F"));
		// The same two greens with a low alpha prefix, so the disabled button looks faded.
		Drawable disabled = getButtonBackground(Color.parseColor("#217FC342"), Color.parseColor("#214F9C3F"));
		Drawable pressed = getButtonBackground(Color.parseColor("#7FC342"), Color.parseColor("#4F9C3F"), true);
		
		states.addState(new int[] {android.R.attr.state_pressed}, pressed);
		states.addState(new int[] {-android.R.attr.state_enabled}, disabled);
		states.addState(new int[] {}, enabled);
		
		return states;
	}
	
	/**
	 * Gives the input fields a white rounded box with a 1dp grey border, built in one of two ways
	 * depending on the platform level.
	 */
	private Drawable getEditTextBackground() {
		Drawable drawable;
		// Above GINGERBREAD a GradientDrawable of three identical whites with an 8dp radius and a
		// 1dp grey stroke is used; the setCornerRadii call takes over from setCornerRadius.
		if (Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD) {
			GradientDrawable gradientDrawable = new GradientDrawable(
			    Orientation.TL_BR,
			    new int[] {0xFFFFFFFF,0xFFFFFFFF, 0xFFFFFFFF});
			drawable = gradientDrawable;
			gradientDrawable.setCornerRadius(dp8);
			gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			gradientDrawable.setCornerRadii(new float[]{dp8,dp8,dp8,dp8,dp8,dp8,dp8,dp8});
			gradientDrawable.setGradientCenter(0f,0f);
			gradientDrawable.setStroke(dp1, 0xffcccccc);
		} else {
			// Older levels use two layers instead of a stroke: a grey rounded base and a white
			// face inset by 1dp on every side, which leaves a 1dp grey rim.
			RoundRectShape rs = new RoundRectShape(new float[]{dp8,dp8,dp8,dp8,dp8,dp8,dp8,dp8}, null, null);
			
			ShapeDrawable button = new ShapeDrawable(rs);
	        ShaderFactory sf2 = new ShaderFactory() {
	        	LinearGradient lg;
	        	
				public Shader resize(int width, int height) {
					lg = new LinearGradient(0, 0, 0,height-2,new int[] {0xFFFFFFFF, 0xFFFFFFFF},
							new float[] {0,1}, TileMode.REPEAT);
					return lg;
				}
			};		
			button.setShaderFactory(sf2);
			
			ShapeDrawable shadow = new ShapeDrawable(rs);
	        ShaderFactory sf3 = new ShaderFactory() {
	        	LinearGradient lg;
	        	
				public Shader resize(int width, int height) {
					lg = new LinearGradient(0, 0, 0,height,new int[] {0xFFCCCCCC, 0xFFCCCCCC},
							new float[] {0,1}, TileMode.REPEAT);
					return lg;
				}
			};		
			shadow.setShaderFactory(sf3);
			
			LayerDrawable ld = new LayerDrawable(new Drawable[] {shadow, button});
			ld.setLayerInset(0, 0, 0, 0, 0); // Shadow
			ld.setLayerInset(1, dp1, dp1, dp1, dp1);
			drawable = ld;
		}
		
		
		return drawable;
	}
	
	/**
	 * Draws the button in its normal, not pressed, look.
	 */
	private Drawable getButtonBackground(int buttonColor, int shadowColor) {
		return getButtonBackground(buttonColor, shadowColor, false);
	}
	
	private Drawable getButtonBackground(final int buttonColor, final int shadowColor, boolean pressed) {
		RoundRectShape rs = new RoundRectShape(new float[]{dp8,dp8,dp8,dp8,dp8,dp8,dp8,dp8}, null, null);
		
		ShapeDrawable button = new ShapeDrawable(rs);
        ShaderFactory sf2 = new ShaderFactory() {
        	LinearGradient lg;
        	
			public Shader resize(int width, int height) {
				lg = new LinearGradient(0, 0, 0,height,new int[] {buttonColor, buttonColor},
						new float[] {0,1}, TileMode.REPEAT);
				return lg;
			}
		};		
		button.setShaderFactory(sf2);
		
		ShapeDrawable shadow = new ShapeDrawable(rs);
        ShaderFactory sf3 = new ShaderFactory() {
        	LinearGradient lg;
        	
			public Shader resize(int width, int height) {
				lg = new LinearGradient(0, 0, 0,height,new int[] {shadowColor, shadowColor},
						new float[] {0,1}, TileMode.REPEAT);
				return lg;
			}
		};		
		shadow.setShaderFactory(sf3);
		
		// Not pressed: the shadow is inset 1dp from top and left and the face 1dp from right and
		// bottom, so a 1dp shadow shows at the right and bottom. Pressed: only the shadow is
		// drawn, 1dp lower and further right, so the button appears pushed in.
		LayerDrawable ld = new LayerDrawable(pressed ? new Drawable[] {shadow} : new Drawable[] {shadow, button});
		ld.setLayerInset(0, dp1, dp1, 0, 0); // Shadow
		if (!pressed) {
			ld.setLayerInset(1, 0, 0, dp1, dp1);
		}
		return ld;
	}
	
	/**
	 * The soft input mode is set again each time the fragment resumes, as well as in onCreateView
	 * and after the keyboard is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
	}
	
	@Override
	public void onDestroyView() {
		// onCreateView adds the checkout again when the view comes back.
		businessContext.removeListener(checkout);
		super.onDestroyView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The values are written before the superclass saves its own state.
		persistState(outState);
	    super.onSaveInstanceState(outState);
	}
	
	/**
	 * Saves the container id, request, the text of the other fields, and the Checkout and business
	 * context as serialized objects, under the keys that restoreState reads back.
	 */
	private void persistState(Bundle outState) {
		if (outState!=null) {
			outState.putInt("pagSeguroContainer", pagSeguroContainer);
			outState.putParcelable("request", request);
			// The card number and the security code stay out of the saved state, which the system
			// may keep outside the app's memory; after a restore both fields are empty.
			outState.putString("name", name.getText().toString());
			outState.putString("month", month.getText().toString());
			outState.putString("year", year.getText().toString());
			outState.putString("expiration", expiration.getText().toString());
			outState.putString("email", email.getText().toString());
			outState.putString("phoneNumber", phoneNumber.getText().toString());
			outState.putString("cpf", cpf.getText().toString());
			outState.putSerializable("checkout", checkout);
			outState.putSerializable("business", businessContext);
		}
	}

	/**
	 * Runs after buildAllSteps, so it overwrites the initial month and year and replaces the
	 * Checkout whose steps configured the fields; buildCurrentStep then shows the restored step.
	 */
	private void restoreState(Bundle inState) {
		if (inState!=null) {
			pagSeguroContainer = inState.getInt("pagSeguroContainer");
			request = inState.getParcelable("request");
			
			// The "card" and "cvv" keys are read although persistState does not write them.
			card.setText(inState.getString("card"));
			name.setText(inState.getString("name"));
			month.setText(inState.getString("month"));
			year.setText(inState.getString("year"));
			expiration.setText(inState.getString("expiration"));
			email.setText(inState.getString("email"));
			phoneNumber.setText(inState.getString("phoneNumber"));
			cpf.setText(inState.getString("cpf"));
			cvv.setText(inState.getString("cvv"));
			checkout = (Checkout)inState.getSerializable("checkout");
			businessContext = (BusinessContext)inState.getSerializable("business");
		}
	}
	
	/**
	 * Reads the fragment arguments: container id, request and business context; a new
	 * FlowController is created and started on every onCreateView that finds arguments.
	 */
	private void loadParams(Bundle inState) {
		if (inState!=null) {
			pagSeguroContainer = inState.getInt("pagSeguroContainer");
			request = inState.getParcelable("request");
			
			businessContext = (BusinessContext)inState.getSerializable("business");
			flowController = new FlowController(businessContext, getActivity(), pagSeguroContainer);
			flowController.start();
		}
	}
	
	/**
	 * Returns false after moving back one step, so the back press is used up here; returns true
	 * when there is no earlier step or no Checkout, leaving the back action to the caller.
	 */
	public boolean onBackPressed() {
		if (checkout!=null && checkout.hasPreviousStep()) {
			proceedToPreviousStep();
			return false;
		}
		return true;
	}
}
