package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * Members of a team; no screen reads its fields.
 */
public class LFTTeamMembersPageBean extends LFTBean {
}
