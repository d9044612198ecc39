package standin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.garlevel.ucall.actmain.DialActivity;
import hk.garlevel.ydsqb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start in its host: the stand-in server and phone data go, the launcher activity
 * starts, and what its screen shows is printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class Start
{

    @Test
    public void start() throws Exception
    {
        AppServer server = AppHost.startServer(50);
        AppHost.registerPhoneData();
        AppHost.addSampleData();
        DialActivity activity = Robolectric.buildActivity(DialActivity.class).setup().get();
        AppHost.settle(2000);
        TextView balance = (TextView)activity.findViewById(R.id.tv_balance);
        // Loaded means the ad view shows and the balance text no longer ends in "--"; waitFor
        // returns either way, so the printout may show the unloaded screen.
        AppHost.waitFor(() -> activity.findViewById(R.id.tv_ad).isShown() && !balance.getText().toString().endsWith("--"));
        System.out.println("=== The dial screen shows:");
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Depth-first walk that prints non-empty text; a view that is not shown skips its whole
     * subtree.
     */
    static void print(View view)
    {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView)view).getText().length() > 0)
            System.out.println(((TextView)view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
                print(((ViewGroup)view).getChildAt(i));
    }
}
