package android.support.v7.a;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

/**
 * Stand-in for the support library's ActionBarDrawerToggle: puts the arrow icon
 * android.support.v7.e.a.b on the toolbar, opens and closes the start drawer when it is tapped,
 * and turns the arrow as the drawer slides; a() syncs the icon with the drawer's state.
 */
public class b implements DrawerLayout.Listener {
    private final DrawerLayout drawer;
    private final Toolbar toolbar;
    private final android.support.v7.e.a.b arrow;
    private final int openDescription;
    private final int closeDescription;

    public b(Activity activity, final DrawerLayout drawer, Toolbar toolbar, int openDescription, int closeDescription) {
        this.drawer = drawer;
        this.toolbar = toolbar;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
        arrow = new android.support.v7.e.a.b(toolbar.getContext());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.g(Gravity.START)) {
                    drawer.f(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
    }

    public void a() {
        onDrawerSlide(null, drawer.g(Gravity.START) ? 1f : 0f);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        arrow.c(slideOffset);
        toolbar.setNavigationIcon(arrow);
        toolbar.setNavigationContentDescription(slideOffset > 0 ? closeDescription : openDescription);
    }
}
