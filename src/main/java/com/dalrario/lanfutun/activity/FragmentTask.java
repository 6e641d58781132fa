package com.dalrario.lanfutun.activity;

import com.dalrario.lanfutun.activity.common.LFTFragment;

// SKELETON: to be written for real.
public class FragmentTask extends LFTFragment {
}
