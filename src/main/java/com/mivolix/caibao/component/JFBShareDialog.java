/*
 * Plain dialog with the default theme that stores its context and adds nothing else.
 */
package com.mivolix.caibao.component;

import android.app.Dialog;
import android.content.Context;

public class JFBShareDialog extends Dialog  {

	private Context mContext;
	public JFBShareDialog(Context context) {
		super(context);
		mContext=context;
	}

}
