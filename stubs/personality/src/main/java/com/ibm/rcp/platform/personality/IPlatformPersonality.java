// Stand-in for the platform's com.ibm.rcp.platform.personality.IPlatformPersonality: marks the window
// advisor of a personality, which action bar advisors and builders are given as their parent.
package com.ibm.rcp.platform.personality;

public interface IPlatformPersonality {
}
