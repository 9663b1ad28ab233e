/*
 * Draws a row of page dots for a ViewPager, with the selected page's dot filled. setViewPager must
 * come first: it registers this view as the pager's page-change listener and copies the current
 * item. After that, onPageSelected updates currentPage and invalidates, and onDraw reads the page
 * count from the adapter on every draw. Until a pager with an adapter is set, nothing is drawn.
 */
package com.telbelix.liveweatherapp.ViewPagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page of its ViewPager: a filled dot for the current page, rings for the others.
 */
public class CirclePageIndicator extends View implements PagerIndicatorListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;

    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF505050);
        paint.setStrokeWidth(2);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        // Dots sit three radii apart and the row is centred. With height 40 the radius is 10, so 3
        // pages span 60 pixels, and a 200-wide view puts the first centre at (200 - 60) / 2 = 70.
        float left = (getWidth() - 3 * radius * (count - 1)) / 2;
        for (int page = 0; page < count; page++) {
            paint.setStyle(page == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + 3 * radius * page, getHeight() / 2f, radius, paint);
        }
    }
}
