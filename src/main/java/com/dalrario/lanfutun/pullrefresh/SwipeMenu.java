/*
 * Item list filled by a SwipeMenuCreator; SwipeMenuListView lays the items out left to right.
 */
package com.dalrario.lanfutun.pullrefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：按加入顺序排列的菜单项
 */
public class SwipeMenu {
    List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }
}
