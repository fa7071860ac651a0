/*
 * Turns an OrderBean into the string map that vivo's payment takes and signs it with VivoSignUtils
 * and Config.APP_KEY. getParams builds and signs the map, and getSignature returns only that
 * signature. createPayInfo rebuilds the map, puts the caller's signature in place of the computed
 * one and wraps the map in a VivoPayInfo.
 */
package com.rh.vivopaysdk;

import com.rh.vivopaysdk.bean.OrderBean;
import com.rh.vivopaysdk.bean.RoleInfoBean;
import com.rh.vivopaysdk.util.VivoSignUtils;
import com.vivo.unionsdk.open.VivoPayInfo;

import java.util.HashMap;
import java.util.Map;

public class VivoSign {

    public static String getSignature(OrderBean orderBean) {
        return getParams(orderBean).get("signature");
    }

    //订单的支付参数，带上用Config.APP_KEY算出的signature
    public static Map<String, String> getParams(OrderBean orderBean) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", Config.APP_ID);
        params.put("cpOrderNumber", orderBean.cpOrderNumber);
        params.put("extInfo", orderBean.extInfo);
        params.put("notifyUrl", orderBean.notifyUrl);
        params.put("orderAmount", orderBean.orderAmount);
        params.put("productName", orderBean.productName);
        params.put("productDesc", orderBean.productDesc);
        RoleInfoBean role = orderBean.roleInfoBean;
        if (role != null) {//角色信息解析失败时为null
            params.put("balance", role.balance);
            params.put("vip", role.vip);
            params.put("level", role.level);
            params.put("party", role.party);
            params.put("roleId", role.roleId);
            params.put("roleName", role.roleName);
            params.put("serverName", role.serverName);
        }
        // The signature is added last so that it covers every other entry; getVivoSign skips the
        // signature key itself, and it skips null or empty values, so a missing extInfo or role
        // field is left out of the signed text.
        params.put("signature", VivoSignUtils.getVivoSign(params, Config.APP_KEY));
        return params;
    }

    public static VivoPayInfo createPayInfo(String signature, OrderBean orderBean) {
        Map<String, String> params = getParams(orderBean);
        params.put("signature", signature);
        return new VivoPayInfo(params);
    }
}
