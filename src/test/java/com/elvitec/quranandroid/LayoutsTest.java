/*
 * Inflates every XML file in the module's res/layout folder under the dark and the light main
 * theme, and reports the failing layout by name.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;

import java.io.File;

/** Every layout of the app inflates in the dark and in the light theme, as the screens use them. */
public class LayoutsTest extends AppTest {
    @Test
    public void everyLayoutInflatesInBothThemes() {
        // Fresco is initialised first, since layouts that contain its views can't be inflated
        // without it.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
        for (int theme : new int[]{R.style.AppThemeDarkMain, R.style.AppThemeLightMain}) {
            LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, theme));
            // The path is relative to the working directory; the name drops ".xml", so "item.xml"
            // becomes "item" and is resolved as a layout resource.
            for (String file : new File("src/main/res/layout").list()) {
                String name = file.substring(0, file.length() - ".xml".length());
                int id = app.getResources().getIdentifier(name, "layout", app.getPackageName());
                try {
                    // Passing a parent with attachToRoot false lets layout params resolve without
                    // attaching the view.
                    assertNotNull(inflater.inflate(id, new FrameLayout(app), false));
                } catch (RuntimeException e) {
                    // Rethrows as an AssertionError carrying the layout name.
                    throw new AssertionError(name, e);
                }
            }
        }
    }
}
