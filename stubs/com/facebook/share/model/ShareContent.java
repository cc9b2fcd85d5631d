// Stand-in for the Facebook SDK's ShareContent (not available here): the base of what a share dialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
}
