/*
 * Stand-in for the push SDK's alias callback type (see JPushInterface); the app only passes null.
 */
package cn.jpush.android.api;

public interface TagAliasCallback {
}
