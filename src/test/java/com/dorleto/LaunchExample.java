/*
 * Builds the launch intent and drives the activity through Robolectric's create, start and resume
 * setup. It then drains the main looper so posted work runs, walks the decor view tree to print
 * the visible texts, and draws the same view into a bitmap saved as a PNG. Native graphics mode is
 * what makes the drawing produce real pixels.
 */
package com.dorleto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start: launches an activity under Robolectric as Android would (the manifest's
 * launcher by default, another with -Dlaunch=class), prints the texts shown in its window and
 * writes a PNG of it to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        Intent intent = launchIntent(System.getProperty("launch", ""));
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // Runs tasks posted during setup, so the printed texts and the picture include their
        // effects.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        System.out.println("Launched " + activity.getClass().getName());
        printTexts(decor);
        // A view that has not been laid out has zero width or height, and createBitmap rejects a
        // zero size, so each side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }

    private static Intent launchIntent(String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // An explicit class name from the launch property skips resolution, so any activity of the
        // package can be started.
        if (!className.isEmpty()) {
            return intent.setClassName(RuntimeEnvironment.getApplication(), className);
        }
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Resolves MAIN plus LAUNCHER within this package, as a home screen would, and takes the
        // first match; if the manifest has no launcher, get(0) throws.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        return intent.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree, so only texts a
        // user could see are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
