package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.NewsServer;

/**
 * The start command (README): starts the backend stand-in, points the app at it, launches the
 * manifest's launcher activity as the system does, follows the screens it opens, then prints the
 * screen shown with its visible texts and saves a picture of it as target/screen.png.
 * Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        NewsServer server = NewsServer.start();
        server.pointApp();
        try {
            Host host = new Host();
            // Each time the host changes whether replies are held, the server's held flag takes
            // the same value, so the two never disagree.
            host.holdReplies = held -> server.held = held;
            // Finds the launcher activity through the package manager, as the system does, instead
            // of naming a class; setPackage keeps the search to this app.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            // Takes the first match; get(0) throws if the manifest declares no launcher activity.
            String name = found.get(0).activityInfo.name;
            // Makes the intent explicit for the activity that was resolved, as a launch by the
            // system would be.
            main.setClassName(RuntimeEnvironment.getApplication(), name);
            host.start(Class.forName(name).asSubclass(Activity.class), main);

            Activity shown = host.top();
            View root = shown.getWindow().getDecorView();
            System.out.println("Screen shown: " + shown.getClass().getName());
            for (String t : Host.texts(root)) {
                System.out.println("  " + t);
            }
            // The decor view must already be laid out, because createBitmap throws for a width or
            // height of 0.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream does not create
            // target/ if it is missing.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            // Runs even when the launch throws, so the server is always stopped.
            server.stop();
        }
    }
}
