package android.support.v4.b;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment, under the short name the app calls: a(...) is
 * onCreateView, f onActivityCreated, l onPause, d() the activity, c() the context, e() the
 * resources, b() and b(Bundle) the arguments. Hosted by the FragmentManager stand-in p.
 */
public class k {
    Activity activity;
    int containerId;
    private Bundle arguments;
    private View view;

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void f(Bundle savedInstanceState) {
    }

    public void l() {
    }

    public final Activity d() {
        return activity;
    }

    public final Context c() {
        return activity;
    }

    public final Resources e() {
        return activity.getResources();
    }

    public final Bundle b() {
        return arguments;
    }

    public void b(Bundle arguments) {
        this.arguments = arguments;
    }

    public View getView() {
        return view;
    }

    void attach(Activity activity) {
        this.activity = activity;
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        view = a(activity.getLayoutInflater(), container, null);
        container.addView(view);
        f(null);
    }
}
