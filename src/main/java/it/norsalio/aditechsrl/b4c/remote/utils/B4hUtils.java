/*
 * Holds shared constants for the remote module: input-validation regex patterns, tag strings,
 * device display names and a day/month/year date format. It also has two static helpers. mapArray
 * streams an array through a mapping function into a new array of the requested element type.
 * ageFromBirthDate turns a date string into a whole-year age, or into -1 when the string cannot be
 * parsed.
 */
package it.norsalio.aditechsrl.b4c.remote.utils;

import android.util.Patterns;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Pattern;

import timber.log.Timber;

public class B4hUtils {
    public static final Pattern PATTERN_ID_EMAIL = Patterns.EMAIL_ADDRESS;
    public static final Pattern PATTERN_ALL = Pattern.compile(".*");
    /**
     * The three lookaheads each check anywhere in the input: one for a lower-case letter, one for
     * an upper-case letter and one for a character outside a-z, A-Z and 0-9. Digits are not
     * required. DOTALL lets the length part count line breaks as well. Example: "Abcdefg!" passes
     * with 8 characters, while "abcdefg!" fails because it has no upper-case letter.
     */
    public static final Pattern PATTERN_SECRET_PASSWORD_COMPLEX =
            Pattern.compile("^" +
                    "(?=.*[a-z])" +                 // at least 1 lower-case letter
                    "(?=.*[A-Z])" +                 // at least 1 upper-case letter
                    "(?=.*[^a-zA-Z0-9])" +          // at least 1 symbol
                    ".{" + 8 + ",}" +               // at least 8 character
                    "$", Pattern.DOTALL);
    /**
     * The pattern has no anchors, so "exactly six digits" holds only when it is checked with
     * matches(). find() would also accept longer runs of digits.
     */
    public static final Pattern PATTERN_PIN = Pattern.compile("\\d{6}");
    public static final Pattern PATTERN_NAME = Pattern.compile("^.{2,}$");
    public static final Pattern PATTERN_PHONE = Patterns.PHONE;

    public static final String PAGE_TAG = "it.norsalio.aditechsrl.b4c.poc.tag.page";
    public static final String TEMPLATE_TAG = "it.norsalio.aditechsrl.b4c.poc.tag.template";
    public static final String SPLASH_SCREEN_TAG = "it.norsalio.aditechsrl.b4c.poc.tag.splash";

    public static final String DEVICE_TAG = "it.norsalio.aditechsrl.b4c.poc.tag.device";
    public static final String MEASURE_TAG = "it.norsalio.aditechsrl.b4c.poc.tag.measure";

    public static final String DEVICE_TD4216 = "ADiEmo TD4216";
    public static final String DEVICE_GIMA_FIT = "GimaFit";
    public static final String DEVICE_HC03 = "ADiBox Hc03";
    public static final String DEVICE_SMARTHO_D2 = "ADiSteth";
    public static final String DEVICE_VITALOGRAPH = "Vitalograph Lung Monitor BT 4000";

    public static final String DATE_PATTERN = "dd/MM/yyyy";

    /**
     * Conversion of arrays
     */
    public static <T, R> R[] mapArray(T[] in, Function<T, R> mapper, Class<R> newType) {
        //noinspection unchecked
        return Arrays.stream(in)
                .map(mapper)
                .toArray(i -> (R[]) Array.newInstance(newType, i));
    }

    /**
     * Calculation of age given a birth date
     */
    public static Integer ageFromBirthDate(String date, String pattern) {
        // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls over
        // into the next month instead of failing.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            Date parseDate = format.parse(date);

            Calendar birthDate = Calendar.getInstance();
            birthDate.setTime(parseDate);

            Calendar today = java.util.Calendar.getInstance();
            // Worked example: someone born on day 150 of a year, checked on day 100 of the year 24
            // later, gets a difference of 24. The check below then lowers it to 23 because the
            // birthday has not come yet this year.
            int age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
            if (today.get(Calendar.DAY_OF_YEAR) < birthDate.get(Calendar.DAY_OF_YEAR)){
                age--;
            }

            return age;
        } catch (ParseException e) {
            Timber.e(e, "Unable to parse the provided date %s.", date);
            // -1 is the failure value, so callers must tell it apart from a real age.
            return -1;
        }
    }
}
