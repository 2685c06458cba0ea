/*
 * Starts the app the way the launcher would and checks what startup leaves behind: the application
 * class in use, the four replaced default typefaces, the static app info in App, and the keypad
 * layout on screen.
 */
package com.alvivo.xro.installer.xroinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.alvivo.xro.installer.xroinstaller.common.App;
import com.alvivo.xro.installer.xroinstaller.common.ApplicationConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTypeface;

/** The host creates ApplicationConfig and launches the activity the manifest names. */
public class AppStartTest extends XroTestBase {

    /**
     * Reads the family name that Robolectric's shadow recorded when the typeface was created. For
     * a typeface made from an asset, the assertions below expect the asset path there.
     */
    private static String fontOf(Typeface typeface) {
        return ((ShadowTypeface) shadowOf(typeface)).getFontDescription().getFamilyName();
    }

    @Test
    public void startsTheKeypadWithFontsAndAppInfoSet() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The class to start comes from the manifest's launcher entry, so the test follows
        // whichever activity the manifest names instead of hard-coding one.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        assertEquals(ApplicationConfig.class, context.getClass());
        // Each default gets a different weight, so a swapped field name in the startup code shows
        // up here as a mismatch.
        assertEquals("fonts/Gotham-Book.ttf", fontOf(Typeface.DEFAULT));
        assertEquals("fonts/Gotham-Light.ttf", fontOf(Typeface.MONOSPACE));
        assertEquals("fonts/Gotham-Bold.ttf", fontOf(Typeface.SANS_SERIF));
        assertEquals("fonts/Gotham-Medium.ttf", fontOf(Typeface.SERIF));
        assertEquals("XRO Installer", App.Name);
        assertEquals(1, App.CodeVer);
        assertEquals("1.0", App.VerName);
        assertEquals("XRO Installer v1.0", App.TitleName);
        assertNotNull(activity.findViewById(R.id.checkPassword_btnEnter));
    }
}
