/*
 * Stand-in for the M3G (JSR-184) renderer, which no registry serves: only what the game calls.
 * It renders nothing; animate only takes the time it is given.
 */
package javax.microedition.m3g;

public abstract class Object3D {
    /**
     * Applies no animation and always returns 0, unlike M3G.
     */
    public int animate(int time) {
        return 0;
    }
}
