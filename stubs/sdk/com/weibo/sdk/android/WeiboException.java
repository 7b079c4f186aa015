// Stand-in for the microblog SDK's exception type, which the sign-in listeners carry.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
