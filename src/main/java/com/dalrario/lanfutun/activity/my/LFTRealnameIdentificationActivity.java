package com.dalrario.lanfutun.activity.my;

import android.content.Context;
import android.content.Intent;

import com.dalrario.lanfutun.activity.common.LFTActivity;

// SKELETON: to be written for real.
public class LFTRealnameIdentificationActivity extends LFTActivity {

}
