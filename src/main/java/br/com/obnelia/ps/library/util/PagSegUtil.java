/*
 * Static helpers for a payments app: money and date formatting, document masks, soft-keyboard and
 * display helpers, loading images and fonts from the classpath, and device-ID management. Money
 * strings are handled as bare digit runs counted in cents, so a value moves between screen text,
 * BigDecimal and plain strings by stripping non-digits and dividing by 100. The device ID is kept
 * in three places: shared preferences via DataStorageApp, a file under internal storage and a file
 * on external storage. checkDeviceID reconciles them, readDeviceID reads them, and
 * calculateDeviceId builds a new ID and writes it back to the files.
 */
package br.com.obnelia.ps.library.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import br.com.obnelia.ps.library.storage.DataStorageApp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeSet;
import java.util.UUID;

public class PagSegUtil {

	public static final String TRANSACTION_FLAG 				= "TRANSACTION_FLAG";

	public static final int NEXT_ACTIVITY_DELAY 				= 3000;
	public static final int PROCESSING_DELAY 					= 1500;

	public static final BigDecimal MIN_PAYMENT_VALUE 			= new BigDecimal(1);

	public static final BigDecimal MIN_INSTALLMENT 				= new BigDecimal(5);
	public static final BigDecimal MIN_INSTALLMENT_RATE 		= new BigDecimal(10);

	/**
	 * Anchored, so it matches only a whole string of one or more digits; an empty string does not
	 * match.
	 */
	public static final String REGEX_ONLY_DIGITS 				= "^\\d+$";
	/**
	 * Unanchored single-character class: it matches one letter, dollar sign, comma or dot anywhere
	 * in the input.
	 */
	public static final String REGEX_ONLY_NON_DIGITS 			= "[A-Za-z$,.]";
	public static final String DISABLED_APPLICATION_CODE 		= "2021";
	public static final String BLOCKED_USER_CODE 				= "3013";

	public static final String SERVER_PROCESSING_CODE 			= "3017";

	public static final String BRAZILIAN_DATE_MASK_PATTERN 		= "dd/MM/yyyy";
	public static final String BRAZILIAN_DATE_TIME_MASK_PATTERN = "dd/MM/yyyy HH:mm:ss";
	public static final String BRAZILIAN_TIME_MASK_PATTERN 		= "HH:mm";

	public static final String REVERSE_DATE_PART 				= "yyyyMMdd";
	public static final String DATE_PART 						= "ddMMyyyy";
	public static final String TIME_PART 						= "HHmmss";
	public static final String FULL_DATETIME_PART 				= "yyyyMMddHHmmssSSS";

	/**
	 * Leading slash is needed because the directory path is built by string concatenation, as in
	 * getFilesDir() + "/PS".
	 */
	private static final String DIR_NAME_DEVICE_ID = "/PS";
	private static final String FILE_NAME_DEVICE_ID = "ps.system";

    /**
     * Font cache keyed by the font file name; getTypeface is the only method that reads or fills
     * it.
     */
    static private HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	/**
	 * Shared formatter for history lists: the hour, a literal h, the minutes, then the date, as in
	 * "14h05" followed by dd/MM/yyyy.
	 */
	private static final SimpleDateFormat sdfHistory = new SimpleDateFormat("HH'h'mm dd/MM/yyyy");
	private static final SimpleDateFormat sdfHistoryDetail = new SimpleDateFormat("dd/MM/yyyy - HH:mm");


	/**
	 * True whenever the field holds at least one character; whitespace-only text also counts as
	 * filled.
	 */
	public static boolean validadeField(final EditText text) {
		return (text.getText().toString() != null && !"".equals(text.getText().toString())) ? true : false;
	}

	/**
	 * Falls back to Settings.Secure.ANDROID_ID when there is no TelephonyManager or it returns a
	 * null or empty device ID.
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String identifier = null;
		if (tm != null)
			identifier = tm.getDeviceId();
		if (identifier == null || identifier.length() == 0)
			identifier = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		return identifier;
	}

	public static void callWebBrowser(Activity act, String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		act.startActivity(browserIntent);

	}

	public static boolean isOnline(Activity act) {
		ConnectivityManager conMgr = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online only when an active network exists and is both available and connected.
		return (conMgr.getActiveNetworkInfo() != null
			&& conMgr.getActiveNetworkInfo().isAvailable()
			&& conMgr.getActiveNetworkInfo().isConnected());
	}

	/**
	 * Machine-format amounts: English locale, no grouping and exactly two decimals, so 1234.5
	 * becomes "1234.50" and parsing yields a BigDecimal.
	 */
	private static NumberFormat createNumberFormat() {
		DecimalFormat numberFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
		numberFormat.setGroupingUsed(false);
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setParseIntegerOnly(false);
		numberFormat.setParseBigDecimal(true);
		return numberFormat;
	}

	/**
	 * Screen format with Brazilian separators: 1234.5 becomes "1.234,50".
	 */
	private static NumberFormat createNumberFormatToScreen() {
        DecimalFormat numberFormat = (DecimalFormat) DecimalFormat.getInstance();
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator(',');
        decimalFormatSymbols.setGroupingSeparator('.');
        numberFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        numberFormat.setGroupingUsed(true);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setParseIntegerOnly(false);
        numberFormat.setParseBigDecimal(true);
        return numberFormat;
    }

	public static String convertNumberToString(BigDecimal value) {
		return createNumberFormat().format(value);
	}

	public static BigDecimal formatBigDecimal(BigDecimal value) {
		// HALF_UP, so 2.345 becomes 2.35, whereas the DecimalFormat helpers use the default
		// HALF_EVEN and print 2.34 for the same value.
		return value.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	public static String convertNumberToScreen(BigDecimal value) {
		return createNumberFormatToScreen().format(value);
	}

	@SuppressLint("SimpleDateFormat")
	public static String retrieveBrazilianDate(Calendar value) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(BRAZILIAN_DATE_MASK_PATTERN);
		return simpleDateFormat.format(value.getTime());
	}

	public static String convertToPlainValue(BigDecimal value) {
		// Drops the decimal point, so the result depends on scale: 12.50 gives "1250" and 12.5
		// gives "125".
		String val = value.toPlainString();
		return val.replace(".", "");
	}

	@SuppressLint("SimpleDateFormat")
	public static String convertToPlainDate(final Calendar datetime, final String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(datetime.getTime());
	}

	@SuppressLint("SimpleDateFormat")
	public static String retrieveBrazilianTime(Calendar value) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(BRAZILIAN_TIME_MASK_PATTERN);
		return simpleDateFormat.format(value.getTime());
	}

	@SuppressLint("SimpleDateFormat")
	public static String getCurrentHourDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(BRAZILIAN_DATE_TIME_MASK_PATTERN);
		return simpleDateFormat.format(new Date());
	}

	@SuppressLint("SimpleDateFormat")
	public static Calendar convertCalendar(String mask) throws ParseException{
		Calendar calendar = Calendar.getInstance();
		// Input must follow dd/MM/yyyy HH:mm:ss; any other text makes parse throw ParseException
		// to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat(BRAZILIAN_DATE_TIME_MASK_PATTERN); 
		calendar.setTime(sdf.parse(mask));

		return calendar;
	}	

	public static String formatNumberToCurrency(String cleanString) {
		// Keeps only the digits and reads them as cents: "R$ 1.234,56" becomes "0123456", which is
		// 1234.56. The leading "0" makes an input with no digits parse as zero.
		double parsed = Double.parseDouble("0" + cleanString.toString().replaceAll("[^0-9]", ""));
		// The replace inserts a space after the R$ symbol.
		return NumberFormat.getCurrencyInstance(new Locale("pt","BR")).format((parsed / 100)).replace("R$", "R$ ");
	}

	public static String formatNumberToCurrency(BigDecimal amount) {
		String value = NumberFormat.getCurrencyInstance(new Locale("pt","BR")).format(amount).replace("R$", "R$ ");
		return value;
	}

	public static String formatNumberToString(BigDecimal amount) {
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
		otherSymbols.setDecimalSeparator('.');
		otherSymbols.setGroupingSeparator('\0');

		// With "#.00" the integer part is optional, so 0.5 prints as ".50" while 1234.5 prints as
		// "1234.50".
		DecimalFormat df = new DecimalFormat("#.00", otherSymbols);
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		df.setGroupingUsed(false);

		String result = df.format(amount);
		return result;
	}

	public static String formatCurrencyWithInstallment(final int quantity, final String currency) {
		// For example quantity 3 with "R$ 100,00" gives 33.34 per installment, shown as "3x "
		// followed by that amount in reais.
		final String value = NumberFormat.getCurrencyInstance(new Locale("pt","BR")).format(getInstallmentAmount(quantity, currency)).replace("R$", "R$ ");
		return quantity + "x " + value;
	}

	public static String formatCurrencyInstallment(final BigDecimal installment, final int quantity) {
		String value = NumberFormat.getCurrencyInstance(new Locale("pt","BR")).format(installment).replace("R$", "R$ ");
		return quantity + "x " + value;
	}

	public static BigDecimal getInstallmentAmount(final int quantity, final String currency) {
		// The string is read as cents, as in formatNumberToCurrency; dividing by 100 always
		// terminates, so the unscaled divide cannot fail.
		return getInstallmentAmount(quantity, new BigDecimal("0" + currency.toString().replaceAll("[^0-9]", "")).divide(new BigDecimal(100)));
	}

	public static BigDecimal getInstallmentAmount(final int quantity, final BigDecimal currency) {
		// Rounds each installment up to the cent, so 100.00 / 3 becomes 33.34 and the installments
		// add up to at least the total. A quantity of zero throws ArithmeticException.
		return currency.divide(new BigDecimal(quantity), 2, RoundingMode.UP);
	}

	public static BigDecimal convertCurrencyToNumber(final String currency) {
		// Digits are read as cents, so "R$ 12,34" becomes 12.34; an integer divided by 100 fits in
		// scale 2 exactly, so ROUND_UNNECESSARY never throws.
		return new BigDecimal("0" + currency.replaceAll("[^0-9]", "")).divide(
				new BigDecimal(100), 2, BigDecimal.ROUND_UNNECESSARY);
	}

	public static int convertDpToPixel(final Context ctx, final int dpValue) {
		// The cast truncates: 3 dp at density 1.5 is 4.5 pixels and returns 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, ctx.getResources().getDisplayMetrics());
	}

	public static void hideKeyboard(Activity act, View view) {
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static OnTouchListener hideKeyboardListener(final Activity act) {
		return new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				hideKeyboard(act, view);
				// Returning false leaves the touch unconsumed, so the view still handles it after
				// the keyboard is hidden.
				return false;
			}
		};
	}

	public static void showKeyboard(final Context context, final EditText text) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Method for reading Android system property
	 * @param property		value for reading ex.(ro.product.name)
	 * @return				value of a property
	 */
	public static String getSystemProperty(String property) {
		String s = "";

		try {
			// SystemProperties is reached by reflection; get is static, so the receiver passed to
			// invoke is ignored.
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Class<?>[] paramTypes = new Class[]
			{ String.class };
			Method get = systemProperties.getMethod("get", paramTypes);
			Object params[] = new Object[] { new String(property) };
			s = (String) get.invoke(systemProperties, params);
		} catch (Exception e) {
		}
		// Any reflection failure is swallowed and the empty string is returned.
		return s;
	}

	public static void maskWithPassword(EditText editText) {
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	public static void enableIntent(final Context context, final Class<?> cls) {
		context.getPackageManager().setComponentEnabledSetting(
				new ComponentName(context, cls), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	public static boolean isLandscape(final Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@SuppressWarnings("unused")
	public static Menu createMenuInstance(final Context context) {
		@SuppressWarnings("rawtypes")
		final Constructor menuConstructor;
		final Class<?> menuBuilderClass;
		Menu menu = null;
		try {
			// Internal MenuBuilder is created by reflection; on any failure the stack trace is
			// printed and null is returned.
			menuBuilderClass = Class.forName("com.android.internal.view.menu.MenuBuilder");
			menuConstructor = menuBuilderClass.getDeclaredConstructor(Context.class);
			menu = (Menu) menuConstructor.newInstance(context);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return menu;
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity){
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}	

	public static boolean isLogged(Context context){
		return !"".equals(DataStorageApp.getUserName(context));
	}

	// INICIO - DEVICE-ID ///

	public static boolean isLaunchedByHistory(Activity activity){
		// Tests the single flag bit, so other flags on the launching intent do not matter.
		return (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
	}

	public static String calculateDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = MaskValueIDeviceEnum.ESN_IMEI.getMask(tm.getDeviceId());
		String deviceHardware = MaskValueIDeviceEnum.HARDWARE.getMask(Build.HARDWARE);
		String deviceModel = MaskValueIDeviceEnum.MODEL.getMask(Build.MODEL);

		String macWifi = MaskValueIDeviceEnum.WIFI_MAC_ADDRESS.getMask(getWifiMacAddress(context));

		// Combines hardware and model with a bitwise AND of their hash codes and keeps the low 32
		// bits as an unsigned value, so the OR below cannot overwrite the high half.
		long deviceMix = (deviceHardware.hashCode() & deviceModel.hashCode()) & 0xffffffffL;
		// High 64 bits are the IMEI hash in the upper half and the hardware/model mix in the lower
		// half. Low 64 bits hold only the MAC hash in their upper half; their lower 32 bits are
		// always zero.
		UUID deviceUuid = new UUID(((long)imei.hashCode() << 32) | deviceMix, ((long)macWifi.hashCode() << 32));

		// Without dashes the UUID text is 32 hex characters.
		String deviceID = deviceUuid.toString().replace("-", "");
		backupDeviceID(context, deviceID);

		return deviceID;
	}

	/**
	 * Always writes the internal copy, and writes the external copy only when external storage is
	 * mounted; all errors are swallowed, so the computed ID is still returned.
	 */
	private static void backupDeviceID(Context context, String deviceID) {
		try {			
			exportDeviceID(context.getFilesDir(), deviceID);

			if (isSDPresent()) {
				exportDeviceID(Environment.getExternalStorageDirectory(), deviceID);
			}
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

	public static boolean isSDPresent() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private static void exportDeviceID(File directory, String deviceID) throws IOException {
		File dir = new File(directory + DIR_NAME_DEVICE_ID);
		File file = new File(directory + DIR_NAME_DEVICE_ID, FILE_NAME_DEVICE_ID);

		if (!dir.exists()) 
			dir.mkdirs();

		if (!file.exists()) 
			file.createNewFile();

		// FileWriter without append truncates the file, so each export replaces the previous ID.
		BufferedWriter bfWriter = new BufferedWriter(new FileWriter(file));
		try {
			bfWriter.flush();
			bfWriter.write(deviceID);
		} finally {
			bfWriter.close();
		}
	}

	public static String readDeviceID(Context context) {
		String prefsDeviceId = DataStorageApp.getDeviceID(context);

		// Preferences win when they hold an ID. Otherwise the internal file is tried, then the
		// external one, and if neither exists the work is handed to checkDeviceID. An ID read here
		// from a file is not written back to preferences.
		if (prefsDeviceId.equals("")) {
			String deviceID = null;

			try {
				String pathExt = Environment.getExternalStorageDirectory() + DIR_NAME_DEVICE_ID;
				String pathInt = context.getFilesDir() + DIR_NAME_DEVICE_ID;

				File fileExt = new File(pathExt, FILE_NAME_DEVICE_ID);
				File fileInt = new File(pathInt, FILE_NAME_DEVICE_ID);

				File file;

				if (fileInt.exists()) {
					file = fileInt;
				} else if (fileExt.exists()) {
					file = fileExt;
				} else {
					prefsDeviceId = checkDeviceID(context);
					return prefsDeviceId;
				}

				BufferedReader bfReader = new BufferedReader(new FileReader(file));
				try {
					deviceID = bfReader.readLine();
				} finally {
					bfReader.close();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Stays null when the file could not be read.
			prefsDeviceId = deviceID;
		}

		return prefsDeviceId;
	}

	/**
	 * Finds the ID in this order: internal file, external file, preferences, then a newly
	 * calculated ID. It stores the result in preferences when they were empty and copies a
	 * file-based ID to whichever storage lacked it. Errors are swallowed and whatever ID was found
	 * so far is returned, possibly null.
	 */
	public static String checkDeviceID(Context context) {
		String deviceID = null;

		try {
			String pathExt = Environment.getExternalStorageDirectory() + DIR_NAME_DEVICE_ID;
			String pathInt  = context.getFilesDir() + DIR_NAME_DEVICE_ID;

			File fileExt = new File(pathExt, FILE_NAME_DEVICE_ID);
			File fileInt = new File(pathInt, FILE_NAME_DEVICE_ID);

			boolean flagCopyFileExt = false;
			boolean flagCopyFileInt = false;

			File file = null;

			String prefsDeviceID = DataStorageApp.getDeviceID(context);

			// Verifica se o device-id salvo na memoria interna
			if (fileInt.exists()) {
				file = fileInt;

				if (!fileExt.exists()) {
					flagCopyFileExt = true;
				}
			} else if (fileExt.exists()) {
				// ou em um cartao sd externo
				file = fileExt;
				flagCopyFileInt = true;
			} else if (!prefsDeviceID.equals("")) {
				// ou no shared preferences
				deviceID = prefsDeviceID;
			} else {
				// calculateDeviceId already writes both file copies, so neither copy flag is set
				// on this path.
				deviceID = calculateDeviceId(context);
			}

			// Se o arquivo existe, leia o device-id do mesmo
			if (file != null) {
				BufferedReader bfReader = new BufferedReader(new FileReader(file));
				try {
					deviceID = bfReader.readLine();
				} finally {
					bfReader.close();
				}
			}

			// Se no shared preferences nao existi o device-id, salva do device-id obtido para uso futuro
			if (prefsDeviceID.equals("")) {
				DataStorageApp.setDeviceID(context, deviceID);
			}

			// Verifica se vai ser necessario copiar o device-id da memoria externa para a interna ou vice-versa
			if (flagCopyFileInt) {
				exportDeviceID(context.getFilesDir(), deviceID);
			}

			// The external copy is made only when the SD card is mounted, since exportDeviceID
			// would fail on unmounted storage.
			if (flagCopyFileExt &&
					isSDPresent()) {
				exportDeviceID(Environment.getExternalStorageDirectory(), deviceID);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (NullPointerException e) {
		}

		return deviceID;
	}

	public static String getWifiMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		// Returns null when the device has no Wi-Fi service.
		if (wifiManager == null) {
			return null;
		}

		WifiInfo wInfo = wifiManager.getConnectionInfo();
		return wInfo.getMacAddress();
	}

	// FIM - DEVICE-ID ///

	public static String getCreditCardResource(String flagName) {
		TreeSet<String> flags = new TreeSet<String>();

		flags.add("visa");
		flags.add("mastercard");
		flags.add("amex");
		flags.add("diners");
		flags.add("hipercard");
		flags.add("aura");
		flags.add("banricompras");
		flags.add("elo");
		flags.add("brasilcad");
		flags.add("cabal");
		flags.add("fortbr");
		flags.add("maestro");
		flags.add("personal");

		// The lookup is case-sensitive, so "Visa" yields "flag_na"; known names map to "flag_"
		// plus the name.
		return (flags.contains(flagName)) ? "flag_" + flagName : "flag_na";
	}

	public static String formatDateHistory(Date date){
		return (date != null) ? sdfHistory.format(date) : "";
	}

	public static String formatDateHistoryDetail(Date date){
		return (date != null) ? sdfHistoryDetail.format(date) : "";
	}

	public static String formatAddress(String street, String number, String complement, String zipCode, String district, String city, String state){
		String mask = "{0}, {1} - {2} - {3}/{4} - {5}";
		// Complement is appended to the number only when not blank. The zip code is argument {5},
		// so it ends the string, as in "Street, 100 apt 2 - District - City/ST - 01310-100".
		return MessageFormat.format(mask, street, number + (StringUtils.isNotBlank(complement) ? " " + complement : ""), district, city, state, formatZipCode(zipCode)); 
	}

	public static String formatZipCode(String zipCode){
		String result  = zipCode;
		if(StringUtils.isNotBlank(zipCode)){
			// Only exactly eight characters are split 5-3, so "01310100" becomes "01310-100"; any
			// other length is returned unchanged.
			if(zipCode.length() == 8){
				result = zipCode.substring(0, 5) + "-" + zipCode.substring(5);
			}
		}
		return result;
	}

	public static String formatCPF(String cpf){
		String result  = cpf;
		if(StringUtils.isNotBlank(cpf)){
			if(cpf.length() >= 11){
				// Length is checked before non-digits are stripped; "12345678901" becomes
				// "123.456.789-01", and if fewer than 11 digits remain the bare digits are
				// returned.
				result = cpf.replaceAll("[^0-9]+", "").replaceAll("([0-9]{3})([0-9]{3})([0-9]{3})([0-9]{2})", "$1.$2.$3-$4");
			}
		}
		return result;
	}

	public static String formatCPFMask(String cpf){
		String result  = cpf;
		if(StringUtils.isNotBlank(cpf)){
			if(cpf.length() >= 11){
				// Keeps the first three digits and the last one: "12345678901" becomes
				// "123.XXX.XXX-X1".
				result = cpf.replaceAll("[^0-9]+", "").replaceAll("([0-9]{3})([0-9]{3})([0-9]{3})([0-9]{1})([0-9]{1})", "$1.XXX.XXX-X$5");
			}
		}
		return result;
	}

	public static String formatHistoryToken(String transactionToken){
		String result  = transactionToken;
		if(StringUtils.isNotBlank(transactionToken)){
			if(transactionToken.length() >= 32){
				// Only uppercase hex survives the strip, so lowercase letters are removed. 32
				// remaining hex digits are grouped 8-4-4-4-12 in UUID layout.
				result = transactionToken.replaceAll("[^A-F0-9]+", "").replaceAll("([A-F0-9]{8})([A-F0-9]{4})([A-F0-9]{4})([A-F0-9]{4})([A-F0-9]{12})", "$1-$2-$3-$4-$5");
			}
		}
		return result;
	}

	public static String getVersionName(Context context){
		// Returned when the package lookup throws.
		String s = "99.99.99";
		try {
			s = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Throwable ex) {}
		return s;
	}

	public static Drawable getDrawableFromClasspathWithIntrinsicBounds(Context context, String resourceName){
		BitmapFactory.Options options = getBitmapOptions(context);
		// Path is img/hdpi or img/xxhdpi plus the name and ".png", chosen from the density options
		// below.
		String path = getBitmapPath(resourceName, options);

        Log.d("LIBRARY", "path: " + path);

        InputStream is = PagSegUtil.class.getClassLoader().getResourceAsStream(path);
        Log.d("LIBRARY", "is: " + is);

        // Uses the same options as getBitmapFromClasspath, so the image is scaled from its source
        // density to the screen density.
        Drawable drawable = BitmapDrawable.createFromResourceStream(null, null, is, resourceName, options);
        try {
            if (is != null)
                is.close();
        } catch (IOException e) {
        }
        if(drawable != null){
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());	
        }
		return drawable;
	}

	public static Bitmap getBitmapFromClasspath(Context context, String resourceName){
        Bitmap bitmap = null;

		BitmapFactory.Options options = getBitmapOptions(context);
		String path = getBitmapPath(resourceName, options);

        Log.d("LIBRARY", "path: " + path);

        InputStream is = PagSegUtil.class.getClassLoader().getResourceAsStream(path);
        Log.d("LIBRARY", "is: " + is);
        if (is != null) {
            bitmap = BitmapFactory.decodeStream(is, null, options);
            try {
                is.close();
            } catch (IOException e) {
            }

            Log.d("LIBRARY", "bitmap: " + bitmap);
        }
		return bitmap;
	}

	private static String getBitmapPath(String resourceName, BitmapFactory.Options options){
		// Only an inDensity of XXHIGH selects the xxhdpi folder; getBitmapOptions sets every other
		// case to HIGH.
		return "img/" + ((options.inDensity == DisplayMetrics.DENSITY_XXHIGH) ? "xxhdpi" : "hdpi") + "/" + resourceName + ".png";
	}

	private static BitmapFactory.Options getBitmapOptions(Context context){
		int density = context.getResources().getDisplayMetrics().densityDpi;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScreenDensity = density;
		options.inTargetDensity = density;
		// Low, medium, TV and high screens use the hdpi images; every other density, including
		// xhdpi and xxxhdpi, uses xxhdpi. The target density equals the screen density, so a 160
		// dpi screen decodes an hdpi image at 160/240 of its size.
		switch(density){
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
		case DisplayMetrics.DENSITY_TV:
		case DisplayMetrics.DENSITY_HIGH:
			options.inDensity = DisplayMetrics.DENSITY_HIGH; 
			break;
		default:
			options.inDensity = DisplayMetrics.DENSITY_XXHIGH;
		}
		return options;
	}

	public static Typeface getTypeface(Context ctx, String typeface) {
        Typeface tf = typefaces.get(typeface);

        if (tf == null) {
            // Font is not yet cached, load it then cache it
            try {
                // Typeface.createFromFile needs a real file, so the classpath font is first copied
                // to a temporary file in the cache directory; each cache miss creates a new
                // temporary file.
                String path = "font/" + typeface;
                InputStream is = PagSegUtil.class.getClassLoader()
                        .getResourceAsStream(path);

                File outputDir = ctx.getCacheDir();
                File fontFile = File.createTempFile("font", typeface, outputDir);

                OutputStream out = new FileOutputStream(fontFile);

                try {
                    byte buf[] = new byte[1024];
                    int len;
                    while ((len = is.read(buf)) > 0)
                        out.write(buf, 0, len);
                } finally {
                    out.close();
                    if (is != null)
                        is.close();
                }

                tf = Typeface.createFromFile(fontFile);
                if (tf != null)
                    typefaces.put(typeface, tf);
            } catch (Exception e) {

            }

        }

        // The default typeface is not cached, so a font that failed to load is tried again on the
        // next call.
        if (tf == null)
            tf = Typeface.defaultFromStyle(Typeface.NORMAL);

        return tf;
    }

	public static void dismissDialog(Dialog dialog){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	public static long getRelativeDate(int relativeQuantity, int field) {
		// The result is in epoch milliseconds: relativeQuantity -7 with Calendar.DAY_OF_MONTH
		// gives this moment seven days ago.
		final Calendar c = (Calendar) Calendar.getInstance().clone();
		c.setTime(new Date());
		c.add(field, relativeQuantity);
		return c.getTimeInMillis();
	}
}
