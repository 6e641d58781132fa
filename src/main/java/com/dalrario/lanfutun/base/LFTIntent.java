/*
 * Intent subclass that carries an extra requestCode field, zero by default, beside the target
 * class.
 */
package com.dalrario.lanfutun.base;

import android.content.Context;
import android.content.Intent;

public class LFTIntent extends Intent
{
    public Integer requestCode = 0;

    public LFTIntent(Context context, Class<?> cls) {
        super(context, cls);
    }
}
