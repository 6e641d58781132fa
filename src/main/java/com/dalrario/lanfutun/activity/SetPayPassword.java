/*
 * Only shows the set_payment_password layout; no input handling or result is set up here.
 */
package com.dalrario.lanfutun.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalrario.lanfutun.R;

public class SetPayPassword extends Activity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_payment_password);
    }

}
