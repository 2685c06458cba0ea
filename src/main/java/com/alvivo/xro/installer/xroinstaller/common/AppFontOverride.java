package com.alvivo.xro.installer.xroinstaller.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default typefaces (DEFAULT, MONOSPACE, SANS_SERIF, SERIF) with
 * a font from the assets, so that every view that uses that default draws with the app's font.
 */
public class AppFontOverride {

    public static void changeDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e("AppFontOverride", "changeDefaultFont(), " + staticTypefaceFieldName + " error : " + e.getMessage());
        }
    }
}
