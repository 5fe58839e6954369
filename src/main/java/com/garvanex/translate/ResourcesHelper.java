/*
 * Looks up one string resource in a chosen language, regardless of the app's current locale, by
 * building a separate Resources object with the locale replaced.
 */
package com.garvanex.translate;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;

import java.util.Locale;

public class ResourcesHelper {
    @NonNull
    public static String getString(Context context, int id, String localeName)
    {
        Resources res = context.getResources();
        // Copied so that setLocale does not change the app's own Configuration object.
        Configuration conf = new Configuration(res.getConfiguration());
        Locale old;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            old = conf.getLocales().get(0);
        } else {
            old = conf.locale;
        }
        // The country is always CN: bo gives bo_CN and zh gives zh_CN, the two codes
        // BilingualTextView passes.
        conf.setLocale(new Locale(localeName, "CN"));
        Resources resources = new Resources(res.getAssets(), res.getDisplayMetrics(), conf);
        String ret = resources.getString(id);
        conf.setLocale(old);
        // Building resources reconfigures the shared asset manager, so the old locale is put back.
        resources.updateConfiguration(conf, res.getDisplayMetrics());
        return ret;
    }

}
