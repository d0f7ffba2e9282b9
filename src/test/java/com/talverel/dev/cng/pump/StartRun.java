/*
 * Runs as a JUnit test with no assertions of its own, so it fails only on a wait timing out, an
 * unexpected started activity or an exception. Each screen is opened from the same home activity,
 * waited on until its content exists, then passed to show, which draws the window into a PNG and
 * prints the text of shown views.
 */
package com.talverel.dev.cng.pump;

import static com.talverel.dev.cng.pump.TestSupport.startNext;
import static com.talverel.dev.cng.pump.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app in its host, Robolectric (mvn test -Dtest=StartRun). It starts the
 * stand-in servers, gives the device a location, launches the manifest's launcher activity, saves
 * each screen it opens to target/screenshots/ and prints the screen's visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        TestSupport.useStandInServers();
        TestSupport.setLocation(19.0760, 72.8777);
        // getLaunchIntentForPackage returns null when the manifest declares no launcher, and the
        // next line then throws.
        Intent launch = TestSupport.context().getPackageManager().getLaunchIntentForPackage(TestSupport.context().getPackageName());
        // The cast is unchecked because the class is looked up by name from the intent.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // The launch intent is passed on, so the activity receives what a real launch would give
        // it.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        show(home, "start");

        // The nearby entry may start Dexter's permission activity first; clickThroughDexter runs
        // it so the nearby screen is started afterwards.
        TestSupport.clickThroughDexter(home, home.findViewById(R.id.start_rel_nearby));
        PlacesListActivity nearby = startNext(home, PlacesListActivity.class);
        RecyclerView rows = nearby.findViewById(R.id.rv_cng_pump_list);
        // Waits for rows so the screenshot shows fetched places.
        waitFor(() -> rows.getChildCount() > 0);
        show(nearby, "nearby");

        // startNext takes the next intent home started, so each screen must be opened from home.
        home.findViewById(R.id.start_rel_prices).performClick();
        PriceActivity prices = startNext(home, PriceActivity.class);
        ListView petrol = prices.findViewById(R.id.fuelprice_petrollist);
        waitFor(() -> petrol.getChildCount() > 0);
        show(prices, "prices");

        home.findViewById(R.id.start_rel_history).performClick();
        FavouriteHistoryActivity history = startNext(home, FavouriteHistoryActivity.class);
        // The history screen holds fragments; the first one's view existing means its content has
        // been created.
        waitFor(() -> history.getFragment(0).getView() != null);
        show(history, "history");
    }

    /** Saves the screen as a PNG and prints its visible text. */
    static void show(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws when the decor view has zero width or height, so the window must be
        // laid out first.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        visibleText(screen, text);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")" + text);
    }

    static void visibleText(View view, StringBuilder text) {
        // isShown is false when this view or any ancestor is hidden, so a hidden branch is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // Empty text is left out; buttons and edit texts count too, as TextView subclasses.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
