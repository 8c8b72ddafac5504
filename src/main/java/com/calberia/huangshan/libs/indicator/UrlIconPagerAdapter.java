/*
 * Supplies a page count and an icon URL for each page index.
 */
package com.calberia.huangshan.libs.indicator;

public interface UrlIconPagerAdapter {

    int getCount();

    String getIconResUrl(int index);
}
