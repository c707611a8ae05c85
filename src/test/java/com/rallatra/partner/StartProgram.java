/*
 * Launches the app's launcher activity under Robolectric, just as a launcher intent would. It then
 * prints the visible texts of its view tree to standard output and renders the whole decor view
 * into a PNG. The activity class comes from the package manager's launch intent, so whichever
 * activity the manifest marks as launcher is the one shown. printTexts walks the tree depth-first
 * in child order, so texts print in the order the layout declares them, not by their place on
 * screen.
 */
package com.rallatra.partner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;

/**
 * The start command (see README): with the stand-in server running, launches the manifest's
 * launcher activity as Android would, prints the texts the screen shows and writes a PNG of it.
 * Surefire leaves it out of the test run; the start command names it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-port")
public class StartProgram extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity", launch);
        // The component name is only a class name string; asSubclass throws ClassCastException if
        // the launcher class is not an Activity, which stops the run before anything is drawn.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the launch intent gives the activity that intent from getIntent; setup drives it
        // through create, start and resume until it is visible.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        await(() -> true);

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getName());
        printTexts(root);

        // The pixel size is fixed here and does not depend on the w411dp-h731dp qualifier, so the
        // PNG is 1080 by 1920 at any density.
        int width = 1080;
        int height = 1920;
        // EXACTLY specs force the decor view to the bitmap size; measure and layout have to run
        // before draw so the tree draws at that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A -Dstart.png system property overrides the output path; a relative path resolves
        // against the working directory, and getAbsoluteFile makes the printed path complete.
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png);
    }

    private static void printTexts(View view) {
        // An invisible or gone view skips its whole subtree, because its children are not shown
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Empty text falls back to the hint in brackets, so an empty field still shows what it
            // asks for.
            if (text.length() > 0) {
                System.out.println(text);
            } else if (hint != null) {
                System.out.println("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
