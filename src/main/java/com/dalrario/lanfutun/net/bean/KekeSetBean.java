/*
 * Holds the iskeke flag behind a private field with getter and setter.
 */
package com.dalrario.lanfutun.net.bean;

public class KekeSetBean extends LFTBean{
    private int iskeke;

    public int getIskeke() {
        return iskeke;
    }

    public void setIskeke(int iskeke) {
        this.iskeke = iskeke;
    }
}
