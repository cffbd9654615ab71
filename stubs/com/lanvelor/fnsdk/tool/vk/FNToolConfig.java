// Stand-in for the VK tool plugin's config: its presence is what switches on VK sign-in (VkEntry) over the VK ID stand-in.
package com.lanvelor.fnsdk.tool.vk;

public class FNToolConfig {
}
