// Stand-in for the base game mod (host): a material an upgrade asks for, as an item and a name.
package com.example;

import net.minecraft.class_1792;

public record BuildFacilityNamedStack(class_1792 item, String displayName, int count) { }
