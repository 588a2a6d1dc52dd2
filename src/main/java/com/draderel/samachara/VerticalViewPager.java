package com.draderel.samachara;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages vertically: pages are laid out one below the other and a vertical drag
 * is handed to the ViewPager as a horizontal one.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Undo the horizontal offset and move the page by the same fraction vertically.
                page.setTranslationX(page.getWidth() * -position);
                // At position 1 the page moves left by its width, cancelling ViewPager's offset,
                // and down by its height, one page below.
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }

    // Swaps the touch axes, scaled to the view's sides.
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // On a 400x800 view, a touch at (100, 400) becomes (200, 200): y is half the height, so
        // the new x is half the width.
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // setLocation changes this same event object in place.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Give the children the event with its own axes back.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
