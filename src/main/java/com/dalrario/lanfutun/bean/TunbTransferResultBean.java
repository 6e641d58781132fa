package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * Result of giving tunb to another user; no screen reads its fields.
 */
public class TunbTransferResultBean extends LFTBean {
}
