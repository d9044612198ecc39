package hk.garlevel.ucall.actright;

import android.app.Activity;

/**
 * A plain screen that shows its title (the manifest's label).
 */
public final class RateDescActivity extends Activity
{
}
