package android.support.v7.a;

import android.app.Activity;
import android.support.v4.b.p;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's AppCompatActivity: e() is its fragment manager, a(Toolbar)
 * makes the toolbar the action bar; pausing pauses its fragments.
 */
public class f extends Activity {
    private final p fragmentManager = new p(this);

    public p e() {
        return fragmentManager;
    }

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragmentManager.dispatchPause();
    }
}
