// Stand-in for the cocos2d-x engine's Java side (org.cocos2dx.lib), which is not rebuilt here:
// there is no GL thread, so runOnGLThread runs the Runnable at once on the calling thread.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
