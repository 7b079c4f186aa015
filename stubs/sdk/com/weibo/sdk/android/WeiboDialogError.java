// Stand-in for the microblog SDK's sign-in dialog error, which the sign-in listeners carry.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
}
