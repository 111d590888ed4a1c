package com.ixleren.theseoulawards.Library;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The app language from the configuration locale, e.g. ko_KR, zh_CN or en_US, or the language
 * alone (ko) when the locale has no country.
 */
public class Language {

    public static String getLanguage(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale.toString();
    }
}
