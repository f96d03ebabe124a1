/*
 * The game's activity; all its behaviour comes from Cocos2dxActivity.
 */
package dcxl.eeiag.krts.launch;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ComedyActivity extends Cocos2dxActivity {
}
