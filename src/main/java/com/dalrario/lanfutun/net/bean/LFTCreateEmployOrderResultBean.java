/*
 * Holds the employ id and order id returned when an employ order is created. The fields are public
 * and also exposed through getters and setters.
 */
package com.dalrario.lanfutun.net.bean;

public class LFTCreateEmployOrderResultBean extends LFTBean{

    public int employ_id;
    public int order_id;

    public int getEmploy_id() {
        return employ_id;
    }

    public void setEmploy_id(int employ_id) {
        this.employ_id = employ_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }
}
