package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's DrawerLayout: the first child is the content, a child with a
 * layout_gravity is the drawer, shown over the content while open. a(listener) hears the drawer
 * slide, f(gravity) closes it, g(gravity) tells whether it is open.
 */
public class DrawerLayout extends FrameLayout {

    public interface Listener {
        void onDrawerSlide(View drawerView, float slideOffset);
    }

    private Listener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) {
                getChildAt(i).setVisibility(GONE);
                // Taps on the open drawer stay there, not on the content below.
                getChildAt(i).setClickable(true);
            }
        }
    }

    public void a(Listener listener) {
        this.listener = listener;
    }

    public void openDrawer(int gravity) {
        slide(gravity, 1f);
    }

    public void f(int gravity) {
        slide(gravity, 0f);
    }

    public boolean g(int gravity) {
        View drawer = drawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    private void slide(int gravity, float offset) {
        View drawer = drawer(gravity);
        if (drawer != null) {
            drawer.setVisibility(offset > 0 ? VISIBLE : GONE);
            if (listener != null) {
                listener.onDrawerSlide(drawer, offset);
            }
        }
    }

    private View drawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity == gravity) {
                return getChildAt(i);
            }
        }
        return null;
    }
}
