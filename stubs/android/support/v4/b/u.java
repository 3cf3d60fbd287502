package android.support.v4.b;

import android.view.ViewGroup;

/**
 * Stand-in for the support library's FragmentStatePagerAdapter: b() the page count, a(i) the
 * page's fragment, b(i) its title, a(Object) a live page's position (-2: none, so the pager
 * builds it anew), c() tells the pager that the data changed.
 */
public abstract class u {
    private final p fragmentManager;
    private Runnable changeListener;

    public u(p fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract k a(int position);

    public abstract int b();

    public CharSequence b(int position) {
        return null;
    }

    public int a(Object page) {
        return -1;
    }

    public void c() {
        if (changeListener != null) {
            changeListener.run();
        }
    }

    public void setChangeListener(Runnable listener) {
        changeListener = listener;
    }

    public k instantiateItem(ViewGroup container, int position) {
        k fragment = a(position);
        fragmentManager.a().a(container.getId(), fragment).b();
        return fragment;
    }

    public void destroyItem(k fragment) {
        fragmentManager.remove(fragment);
    }
}
