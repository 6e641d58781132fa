package com.dalrario.lanfutun.activity;

import android.content.Context;
import android.content.Intent;

import com.dalrario.lanfutun.activity.common.LFTActivity;

// SKELETON: to be written for real.
public class UserShop extends LFTActivity {

}
