/*
 * Constants that VivoSign and VivoUnionHelper read: the app id and the signing key.
 */
package com.rh.vivopaysdk;

public class Config {
    //游戏在vivo开放平台的AppId和AppKey：占位值，由游戏换成自己的
    public static final String APP_ID = "YOUR_VIVO_APP_ID";
    public static final String APP_KEY = "YOUR_VIVO_APP_KEY";
}
