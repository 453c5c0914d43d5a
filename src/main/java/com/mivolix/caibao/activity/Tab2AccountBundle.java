package com.mivolix.caibao.activity;

import android.app.Activity;

public class Tab2AccountBundle extends Activity {
}
