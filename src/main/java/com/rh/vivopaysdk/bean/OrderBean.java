/*
 * Holds the final order fields that VivoSign copies into the payment map under the same names.
 * roleInfoBean may be null, and then no role fields are sent at all.
 */
package com.rh.vivopaysdk.bean;

public class OrderBean {
    public final String cpOrderNumber;
    public final String extInfo;
    public final String notifyUrl;
    public final String orderAmount;
    public final String productName;
    public final String productDesc;
    public final RoleInfoBean roleInfoBean;

    public OrderBean(String cpOrderNumber, String extInfo, String notifyUrl, String orderAmount,
                     String productName, String productDesc, RoleInfoBean roleInfoBean) {
        this.cpOrderNumber = cpOrderNumber;
        this.extInfo = extInfo;
        this.notifyUrl = notifyUrl;
        this.orderAmount = orderAmount;
        this.productName = productName;
        this.productDesc = productDesc;
        this.roleInfoBean = roleInfoBean;
    }
}
