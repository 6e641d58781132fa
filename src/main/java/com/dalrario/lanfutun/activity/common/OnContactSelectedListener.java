package com.dalrario.lanfutun.activity.common;

/**
 * 联系人选取回调接口
 */
public interface OnContactSelectedListener {

    /**
     * 选取一个联系人
     * @param contactId 联系人ID
     */
    void onContactNameSelected(long contactId);

    /**
     * 选取一个联系号码
     * @param contactNumName 联系人姓名
     * @param contactNumber 联系电话
     */
    void onContactNumberSelected(String contactNumName, String contactNumber);
}
