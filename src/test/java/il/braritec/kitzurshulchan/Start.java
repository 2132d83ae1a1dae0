/*
 * Starts the app under Robolectric the way the phone's launcher does and saves an image of the
 * main screen. launch() resolves the manifest's MAIN/LAUNCHER activity through the package manager
 * and builds it by its class name, so callers get whichever activity the manifest marks and need
 * no direct reference to it. The test uses launch(), expands the first group, lets the looper
 * settle and draws the window into a PNG. Drawing real pixels needs the native graphics mode set
 * on the class.
 */
package il.braritec.kitzurshulchan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, as the phone's launcher does, and writes a
 * picture of the main screen, its first subject expanded, to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Opens the activity of the manifest's MAIN/LAUNCHER intent. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // resolveActivity returns null when the manifest has no launcher activity in this package,
        // and reading activityInfo then throws, failing every caller.
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // An explicit component is set so the controller's intent names the activity exactly as a
        // launcher's would.
        intent.setClassName(info.packageName, info.name);
        // asSubclass fails fast if the manifest's activity class is not an Activity.
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void start() throws Exception {
        Activity main = launch().get();
        ((ExpandableListView) main.findViewById(android.R.id.list)).expandGroup(0);
        // Idling runs the layout and expansion work posted to the main looper, so the decor view
        // has its size and child rows before drawing.
        shadowOf(main.getMainLooper()).idle();
        View screen = main.getWindow().getDecorView();
        // ARGB_8888 keeps full color and alpha, and the bitmap takes the decor view's laid-out
        // size.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target folder must exist there or
        // the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
