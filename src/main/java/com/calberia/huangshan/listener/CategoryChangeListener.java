package com.calberia.huangshan.listener;

/**
 * 
 * Class Name: CategoryChangeListener
 * Description: 分类变化监听
 */
public interface CategoryChangeListener {

    /**
     * 
     * onCategoryChanged
     *  @param categoryId
     *  @param categoryName
     * return: void
     */
    public void onCategoryChanged(int categoryId, String categoryName);
    
}
