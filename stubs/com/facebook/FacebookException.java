// Stand-in for the Facebook SDK's error type (the SDK can't be had here).
package com.facebook;

public class FacebookException extends RuntimeException {
}
