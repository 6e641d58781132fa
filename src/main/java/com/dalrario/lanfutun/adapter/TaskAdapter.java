package com.dalrario.lanfutun.adapter;

import android.widget.BaseAdapter;

/**
 * 任务列表adapter。FragmentHome only declares a field of this type and never builds one, so no
 * row binding is written here.
 */
public abstract class TaskAdapter extends BaseAdapter {
}
