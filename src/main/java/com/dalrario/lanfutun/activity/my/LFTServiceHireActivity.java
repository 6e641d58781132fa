package com.dalrario.lanfutun.activity.my;

import android.content.Context;
import android.content.Intent;

import com.dalrario.lanfutun.activity.common.LFTActivity;

// SKELETON: to be written for real.
public class LFTServiceHireActivity extends LFTActivity {
    public static void start(android.app.Activity activity, String targetid, String title, String content, Float price, int requestCode) {
    }
}
