/*
 * An activity type that adds no members to LFTActivity.
 */
package com.dalrario.lanfutun.activity.common;

public class LFTProgressActivity extends LFTActivity {
}
