/*
 * Holds the array of teams returned by a team search.
 */
package com.dalrario.lanfutun.net.bean;

public class LFTFindTeamResultBean extends LFTBean{

    public LFTTeamBean[] teams;
}
