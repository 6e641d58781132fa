/*
 * Holds the balance after receiving money as a double.
 */
package com.dalrario.lanfutun.net.bean;

public class ReceiveMoneyBean extends LFTBean{

    public double balance;
}
