/*
 * A single public list of order numbers, named missOrderList.
 */
package com.rh.common;

import java.util.List;

public class JsonMissOrder {
    public List<String> missOrderList;//cp订单号
}
