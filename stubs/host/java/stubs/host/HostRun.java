/*
 * The start command: runs the app under Robolectric as the Android host would, with the music
 * services stand-in as the HTTP proxy, from the launcher to the home screen. It prints what the
 * home screen shows and writes a PNG of it to target/home.png.
 *   mvn -B -q test -Dtest=HostRun -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.aactivity.DownloadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostRun {

    @Test
    public void start() throws Exception {
        Host.music();
        DownloadActivity home = Host.launch();
        final RecyclerView tags = home.findViewById(R.id.rv_recommend);
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tags.getAdapter() != null && tags.getAdapter().getItemCount() > 0;
            }
        });
        Host.idle();
        View root = home.getWindow().getDecorView();
        System.out.println("Home screen (" + home.getClass().getSimpleName() + ") shows:");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG of the home screen: target/home.png");
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [input] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
