// Stand-in for Fabric Loader, written for this project: the two sides a class may belong to.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
