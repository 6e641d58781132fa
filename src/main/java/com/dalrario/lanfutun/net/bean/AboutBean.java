package com.dalrario.lanfutun.net.bean;

/**
 * About-us page text; no screen reads its fields.
 */
public class AboutBean extends LFTBean {
}
