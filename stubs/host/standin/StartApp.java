/*
 * Start runner: starts the app as a phone would, in Robolectric (the host that runs it here). It
 * starts the backend stand-in, launches the launcher activity (HomeActivity), runs the services
 * the app starts, and prints which screen shows and its texts. Run it with the README's start
 * command.
 */
package standin;

import android.app.Activity;

import com.daldenia.Activity.HomeActivity;
import com.daldenia.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.boot();
        Robolectric.buildActivity(HomeActivity.class).setup();
        System.out.println("Services run: " + Phone.runServices());
        Activity screen = Phone.next();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Phone.texts(screen)) {
            System.out.println("  " + text);
        }
    }
}
