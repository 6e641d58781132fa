package com.dalrario.lanfutun.adapter;

import android.widget.BaseAdapter;

/**
 * 分类列表adapter。FragmentTunkeList only declares a field of this type and never builds one, so
 * no row binding is written here.
 */
public abstract class CateAdapter extends BaseAdapter {
}
