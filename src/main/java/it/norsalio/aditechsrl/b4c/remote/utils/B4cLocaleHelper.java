package it.norsalio.aditechsrl.b4c.remote.utils;

import android.content.Context;

import it.norsalio.aditechsrl.b4c.remote.R;

import java.util.Arrays;

/**
 * Picks the app language from the languages the app offers (R.array.languages_tag_array).
 */
public class B4cLocaleHelper {

    /**
     * The device language when the app offers it, otherwise the first offered language.
     */
    public static String getDefaultLanguage(final Context context) {
        final String[] tags = context.getResources().getStringArray(R.array.languages_tag_array);
        // getLanguage gives only the language code, so the region and script of the device locale
        // play no part.
        final String language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();

        // If the array is empty, tags[0] throws.
        return Arrays.asList(tags).contains(language) ? language : tags[0];
    }
}
