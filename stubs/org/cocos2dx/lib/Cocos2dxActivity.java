// Stand-in for the cocos2d-x engine's Java side (org.cocos2dx.lib), which is not rebuilt here: a
// plain Activity, with no GL view and no native library.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
