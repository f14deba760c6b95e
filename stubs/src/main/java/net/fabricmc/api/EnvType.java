// Stand-in for Fabric Loader, written for this project: the sides a class may belong to (the mod names only the client).
package net.fabricmc.api;

public enum EnvType {
    CLIENT
}
