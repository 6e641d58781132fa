package com.dalrario.lanfutun.net.bean;

/**
 * Result of checking an SMS code; no screen reads its fields.
 */
public class SendCodeVertifyBean extends LFTBean {
}
