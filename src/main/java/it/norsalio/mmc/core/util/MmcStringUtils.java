package it.norsalio.mmc.core.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import it.norsalio.mmc.core.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.joda.time.LocalTime;

import timber.log.Timber;

/**
 * Helper class for Strings management.
 */
@SuppressWarnings("WeakerAccess")
public class MmcStringUtils {

    /**
     * Patterns for handling identifiers validation.
     */
    public static final Pattern PATTERN_ID_EMAIL = Patterns.EMAIL_ADDRESS;
    /**
     * Exactly eight digits; the anchors reject longer runs such as nine digits.
     */
    public static final Pattern PATTERN_ID_NUMERIC_8 = Pattern.compile("^\\d{8}$");
    /**
     * Letters and digits only, 8 to 20 characters long.
     */
    public static final Pattern PATTERN_ID_ALPHANUMERIC = Pattern.compile("^[a-zA-Z0-9]{8,20}$");

    /**
     * Patterns for handling authentication secrets validation.
     */
    public static final Pattern PATTERN_SECRET_PASSWORD = Pattern.compile(
            "^.{8,}$", Pattern.DOTALL);
    /**
     * At least four digits and no upper bound, so "1234" and "123456" both match.
     */
    public static final Pattern PATTERN_SECRET_PIN_4_MORE = Pattern.compile("^\\d{4,}$");

    /**
     * Returns null for anything that is not an http or https URL.
     */
    public static String getDomain(String url) {
        if (!URLUtil.isNetworkUrl(url)) {
            return null;
        }

        return url.replaceAll("http(s)?://|www\\.|/.*", "");
    }

    /**
     * Display a given duration as String.
     *
     * @param durationSeconds duration in seconds.
     * @return duration String.
     */
    public static String showDuration(int durationSeconds) {
        // Durations of 86400 seconds or more do not fit in a day, so LocalTime rejects them rather
        // than adding days.
        LocalTime time = LocalTime.fromMillisOfDay((long) durationSeconds * 1000);
        int h = time.getHourOfDay();
        int m = time.minuteOfHour().get();
        int s = time.secondOfMinute().get();
        // Hours are shown only when non-zero; 3725 seconds renders as "1h 2m 5s".
        if (h > 0) return MessageFormat.format("{0,number,0.#}h {1,number,0.#}m {2,number,0.#}s", h, m, s);
        if (m > 0)
            return MessageFormat.format("{0,number,0.#}m {1,number,0.#}s", m, s);
        // Under a minute, so the raw seconds equal the seconds field; 42 renders as "42s".
        return MessageFormat.format("{0,number,0.#}s", durationSeconds);
    }

    /**
     * Checks if a given EditText is not empty.
     *
     * @param editText The EditText to check
     * @return true if not empty, false otherwise.
     */
    public static boolean isNotEmpty(TextView editText, Context context) {
        // Clears any earlier error first, so a field that is now filled loses its stale message.
        editText.setError(null);
        boolean emptyField = TextUtils.isEmpty(editText.getText().toString());
        if (emptyField) {
            editText.setError(context.getString(R.string.mmc_edit_text_error_empty_field));
            // Focus moves to the first empty field a caller checks, which leads the user to it.
            editText.requestFocus();
        }
        return !emptyField;
    }

    /**
     * Supports conversion from HTML.
     *
     * @param html html string.
     * @return Spanned text from HTML.
     */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
    }

    /**
     * Validates a given string against multiple regex matchers.
     *
     * @param s        The string to validate
     * @param matchers The regex matchers.
     * @return true if string is valid, false otherwise.
     */
    public static boolean matches(String s, Pattern... matchers) {
        // With no patterns there is nothing to satisfy, so the string is treated as invalid rather
        // than valid.
        if (matchers.length == 0) {
            return false;
        }

        for (Pattern matcher : matchers) {
            // Each pattern is matched against the trimmed string, so leading or trailing spaces
            // never cause a rejection.
            if (!matcher.matcher(s.trim()).matches()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks if the given url is a https url.
     *
     * @param url the url to be checked.
     * @return true if the url is a https url.
     */
    public static boolean isHttpsUrl(String url) {
        // The empty check comes first, so null or "" returns false without reaching URLUtil.
        return !TextUtils.isEmpty(url) && URLUtil.isHttpsUrl(url);
    }

    /**
     * Dedicated Map to String converter.
     *
     * @param map Map to be converted.
     * @return String with every Map entry listed.
     */
    public static <K, V> String mapToString(Map<K, V> map) {
        // An empty map yields "" instead of an empty builder result.
        if (map.values().size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();

        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<K, V> entry = iterator.next();
            // Entries follow the map's iteration order; {a=1, b=2} renders as a="1", b="2", and a
            // value's own quotes are not escaped.
            stringBuilder.append(entry.getKey()).
                    append("=\"").
                    append(entry.getValue()).
                    append('"');
            if (iterator.hasNext()) {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Splits a String every x position into multiple String.
     *
     * @param src The String to split.
     * @return Splitted String array.
     */
    public static String[] splitStringEvery(String src, int every) {
        // Rounds up so the last piece holds the remainder: "abcdefg" split every 3 gives "abc",
        // "def", "g".
        int len = (int) Math.ceil(((double) src.length()) / every);
        String[] substrings = new String[len];
        int from = 0;
        for (int i = 0; i < len - 1; i++) {
            int to = from + every;
            substrings[i] = src.substring(from, to);
            from = to;
        }
        // The last piece is taken separately because it may be shorter than the others; an empty
        // src gives len 0 and this index fails.
        substrings[len - 1] = src.substring(from);

        return substrings;
    }

    /**
     * Convert a string containing a long list of values into a long array.
     *
     * @param dataString String containing a list of values.
     * @return the requested long array.
     */
    public static long[] fromStringToLongs(String dataString) {
        String[] items;

        // A two-character input such as "[]" holds no values, so an empty array is returned before
        // parsing.
        if (dataString.length() == 2) {
            return new long[]{};
        }

        // Remove the end points
        String inner = dataString.substring(dataString.indexOf("[") + 1, dataString.indexOf("]"));
        // Values are comma separated inside the brackets; each is trimmed before parsing, and a
        // non-numeric item throws NumberFormatException.
        items = inner.split(",");

        long[] ls = new long[items.length];
        for (int i = 0; i < items.length; i++) {
            ls[i] = Long.parseLong(items[i].trim());
        }

        return ls;
    }

    /**
     * Replaces a given String identifiers with drawables.
     *
     * @param textView      TextView to apply the replacements and drawables.
     * @param contentString The String content.
     * @param tag           The String that will be replaced by drawables.
     * @param drawables     Drawables to apply.
     */
    public static void appendImagesContent(TextView textView, CharSequence contentString, String tag, Drawable... drawables) {
        // Both a null and an empty varargs array are rejected here.
        if (drawables == null || !(drawables.length > 0)) {
            Timber.w("The drawables array is null or empty.");
            return;
        }

        List<Integer> indexes = new ArrayList<>();
        int index = contentString.toString().indexOf(tag);
        while (index >= 0) {
            indexes.add(index);
            // The search resumes after the whole tag, so overlapping matches are not counted.
            index = contentString.toString().indexOf(tag, index + tag.length());
        }

        // At least one match is needed, and one drawable per match; extra drawables are ignored.
        if (!(indexes.size() > 0) || drawables.length < indexes.size()) {
            Timber.w("The amount of matches to replace is %s " +
                    "and the amount of drawables to apply is %s", indexes.size(), drawables.length);
            return;
        }

        // The transformation method is cleared first so the spans are not hidden behind a text
        // transformation.
        textView.setTransformationMethod(null);
        SpannableString ssb = new SpannableString(contentString);

        int i = 0;
        for (int indexToReplace : indexes) {
            Drawable drawable = drawables[i];
            // Bounds must be set before the ImageSpan draws; the drawable's intrinsic size is
            // used.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // The i-th drawable replaces the i-th occurrence, in order of position.
            ssb.setSpan(imageSpan, indexToReplace, indexToReplace + tag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            i++;
        }

        textView.setText(ssb);
    }

    /**
     * Colors and bolds every occurrence of the given strings.
     *
     * @param textView      TextView to apply the styles.
     * @param contentString The String content.
     * @param color         Desired color to apply.
     * @param strings       Strings that will be colored and bolded.
     */
    public static void colorAndBoldContent(TextView textView, CharSequence contentString,
                                           int color, String... strings) {
        if (strings == null || !(strings.length > 0)) {
            Timber.w("The strings array is null or empty.");
            return;
        }

        // The transformation method is cleared first so the styled spans are not hidden behind a
        // text transformation.
        textView.setTransformationMethod(null);
        SpannableString ssb = new SpannableString(contentString);

        for (String coloredString : strings) {
            // Occurrences are searched in the plain text, so overlapping or repeated strings each
            // get their own spans.
            int index = contentString.toString().indexOf(coloredString);
            while (index >= 0) {
                // Separate span objects are needed for every range, because a span instance can
                // only be attached once.
                ssb.setSpan(new ForegroundColorSpan(color), index, index + coloredString.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), index, index + coloredString.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                index = contentString.toString().indexOf(coloredString, index + coloredString.length());
            }
        }

        textView.setText(ssb);
    }

    /**
     * Secure the content of an EditText.
     *
     * @param editTexts {@link android.widget.EditText}s to secure.
     */
    public static void secureEditText(EditText... editTexts) {
        // A null argument throws here; only an empty array is logged and skipped.
        if (!(editTexts.length > 0)) {
            Timber.w("No EditTexts to secure");
            return;
        }

        for (EditText editText : editTexts) {
            // Returning false from onCreateActionMode prevents the cut, copy and paste menu from
            // appearing.
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override

                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });

            // Long press and selection are also disabled, so text cannot be selected to start an
            // action mode.
            editText.setLongClickable(false);
            editText.setTextIsSelectable(false);
        }
    }
}
