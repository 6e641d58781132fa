package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * Latest app release: its version code and the APK download address.
 */
public class LFTVersionBean extends LFTBean {
    /**
     * Android version codes must grow with each update, so a higher value is a newer build.
     */
    public int versioncode;
    public String path;
}
