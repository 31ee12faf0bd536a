/* Stand-in for the ad service's SDK, which is not rebuilt here: its constants. */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
