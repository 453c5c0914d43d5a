/*
 * Uses the JPush library's PushActivity unchanged under this app's own class.
 */
package com.mivolix.caibao;

import cn.jpush.android.ui.PushActivity;

public class MyPushActivity extends PushActivity {

}
