/*
 * Called anew each time a menu opens, to fill a fresh SwipeMenu.
 */
package com.dalrario.lanfutun.pullrefresh;

/**
 * 创建侧滑菜单的菜单项
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
