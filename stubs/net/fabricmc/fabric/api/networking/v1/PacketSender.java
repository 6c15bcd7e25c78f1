// Stand-in for the Fabric API (host): the packet sender handed to join listeners.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender { }
