/*
 * Only shows the talk_activity layout, extending FragmentActivity so that the screen can host
 * AndroidX fragments.
 */
package com.dalrario.lanfutun.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dalrario.lanfutun.R;

public class TalkActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talk_activity);
    }
}
