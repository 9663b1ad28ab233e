package com.telbelix.liveweatherapp.ViewPagerIndicator;

import android.support.v4.view.ViewPager;

/**
 * Adds no methods of its own; implementers must provide everything ViewPager.OnPageChangeListener declares.
 */
public interface PagerIndicatorListener extends ViewPager.OnPageChangeListener {}
