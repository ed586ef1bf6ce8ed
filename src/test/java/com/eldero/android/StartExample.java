package com.eldero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * The start as a user makes it, with Robolectric as the host and the portal stand-in in-process: the launcher intent
 * starts the splash, the splash runs out, and each screen that follows is written to target/start/N-Screen.png and
 * its texts printed. Run: {@code mvn -B test -Dtest=StartExample}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {

    /** Dialogs already printed with the screen they came up on. */
    private static final Set<Dialog> SHOWN = new HashSet<>();

    /**
     * ShadowDialog.getShownDialogs keeps dialogs from earlier screens. SHOWN ensures each dialog
     * is printed only with the first screen it was showing on.
     */
    @Test
    public void start() throws Exception {
        // The host's part: the stand-in and the base-URL setting, and the signature the launcher reads.
        Portal.start();
        Application app = RuntimeEnvironment.getApplication();
        // Only the signature is set here. Unlike Portal.host, no NetworkStateService is bound.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("308201a1")};

        // The launcher's intent (MAIN/LAUNCHER), as the package manager resolves it from the manifest.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File folder = new File("target/start");
        folder.mkdirs();
        // The loop ends when a screen starts nothing within 5 s, because getNextStartedActivity
        // then returns null. Files are numbered in start order, for example "1-<SimpleName>.png".
        for (int screen = 1; intent != null; screen++) {
            final Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Lets the screen take the stand-in's replies, shows it, then follows the screen it starts (the splash's
            // after 3 s).
            final long start = System.currentTimeMillis();
            // Every screen gets a fixed 2 s of looper time before it is drawn, whether or not its
            // replies came sooner.
            Portal.waitFor(() -> System.currentTimeMillis() - start > 2000);
            save(activity, new File(folder, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // The deadline is 5 s from the screen's start, so after the snapshot at about 2 s
            // there are up to 3 s left for the next start.
            Portal.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                    || System.currentTimeMillis() - start > 5000);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor view must have been laid
        // out. The 360x640dp qualifier sets its size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and the quality argument is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && SHOWN.add(dialog)) {
                texts.append("\n  dialog:");
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        System.out.println(file + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
