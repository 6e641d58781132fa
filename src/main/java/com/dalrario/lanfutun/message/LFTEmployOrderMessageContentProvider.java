/*
 * Declares a single private Android Context field and no methods.
 */
package com.dalrario.lanfutun.message;

import android.content.Context;

public class LFTEmployOrderMessageContentProvider{

    private Context mContext;
}
