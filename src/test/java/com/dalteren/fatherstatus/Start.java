package com.dalteren.fatherstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, not a test (the default test run leaves it out): Robolectric stands in for the
 * phone and starts the launcher activity that the manifest names, as the home screen would. It
 * prints the rows that the list shows and saves the screen as target/start.png.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Starts the activity that the intent names and lets it load until ready says so. */
    static Activity launch(Intent intent, java.util.function.Predicate<Activity> ready) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        while (!ready.test(activity) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Starts the app from its launcher entry and waits for its list. */
    static ListActivity launchApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (ListActivity) launch(intent, a -> ((ListActivity) a).listView.getAdapter() != null);
    }

    static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        ListActivity list = launchApp();
        ListView listView = list.listView;
        for (int i = 0; i < listView.getCount(); i++) {
            TextView row = (TextView) listView.getAdapter().getView(i, null, listView);
            System.out.println("row " + i + ": " + row.getText());
        }
        screenshot(list, "target/start.png");
        System.out.println("screen saved as target/start.png");
    }
}
