package com.ixronix.lookatme;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixronix.lookatme.activity.MagazineActivity;
import com.ixronix.lookatme.activity.SplashActivity;
import com.ixronix.lookatme.data.constant.AppConstant;
import com.ixronix.lookatme.model.CoverModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone would, against the magazine server's replacement on the sample issues: the splash
 * fetches the issues, then the shelf it opens is shown. Prints the issues' dates and saves the screen as
 * target/shelf.png. Run with: mvn -B test -Dtest=LaunchApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends ServerTestBase {

    @Test
    public void launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash opens the shelf only after fetching the issues, so this waits for the start
        // request.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The shelf is built from the very intent the splash sent, so it gets the same extras.
        MagazineActivity shelf = Robolectric.buildActivity(MagazineActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().visible().get();
        // The splash fills this static list, and it stays filled after the splash is gone.
        for (CoverModel cover : AppConstant.coverModels) {
            System.out.println("Shelf: issue " + cover.magazineId + ", " + cover.formattedDate);
        }

        View screen = shelf.getWindow().getDecorView();
        // Measures and lays out at exactly 480x800 so the view fills the bitmap it is drawn into.
        // NATIVE graphics mode makes the drawing produce real pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/shelf.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shelf screen saved as target/shelf.png");
    }
}
