package android.support.v4.b;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for the support library's FragmentManager: a(id) finds the fragment in a container,
 * a() begins a transaction, whose a(id, fragment) adds and b() commits, at once.
 */
public class p {
    private final Activity activity;
    private final ArrayList<k> fragments = new ArrayList<>();

    public p(Activity activity) {
        this.activity = activity;
    }

    public k a(int containerId) {
        for (k fragment : fragments) {
            if (fragment.containerId == containerId) {
                return fragment;
            }
        }
        return null;
    }

    public Transaction a() {
        return new Transaction();
    }

    public void remove(k fragment) {
        ((ViewGroup) fragment.getView().getParent()).removeView(fragment.getView());
        fragments.remove(fragment);
    }

    /**
     * Tells every fragment that the activity pauses.
     */
    public void dispatchPause() {
        for (k fragment : fragments) {
            fragment.l();
        }
    }

    public class Transaction {
        private final ArrayList<k> added = new ArrayList<>();

        public Transaction a(int containerId, k fragment) {
            fragment.containerId = containerId;
            added.add(fragment);
            return this;
        }

        public void b() {
            for (k fragment : added) {
                fragments.add(fragment);
                fragment.attach(activity);
            }
        }
    }
}
