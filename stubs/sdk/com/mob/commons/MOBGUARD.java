// Stand-in for MobTech's MOBGUARD: names the guard product to DeviceAuthorizer.
package com.mob.commons;

public class MOBGUARD {
}
