package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldarix.telugutv.R;

/**
 * Stand-in for SmartTabLayout: one tab for each page of the ViewPager, titled by its adapter; a
 * tapped tab selects its page, a(position) marks a tab selected, and the listener set with
 * setOnPageChangeListener hears the pager's events. The tabs' text colours and background come
 * from the layout's stl_defaultTabTextColor and stl_defaultTabBackground.
 */
public class SmartTabLayout extends LinearLayout {
    private final int textColorsId;
    private final int backgroundId;
    private ViewPager.OnPageChangeListener listener;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads only these two of the library's stl_ attributes, so others, such as the indicator
        // colour, have no effect.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SmartTabLayout);
        textColorsId = attributes.getResourceId(R.styleable.SmartTabLayout_stl_defaultTabTextColor, 0);
        backgroundId = attributes.getResourceId(R.styleable.SmartTabLayout_stl_defaultTabBackground, 0);
        attributes.recycle();
    }

    public void setViewPager(final ViewPager viewPager) {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        ColorStateList textColors = AppCompatResources.getColorStateList(getContext(), textColorsId);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(textColors);
            tab.setBackground(AppCompatResources.getDrawable(getContext(), backgroundId));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Tabs always share the width equally and no indicator line is drawn, unlike the
            // library.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        a(viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void a(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
