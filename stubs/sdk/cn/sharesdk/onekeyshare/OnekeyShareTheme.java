/*
 * Stand-in for ShareSDK's one-key share themes, compiled with the app (see OnekeyShare).
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
