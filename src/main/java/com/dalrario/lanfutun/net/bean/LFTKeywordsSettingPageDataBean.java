/*
 * Holds the available keywords and the user's own keywords as strings.
 */
package com.dalrario.lanfutun.net.bean;

public class LFTKeywordsSettingPageDataBean extends LFTBean{

    public String keywords;
    public String userkeywords;
}
