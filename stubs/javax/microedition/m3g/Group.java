/*
 * Stand-in for the M3G (JSR-184) renderer, which no registry serves: a node that holds the
 * dealer model and draws nothing.
 */
package javax.microedition.m3g;

public class Group extends Object3D {
    public Group() {
    }
}
