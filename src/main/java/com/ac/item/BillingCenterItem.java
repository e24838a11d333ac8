package com.ac.item;

/****
 * 接单中心事务对象
 * 
 *
 */
public class BillingCenterItem {
}
