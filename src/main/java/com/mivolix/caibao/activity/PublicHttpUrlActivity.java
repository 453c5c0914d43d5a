package com.mivolix.caibao.activity;

import android.app.Activity;

public class PublicHttpUrlActivity extends Activity {
}
