package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for the Meizu push SDK's SubAliasStatus (passed to its receiver; the app reads nothing of it). */
public class SubAliasStatus {
}
