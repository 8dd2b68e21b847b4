/*
 * The start: does the device's part under Robolectric. It registers the MediaStore stand-in,
 * runs the app's AsyncTasks on a background thread, starts FastInitialActivity to resumed and
 * visible, prints what the screen shows and saves a picture of the window as
 * target/start-screen.png. Run it with: mvn -B test -Dtest=StartApp
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elredex.videotube.downloader.away.hd.FastInitialActivity;
import com.elredex.videotube.downloader.away.hd.R;
import com.elredex.videotube.downloader.away.hd.adapter.FastItemVideoFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static PausedExecutorService background;

    public static ActivityController<FastInitialActivity> start() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<FastInitialActivity> controller = Robolectric.buildActivity(FastInitialActivity.class).setup().visible();
        idle();
        return controller;
    }

    /** Runs the queued AsyncTasks in the background and the main thread's messages until both are done. */
    public static void idle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    /** The action bar's menu, as the activity keeps it: it never hands the menu to Activity's own handling. */
    public static Menu optionsMenu(FastInitialActivity activity) {
        return ReflectionHelpers.getField(activity, "menu");
    }

    @Test
    public void run() throws Exception {
        FastInitialActivity activity = start().get();
        ViewGroup tabs = activity.findViewById(R.id.tabviewstrip);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println("Tab: " + ((TextView) tabs.getChildAt(i)).getText());
        }
        Menu menu = optionsMenu(activity);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }
        System.out.println("Web view: " + ((WebView) activity.findViewById(R.id.dmwebview)).getUrl());
        System.out.println("Folder: " + ((TextView) activity.findViewById(R.id.fastvideo_folder_path)).getText());
        ListView list = activity.findViewById(R.id.fastfolder_video_list);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            System.out.println("Saved video: " + ((FastItemVideoFolder) list.getAdapter().getItem(i)).getName());
        }
        TextView noVideo = activity.findViewById(R.id.folder_no_video);
        if (noVideo.getVisibility() == View.VISIBLE) {
            System.out.println("Downloads: " + noVideo.getText());
        }
        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: target/start-screen.png");
    }
}
