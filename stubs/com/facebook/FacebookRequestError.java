// Stand-in for the Facebook SDK 4: why a Graph request failed.
package com.facebook;

public final class FacebookRequestError {
}
