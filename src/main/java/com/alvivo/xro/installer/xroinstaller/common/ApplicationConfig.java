/*
 * Application entry point that replaces the four default typefaces with bundled font assets and
 * then initializes App's shared state.
 */
package com.alvivo.xro.installer.xroinstaller.common;

import android.support.multidex.MultiDexApplication;

public class ApplicationConfig extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppFontOverride.changeDefaultFont(this, "DEFAULT", "fonts/Gotham-Book.ttf");
        AppFontOverride.changeDefaultFont(this, "MONOSPACE", "fonts/Gotham-Light.ttf");
        AppFontOverride.changeDefaultFont(this, "SANS_SERIF", "fonts/Gotham-Bold.ttf");
        AppFontOverride.changeDefaultFont(this, "SERIF", "fonts/Gotham-Medium.ttf");
        // Must stay in onCreate, since App methods read the context stored here.
        App.init(this);
    }
}
